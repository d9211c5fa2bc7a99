/*
 * Template for screens: subclasses supply a layout id and two init hooks, and onCreate fixes the
 * order in which they run, after the views are bound. The class also owns one loading dialog,
 * built on first use, which it closes when the screen is destroyed.
 */
package com.zenlalin.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.mk.base.BaseActivity;
import com.mk.base.BaseDialog;
import com.zenlalin.action.ToastAction;
import com.zenlalin.widget.dialog.WaitDialog;

/**
 * Base of the app's screens: sets the layout, binds the views, listens to the layout's title bar
 * (back finishes the screen), then runs initView and initData.
 */
public abstract class MyActivity extends BaseActivity implements ToastAction, OnTitleBarListener, View.OnClickListener {

    private TitleBar mTitleBar;
    private BaseDialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before ButterKnife binds, because binding looks up the views of
        // the layout just set.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // The whole content view is searched, and only the first TitleBar found gets this
        // listener; a screen with no TitleBar simply gets none.
        mTitleBar = findTitleBar(findViewById(android.R.id.content));
        if (mTitleBar != null) {
            mTitleBar.setOnTitleBarListener(this);
        }
        // initView runs before initData, and both run after binding, so either may use the bound
        // views.
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Depth-first search that visits children in index order and returns the view itself when it
     * is a TitleBar, or null when no TitleBar is found. It is package-private so the fragment base
     * class can reuse it.
     */
    static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar bar = findTitleBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the window title and the title bar in step; before onCreate has found the bar,
        // only the window title changes.
        super.setTitle(title);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    public void showLoadingDialog() {
        // The dialog is created once, with setCancelable(false), and the same instance is reused
        // on every later call.
        if (mLoadingDialog == null) {
            mLoadingDialog = new WaitDialog.Builder(this).setCancelable(false).create();
        }
        // Calling this again while the dialog is showing does nothing, so a single
        // dismissLoadingDialog closes it.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before super.onDestroy, so a showing dialog is not left attached to
        // a finishing screen.
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Empty defaults, so subclasses override only the callbacks they need.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onLeftClick(View view) {
        // The left title-bar button behaves like back and finishes the screen; a subclass
        // overrides this to change that.
        finish();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }
}
