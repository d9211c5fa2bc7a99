/*
 * Shows one loan product rebuilt from the "LOAN_DETAIL" JSON extra and submits a name and phone
 * number to apply for it. initView fills mBean and the product views, and apply later reads
 * mBean's id as oemChannelId. A reply that carries a link opens it in BankViewActivity under
 * "CREDIT_HTTPURL" and closes this form.
 */
package com.zenlalin.ui.credit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenlalin.R;
import com.zenlalin.bean.LoanApplyBean;
import com.zenlalin.bean.LoanBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.helper.InputTextHelper;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.utils.ConvertUtil;
import com.zenlalin.utils.JsonMananger;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public final class LoanApplyActivity extends MyActivity {

    @BindView(R.id.btn_loan_apply_commit)
    Button btn_loan_apply_commit;
    @BindView(R.id.et_loan_apply_name)
    EditText et_loan_apply_name;
    @BindView(R.id.et_loan_apply_phone)
    EditText et_loan_apply_phone;

    @BindView(R.id.loan_imageview)
    ImageView loan_imageview;
    @BindView(R.id.loan_hight_amount)
    TextView loan_hight_amount;
    @BindView(R.id.loan_apply_name)
    TextView loan_apply_name;
    @BindView(R.id.loan_apply_descp)
    TextView loan_apply_descp;
    @BindView(R.id.loan_lower_amount)
    TextView loan_lower_amount;

    /**
     * Set only when the intent has extras; apply reads its id when sending the request.
     */
    LoanBean mBean;

    @Override
    protected void initView() {
        InputTextHelper.with(this).setMain(btn_loan_apply_commit).addView(et_loan_apply_name).addView(et_loan_apply_phone).build();
        if (getIntent().getExtras() != null) {
            String detail = getIntent().getExtras().getString("LOAN_DETAIL", "");
            // Icon, remark and both quotas come from the bean's platform product, and the name
            // comes from the bean itself.
            mBean = JsonMananger.jsonToBean(detail, LoanBean.class);
            Glide.with(this).load(mBean.getPlatformProduct().getIconPath()).into(loan_imageview);
            loan_apply_name.setText(mBean.getName());
            loan_apply_descp.setText(mBean.getPlatformProduct().getRemark());
            // The quotas are divided by 100 after casting to double, so the fraction is kept; for
            // example 12345 becomes 123.45, where integer division would give 123. formatPoint2
            // then formats the result.
            loan_hight_amount.setText(ConvertUtil.formatPoint2((double) mBean.getPlatformProduct().getQuotaMax() / 100));
            loan_lower_amount.setText(ConvertUtil.formatPoint2((double) mBean.getPlatformProduct().getQuotaMin() / 100));
        }

    }

    @OnClick(R.id.btn_loan_apply_commit)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_loan_apply_commit) {
            apply();
        }
    }

    private void apply() {

        // Only the trimmed length of 11 is checked. Unlike CreditApplyActivity, no channel id
        // check comes before sending.
        if (et_loan_apply_phone.getText().toString().trim().length() != 11) {
            toast("请输入正确的手机号码");
            return;
        }

        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", et_loan_apply_phone.getText().toString().trim());
        map.put("name", et_loan_apply_name.getText().toString().trim());
        map.put("oemChannelId", mBean.getId());
        String url = "https://api.cardservice.example/jjf-api/api/zkLoan/loanSave";
        OkGoUtils.RequestOption option = new OkGoUtils.RequestOption(this, url, map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String result, String msg) {
                // A non-empty attributes.url opens in BankViewActivity and this form finishes;
                // otherwise a toast is shown and the form stays open.
                LoanApplyBean bean = JsonMananger.jsonToBean(msg, LoanApplyBean.class);
                if (bean.getAttributes() != null && !TextUtils.isEmpty(bean.getAttributes().getUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CREDIT_HTTPURL", bean.getAttributes().getUrl());
                    startActivity(BankViewActivity.class, bundle);
                    finish();
                } else {
                    toast("未获取链接");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }

            @Override
            public void onError(Response<String> response) {

            }

        });
        OkGoUtils.postJsonStringCallback(option);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan_apply;
    }

    @Override
    protected void initData() {

    }
}
