// Stand-in for the jeanboy cropview library's CropperHandler: the activity that picks an image and receives its crop.
package com.jeanboy.cropview.cropper;

import android.app.Activity;
import android.net.Uri;

public interface CropperHandler {
    Activity getActivity();

    CropperParams getParams_2();

    void onCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);
}
