/*
 * Binds each NoticeBean to a notice row, putting the title and content into two text views and
 * loading the notice image into the row's image view with Glide.
 */
package com.zenlalin.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlalin.R;
import com.zenlalin.bean.NoticeBean;

import java.util.List;

/**
 * 公告列表适配器
 */

public class NoticeListRecyclerAdapter extends BaseQuickAdapter<NoticeBean, BaseViewHolder> {
    public NoticeListRecyclerAdapter(int layoutResId, @Nullable List<NoticeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeBean item) {
        helper.setText(R.id.notice_title, item.getNoticeTitle())
                .setText(R.id.notice_content, item.getNoticeContent());
        // The image value goes to Glide as-is, with no host prefix added the way the banner
        // adapter does.
        Glide.with(mContext).load(item.getNoticeImage()).into((ImageView) helper.getView(R.id.notice_iv));
    }
}
