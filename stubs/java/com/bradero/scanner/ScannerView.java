// Stand-in for the bradero scanner's ScannerView: a plain camera preview that, while resumed, recognises the card of ScannerUtils about a second after start or restart and reports it with a saved placeholder picture (a JPEG in the external cache dir).
package com.bradero.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Once started, the scan task polls the card in view every second until one appears, then hands it
 * to the callback a single time and stops; it runs again only after onResume or
 * restartPreviewAfterDelay, and onPause cancels any pending poll.
 */
public class ScannerView extends FrameLayout {
    private static final long DECODE_TIME = 1000;
    private Callback mCallback;
    private boolean mSaveBmp = true;
    private boolean mEnableIdCard = true;
    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            Result result = ScannerUtils.recognise();
            if (result == null) {
                postDelayed(this, DECODE_TIME);
                return;
            }
            if (!mEnableIdCard) {
                result.data = null;
            }
            if (mSaveBmp) {
                result.path = savePicture();
            }
            if (mCallback != null) {
                mCallback.result(result);
            }
        }
    };

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** The finder is drawn over the preview. */
    public void setViewFinder(View viewFinder) {
        addView(viewFinder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSaveBmp(boolean saveBmp) {
        mSaveBmp = saveBmp;
    }

    public void setEnableIdCard(boolean enableIdCard) {
        mEnableIdCard = enableIdCard;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void onResume() {
        restartPreviewAfterDelay(0);
    }

    public void onPause() {
        removeCallbacks(mScan);
    }

    public void restartPreviewAfterDelay(long delayMs) {
        removeCallbacks(mScan);
        postDelayed(mScan, delayMs + DECODE_TIME);
    }

    private String savePicture() {
        Bitmap picture = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        File file = new File(getContext().getExternalCacheDir(), "idcard_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
