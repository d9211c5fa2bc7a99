/*
 * Runs a preview of camera 0 for as long as the surface exists: it opens in surfaceCreated and is
 * released in surfaceDestroyed or when the preview cannot start. takePicture captures a JPEG, or
 * with no open camera builds a 640x480 light-gray JPEG; save writes it to the external cache dir
 * and hands the file path to the listener. setAutoFocus and the real capture act only while
 * mCamera is set.
 */
package com.zenlalin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Preview of the back camera. takePicture() saves a JPEG into the external cache dir and reports
 * its path through OnPathChangedListener; on a device without a camera the saved picture is a
 * blank placeholder frame.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Null when the device has no camera, after the preview failed to start, or once the surface
     * is gone; every use checks it first.
     */
    private Camera mCamera;
    private OnPathChangedListener mOnPathChangedListener;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for the surface callbacks, so the camera's lifetime follows the
        // surface.
        getHolder().addCallback(this);
    }

    public void setOnPathChangedListener(OnPathChangedListener listener) {
        mOnPathChangedListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no camera, mCamera stays null and takePicture takes the placeholder path.
        if (Camera.getNumberOfCameras() == 0) {
            return;
        }
        mCamera = Camera.open(0);
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            // Releases the camera when the preview cannot start, so takePicture then falls back to
            // the placeholder.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            // Nulling after release makes a second call harmless and blocks calls on a released
            // camera.
            mCamera = null;
        }
    }

    public void setAutoFocus() {
        if (mCamera != null) {
            mCamera.autoFocus(null);
        }
    }

    /** The path arrives later, so the listener may be set after this call. */
    public void takePicture() {
        if (mCamera != null) {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    save(data);
                    // The preview stops after a capture, so it is restarted for the next shot.
                    camera.startPreview();
                }
            });
            return;
        }
        // Posted rather than run at once, so the path reaches the listener after takePicture
        // returns, as with a real capture.
        post(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.LTGRAY);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                save(jpeg.toByteArray());
            }
        });
    }

    private void save(byte[] jpeg) {
        // Files are named by millisecond timestamp, so two saves in the same millisecond write the
        // same file.
        File file = new File(getContext().getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            // On a write failure the listener is not called, so the caller gets neither a path nor
            // an error.
            return;
        }
        if (mOnPathChangedListener != null) {
            mOnPathChangedListener.onValueChange(file.getPath());
        }
    }

    public interface OnPathChangedListener {
        void onValueChange(String pathImg);
    }
}
