// Stand-in for ycbjie webviewlib's WebProgress: a thin bar across the top of a web page that fills with the load progress in a two-colour gradient.
package com.ycbjie.webviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * This stub moves the bar to its new width at once and hides it at once, whereas the library's
 * WebProgress animates the progress and fades the bar out.
 */
public class WebProgress extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStartColor;
    private int mEndColor;
    private int mProgress;

    public WebProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        mProgress = 0;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        invalidate();
    }

    public void setWebProgress(int newProgress) {
        mProgress = newProgress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float right = getWidth() * mProgress / 100f;
        mPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, mStartColor, mEndColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, right, getHeight(), mPaint);
    }
}
