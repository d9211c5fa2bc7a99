/*
 * Binds each PointBean to a points-history row. The title and the signed amount both depend on the
 * score status, and the creation time is formatted by DateUtil.convertLongShort.
 */
package com.zenlalin.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlalin.R;
import com.zenlalin.bean.PointBean;
import com.zenlalin.utils.DateUtil;

import java.util.List;

/**
 *   description: 积分明细适配器
 */
public class PointRecyclerviewAdapter extends BaseQuickAdapter<PointBean, BaseViewHolder> {
    public PointRecyclerviewAdapter(int layoutResId, @Nullable List<PointBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointBean item) {
        helper.setText(R.id.item_ponit_title, setUpScoreTitle(item))//积分标题
                .setText(R.id.item_ponit_date, DateUtil.convertLongShort(item.getCreateTime()))//积分创建时间
                .setText(R.id.item_ponit_amount, setUpScore(item));//积分数量
    }

    /**
     * 拼装积分数量
     *
     * @param item 积分记录
     */
    private String setUpScore(PointBean item) {
        String scoreNo;
        // Status "10" counts as a credit and gets a plus, so a score of 20 gives "+20"; every
        // other status, null included, gets a minus, giving "-20".
        if (TextUtils.equals(item.getScoreStatus(), "10")) {
            scoreNo = "+" + item.getScoreNo();
        } else {
            scoreNo = "-" + item.getScoreNo();
        }
        return scoreNo;
    }

    /**
     * 拼装积分标题
     *
     * @param item 积分记录
     */
    private String setUpScoreTitle(PointBean item) {
        String title;
        // Uses the same status test as setUpScore, so the title and the sign always agree: "10"
        // means points added, and anything else means points spent.
        if (TextUtils.equals(item.getScoreStatus(), "10")) {
            title = "积分新增";
        } else {
            title = "积分消费";
        }
        return title;
    }
}
