/*
 * Shows the user's bound settlement card. initData posts to getDebitCard, then fills in the bank
 * name, masked card number, card type and a bank logo, and keeps the real name and ID number. The
 * button opens BindCardActivity in update mode (type 1) with those values and reloads when it
 * returns. An empty or "null" response instead shows a notice whose button closes this screen.
 */
package com.zenlalin.ui.mine.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenlalin.R;
import com.zenlalin.bean.BankAllRawBean;
import com.zenlalin.bean.CardBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.user.Constant;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.utils.StringUtil;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseActivity;

import java.util.HashMap;

/**
 * 我的卡包
 */
public final class MyCardActivity extends MyActivity {

    @BindView(R.id.btn_card)
    Button btn_card;

    @BindView(R.id.item_bank_name)
    TextView item_bank_name;
    @BindView(R.id.item_bank_card_num)
    TextView item_bank_card_num;       // 银行卡号
    @BindView(R.id.item_bank_card_type)
    TextView item_bank_card_type;      // 银行卡类型
    @BindView(R.id.iv_bank_list_type)
    ImageView iv_bank_list_type;


    /**
     * These are filled only by a successful load. The button refuses to open the update screen
     * while either one is empty.
     */
    private String realName = "";
    private String idNum = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycard;
    }

    @Override
    protected void initView() {


    }

    @Override
    protected void initData() {
        getData();
    }

    @OnClick(R.id.btn_card)
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_card) {
            if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNum)) {
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.CODE_BindCard_CardType, 1);
                bundle.putString(Constant.CODE_BindCard_Name, realName);
                bundle.putString(Constant.CODE_BindCard_Idcard, idNum);
                Intent intent = new Intent(getActivity(), BindCardActivity.class);
                intent.putExtras(bundle);

                // The callback reloads whatever the result code is, so a finished update shows at
                // once, and a cancelled one causes a harmless refresh.
                startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        getData();
                    }
                });
            } else {
                toast("姓名或身份证信息不全");
            }
        }
    }

    private void getData() {
        showLoadingDialog();
        HashMap<String, String> map = new HashMap<>();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(
                getActivity(),
                "https://api.cardpay.example/jjf-api/api/debitcard/getDebitCard",
                map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String t, String json) {
                // A body of the literal text "null" is treated like an empty one, meaning no card
                // is bound.
                if (!TextUtils.isEmpty(json)&&!TextUtils.equals(json,"null")) {
                    CardBean bean = JsonMananger.jsonToBean(json, CardBean.class);
                    if (bean != null) {
                        realName = bean.getRealName();
                        idNum = bean.getIdentityNo();
                        btn_card.setEnabled(true);
                        item_bank_name.setText(TextUtils.isEmpty(bean.getBankName().trim()) ? "未知" : bean.getBankName());
                        // Only the last four characters are kept, so "6222021234567890" is shown
                        // as "**** **** **** 7890".
                        item_bank_card_num.setText(TextUtils.isEmpty(bean.getCardNo()) ? "无" :
                                "**** **** **** " + bean.getCardNo().substring(bean.getCardNo().length() - 4));
                        // The type falls back to 借记卡, matching the default BindCardActivity uses
                        // when OCR gives no type.
                        item_bank_card_type.setText(TextUtils.isEmpty(bean.getCardType()) ? "借记卡" : bean.getCardType());

                        //动态显示支持银行种类
                        BankAllRawBean rawBean
                                = JsonMananger.jsonToBean(StringUtil.readFileFromRaw(getActivity(), R.raw.bankcard_json), BankAllRawBean.class);
                        // The bank list is read from the raw bankcard_json resource on each load.
                        // The first entry whose name appears inside the bound bank name supplies
                        // the logo. If no entry matches, the image view keeps its current picture.
                        String bankName = bean.getBankName().trim();
                        if (!TextUtils.isEmpty(bankName)) {
                            for (int i = 0; i < rawBean.getBankCard_Type().size(); i++) {
                                if (bankName.contains(rawBean.getBankCard_Type().get(i).getName())) {
                                    Glide.with(getActivity()).load(getDrawableId(rawBean.getBankCard_Type().get(i).getImg())).into(iv_bank_list_type);
                                    break;
                                }
                            }
                        } else {
                            // An empty bank name gets the app's round logo instead of a bank logo.
                            Glide.with(getActivity()).load(R.mipmap.icon_logo_round).into(iv_bank_list_type);
                        }
                    }
                } else {
                    NoticeDialog noticeDialog = new NoticeDialog(MyCardActivity.this, "还未绑定结算卡", new NoticeDialog.OnNoticeClickListener() {
                        @Override
                        public void OnClick() {
                            finish();
                        }
                    });
                    noticeDialog.show();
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
        }));
    }

    /**
     * Looks up a drawable by field name through reflection on R.drawable. Any failure, such as no
     * field with that name, returns 0 instead of throwing.
     */
    public int getDrawableId(String imgName) {

        try {

            // Drawable ids are static fields, so the instance passed to getInt has no effect on
            // the value read.
            return R.drawable.class.getField(imgName).getInt(new R.drawable());
        } catch (Exception e) {

            return 0;
        }

    }
}
