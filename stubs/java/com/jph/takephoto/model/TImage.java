// Stand-in for TakePhoto's TImage: the file of a taken image.
package com.jph.takephoto.model;

public class TImage {
    private final String mCompressPath;

    public TImage(String compressPath) {
        mCompressPath = compressPath;
    }

    public String getCompressPath() {
        return mCompressPath;
    }
}
