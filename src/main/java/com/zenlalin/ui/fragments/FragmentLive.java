/*
 * Tab fragment that inflates fragment_live with the status bar enabled; initView and initData are
 * empty, so it shows only the layout and loads no data.
 */
package com.zenlalin.ui.fragments;

import com.zenlalin.R;
import com.zenlalin.common.MyFragment;
import com.zenlalin.ui.HomeActivity;

public final class FragmentLive extends MyFragment<HomeActivity> {
    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    public static FragmentLive newInstance() {
        return new FragmentLive();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
