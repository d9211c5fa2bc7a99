// Stand-in for TakePhoto's TakePhotoImpl: a plain camera and gallery; each pick gives a placeholder image of the crop size, written to the crop output and, with compression on, as a JPEG within the size limit into the cache dir.
package com.jph.takephoto.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    private final Fragment mFragment;
    private final TakeResultListener mListener;
    private CompressConfig mCompressConfig;

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        mFragment = fragment;
        mListener = listener;
    }

    /** No screen is started and nothing is pending, so there is no state to keep or restore. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        mCompressConfig = config;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        take(outPutUri, options);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        take(outPutUri, options);
    }

    private void take(Uri outPutUri, CropOptions options) {
        Bitmap bitmap = Bitmap.createBitmap(options.getOutputX(), options.getOutputY(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try {
            File file = new File(outPutUri.getPath());
            write(bitmap, file, Bitmap.CompressFormat.PNG, 100);
            if (mCompressConfig != null) {
                file = new File(mFragment.requireContext().getCacheDir(), file.getName() + ".jpg");
                int quality = 90;
                do {
                    write(bitmap, file, Bitmap.CompressFormat.JPEG, quality);
                    quality -= 10;
                } while (file.length() > mCompressConfig.getMaxSize() && quality > 0);
            }
            mListener.takeSuccess(new TResult(new TImage(file.getPath())));
        } catch (IOException e) {
            mListener.takeFail(null, e.toString());
        }
    }

    private static void write(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        }
    }
}
