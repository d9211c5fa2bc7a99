/*
 * Binds each search option as a text cell whose colours show whether it is selected. The adapter
 * only reads the item's select flag and never changes it.
 */
package com.zenlalin.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlalin.R;
import com.zenlalin.bean.TradeSearchBean;

import java.util.List;

public class TradeSearchTypeRecyclerviewAdapter extends BaseQuickAdapter<TradeSearchBean, BaseViewHolder> {

    public TradeSearchTypeRecyclerviewAdapter(int layoutResId, @Nullable List<TradeSearchBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TradeSearchBean item) {
        helper.setText(R.id.tradesearch_content,item.getText());

        // Both branches set the background and the text colour, so a recycled cell does not keep
        // the look of a previously selected item.
        if(item.isSelect()){
            helper.setBackgroundColor(R.id.tradesearch_content,mContext.getResources().getColor(R.color.yellow))
                    .setTextColor(R.id.tradesearch_content,mContext.getResources().getColor(R.color.white));
        }else{
            helper.setBackgroundColor(R.id.tradesearch_content,mContext.getResources().getColor(R.color.background_gray))
                    .setTextColor(R.id.tradesearch_content,mContext.getResources().getColor(R.color.gray333333));
        }

    }
}
