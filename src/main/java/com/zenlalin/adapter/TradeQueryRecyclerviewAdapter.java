/*
 * Binds one trade record to each list row: the date, the amount, a status label with its colour,
 * and a title and icon chosen by rate type. BaseQuickAdapter calls convert for every row it shows
 * and may pass in a recycled holder, so each branch sets every view it uses. For rate types 10 and
 * 20 the title also depends on the logged-in merchant's type, read from UserDataUtil on each bind.
 * The trade type is checked twice, against two different sets of codes.
 */
package com.zenlalin.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlalin.R;
import com.zenlalin.bean.TradeQueryListBean;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.utils.ConvertUtil;
import com.zenlalin.utils.DateUtil;

import java.util.List;

public class TradeQueryRecyclerviewAdapter extends BaseQuickAdapter<TradeQueryListBean, BaseViewHolder> {

    public TradeQueryRecyclerviewAdapter(int layoutResId, @Nullable List<TradeQueryListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TradeQueryListBean item) {
        // The time goes through DateUtil.convertLong, and the amount through
        // ConvertUtil.formatPoint2 with a ¥ sign in front.
        helper.setText(R.id.item_tradequery_date, DateUtil.convertLong(item.getTradeTime()))
                .setText(R.id.item_tradequery_amount, "¥" + ConvertUtil.formatPoint2(item.getTradeAmount()));

        String status = null;
        // A null status shows 未知 (unknown) in gray. It is tested first because a switch on a null
        // String throws NullPointerException.
        if (item.getTradeStatus() == null) {
            status = "未知";
            helper.setTextColor(R.id.item_tradequery_status, mContext.getResources().getColor(R.color.gray999999));
        } else {
            // Only "0" (processing) and "1" (success) stay gray. Any other value, the empty string
            // included, shows 失败 (failure) in red. Every branch sets the colour, so a recycled row
            // never keeps an earlier red.
            switch (item.getTradeStatus()) {
                case "0":
                    status = "处理中";
                    helper.setTextColor(R.id.item_tradequery_status, mContext.getResources().getColor(R.color.gray999999));
                    break;
                case "1":
                    status = "成功";
                    helper.setTextColor(R.id.item_tradequery_status, mContext.getResources().getColor(R.color.gray999999));
                    break;
                default:
                    status = "失败";
                    helper.setTextColor(R.id.item_tradequery_status, mContext.getResources().getColor(R.color.red));
                    break;
            }
        }
        helper.setText(R.id.item_tradequery_status, status);

        // The title starts empty. A null rateType, or one other than 10, 20, 30 or 40, leaves it
        // blank, and this bind sets no icon.
        String title = "";
        if (item.getRateType() != null) {
            switch (item.getRateType()) {
                case "10":
                    title = "普通消费";
                    helper.setImageResource(R.id.item_tradequery_type_iv, R.mipmap.icon_trade_1);
                    /**
                     * Version_Device_Normal商户根据tradeType追加后缀：0为-S0，1为-T1
                     */
                    if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_Normal) {
                        // For normal-device merchants the short codes choose a suffix. For
                        // example, rateType 10 with tradeType "1" gives 普通消费-T1. Any other
                        // tradeType keeps the plain title.
                        if (!TextUtils.isEmpty(item.getTradeType())) {
                            if (TextUtils.equals(item.getTradeType(), "0")) {
                                title = "普通消费" + "-S0";
                            } else if (TextUtils.equals(item.getTradeType(), "1")) {
                                title = "普通消费" + "-T1";
                            }
                        }
                    }
                    break;
                case "20":
                    title = "精选消费";
                    helper.setImageResource(R.id.item_tradequery_type_iv, R.mipmap.icon_trade_1);
                    /**
                     * Version_Device_Normal商户根据tradeType追加后缀：0为-S0，1为-T1
                     */
                    if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_Normal) {
                        if (!TextUtils.isEmpty(item.getTradeType())) {
                            if (TextUtils.equals(item.getTradeType(), "0")) {
                                title = "精选消费" + "-S0";
                            } else if (TextUtils.equals(item.getTradeType(), "1")) {
                                title = "精选消费" + "-T1";
                            }
                        }
                    }
                    break;
                case "30":
                    title = "云闪付消费";
                    helper.setImageResource(R.id.item_tradequery_type_iv, R.mipmap.icon_trade_2);
                    break;
                case "40":
                    title = "扫码消费";
                    helper.setImageResource(R.id.item_tradequery_type_iv, R.mipmap.icon_trade_2);
                    break;
            }

            // This check runs for every non-null rateType and matches the long codes S0 and T1.
            // The earlier "0"/"1" checks can never match these codes, so at most one suffix is
            // added. An unmatched rateType with tradeType S0 gives just -S0.
            if(TextUtils.equals(item.getTradeType(),"S0")){
                title += "-S0";
            }else if(TextUtils.equals(item.getTradeType(),"T1")){
                title += "-T1";
            }
        }
        helper.setText(R.id.item_tradequery_title, title);
    }
}
