/*
 * Shows the user's deposit and lets them apply for its return. getData posts an empty request to
 * the deposit endpoint and parses the reply into mBean. It then fills in the deposit, trade and
 * target amounts, the trade-to-target ratio as a percentage, the return date and the state of the
 * commit button. The button calls retreatData, which posts an empty request to the return endpoint
 * and on success shows a notice dialog that closes the screen. Each request shows the loading
 * dialog first and hides it in onFinish.
 */
package com.zenlalin.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenlalin.R;
import com.zenlalin.bean.DepositBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.utils.Arith;
import com.zenlalin.utils.ConvertUtil;
import com.zenlalin.utils.DateUtil;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.lzy.okgo.model.Response;
import com.mk.widget.layout.SettingBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 押金界面
 */
public final class DepositActivity extends MyActivity {

    @BindView(R.id.sb_allmoney)
    SettingBar sb_allmoney;
    @BindView(R.id.sb_reachstatus)
    SettingBar sb_reachstatus;
    @BindView(R.id.sb_reachmoney)
    SettingBar sb_reachmoney;
    @BindView(R.id.sb_date)
    SettingBar sb_date;
    @BindView(R.id.btn_deposit_commit)
    Button btn_deposit_commit;
    @BindView(R.id.deposit_amount_tv)
    TextView deposit_amount_tv;
    /**
     * Holds the last parsed deposit reply; it is assigned only when the reply data is non-empty
     * and read only inside that same success branch.
     */
    DepositBean mBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData(){
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(
                getActivity(),
                "https://api.example/jjf-api/api/debitOrder/getDeposit",
                params,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String msg, final String data) {
                        // Empty data leaves every field and the button as the layout set them, and
                        // only shows a toast.
                        if (!TextUtils.isEmpty(data)){
                            mBean = JsonMananger.jsonToBean(data, DepositBean.class);
                            deposit_amount_tv.setText(ConvertUtil.formatPoint2(mBean.getDepositAmount()));
                            sb_reachstatus.setRightText(getTargetStatus(mBean.getTradeAmount(), mBean.getTargetAmount()));
                            sb_allmoney.setRightText(ConvertUtil.formatPoint2(mBean.getTradeAmount()));
                            sb_reachmoney.setRightText(ConvertUtil.formatPoint2(mBean.getTargetAmount()));
                            // A returnTime of 0 is shown as 无 instead of being converted to a
                            // date.
                            sb_date.setRightText(mBean.getReturnTime() == 0 ? "无" : DateUtil.convertLongShort(mBean.getReturnTime()));
                            //10未申请 20已退还 30申请中 40未达标
                            if (TextUtils.isEmpty(mBean.getReturnStatus())){
                                toast("押金状态异常");
                            } else {
                                // Only "10" enables the button, so for the other codes it keeps
                                // the enabled state from the layout. "20" and "30" also switch to
                                // the light blue background, "40" changes only the text, and an
                                // unknown code leaves the button untouched.
                                switch (mBean.getReturnStatus()){
                                    case "10": //未申请
                                        btn_deposit_commit.setEnabled(true);
                                        btn_deposit_commit.setText("申请");
                                        break;
                                    case "20": //已退还
                                        btn_deposit_commit.setText("已退还");
                                        btn_deposit_commit.setBackground(getResources().getDrawable(R.drawable.shape_deposit_light_blue));
                                        break;
                                    case "30": //申请中
                                        btn_deposit_commit.setText("申请中");
                                        btn_deposit_commit.setBackground(getResources().getDrawable(R.drawable.shape_deposit_light_blue));
                                        break;
                                    case "40": //未达标
                                        btn_deposit_commit.setText("未达标");
                                        break;
                                }
                            }

                        } else {
                            toast("没有数据");
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                    }
                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                        super.onFinish();
                    }
                }
        ));
    }

    /**
     * 计算押金达标状态 百分比
     */
    private String getTargetStatus(double current, double target){
        // The ratio of trade amount to target comes from Arith.div, is turned into its decimal
        // string and is formatted by ConvertUtil.addPercent; for a trade of 500 against a target
        // of 1000, the string passed on is "0.5".
        double result = Arith.div(current, target);
        return ConvertUtil.addPercent(Double.toString(result));
    }

    @OnClick({R.id.btn_deposit_commit})
    @Override
    public void onClick(View v) {
        // Only the commit button is bound, so the switch has a single case.
        switch (v.getId()) {
            case R.id.btn_deposit_commit:
                retreatData();
                break;
        }
    }

    private void retreatData(){
        showLoadingDialog();
        // No parameters are sent, and the screen's data is not reloaded afterwards, since a
        // successful request ends with the notice dialog closing the activity.
        Map<String, String> params = new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(
                getActivity(),
                "https://api.example/jjf-api/api/debitOrder/retreatDeposit",
                params,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String msg, final String data) {
                        new NoticeDialog(getActivity(), "已申请退押金", new NoticeDialog.OnNoticeClickListener() {
                            @Override
                            public void OnClick() {
                                finish();
                            }
                        }).show();
                    }
                    @Override
                    public void onError(Response<String> response) {
                    }
                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                        super.onFinish();
                    }
                }
        ));
    }
}
