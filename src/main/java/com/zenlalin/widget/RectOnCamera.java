/*
 * Overlay that dims everything around a centered frame of 85.6:54 aspect and outlines it with a
 * white rounded rectangle. A tap calls autoFocus on the view's context when that context
 * implements IAutoFocus. Paint, frame and density are protected, so subclasses can draw against
 * the same frame.
 */
package com.zenlalin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Overlay of a camera preview: darkens the preview around a frame of card proportions
 * (85.6 x 54 mm). A tap asks the host activity, if it is an IAutoFocus, to focus the camera.
 */
public class RectOnCamera extends View {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mFrame = new RectF();
    protected final float mDensity;

    public RectOnCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Uses 85% of the width unless a frame 70% of the height tall is narrower: at 1080x1920 it
        // is min(918, about 2130) = 918, giving a height of about 579.
        float frameWidth = Math.min(width * 0.85f, height * 0.7f * 85.6f / 54f);
        float frameHeight = frameWidth * 54f / 85.6f;
        mFrame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        // Four rectangles cover the areas above, below, left and right of the frame, leaving the
        // frame itself undimmed.
        canvas.drawRect(0, 0, width, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mDensity);
        mPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(mFrame, 8 * mDensity, 8 * mDensity, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the direct context is checked, so an activity wrapped in a ContextWrapper does not
        // match.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getContext() instanceof IAutoFocus) {
            ((IAutoFocus) getContext()).autoFocus();
        }
        // Returns true for every event, so the rest of the gesture keeps coming to this view.
        return true;
    }

    public interface IAutoFocus {
        void autoFocus();
    }
}
