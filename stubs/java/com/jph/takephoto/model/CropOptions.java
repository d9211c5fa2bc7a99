// Stand-in for TakePhoto's CropOptions: the size in pixels of a cropped image.
package com.jph.takephoto.model;

public class CropOptions {
    private final int mOutputX;
    private final int mOutputY;

    private CropOptions(int outputX, int outputY) {
        mOutputX = outputX;
        mOutputY = outputY;
    }

    public int getOutputX() {
        return mOutputX;
    }

    public int getOutputY() {
        return mOutputY;
    }

    public static class Builder {
        private int mOutputX;
        private int mOutputY;

        public Builder setOutputX(int outputX) {
            mOutputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            mOutputY = outputY;
            return this;
        }

        /** There is only the one plain crop here, so the choice of cropper changes nothing. */
        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return new CropOptions(mOutputX, mOutputY);
        }
    }
}
