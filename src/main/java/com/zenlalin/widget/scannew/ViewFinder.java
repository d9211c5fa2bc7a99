package com.zenlalin.widget.scannew;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenlalin.widget.RectOnCamera;

/**
 * Overlay of the ID-card scanner: the card frame of RectOnCamera with a line asking the user to
 * place the card inside it.
 */
public class ViewFinder extends RectOnCamera {

    public ViewFinder(Activity activity) {
        super(activity, null);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(14 * mDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawText("请将身份证放入框内", getWidth() / 2f, mFrame.bottom + 30 * mDensity, mPaint);
    }
}
