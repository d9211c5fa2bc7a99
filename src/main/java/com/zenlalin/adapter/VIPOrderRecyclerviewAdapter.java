/*
 * Fills one row per VIP order with its creation time, order number and amount.
 */
package com.zenlalin.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlalin.R;
import com.zenlalin.bean.VipOrderListBean;
import com.zenlalin.utils.ConvertUtil;

import java.util.List;

public class VIPOrderRecyclerviewAdapter extends BaseQuickAdapter<VipOrderListBean, BaseViewHolder> {

    public VIPOrderRecyclerviewAdapter(int layoutResId, @Nullable List<VipOrderListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipOrderListBean item) {
        // createTime is shown as given. A null or empty order number shows 无 (none). The amount is
        // formatted by ConvertUtil.formatPoint2 behind a ¥ sign.
        helper.setText(R.id.vip_orderlist_date, item.getCreateTime())
                .setText(R.id.vip_orderlist_ordernum, TextUtils.isEmpty(item.getOrderNo())?"无":item.getOrderNo())
                .setText(R.id.vip_orderlist_ordermoney, "¥"+ ConvertUtil.formatPoint2(item.getTradeAmount()));
    }
}
