// Stand-in for the maning camera library's CameraUtil: starts the library's CameraActivity for a result.
package com.maning.cameralibrary.utils;

import android.app.Activity;
import android.content.Intent;

import com.maning.cameralibrary.CameraActivity;

public class CameraUtil {
    private static final CameraUtil INSTANCE = new CameraUtil();

    public static CameraUtil getInstance() {
        return INSTANCE;
    }

    public void startCamera(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class), requestCode);
    }
}
