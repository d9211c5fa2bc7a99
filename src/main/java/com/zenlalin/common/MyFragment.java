package com.zenlalin.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.zenlalin.action.ToastAction;

/**
 * Base of the app's pages: inflates and binds the layout, listens to its title bar, then runs
 * initView and initData. The loading dialog is the host activity's.
 */
public abstract class MyFragment<A extends MyActivity> extends Fragment implements ToastAction, OnTitleBarListener, View.OnClickListener {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        TitleBar titleBar = MyActivity.findTitleBar(view);
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    public A getAttachActivity() {
        return (A) getActivity();
    }

    public boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * The host activity hands key presses to the shown page first; true means consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(clazz, null);
    }

    public void startActivity(Class<? extends Activity> clazz, @Nullable Bundle bundle) {
        Intent intent = new Intent(getContext(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showLoadingDialog() {
        getAttachActivity().showLoadingDialog();
    }

    public void dismissLoadingDialog() {
        // A request may end after the page has left its activity.
        if (getAttachActivity() != null) {
            getAttachActivity().dismissLoadingDialog();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onLeftClick(View view) {
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }
}
