/*
 * Runs the card-payment entry screen. It locates the device, fetches trade and device data for
 * that place, lets the user choose the amount and trade options, and hands a packed set of fields
 * to SelectPosActivity. Control starts in initData, which sets defaults from the launch intent and
 * user info. startLocation then asks for the fine-location permission, checkGPS makes sure GPS is
 * on, and the one-shot location callback calls getInfo. getInfo clears mDeviceBean and, when the
 * server returns an area code, chains into getDevice, which fills mDeviceBean. The pay button
 * validates the input before gotoSelectPos turns the stored fields into fixed-width strings and
 * closes this screen.
 */
package com.zenlalin.ui.home.swipe;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenlalin.R;
import com.zenlalin.bean.DeviceBean;
import com.zenlalin.bean.SwipInfoBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.other.LocationPosManager;
import com.zenlalin.ui.home.LocationActivity;
import com.zenlalin.ui.mine.UserRuleActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.utils.ConvertUtil;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.utils.ViewUtil;
import com.zenlalin.widget.AmountBoard;
import com.zenlalin.widget.dialog.MessageDialog;
import com.zenlalin.widget.dialog.WaitDialog;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseActivity;
import com.mk.base.BaseDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 刷卡页面 包括了 重新定位
 */
public final class SwipeActivity extends MyActivity  {
    /**
     * Holds the amount text. An AmountBoard is attached to it in initView, and both the pay checks
     * and gotoSelectPos parse it as a double.
     */
    @BindView(R.id.swipe_amount)
    TextView swipe_amount;
    @BindView(R.id.swipe_notice_tv)
    TextView swipe_notice_tv;
    /**
     * Choice buttons come in pairs. Each selector method highlights the tapped button and resets
     * its partner only when the partner is visible.
     */
    @BindView(R.id.swip_merchant_type_jingxuan)
    TextView swip_merchant_type_jingxuan;
    @BindView(R.id.swip_merchant_type_putong)
    TextView swip_merchant_type_putong;
    @BindView(R.id.layout_swip_merchant_type)
    LinearLayout layout_swip_merchant_type;

    @BindView(R.id.swip_flash_type_qrcode)
    TextView swip_flash_type_qrcode;
    @BindView(R.id.swip_flash_type_swip)
    TextView swip_flash_type_swip;
    @BindView(R.id.layout_swip_flash_type)
    LinearLayout layout_swip_flash_type;
    @BindView(R.id.layout_swip_time_type)
    LinearLayout layout_swip_time_type;
    @BindView(R.id.swip_time_type_s0)
    TextView swip_time_type_s0;
    @BindView(R.id.swip_time_type_t1)
    TextView swip_time_type_t1;



    /**
     * Shows the city or a failure text. getInfo sends this text as the address, and tapping the
     * label opens LocationActivity for a manual choice.
     */
    @BindView(R.id.swip_location_tv)
    TextView swip_location_tv;

    @BindView(R.id.layout_swip_titler)
    RelativeLayout mTitleLayout;
    /** 定位类 */
    public AMapLocationClient mLocationClient = null;
    /** 定位监听 */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // The wait dialog opened by checkGPS is closed first, whatever the result, so it never
            // outlives the request.
            if (mGPSDialog != null && mGPSDialog.isShowing()) {
                mGPSDialog.dismiss();
            }
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    LocationPosManager.getInstance().setLocationJingdu("+" + amapLocation.getLongitude());
                    LocationPosManager.getInstance().setLocationWeidu("+" + amapLocation.getLatitude());
                    // When the city is null the label gets the failure text, but getInfo still
                    // runs and sends that label text as the address.
                    swip_location_tv.setText(amapLocation.getCity() != null ?
                            ConvertUtil.getAmapCity(amapLocation) : "定位失败");
                    getInfo();

                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    String msg = "定位失败";
                    // Known error codes get a specific message. Any other code keeps the generic
                    // failure text set just above.
                    switch (amapLocation.getErrorCode()) {
                        case 4:
                            msg = "定位服务网络差";
                            break;
                        case 5:
                            msg = "请求被恶意劫持，定位结果解析失败";
                            break;
                        case 6:
                            msg = "定位服务返回定位失败";
                            break;
                        case 9:
                            msg = "定位初始化时出现异常";
                            break;
                        case 14:
                            msg = "设备当前 GPS 状态差，请到相对开阔的露天场所再次尝试";
                            break;
                        case 15:
                            msg = "定位结果被模拟导致定位失败";
                            break;
                    }
                    // The retry button restarts the whole chain through startLocation, so the
                    // permission and GPS checks run again. Cancel only closes the dialog.
                    new MessageDialog.Builder(getActivity())
                            .setMessage(TextUtils.isEmpty(msg) ? "定位失败了" : msg)
                            .setConfirm("重新定位")
                            .setCancel("取消")
                            .setListener(new MessageDialog.OnListener() {

                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    startLocation();
                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {

                                }
                            }).show();

                    swip_location_tv.setText("定位失败");
                }

            }
        }
    };
    /**
     * Wait dialog shown while a fix is pending. Each checkGPS call that finds GPS on creates a new
     * one.
     */
    BaseDialog mGPSDialog;

    /**
     * Starts from the launch intent and is then changed by the flash/QR toggle. gotoSelectPos uses
     * it to pick the rate pair and passes it on. Of the fields below, posTimeType stays -1 until a
     * timing is chosen, and that blocks the pay click.
     */
    int swipType = Constant.Swip_Type_Normal;
    /** 10：非精选商户  20：精选商户  30：云闪付*/
    String merchantType = "";
    /** 0：S0  1：T1 */
    int posTimeType = -1;
    /** 顾客IP */
    String clientIp = "";
    /** 是否是首次入款 */
    boolean isFirst = false;
    /** 商户手续费 */
    String serviceCharge = "";
    /** 地区代码 */
    String areaCode = "";
    /** 订单号 */
    String orderNun = "";
    /** 设备信息 */
    DeviceBean mDeviceBean = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swipe;
    }

    @Override
    protected void initView() {
        ViewGroup.LayoutParams layoutParams = mTitleLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewUtil.getTitleBarHeight(this);
        mTitleLayout.setLayoutParams(layoutParams);
        new AmountBoard(this,swipe_amount);
    }

    @Override
    protected void initData() {
        // Reads the mode from the launch extras and defaults to the normal card mode. getExtras()
        // returns null when the intent carries no extras, so the caller has to pass a bundle.
        swipType = getIntent().getExtras().getInt(Constant.Swip_Type,Constant.Swip_Type_Normal);
        // Both flash modes share one setup: merchant type 30, S0 timing and the QR option
        // selected. Selecting QR sets swipType to the QR mode, so a launch in either flash mode
        // starts as QR until the user taps the swipe option.
        if(swipType == Constant.Swip_Type_FlashPayOr2dCode || swipType == Constant.Swip_Type_FlashPay){
            layout_swip_flash_type.setVisibility(View.VISIBLE);
            merchantType = "30";
            swipe_notice_tv.setText("单笔限额：1000");
            posTimeType = 0;
            setFlashswipOrQrcode("FlashType_qrcode");
        }else{
            // For the FeiYa merchant type, T1 is hidden and S0 with Jingxuan is forced. For the
            // Normal type, Putong is hidden instead. Any other type leaves merchantType empty and
            // posTimeType at -1 until the user taps a choice.
            if(UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa){
                swip_time_type_t1.setVisibility(View.GONE);
                posTimeType = 0;
                seTimeTypeSelected("TimeType_S0");
                setMerchantTypeSelected("MerchantType_Jingxuan");
            }else if(UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_Normal){
                swip_merchant_type_putong.setVisibility(View.GONE);
                setMerchantTypeSelected("MerchantType_Jingxuan");
                seTimeTypeSelected("TimeType_S0");
            }

            swipe_notice_tv.setText("贷记卡单笔限额：50000元\n借记卡单笔限额：5000元\n单日限额：20万元");
            layout_swip_merchant_type.setVisibility(View.VISIBLE);
            layout_swip_time_type.setVisibility(View.VISIBLE);
        }

        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        // High accuracy, a single shot, no mock locations, a 20-second HTTP timeout and no cache,
        // so each startLocation gives the listener one fresh result.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：
        mLocationOption.setOnceLocation(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setHttpTimeOut(20000);
        //关闭缓存机制
        mLocationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // The client must be configured above before this call, because checkGPS calls
        // mLocationClient.startLocation.
        startLocation();
    }


    /**
     * Entry point for every location attempt, including the retry dialog. If permission is denied,
     * the label shows a no-permission text and no request is made, so getInfo never runs and
     * gotoSelectPos finds no device data.
     */
    public void startLocation() {
        XXPermissions.with(this)
                // 申请定位权限
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        checkGPS();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        swip_location_tv.setText("无定位权限");
                    }
                });
    }

    /**
     * When GPS is on, it shows the wait dialog and starts the client. Otherwise it offers the
     * system location settings and calls itself again on return from that screen. The user loops
     * until GPS is on or taps close, which finishes the activity.
     */
    public void checkGPS() {
        if (checkGpsIsOpen()) {

            mGPSDialog = new WaitDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(true)
                    .setMessage("定位中")
                    .create();
            mGPSDialog.show();
            mLocationClient.startLocation();
        } else {
            new MessageDialog.Builder(this)
                    .setTitle("GPS未开启")
                    .setMessage("还未开启GPS定位服务")
                    .setCancelable(false)
                    .setConfirm("去打开")
                    .setCancel("关闭")
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                            startActivityForResult(locationIntent, new BaseActivity.OnActivityCallback() {
                                @Override
                                public void onActivityResult(int resultCode, @Nullable Intent data) {
                                    checkGPS();
                                }
                            });

                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            finish();
                        }
                    }).show();

        }
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    private boolean checkGpsIsOpen() {
        // Only the GPS provider is checked; network-based location being on does not count.
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        return gps;
    }

    @Override
    protected void onDestroy() {
        // Releases the client that initData builds before any location work starts.
        mLocationClient.onDestroy();
        super.onDestroy();
    }


    /**
     * {@link View.OnClickListener}
     *
     * @param view 被点击的控件
     */
    @Override
    @OnClick({R.id.swip_back_btn, R.id.swip_introduct_btn, R.id.iv_go_pay, R.id.swip_location_tv, R.id.swip_merchant_type_putong,
            R.id.swip_merchant_type_jingxuan, R.id.swip_flash_type_qrcode, R.id.swip_flash_type_swip,
            R.id.swip_time_type_s0, R.id.swip_time_type_t1})
    public void onClick(View view) {
        // Routes every bound view: back, rules, pay, location and the six option buttons.
        switch (view.getId()) {

            case R.id.swip_back_btn:
                finish();
                break;
            case R.id.swip_introduct_btn:
                Bundle bundle = new Bundle();
                // The rules screen gets company code 3 for the FeiYa merchant type and 2 for every
                // other type.
                if(UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa){
                    bundle.putInt(Constant.Rule_Company, 3);
                }else{
                    bundle.putInt(Constant.Rule_Company, 2);
                }
                startActivity(UserRuleActivity.class, bundle);
                break;
            case R.id.iv_go_pay:
                // Checks run in order and stop at the first failure: empty or zero amount, amount
                // under 10, no timing chosen, QR on a first trade, and over 1000 in flash or QR
                // mode. For example, 1200 in QR mode passes the first checks and is stopped by the
                // last one, while 1200 by normal card goes on.
                if (swipe_amount.getText().toString().trim().length() == 0 || Double.parseDouble(swipe_amount.getText().toString().trim()) == 0) {
                    toast("请填入金额");
                    return;
                }
                if (Double.parseDouble(swipe_amount.getText().toString().trim()) < 10) {
                    toast("金额不能低于10元");
                    return;
                }
                if(posTimeType == -1){
                    toast("请选择交易类型");
                    return;
                }
                if(swipType == Constant.Swip_Type_qrCode && isFirst){
                    toast("首笔交易不支持扫码");
                    return;
                }
                if((swipType == Constant.Swip_Type_FlashPay || swipType == Constant.Swip_Type_qrCode) && Double.parseDouble(swipe_amount.getText().toString().trim()) > 1000){
                    toast("金额不能超过1000元");
                    return;
                }
                // Passing these checks does not ensure device data is present; gotoSelectPos
                // checks that itself.
                gotoSelectPos();
                break;
            case R.id.swip_location_tv:
                // A place picked in LocationActivity replaces the label text. A non-empty name
                // runs getInfo again for the new address. An empty one shows the failure text and
                // leaves the current trade data as it is.
                startActivityForResult(new Intent(getActivity(), LocationActivity.class), new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        if (data != null) {

                            String str = data.getStringExtra("Key_location");
                            swip_location_tv.setText(TextUtils.isEmpty(str) ? "定位失败" : str);
                            if (!TextUtils.isEmpty(str)) {
                                getInfo();
                            }
                        }
                    }
                });
                break;
            case R.id.swip_merchant_type_putong:
                setMerchantTypeSelected("MerchantType_Putong");
                break;
            case R.id.swip_merchant_type_jingxuan:
                setMerchantTypeSelected("MerchantType_Jingxuan");
                break;
            case R.id.swip_time_type_s0:
                seTimeTypeSelected("TimeType_S0");
                break;
            case R.id.swip_time_type_t1:
                seTimeTypeSelected("TimeType_T1");
                break;
            case R.id.swip_flash_type_swip:
                setFlashswipOrQrcode("FlashType_swip");
                break;
            case R.id.swip_flash_type_qrcode:
                setFlashswipOrQrcode("FlashType_qrcode");
                break;
        }
    }

    /** 商户类型 */
    public void setMerchantTypeSelected(String type) {

        // Maps the choice to the code passed on: Jingxuan gives 20 and Putong gives 10. The
        // partner is reset only when visible, because initData may hide one of them. An unknown
        // string changes nothing.
        switch (type) {
            case "MerchantType_Jingxuan":
                merchantType = "20";
                if(swip_merchant_type_putong != null && swip_merchant_type_putong.getVisibility() == View.VISIBLE){
                    swip_merchant_type_putong.setBackgroundColor(getResources().getColor(R.color.white));
                    swip_merchant_type_putong.setTextColor(getResources().getColor(R.color.gray333333));
                }
                swip_merchant_type_jingxuan.setBackgroundColor(getResources().getColor(R.color.text_blue));
                swip_merchant_type_jingxuan.setTextColor(getResources().getColor(R.color.white));
                break;
            case "MerchantType_Putong":
                merchantType = "10";
                if(swip_merchant_type_jingxuan != null && swip_merchant_type_jingxuan.getVisibility() == View.VISIBLE){
                    swip_merchant_type_jingxuan.setBackgroundColor(getResources().getColor(R.color.white));
                    swip_merchant_type_jingxuan.setTextColor(getResources().getColor(R.color.gray333333));
                }
                swip_merchant_type_putong.setBackgroundColor(getResources().getColor(R.color.text_blue));
                swip_merchant_type_putong.setTextColor(getResources().getColor(R.color.white));
                break;
        }

    }

    /**
     * Same pattern for trade timing: S0 sets posTimeType to 0 and T1 sets it to 1. Later, in
     * gotoSelectPos, T1 zeroes the single fee.
     */
    public void seTimeTypeSelected(String type) {

        switch (type) {
            case "TimeType_S0":
                posTimeType = 0;
                if(swip_time_type_t1 != null && swip_time_type_t1.getVisibility() == View.VISIBLE){
                    swip_time_type_t1.setBackgroundColor(getResources().getColor(R.color.white));
                    swip_time_type_t1.setTextColor(getResources().getColor(R.color.gray333333));
                }
                swip_time_type_s0.setBackgroundColor(getResources().getColor(R.color.text_blue));
                swip_time_type_s0.setTextColor(getResources().getColor(R.color.white));
                break;
            case "TimeType_T1":
                posTimeType = 1;
                if(swip_time_type_s0 != null && swip_time_type_s0.getVisibility() == View.VISIBLE){
                    swip_time_type_s0.setBackgroundColor(getResources().getColor(R.color.white));
                    swip_time_type_s0.setTextColor(getResources().getColor(R.color.gray333333));
                }
                swip_time_type_t1.setBackgroundColor(getResources().getColor(R.color.text_blue));
                swip_time_type_t1.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /** 云闪付类型 */
    private void setFlashswipOrQrcode(String type) {

        // Unlike the other two selectors, this one changes swipType. It chooses between the
        // flash-pay and QR modes, which decides the rate pair, the 1000 limit and the first-trade
        // QR block applied on pay.
        switch (type) {
            case "FlashType_swip":
                swipType = Constant.Swip_Type_FlashPay;
                if(swip_flash_type_qrcode != null && swip_flash_type_qrcode.getVisibility() == View.VISIBLE){
                    swip_flash_type_qrcode.setBackgroundColor(getResources().getColor(R.color.white));
                    swip_flash_type_qrcode.setTextColor(getResources().getColor(R.color.gray333333));
                }
                swip_flash_type_swip.setBackgroundColor(getResources().getColor(R.color.text_blue));
                swip_flash_type_swip.setTextColor(getResources().getColor(R.color.white));
                break;
            case "FlashType_qrcode":
                swipType = Constant.Swip_Type_qrCode;
                if(swip_flash_type_swip != null && swip_flash_type_swip.getVisibility() == View.VISIBLE){
                    swip_flash_type_swip.setBackgroundColor(getResources().getColor(R.color.white));
                    swip_flash_type_swip.setTextColor(getResources().getColor(R.color.gray333333));
                }
                swip_flash_type_qrcode.setBackgroundColor(getResources().getColor(R.color.text_blue));
                swip_flash_type_qrcode.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Second step after getInfo: fetches device and fee data with an empty body and stores it in
     * mDeviceBean for gotoSelectPos.
     */
    private void getDevice() {
        // The loading dialog from getInfo is usually still showing here. onFinish below closes it
        // whether the call succeeds or fails.
        showLoadingDialog();
        HashMap<String, Object> paramsMap = new HashMap<>();

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://payment-backend.example/jjf-api/api/trade/getDevice", paramsMap, new AbsPostJsonStringCb() {

            @Override
            public void onSuccess(String message, String result) {
                // A null parse leaves mDeviceBean null, and the pay button then reports missing
                // device data.
                mDeviceBean = JsonMananger.jsonToBean(result, DeviceBean.class);
                if (mDeviceBean != null) {
                    // First-time users of the Normal merchant type must accept the deposit terms,
                    // which show the device deposit formatted to two places. Agreeing keeps the
                    // screen open; cancelling closes it.
                    if(isFirst && UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_Normal){
                        new MessageDialog.Builder(getActivity())
                                .setMessage("首笔刷卡交易金额≥150元，冻结服务费押金" + ConvertUtil.formatPoint2(mDeviceBean.getDeviceDeposit()) + "元。" +
                                        "商户60天内累计交易10万元，即解冻商户服务押金" + ConvertUtil.formatPoint2(mDeviceBean.getDeviceDeposit()) + "元。" +
                                        "60天后第一周的周四自动返还，如遇节假日顺延下周周四。" +
                                        "商户60天内未刷满10万元，将扣除商户冻结的款项。")
                                .setConfirm("同意")
                                .setCancel("取消")
                                .setListener(new MessageDialog.OnListener() {

                                    @Override
                                    public void onConfirm(BaseDialog dialog) {

                                    }

                                    @Override
                                    public void onCancel(BaseDialog dialog) {
                                        finish();
                                    }
                                }).show();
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
     * Fetches trade data for the address text in the location label and, when an area code comes
     * back, chains to getDevice.
     */
    public void getInfo() {
        // Cleared first so an older device record cannot be used while data for a new address is
        // loading.
        mDeviceBean = null;
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("address", swip_location_tv.getText().toString().trim());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://payment-backend.example/jjf-api/api/trade/getInfo", params, new AbsPostJsonStringCb() {

            @Override
            public void onSuccess(String message, String result) {
                SwipInfoBean data = JsonMananger.jsonToBean(result, SwipInfoBean.class);
                if (data != null) {
                    isFirst = data.isFirst();
                    clientIp = data.getIp();
                    orderNun = data.getOrderNo();
                    // Left-pads the order number with zeros to six characters, so 42 becomes
                    // 000042. Longer numbers stay as they are.
                    while (orderNun.length() < 6) {
                        orderNun = "0" + orderNun;
                    }
                    areaCode = data.getAddress();
                    // An empty area code means the place is not served. Tapping the notice closes
                    // the activity.
                    if(!TextUtils.isEmpty(areaCode)){
                        getDevice();
                    }else{
                        dismissLoadingDialog();
                        new NoticeDialog(SwipeActivity.this,"该地区暂不支持消费",new NoticeDialog.OnNoticeClickListener() {
                            @Override
                            public void OnClick() {
                                finish();
                            }
                        }).show();
                    }
                }else{
                    // Failure paths close the loading dialog themselves because onFinish here does
                    // not. On success the dialog is left open for getDevice to close.
                    dismissLoadingDialog();
                    toast("数据解析失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                toast("网络请求异常");
                dismissLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        }));

    }

    /**
     * Builds the bundle for SelectPosActivity and closes this screen. When device data has not
     * arrived, it only shows a toast.
     */
    public void gotoSelectPos() {
        if(mDeviceBean != null){
            Bundle bundle = new Bundle();
            bundle.putInt(Constant.CODE_SelectPos_Type, Constant.CODE_SelectPos_For_Swip);
            bundle.putString(Constant.CODE_SelectPos_DeviceCode, mDeviceBean.getDeviceCode());
            bundle.putString(Constant.KEY_SWIP_ORDERNUM, orderNun);
            bundle.putString(Constant.CODE_SelectPos_CSN, mDeviceBean.getCsn());
            bundle.putString(Constant.KEY_SWIP_Merchant, merchantType);
            bundle.putString(Constant.KEY_SWIP_MONEY, swipe_amount.getText().toString().trim());
            bundle.putInt(Constant.Swip_Type,swipType);
            bundle.putInt(Constant.KEY_SWIP_Time,posTimeType);
            bundle.putString(Constant.KEY_AreaCode,areaCode);
            String rate = "";
            // The rate pair is chosen first by swipType, then by merchantType for the card modes.
            // Flash and QR modes ignore merchantType.
            if(swipType == Constant.Swip_Type_FlashPay){
                // The rate is scaled by 100000 and rounded to the nearest unit. A rate of 0.0038
                // becomes 380, which is later padded to "0380". The fixed single fee is scaled by
                // 100 the same way, so 3.0 becomes "300" and 2.55 becomes "255".
                rate = String.valueOf(Math.round(mDeviceBean.getCloudRate() * 100000));
                serviceCharge = String.valueOf(Math.round(mDeviceBean.getCloudSingle() * 100));
            }else if(swipType == Constant.Swip_Type_qrCode){
                rate = String.valueOf(Math.round(mDeviceBean.getScanRate() * 100000));
                serviceCharge = String.valueOf(Math.round(mDeviceBean.getScanSingle() * 100));
            }else if(TextUtils.equals(merchantType,"20")){
                rate = String.valueOf(Math.round(mDeviceBean.getVipRate() * 100000));
                serviceCharge = String.valueOf(Math.round(mDeviceBean.getVipSingle() * 100));
            }else if(TextUtils.equals(merchantType,"10")){
                rate = String.valueOf(Math.round(mDeviceBean.getNonVipRate() * 100000));
                serviceCharge = String.valueOf(Math.round(mDeviceBean.getNonVipSingle() * 100));
            }
            // T1 trades carry no single fee, so serviceCharge becomes 0 whichever branch ran.
            if(posTimeType == 1){
                serviceCharge = "0";
            }
            // Any rate that rounds to 0 is rejected here, such as a value below 0.000005, as is
            // a selection that matched no branch above. Because rate and serviceCharge are always
            // set together, passing this check guarantees serviceCharge is numeric for the
            // parseInt below.
            if(TextUtils.isEmpty(rate) || rate.length() == 0 || rate.equals("0")){
                toast("未取得费率，请联系客服");
                return;
            }
            // Left-pads the rate to at least four digits: 380 becomes 0380, while 12345 stays five
            // characters long.
            while (rate.length() < 4){
                rate = "0" + rate;
            }
            // For a first trade by a Normal merchant type, the amount must be at least 150. The
            // deposit scaled by 100 is then added to the fee: a deposit of 99.00 and a fee of 300
            // give 9900 + 300 = 10200.
            if(isFirst){
                if(UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_Normal){
                    if(Double.parseDouble(swipe_amount.getText().toString().trim()) < 150){
                        toast("押金版首次刷卡不能少于150元");
                        return;
                    }else{
                        serviceCharge = String.valueOf(Math.round(mDeviceBean.getDeviceDeposit() * 100) + Integer.parseInt(serviceCharge));
                    }
                }
            }

            // Pads the fee to five digits, so 300 becomes 00300 and a T1 fee of 0 becomes 00000.
            while (serviceCharge.length() < 5){
                serviceCharge = "0" + serviceCharge;
            }
            bundle.putString(Constant.KEY_Rate, rate);
            bundle.putString(Constant.KEY_ServiceCharge, serviceCharge);
            if(clientIp.length() > 15){
                clientIp = clientIp.split(",")[0];
            }
            while (clientIp.length() < 15){
                clientIp = clientIp + " ";
            }
            bundle.putString(Constant.KEY_IP, clientIp);
            bundle.putBoolean(Constant.KEY_IsFirstTime,isFirst);
            // Device type 11 selects the Mp100 kind and any other value selects the M35 kind. The
            // choice goes into a static field on Constant rather than the bundle, so it stays set
            // after this activity ends.
            if(mDeviceBean.getDeviceType() == 11){
                Constant.Device_Type = Constant.Device_Type_Mp100;
            }else{
                Constant.Device_Type = Constant.Device_Type_M35;
            }
            startActivity(SelectPosActivity.class, bundle);

            // Finishing here means that going back from the next screen does not return to this
            // one.
            finish();
        }else{
            toast("未获取到设备数据");
        }
    }

}
