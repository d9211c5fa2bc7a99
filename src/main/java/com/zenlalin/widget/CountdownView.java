package com.zenlalin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * SMS-code button: a tap starts a 60-second countdown ("60 秒", "59 秒", ...) during which it is
 * disabled; at the end, or on resetState, it shows its own text again.
 */
public final class CountdownView extends TextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;

    private final CharSequence mText;
    private int mSecond;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mText = getText();
    }

    /**
     * The countdown starts before the click listener runs, so the listener may reset it at once.
     */
    @Override
    public boolean performClick() {
        setEnabled(false);
        mSecond = TOTAL_SECONDS;
        run();
        return super.performClick();
    }

    @Override
    public void run() {
        if (mSecond == 0) {
            resetState();
            return;
        }
        setText(mSecond + " 秒");
        mSecond--;
        postDelayed(this, 1000);
    }

    public void resetState() {
        removeCallbacks(this);
        setText(mText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
