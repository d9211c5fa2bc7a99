// Stand-in for TakePhoto's CompressConfig: the largest size in bytes of a compressed image.
package com.jph.takephoto.compress;

public class CompressConfig {
    private final int mMaxSize;

    private CompressConfig(int maxSize) {
        mMaxSize = maxSize;
    }

    public int getMaxSize() {
        return mMaxSize;
    }

    public static class Builder {
        private int mMaxSize = 100 * 1024;

        public Builder setMaxSize(int maxSize) {
            mMaxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(mMaxSize);
        }
    }
}
