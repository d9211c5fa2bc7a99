/*
 * Runtime-permission helpers that take the caller as a plain Object and branch on whether it is an
 * Activity, an androidx Fragment or a framework Fragment. getDeniedPermissions narrows a list of
 * permissions to those not yet granted through checkSelfPermission, which exists only from API 23,
 * the level isMarshmallowOrLater tests for. isEmptyList treats a null result the same as an empty
 * one.
 */
package com.mivonia.ocr.idcard.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
    @TargetApi(23)
    public static boolean shouldShowRationale(Object obj, String str) {
        if (obj instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) obj, str);
        }
        if (obj instanceof Fragment) {
            return ((Fragment) obj).shouldShowRequestPermissionRationale(str);
        }
        if (obj instanceof android.app.Fragment) {
            return ((android.app.Fragment) obj).shouldShowRequestPermissionRationale(str);
        }
        // Any other object, null included, gets false.
        return false;
    }

    @TargetApi(23)
    public static List<String> getDeniedPermissions(Activity activity, String... strArr) {
        ArrayList arrayList = new ArrayList();
        int length = strArr.length;
        int i = 0;
        while (i < length) {
            String str = strArr[i];
            // Denied permissions keep their input order, duplicates in strArr stay duplicated, and
            // an empty strArr gives an empty list.
            if (activity.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                arrayList.add(str);
            }
            i++;
        }
        return arrayList;
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }

    @TargetApi(11)
    public static Activity getActivity(Object obj) {
        if (obj instanceof Activity) {
            return (Activity) obj;
        }
        if (obj instanceof Fragment) {
            return ((Fragment) obj).getActivity();
        }
        // Unsupported types and null give null, and a Fragment that is not attached to an activity
        // also returns null from getActivity.
        if (!(obj instanceof android.app.Fragment)) {
            return null;
        }
        return ((android.app.Fragment) obj).getActivity();
    }
}
