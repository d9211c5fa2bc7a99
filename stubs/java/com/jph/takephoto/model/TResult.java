// Stand-in for TakePhoto's TResult: the image a take gave.
package com.jph.takephoto.model;

public class TResult {
    private final TImage mImage;

    public TResult(TImage image) {
        mImage = image;
    }

    public TImage getImage() {
        return mImage;
    }
}
