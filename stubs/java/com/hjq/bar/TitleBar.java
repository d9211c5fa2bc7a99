// Stand-in for the hjq TitleBar library's TitleBar: a bar with a left button, a centred title and a right button.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenlalin.R;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setMinimumHeight(48 * dp);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // The full-width title goes in first, so the buttons lie above it and get their taps.
        mTitleView = newText(context, Gravity.CENTER, 17, 64 * dp);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mLeftView = newText(context, Gravity.START | Gravity.CENTER_VERTICAL, 15, 16 * dp);
        mRightView = newText(context, Gravity.END | Gravity.CENTER_VERTICAL, 15, 16 * dp);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        setLeftTitle(array.hasValue(R.styleable.TitleBar_tb_leftTitle) ? array.getString(R.styleable.TitleBar_tb_leftTitle) : "返回");
        setTitle(array.getString(R.styleable.TitleBar_tb_title));
        setRightTitle(array.getString(R.styleable.TitleBar_tb_rightTitle));
        array.recycle();
    }

    private TextView newText(Context context, int gravity, int sp, int padding) {
        TextView view = new TextView(context);
        view.setTextColor(0xFF333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(gravity == Gravity.CENTER ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public TitleBar setLeftTitle(CharSequence text) {
        return show(mLeftView, text);
    }

    public TitleBar setRightTitle(CharSequence text) {
        return show(mRightView, text);
    }

    private TitleBar show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mRightView) {
            mListener.onRightClick(v);
        } else {
            mListener.onTitleClick(v);
        }
    }
}
