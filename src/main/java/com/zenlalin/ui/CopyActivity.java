/*
 * Supplies the activity_copy layout to MyActivity, with no view setup and no data loading.
 */
package com.zenlalin.ui;

import com.zenlalin.R;
import com.zenlalin.common.MyActivity;

public final class CopyActivity extends MyActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_copy;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

}
