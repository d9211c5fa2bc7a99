/*
 * Binds each CreaditBean to a row by writing its name and description into two text views and
 * loading its icon path into an image view with Glide.
 */
package com.zenlalin.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlalin.R;
import com.zenlalin.bean.CreaditBean;

import java.util.List;

public class CreditRecyclerviewAdapter extends BaseQuickAdapter<CreaditBean, BaseViewHolder> {
    public CreditRecyclerviewAdapter(int layoutResId, @Nullable List<CreaditBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CreaditBean item) {
        helper.setText(R.id.item_credit_bank, item.getName())
                .setText(R.id.item_credit_descrip, item.getDescription());
        // Glide loads asynchronously, so the icon can appear after the text is already bound.
        Glide.with(mContext).load(item.getIconPath()).into((ImageView) helper.getView(R.id.item_credit_type_iv));
    }
}
