/*
 * Second real-name step: shows the name and ID number received from the previous step, takes a
 * card number, and posts all three as a map to the card-verification endpoint. On success it opens
 * RealNameThreeActivity, and when that screen returns Constant.CODE_SelectPos_BindSuccess this one
 * sets the same result and finishes, so the code passes back through each step. The name and ID
 * number are kept only in text views. They are written to and read from the instance-state bundle
 * so they survive the activity being recreated.
 */
package com.zenlalin.ui.mine.realname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.user.Constant;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证step2 输入信用卡号
 */

public final class RealNameTwoActivity extends MyActivity {

    /**
     * Keys under which onSaveInstanceState stores the shown name and ID number and
     * onRestoreInstanceState reads them back.
     */
    public static String RealNameOne_save_name = "RealNameOne_save_name";
    public static String RealNameOne_save_idcard = "RealNameOne_save_idcard";
    @BindView(R.id.realname_step_iv)
    ImageView stepImageView;
    @BindView(R.id.realname_name_tv)
    TextView realname_name_tv;
    @BindView(R.id.realname_idcard_tv)
    TextView realname_idcard_tv;
    @BindView(R.id.realname_credit_et)
    EditText realname_credit_et;//信用卡输入框

    /**
     * Filled from the intent extras in initData; commitData sends the text view contents rather
     * than these fields, so the text views hold the values that count.
     */
    private String bindName = "";//姓名
    private String bindIDcard = "";//身份证

    @Override
    protected int getLayoutId() {
        return R.layout.activity_realname_two;
    }

    @Override
    protected void initView() {
        Glide.with(this).load(R.mipmap.icon_realname_step2).into(stepImageView);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Missing keys fall back to an empty string, so a bundle without these entries clears the
        // text views instead of passing null.
        realname_name_tv.setText(savedInstanceState.getString(RealNameOne_save_name, ""));
        realname_idcard_tv.setText(savedInstanceState.getString(RealNameOne_save_idcard, ""));
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(RealNameOne_save_name, realname_name_tv.getText().toString().trim() == null ? "" : realname_name_tv.getText().toString().trim());
        outState.putString(RealNameOne_save_idcard, realname_idcard_tv.getText().toString().trim() == null ? "" : realname_idcard_tv.getText().toString().trim());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {
        // Without extras the two fields stay empty and the text views are not set here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bindName = bundle.getString(Constant.CODE_BindCard_Name, "");
            bindIDcard = bundle.getString(Constant.CODE_BindCard_Idcard, "");
            realname_name_tv.setText(bindName);
            realname_idcard_tv.setText(bindIDcard);
        }
    }

    @OnClick({R.id.btn_realname_next})
    @Override
    public void onClick(View view) {
            if (view.getId() == R.id.btn_realname_next) {
                commitData();
            }
    }

    /**
     * 提交数据 进行绑卡验证
     */
    private void commitData() {
        // Only emptiness is checked, and because of trim an all-space entry is rejected too; no
        // card format check is made before sending.
        if (realname_credit_et.getText().toString().trim().length()==0){
            toast("请输入信用卡号");
            return;
        }
        showLoadingDialog();
        String url = "https://pay-api.example/jjf-api/api/debitcard/authCard";
        Map<String,String> map=new HashMap<>();
        // Name and ID number are read back from the text views, so values restored after
        // recreation are the ones sent.
        map.put("realName",realname_name_tv.getText().toString().trim());
        map.put("identityNo",realname_idcard_tv.getText().toString().trim());
        map.put("cardNo",realname_credit_et.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), url,map , new AbsPostJsonStringCb() {


            @Override
            public void onSuccess(String responsStr, String statusStr) {
                // This callback does the same as the onActivityResult override below; both finish
                // this screen only on the bind-success code.
                startActivityForResult(RealNameThreeActivity.class, new OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
                            setResult(Constant.CODE_SelectPos_BindSuccess);
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                // Every error response gives the same failure toast, and the user stays here to
                // edit the card number and retry.
                toast("认证不通过");
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog that commitData showed before the request.
                dismissLoadingDialog();
                super.onFinish();
            }
        }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
            setResult(Constant.CODE_SelectPos_BindSuccess);
            finish();
        }
    }
}
