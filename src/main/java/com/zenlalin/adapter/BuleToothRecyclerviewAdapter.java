/*
 * Binds each BlueDeviceInfo to a row that shows its device name, coloured blue when the item is
 * marked selected and dark gray otherwise.
 */
package com.zenlalin.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlalin.R;
import com.zenlalin.mpos.BlueDeviceInfo;

import java.util.List;

/**
 * 蓝牙搜索适配器
 */
public class BuleToothRecyclerviewAdapter extends BaseQuickAdapter<BlueDeviceInfo, BaseViewHolder> {
    public BuleToothRecyclerviewAdapter(int layoutResId, @Nullable List<BlueDeviceInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlueDeviceInfo item) {
        helper.setText(R.id.dialog_item_bluetooth, item.getDeviceName());
        // The colour is set in both branches because rows are recycled; without the else, a reused
        // row would keep the blue of an earlier selected item.
        if (item.isSelected()) {
            helper.setTextColor(R.id.dialog_item_bluetooth, mContext.getResources().getColor(R.color.text_blue));
        } else {
            helper.setTextColor(R.id.dialog_item_bluetooth, mContext.getResources().getColor(R.color.gray333333));
        }
    }
}
