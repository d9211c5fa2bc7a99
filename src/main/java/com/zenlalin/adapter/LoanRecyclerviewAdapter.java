/*
 * Binds each LoanBean to a row; the name, maximum quota and icon come from its nested platform
 * product, and the description comes from the bean itself.
 */
package com.zenlalin.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlalin.R;
import com.zenlalin.bean.LoanBean;
import com.zenlalin.utils.ConvertUtil;

import java.util.List;

public class LoanRecyclerviewAdapter extends BaseQuickAdapter<LoanBean, BaseViewHolder> {
    public LoanRecyclerviewAdapter(int layoutResId, @Nullable List<LoanBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoanBean item) {

        // The quota max is divided by 100.0 before formatting, so a quota of 500000 becomes 5000.0
        // and is then passed through formatPoint2 and formatWan; getPlatformProduct must not
        // return null here.
        helper.setText(R.id.item_loan_name, item.getPlatformProduct().getName())
                .setText(R.id.item_loan_descp, item.getDescription())
                .setText(R.id.item_loan_amount, ConvertUtil.formatWan(ConvertUtil.formatPoint2(item.getPlatformProduct().getQuotaMax() / 100.0)));
        Glide.with(mContext).load(item.getPlatformProduct().getIconPath()).into((ImageView) helper.getView(R.id.item_loan_type_iv));
    }
}
