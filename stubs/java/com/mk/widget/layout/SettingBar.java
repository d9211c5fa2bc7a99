// Stand-in for the com.mk.widget library's SettingBar: a settings row with left text, right text and right icon.
package com.mk.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zenlalin.R;

public class SettingBar extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mRightView;
    private final ImageView mRightIconView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setMinimumHeight(50 * dp);
        setPadding(16 * dp, 0, 16 * dp, 0);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        mLeftView = newText(context, 0xFF333333);
        addView(mLeftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mRightView = newText(context, 0xFF999999);
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mRightIconView = new ImageView(context);
        mRightIconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(20 * dp, 20 * dp);
        iconParams.leftMargin = 8 * dp;
        addView(mRightIconView, iconParams);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        mLeftView.setText(array.getString(R.styleable.SettingBar_sb_leftText));
        mRightView.setText(array.getString(R.styleable.SettingBar_sb_rightText));
        array.recycle();
    }

    private static TextView newText(Context context, int color) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setSingleLine();
        return view;
    }

    public SettingBar setLeftText(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public SettingBar setRightText(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public SettingBar setRightIcon(@DrawableRes int id) {
        mRightIconView.setImageResource(id);
        mRightIconView.setVisibility(VISIBLE);
        return this;
    }
}
