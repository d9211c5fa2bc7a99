// Stand-in for the jeanboy cropview library's CropperParams: the aspect ratio of the crop.
package com.jeanboy.cropview.cropper;

public class CropperParams {
    final int aspectX;
    final int aspectY;

    public CropperParams(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }
}
