/*
 * Lets the user bind a new settlement bank card or replace the current one. initView reads the
 * action type, name and ID number from the extras. Tapping the photo area asks for camera
 * permission and opens the camera with request code 100. onActivityResult shows the photo and
 * posts it to a bank-card OCR endpoint, whose result is confirmed in a ScanBankCardDialog. Commit
 * checks the card number and phone, then posts all fields and the photo to the bind or update
 * endpoint chosen by cardActionType. The fields imgPath, bankName, cardType and cardNo carry state
 * from the scan to the commit, and the name and ID text are kept across recreation through saved
 * instance state.
 */
package com.zenlalin.ui.mine.card;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenlalin.R;
import com.zenlalin.bean.SandeBindCardBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.ui.mine.realname.RealNameTwoActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.utils.Base64util;
import com.zenlalin.utils.DateUtil;
import com.zenlalin.utils.ImageUtil;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.widget.ScanBankCardDialog;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.model.Response;
import com.maning.cameralibrary.utils.CameraUtil;
import com.mk.base.BaseActivity;
import com.mk.base.BaseDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定结算卡
 */
public final class BindCardActivity extends MyActivity {

    //参数
    public static String RealNameOne_save_idcard = "RealNameOne_save_idcard";
    /**
     * These are bundle keys used by onSaveInstanceState and onRestoreInstanceState to keep the
     * name and ID number text when the activity is recreated.
     */
    public static String RealNameOne_save_name = "RealNameOne_save_name";

    @BindView(R.id.takephoto_iv)
    ImageView takePhotoView;

    @BindView(R.id.bindcard_bankcard_et)
    TextView bindcard_bankcard_et;

    //姓名
    @BindView(R.id.bindcard_name_tv)
    TextView bindcard_name_tv;
    //身份证
    @BindView(R.id.bindcard_shenfenzhen_tv)
    TextView bindcard_shenfenzhen_tv;
    //手机号
    @BindView(R.id.bindcard_phone_et)
    EditText bindcard_phone_et;

    /**
     * Every non-zero value is treated as an update, both for the title and for the commit URL.
     */
    private int cardActionType = 0; //0 bind ; 1 update
    private String bindName = "";
    private String bindIDcard = "";
    /**
     * bankName and cardType are filled by the OCR result or the confirm dialog, and commitCard
     * sends them only when they are non-empty.
     */
    private String bankName = "";
    private String cardType = "";

    // 图片保存路径
    String imgPath = "";
    /**
     * cardNo holds the OCR card number offered to the dialog. Commit reads the card text view
     * instead, so the number the dialog confirms wins.
     */
    String cardNo = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindcard;
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra defaults to 0, which is bind mode.
            cardActionType = bundle.getInt(Constant.CODE_BindCard_CardType, 0);
            bindName = bundle.getString(Constant.CODE_BindCard_Name, "");
            bindIDcard = bundle.getString(Constant.CODE_BindCard_Idcard, "");

            if (cardActionType == 0) {
                setTitle("绑定结算卡");
            } else {
                setTitle("修改结算卡");
            }

            // The name and ID are only shown when extras exist. Commit sends whatever these views
            // hold, and it never checks that they are non-empty.
            bindcard_name_tv.setText(bindName);
            bindcard_shenfenzhen_tv.setText(bindIDcard);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 银行卡识别
     */
    public void getSandeData() {
        // The dialog stays up until onFinish, which dismisses it after success or error alike.
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        String encode_imgData = "";
        try {
            // The photo at imgPath is turned into Base64 and then URL-encoded, so characters such
            // as '+', '/' and '=' become percent escapes. UTF-8 is a charset every Java platform
            // supports, so the catch only guards the checked exception.
            encode_imgData = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(imgPath), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("photo", encode_imgData);
        map.put("out_trade_no", DateUtil.getRandomTimeStamp());

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(
                getActivity(),
                "https://api.cardpay.example/jjf-api/api/living/bankCardOCR",
                map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String t, String json) {

                SandeBindCardBean bean = JsonMananger.jsonToBean(json, SandeBindCardBean.class);
                // When parsing yields null, the fields keep their values from an earlier scan, and
                // the dialog below still shows them.
                if (bean != null) {
                    // A non-empty issuer is the test for a usable result. The card number and type
                    // are then taken as they are, even if empty.
                    if (bean.getAttributes() != null && !TextUtils.isEmpty(bean.getAttributes().getIssuer())) {
                        cardNo = bean.getAttributes().getCard_number();
                        bindcard_bankcard_et.setText(cardNo);
                        bankName = bean.getAttributes().getIssuer();
                        cardType = bean.getAttributes().getType();

                    } else {
                        // cardType is cleared too, so a type from an earlier scan does not carry
                        // over.
                        bankName = "";
                        cardNo = "";
                        cardType = "";
                    }
                }
                // The dialog opens after every successful response, including when recognition
                // found no issuer. Its confirm or cancel decides what ends up in the card field.
                new ScanBankCardDialog.Builder(BindCardActivity.this)
                        .setBankName(TextUtils.isEmpty(bankName) ? "" : bankName)  //银行名称
                        .setCardNo(TextUtils.isEmpty(cardNo) ? "" : cardNo)
                        .setListener(new ScanBankCardDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog, String bankCardType, String cardNumber) {
                                // The dialog's card number replaces the OCR one, and its bank type
                                // becomes bankName. cardType falls back to 借记卡 only when OCR
                                // supplied none.
                                bindcard_bankcard_et.setText(cardNumber);
                                bankName = bankCardType;
                                if (TextUtils.isEmpty(cardType)) {
                                    cardType = "借记卡";
                                }
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // Clearing the card field makes commitCard refuse until another
                                // photo is scanned. cardType is left as it was.
                                bindcard_bankcard_et.setText("");
                                bankName = "";
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .show();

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

    @OnClick({R.id.layout_takephoto, R.id.btn_commit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_takephoto:
                takePhotoAction();
                break;
            case R.id.btn_commit:
                // The mode read in initView picks the endpoint: 0 uses authDebitCard, and every
                // other value uses updateDebitCard.
                if (cardActionType == 0) {
                    commitCard("https://api.cardpay.example/jjf-api/api/debitcard/authDebitCard");
                } else {
                    commitCard("https://api.cardpay.example/jjf-api/api/debitcard/updateDebitCard");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拍照权限
     */
    private void takePhotoAction() {
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Request code 100 is the one onActivityResult matches to read the photo
                        // path.
                        CameraUtil.getInstance().startCamera(BindCardActivity.this, 100);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A bind-success result from any child screen is passed on to this screen's caller, and
        // this screen finishes. Execution still goes on to the request-code check below.
        if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
            setResult(Constant.CODE_SelectPos_BindSuccess);
            finish();
        }

        if (requestCode == 100) {
            // No data means the camera was closed without taking a photo; no path leaves no photo
            // to read either.
            if (data == null || data.getStringExtra("IntentKeyFilePath") == null) {
                return; // 关闭相机退出了
            }
            //图片路径 可能为空
            imgPath = data.getStringExtra("IntentKeyFilePath");

            // Glide decodes the file asynchronously. OCR starts only once the bitmap is ready and
            // shown, although getSandeData reads the file at imgPath itself.
            Glide.with(getActivity()).asBitmap().load(new File(imgPath)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    takePhotoView.setImageBitmap(resource);
                    getSandeData();
                }
            });
        }
    }

    /**
     * 绑定结算卡
     */
    private void commitCard(String postURL) {
        // Only the card number and phone are required here. The card field is filled by the scan
        // flow, so in practice a scan must come first.
        if (bindcard_bankcard_et.getText().toString().trim().length() == 0) {
            toast("请拍照上传您的银行卡正面，系统会自动识别卡号");
            return;
        }
        if (bindcard_phone_et.getText().toString().trim().length() == 0) {
            toast("请填入该卡在银行的预留电话号码");
            return;
        }

        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("realName", bindcard_name_tv.getText().toString().trim());
        map.put("identityNo", bindcard_shenfenzhen_tv.getText().toString().trim());
        map.put("cardNo", bindcard_bankcard_et.getText().toString().trim());
        map.put("bankPhone", bindcard_phone_et.getText().toString().trim());
        String encode_imgData = "";
        try {
            // The same Base64 and URL encoding as the OCR request is used, applied to the same
            // imgPath photo.
            encode_imgData = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(imgPath), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        map.put("cardFront", encode_imgData);
        // Optional keys are left out of the request entirely when they are empty, rather than sent
        // as blank values.
        if (!TextUtils.isEmpty(bankName))
            map.put("bankName", bankName);
        if (!TextUtils.isEmpty(cardType))
            map.put("cardType", cardType);

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(
                getActivity(),
                postURL,
                map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String t, String json) {
                // An empty response body does nothing: the screen neither navigates nor shows a
                // notice, and onFinish only closes the loading dialog.
                if (!TextUtils.isEmpty(json)) {
                    // After binding, the flow continues to RealNameTwoActivity with the same name
                    // and ID. Its bind-success result is passed back to this screen's caller in
                    // the same way as in onActivityResult.
                    if (cardActionType == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString(Constant.CODE_BindCard_Name, bindName);
                        bundle.putString(Constant.CODE_BindCard_Idcard, bindIDcard);
                        startActivityForResult(RealNameTwoActivity.class, bundle, new BaseActivity.OnActivityCallback() {
                            @Override
                            public void onActivityResult(int resultCode, @Nullable Intent data) {
                                if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
                                    setResult(Constant.CODE_SelectPos_BindSuccess);
                                    finish();
                                }
                            }

                        });
                    } else {
                        // In update mode, confirming the notice closes this screen. MyCardActivity
                        // reloads on any result.
                        NoticeDialog noticeDialog = new NoticeDialog(getActivity(), "修改成功", new NoticeDialog.OnNoticeClickListener() {
                            @Override
                            public void OnClick() {
                                finish();
                            }
                        });
                        noticeDialog.show();
                    }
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
     * 获取strImg
     */
    private String getBase64Str(ImageView imageView) {
        // This captures what the ImageView currently renders through its drawing cache, copies it
        // into a new bitmap and Base64-encodes it with Base64util.
        imageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
        imageView.setDrawingCacheEnabled(false);
        String strImg = Base64util.bitmapToBase64(bitmap);
        return strImg;
    }

    /**
     * 还原数据
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Restores the saved name and ID into the text views, with an empty default for each
        // missing key.
        bindcard_name_tv.setText(savedInstanceState.getString(RealNameOne_save_name, ""));
        bindcard_shenfenzhen_tv.setText(savedInstanceState.getString(RealNameOne_save_idcard, ""));
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 保存数据
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The trimmed text of both views is stored under the keys that onRestoreInstanceState
        // reads back.
        outState.putString(RealNameOne_save_name,
                bindcard_name_tv.getText().toString().trim() == null ? "" : bindcard_name_tv.getText().toString().trim());
        outState.putString(RealNameOne_save_idcard,
                bindcard_shenfenzhen_tv.getText().toString().trim() == null ? "" : bindcard_shenfenzhen_tv.getText().toString().trim());
        super.onSaveInstanceState(outState);
    }

}
