// Stand-in for the jeanboy cropview library's CropperManager: picks an image from the gallery and crops its centre to the handler's aspect ratio into a JPEG in the cache dir (a placeholder image when the gallery returns none).
package com.jeanboy.cropview.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropperManager {
    private static final int REQUEST_PICK = 3001;
    private static final CropperManager INSTANCE = new CropperManager();
    private CropperHandler mHandler;

    public static CropperManager getInstance() {
        return INSTANCE;
    }

    public void build(CropperHandler handler) {
        mHandler = handler;
    }

    public void destroy() {
        mHandler = null;
    }

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mHandler.getActivity().startActivityForResult(intent, REQUEST_PICK);
    }

    public void handlerResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || mHandler == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mHandler.onCropCancel();
            return;
        }
        Activity activity = mHandler.getActivity();
        try {
            Bitmap picked;
            if (data != null && data.getData() != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    picked = BitmapFactory.decodeStream(in);
                }
            } else {
                picked = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
                picked.eraseColor(Color.LTGRAY);
            }
            if (picked == null) {
                mHandler.onCropFailed("图片无法读取");
                return;
            }
            CropperParams params = mHandler.getParams_2();
            int width = Math.min(picked.getWidth(), picked.getHeight() * params.aspectX / params.aspectY);
            int height = width * params.aspectY / params.aspectX;
            Bitmap cropped = Bitmap.createBitmap(picked, (picked.getWidth() - width) / 2, (picked.getHeight() - height) / 2, width, height);
            File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            mHandler.onCropped(Uri.fromFile(file));
        } catch (IOException e) {
            mHandler.onCropFailed(e.toString());
        }
    }
}
