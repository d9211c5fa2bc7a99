/*
 * A static screen that only supplies the instructions layout; both init hooks are empty.
 */
package com.zenlalin.ui.home.swipe;

import com.zenlalin.R;
import com.zenlalin.common.MyActivity;

public final class SwipeInstructionsActivity extends MyActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swipe_instructions;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

}
