// Stand-in for AndroidAutoSize's AutoSize: sets an activity's density so that the design size in dp fills the screen width or height.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public final class AutoSize {

    /** density = screen width (or height) in px / design size in dp. */
    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float fontScale = metrics.scaledDensity / metrics.density;
        metrics.density = (isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels) / sizeInDp;
        metrics.densityDpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = metrics.density * fontScale;
    }

    /** Uses the app's design width, the manifest meta-data "design_width_in_dp". */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            autoConvertDensity(activity, info.metaData.getInt("design_width_in_dp"), true);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
