/*
 * Registers a new account with a phone number, SMS code, password and the city found by one AMap
 * location fix. initData configures the location client and asks for fine-location permission.
 * When permission is granted and GPS is open, it starts a single fix behind a wait dialog.
 * mLocationListener writes the city, or the failure text, into register_location. onClick either
 * requests an SMS code or submits the form. Submission refuses to proceed until register_location
 * holds a real city, the agreement box is ticked and the phone has 11 characters.
 */
package com.zenlalin.ui.mine;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.helper.InputTextHelper;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.http.VerifyCodeType;
import com.zenlalin.user.Constant;
import com.zenlalin.utils.ConvertUtil;
import com.zenlalin.utils.DeviceHelper;
import com.zenlalin.widget.CountdownView;
import com.zenlalin.widget.dialog.MessageDialog;
import com.zenlalin.widget.dialog.WaitDialog;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册页面
 *
 */
public final class RegisterActivity extends MyActivity {

    @BindView(R.id.et_register_phone)
    EditText mPhoneView;
    @BindView(R.id.et_register_password)
    EditText mPasswordView1;
    @BindView(R.id.et_register_code)
    EditText mCodeView;
    @BindView(R.id.btn_register_commit)
    Button mCommitView;
    @BindView(R.id.rule_register)
    TextView rule_register;

    @BindView(R.id.checkbox_rule_register)
    CheckBox mCheckBox;
    @BindView(R.id.cv_register_countdown)
    CountdownView mCountdownView;
    @BindView(R.id.register_location)
    TextView register_location;

    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    /**
     * Sentinel text shown in register_location when locating fails. The commit check compares
     * against this exact string to block registration.
     */
    String locationFailStr = "定位失败";
    /**
     * Wait dialog shown while a fix is in progress. It is dismissed by the listener, and stays
     * null if GPS was off when permission was granted.
     */
    BaseDialog mGPSDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        // Ties the commit button to the phone, code and password inputs through InputTextHelper.
        InputTextHelper.with(this)
                .setMain(mCommitView)
                .addView(mPhoneView)
                .addView(mCodeView)
                .addView(mPasswordView1)
                .build();
    }

    /**
     * mLocationListener is a field initializer, so it is already assigned during construction,
     * before this method hands it to the client.
     */
    @Override
    protected void initData() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：
        //该方法默认为false。
        mLocationOption.setOnceLocation(true);
        // Each fix is a single, fresh, high-accuracy reading. Mock locations are refused, the
        // cache is off, and the HTTP timeout is 20000 ms.
        mLocationOption.setMockEnable(false);
        mLocationOption.setHttpTimeOut(20000);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        // Span offsets: the prefix "同意" is 2 characters and each bracketed title is 11. So the
        // first link covers 2 to 13, a space sits at 13, and the second covers 14 to 25, the end
        // of the text.
        SpannableStringBuilder spannable = new SpannableStringBuilder("同意《云星易支付用户协议》 《云星易支付隐私协议》");
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                // Rule_Company 1 opens UserRuleActivity for the first title, and 0 for the second.
                bundle.putInt(Constant.Rule_Company, 1);
                startActivity(UserRuleActivity.class,bundle);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置字体颜色
                ds.setColor(getResources().getColor(R.color.text_blue));
            }
        }, 2, 2 + "《云星易支付用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.Rule_Company, 0);
                startActivity(UserRuleActivity.class,bundle);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置字体颜色
                ds.setColor(getResources().getColor(R.color.text_blue));
            }
        }, 14, 14 + "《云星易支付隐私协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        rule_register.setMovementMethod(LinkMovementMethod.getInstance());
        rule_register.setText(spannable);

        XXPermissions.with(this)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // When GPS is closed, nothing is started and no prompt appears.
                        // register_location stays empty, so commit keeps refusing with the
                        // GPS/WiFi toast.
                        if (DeviceHelper.checkGpsIsOpen(getApplicationContext())){
                            mGPSDialog=new WaitDialog.Builder(getActivity())
                                    .setCanceledOnTouchOutside(false)
                                    .setCancelable(true)
                                    .setMessage("定位中")
                                    .create();
                            mGPSDialog.show();
                            // 启动定位
                            mLocationClient.startLocation();
                        }
                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The location client is released after the base class teardown.
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        mLocationClient.onDestroy();
    }

    @OnClick({R.id.btn_register_commit, R.id.cv_register_countdown})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_register_countdown:
                // The length is checked on the untrimmed text, while the trimmed text is what gets
                // sent. Resetting the countdown view lets the user tap again at once.
                if (mPhoneView.getText().toString().length() != 11) {
                    toast("手机号输入不正确");
                    mCountdownView.resetState();
                    return;
                }
                Map<String, String> data = new HashMap<>();
                data.put("mobilePhone", mPhoneView.getText().toString().trim());
                data.put("smsType", VerifyCodeType.register);
                OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://api.example/jjf-api/api/common/getSmsCode", data, new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String msg, String data) {
                        toast("验证码已发送，请注意查收");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed SMS request also resets the countdown, so the button is not
                        // left locked.
                        mCountdownView.resetState();
                    }
                }));
                break;
            case R.id.btn_register_commit:

                // Checks run in this order: location, then agreement, then phone length. Only the
                // agreement failure uses a NoticeDialog; the others toast.
                if (TextUtils.isEmpty(register_location.getText().toString().trim())||TextUtils.equals(register_location.getText().toString().trim(),locationFailStr)){
                    toast("请打开GPS或WiFi，确保定位成功");
                    return;
                }
                if (!mCheckBox.isChecked()){
                    NoticeDialog noticeDialog = new NoticeDialog(this, "请同意用户协议");
                    noticeDialog.show();
                    return;
                }
                if (mPhoneView.getText().toString().length() != 11) {
                    toast("手机号输入不正确");
                    return;
                }
                // The dialog is closed in onFinish after any outcome, and again in onSuccess just
                // before finish().
                showLoadingDialog();
                Map<String, String> data1 = new HashMap<>();
                data1.put("mobilePhone", mPhoneView.getText().toString().trim());
                data1.put("password", mPasswordView1.getText().toString().trim());
                data1.put("smsCode", mCodeView.getText().toString().trim());
                // The city is taken from the location label, which the listener filled from the
                // last successful fix.
                data1.put("city", register_location.getText().toString().trim());
                OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(this, "https://api.example/jjf-api/api/common/register", data1, new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String msg, String data) {
                        dismissLoadingDialog();
                        Log.e("dddd",msg);
                        toast("注册成功");
                        finish();
                    }
                    @Override
                    public void onError(Response<String> response) {
                    }
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                }));


                break;
        }
    }
    
    //实现AMapLocationListener 接口，AMapLocationClient类对象调用setLocationListener方法设置定位监听
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The wait dialog is closed first, whether the fix succeeded or failed.
            if (mGPSDialog!=null&&mGPSDialog.isShowing()){
                mGPSDialog.dismiss();
            }
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    register_location.setText(aMapLocation.getCity()==null?locationFailStr: ConvertUtil.getAmapCity(aMapLocation));
                    toast("定位成功");
                }else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError","location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    // Codes 4, 5, 6, 9, 14 and 15 get a specific message. Any other code leaves
                    // errorMsg empty, so the dialog falls back to locationFailStr.
                    String errorMsg="";
                    // 高德定位错误码
                    switch (aMapLocation.getErrorCode()) {
                        case 5:
                            errorMsg="请求被恶意劫持，定位结果解析失败";
                            break;
                        case 4:
                            errorMsg="定位服务网络差";
                            break;
                        case 9:
                            errorMsg="定位初始化时出现异常";
                            break;
                        case 6:
                            errorMsg="定位服务返回定位失败";
                            break;
                        case 14:
                            errorMsg="设备当前 GPS 状态差，请到相对开阔的露天场所再次尝试";
                            break;
                        case 15:
                            errorMsg="定位结果被模拟导致定位失败";
                            break;
                    }
                    MessageDialog.Builder dialogBuilder = new MessageDialog.Builder(getActivity())
                            .setMessage(TextUtils.isEmpty(errorMsg)?locationFailStr:errorMsg)
                            .setConfirm("重新定位")
                            .setCancel("取消")
                            .setListener(new MessageDialog.OnListener() {
                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    // 启动定位
                                    mLocationClient.startLocation();
                                }
                                @Override
                                public void onCancel(BaseDialog dialog) {
                                }
                            });
                    dialogBuilder.show();
                    // Writing the sentinel keeps commit blocked until a later fix succeeds.
                    register_location.setText(locationFailStr);
                }
            }
        }
    };
}
