/*
 * Shows a VIP membership screen that switches between a member layout and a buy layout, and drives
 * a purchase from it. On start, one location fix is requested after the fine-location permission
 * and GPS checks. A good fix fills locationArea, and the buy buttons need that value. A buy tap
 * marks the screen for refresh and calls getInfo, whose reply gives the ip, area code and order
 * number; getDevice then packs these into a Bundle and opens SelectPosActivity. When the screen
 * resumes, onResume sees shouldRefreshFlag, getData reloads the member status into UserDataUtil,
 * and initViewStatus redraws the layouts.
 */
package com.zenlalin.ui.home.vip;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.zenlalin.R;
import com.zenlalin.bean.DeviceBean;
import com.zenlalin.bean.LoginBean;
import com.zenlalin.bean.MeInfoBean;
import com.zenlalin.bean.SwipInfoBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.eventbus.MeRefreshEvent;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.other.LocationPosManager;
import com.zenlalin.ui.home.swipe.SelectPosActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.utils.ConvertUtil;
import com.zenlalin.utils.DateUtil;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.widget.dialog.MessageDialog;
import com.zenlalin.widget.dialog.WaitDialog;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseActivity;
import com.mk.base.BaseDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 购买VIP的界面
 */
public final class VipBuyActivity extends MyActivity {


    /**
     * Both stubs are inflated lazily by initViewStatus. An inflated ViewStub leaves the view
     * hierarchy, so the inflated views are kept in noBuyView and buyView and reused after that.
     */
    @BindView(R.id.vip_buy_nobuy_viewstub)
    ViewStub mNobuyViewStub;
    @BindView(R.id.vip_buy_buy_viewstub)
    ViewStub mbuyViewStub;
    /**
     * Null until each layout is first needed; a non-null value is what stops a second inflate call
     * on the same stub.
     */
    View noBuyView, buyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_buy;
    }

    @Override
    protected void initView() {
        // Subscribers of MeRefreshEvent are notified when the screen opens, while the layout below
        // is drawn at once from the user cached in UserDataUtil rather than from a fresh server
        // reply.
        EventBus.getDefault().post(new MeRefreshEvent(true));
        initViewStatus();

    }

    /**
     * Runs again after getData updates the user. A stub is inflated only on first use, its view
     * is shown and the other view is hidden. Texts and click listeners are then set again on the
     * existing views, so the screen can switch between the member and non-member layouts.
     */
    private void initViewStatus() {
        // The cached isVip flag picks the layout; getData rewrites this flag from the server and
        // then calls this method again.
        if (UserDataUtil.getUserInfo().isVip()) {
            if (null != noBuyView && noBuyView.getVisibility() == View.VISIBLE) {
                noBuyView.setVisibility(View.GONE);
            }
            if (buyView == null) {
                buyView = mbuyViewStub.inflate();
            }
            buyView.setVisibility(View.VISIBLE);
            ImageView userIv = buyView.findViewById(R.id.vipbuy_buy_user_iv);
            TextView usernameTv = buyView.findViewById(R.id.vip_buy_username);
            TextView usertimeTv = buyView.findViewById(R.id.vip_buy_usertime);
            TextView packetTimeTv = buyView.findViewById(R.id.vip_buy_packettime);
            TextView againBuyTv = buyView.findViewById(R.id.buyvip_buyagain);
            usernameTv.setText(TextUtils.isEmpty(UserDataUtil.getUserInfo().getRealName()) ? "" : UserDataUtil.getUserInfo().getRealName());
            // The expiry text uses the stored vipOverTime, which getData writes as a yyyy-MM-dd
            // string built from the server's millisecond value.
            usertimeTv.setText("VIP会员将于" + DateUtil.dealShortDate(UserDataUtil.getUserInfo().getVipOverTime()) + "到期");
            // The end date shown is 90 days after the current expiry, worked out by getFurureDay
            // from the same yyyy-MM-dd string.
            packetTimeTv.setText("有效期至" + getFurureDay(UserDataUtil.getUserInfo().getVipOverTime()));
            // If the avatar fails to load, the default user icon is shown instead.
            Glide.with(this).load(UserDataUtil.getUserInfo().getAvatar())
                    .error(R.mipmap.icon_user)
                    .into(userIv);

            againBuyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before getInfo, so the next time this screen resumes, for
                    // example after SelectPosActivity, onResume fetches the member status again;
                    // if getInfo stops early, the flag stays set until that next resume.
                    shouldRefreshFlag = true;
                    getInfo();
                }
            });

        } else {
            if (null != buyView && buyView.getVisibility() == View.VISIBLE) {
                buyView.setVisibility(View.GONE);
            }
            if(noBuyView == null) { noBuyView = mNobuyViewStub.inflate();}
            noBuyView.setVisibility(View.VISIBLE);
            TextView overtimeTv = noBuyView.findViewById(R.id.nobuy_overtime);
            TextView rightladderTv = noBuyView.findViewById(R.id.nobuy_rightLadderTv);
            // With null, getFurureDay counts 90 days from today.
            overtimeTv.setText("有效期至" + getFurureDay(null));
            // Same purchase entry as the renewal button on the member layout, with the same
            // refresh flag.
            rightladderTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shouldRefreshFlag = true;
                    getInfo();
                }
            });
        }
    }


    /**
     * Location is requested once, with high accuracy, mock locations refused, a 20000 ms network
     * timeout and no cached fix. The loading dialog shown here is dismissed by a successful fix
     * in mLocationListener, or when the location permission is refused.
     */
    @Override
    protected void initData() {
        // Built with the application context; onDestroy calls mLocationClient.onDestroy on this
        // object to release it.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //添加监听
        mLocationClient.setLocationListener(mLocationListener);

        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        //设置定位模式 高精度
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位一次
        clientOption.setOnceLocation(true);
        clientOption.setMockEnable(false);
        clientOption.setHttpTimeOut(20000);
        //设置定位缓存
        clientOption.setLocationCacheEnable(false);
        //将配置设定到客户端中
        mLocationClient.setLocationOption(clientOption);
        showLoadingDialog();
        // Locating starts only from the permission callback, which leads on to checkGPS.
        startBDLocation();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After the activity is recreated from saved state, the cached member status may be out of
        // date, so the next onResume reloads it.
        shouldRefreshFlag = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after getData starts, so one buy tap or one restore leads to
        // one refresh, not a refresh on every resume.
        if (shouldRefreshFlag) {
            getData();
            shouldRefreshFlag = false;
        }
    }

    /**
     * Shown only while the AMap client is locating; the location listener closes it at the start
     * of each callback, whether the fix succeeded or failed.
     */
    BaseDialog mGPSDialog;

    /**
     * Starts the one location request if the GPS provider is on. Otherwise a dialog either sends
     * the user to the system location settings or closes the screen.
     */
    public void checkGPS() {
        if (checkGpsIsOpen()) {
            mGPSDialog = new WaitDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(true)
                    .setMessage("定位中")
                    .create();
            mGPSDialog.show();
            // The result arrives in mLocationListener; initData put the client in once-location
            // mode.
            mLocationClient.startLocation();
        } else {
            new MessageDialog.Builder(this)
                    .setTitle("GPS未开启")
                    .setMessage("还未开启GPS定位服务")
                    .setCancelable(false)
                    // 确定按钮文本
                    .setConfirm("去打开")
                    .setCancel("关闭")
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // 跳到GPS设置界面
                            Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // When the user comes back from settings, checkGPS runs again whatever
                            // the result code is, so the prompt repeats until GPS is on or the
                            // user picks close.
                            startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                                @Override
                                public void onActivityResult(int resultCode, @Nullable Intent data) {
                                    checkGPS();
                                }
                            });
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // Without a location, getInfo refuses to buy, so closing this dialog
                            // also closes the screen.
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Asks for fine location through XXPermissions. A grant leads to checkGPS. A refusal only
     * closes the loading dialog, which leaves locationArea empty, so a later buy tap gets the
     * toast in getInfo.
     */
    private void startBDLocation() {
        XXPermissions.with(this)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        checkGPS();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Only the GPS provider is checked, so having just the network provider on does not count as
     * enabled.
     */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //判断GPS模块是否开启
        return locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }


    /**
     * 定位监听
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * Receives the one-shot fix. Any non-zero error code ends with a notice whose button finishes
     * the activity. A good fix stores the coordinates in LocationPosManager and sets locationArea.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {

            // Closed before the error check, so the wait dialog is taken down before either the
            // error notice or the success toast.
            if (mGPSDialog != null && mGPSDialog.isShowing()) {
                mGPSDialog.dismiss();
            }

            if (null != location) {
                if (location.getErrorCode() != 0) {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                    String errorMsg = "";
                    // The listed codes get their own message; every other non-zero code falls back
                    // to the generic failure text.
                    switch (location.getErrorCode()) {
                        case 4:
                            errorMsg = "定位服务网络差";
                            break;
                        case 5:
                            errorMsg = "请求被恶意劫持，定位结果解析失败";
                            break;
                        case 6:
                            errorMsg = "定位服务返回定位失败";
                            break;
                        case 9:
                            errorMsg = "定位初始化时出现异常";
                            break;
                        case 14:
                            errorMsg = "设备当前 GPS 状态差，请到相对开阔的露天场所再次尝试";
                            break;
                        case 15:
                            errorMsg = "定位结果被模拟导致定位失败";
                            break;
                        default:
                            errorMsg = "定位失败";
                    }

                    new NoticeDialog(VipBuyActivity.this, "无法购买会员：" + errorMsg, new NoticeDialog.OnNoticeClickListener() {
                        @Override
                        public void OnClick() {
                            finish();
                        }
                    }).show();
                    // Returning here skips the success path, so locationArea keeps its empty
                    // value.
                    return;
                }
                dismissLoadingDialog();
                toast("定位成功");
                LocationPosManager pos = LocationPosManager.getInstance();
                // Coordinates are stored as text with a leading plus sign; for example, a
                // longitude of 116.4 becomes "+116.4".
                pos.setLocationJingdu("+" + location.getLongitude());
                pos.setLocationWeidu("+" + location.getLatitude());

                // getInfo sends this city value as address; until this line runs, buying is
                // blocked.
                locationArea = ConvertUtil.getAmapCity(location);
            }
        }
    };

    /**
     * All four start empty. locationArea comes from the location fix; the other three come from
     * the getInfo reply and are read by getDevice.
     */
    String locationArea = "";
    String clientIp = "";
    String areaCode = "";
    String orderNun = "";


    @Override
    public void onRightClick(View view) {
        // The right-side action opens VipOrderListActivity.
        startActivity(VipOrderListActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the AMap location client built in initData.
        mLocationClient.onDestroy();
    }

    /**
     * Returns the yyyy-MM-dd date 90 days after startDay. An empty or null input, or one that
     * fails to parse, counts from the current moment, because date is set to now before the parse
     * is tried. Calendar carries over month and year ends; for example, a start late in December
     * gives a day late in March of the next year.
     */
    public String getFurureDay(String startDay) {
        String dateStr = startDay;
        String desc = "";
        Date date;
        if (TextUtils.isEmpty(startDay)) {
            date = new Date();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = new Date();
            try {
                date = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        now.add(Calendar.DAY_OF_MONTH, 90);
        desc = sdf.format(now.getTime());
        return desc;
    }


    //刷新会员信息
    private void getData() {
        // Shown here and dismissed in onFinish.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("clientType", "10");
        OkGoUtils.postJsonStringCallback(
                new OkGoUtils.RequestOption(
                        getActivity(),
                        "https://api.merchant.example/jjf-api/api/common/info",
                        params,
                        new AbsPostJsonStringCb() {
                            @Override
                            public void onSuccess(String json, String info) {
                                // The reply body is in info; if parsing gives null, the cached
                                // user and the screen stay unchanged.
                                MeInfoBean vipStatusBean = JsonMananger.jsonToBean(info, MeInfoBean.class);
                                if (vipStatusBean != null) {
                                    LoginBean loggedUser = UserDataUtil.getUserInfo();
                                    loggedUser.setVip(vipStatusBean.getIsVip());
                                    if (!TextUtils.isEmpty(vipStatusBean.getVipOverTime())) {
                                        // The server's vipOverTime is a millisecond timestamp. It
                                        // is turned into a yyyy-MM-dd string in the device's
                                        // default time zone, which is the form initViewStatus and
                                        // getFurureDay read; an empty value keeps the old stored
                                        // date.
                                        long millis = Long.parseLong(vipStatusBean.getVipOverTime());
                                        Date date = new Date(millis);
                                        String overTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
                                        loggedUser.setVipOverTime(overTime);
                                    }
                                    // The user is stored before the redraw, so initViewStatus,
                                    // which reads UserDataUtil, sees the new status.
                                    UserDataUtil.updateUserInfo(loggedUser);
                                    initViewStatus();
                                }
                            }

                            // Errors leave the screen as it was; the loading dialog is closed in
                            // onFinish.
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
     * Set by the buy buttons and by state restore; onResume uses it up to call getData once.
     */
    boolean shouldRefreshFlag = false;

    /**
     * Starts a purchase. It needs a city from the location fix, then asks the server for trade
     * info for that address. A failed parse, an activation-first reply or an empty area code each
     * stop the flow with a message; only a non-empty area code moves on to getDevice.
     */
    public void getInfo() {
        if (TextUtils.isEmpty(locationArea)) {
            toast("未成功定位");
            return;
        }
        // This dialog is closed on each path below that stops the flow; on the path that
        // continues, getDevice shows it again and closes it in its own onFinish.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("address", locationArea);
        OkGoUtils.postJsonStringCallback(
                new OkGoUtils.RequestOption(
                        getActivity(),
                        "https://api.merchant.example/jjf-api/api/trade/getInfo",
                        params,
                        new AbsPostJsonStringCb() {
                            @Override
                            public void onSuccess(String json, String info) {
                                SwipInfoBean infoBean = JsonMananger.jsonToBean(info, SwipInfoBean.class);
                                if (infoBean == null) {
                                    dismissLoadingDialog();
                                    toast("数据解析失败");
                                    return;
                                }
                                // An account that still needs activation cannot buy; the flow
                                // stops with a toast.
                                if (infoBean.isFirst()) {
                                    dismissLoadingDialog();
                                    toast("需先激活，再购买会员");
                                    return;
                                }
                                // Kept in fields because getDevice, which runs next, packs them
                                // into the Bundle.
                                clientIp = infoBean.getIp();
                                areaCode = infoBean.getAddress();
                                orderNun = infoBean.getOrderNo();
                                // Left-pads the order number with zeros to at least six
                                // characters; for example, "42" becomes "000042", and a number
                                // already six or more characters long is kept as it is.
                                while (orderNun.length() < 6) {
                                    orderNun = "0" + orderNun;
                                }
                                if (!TextUtils.isEmpty(areaCode)) {
                                    getDevice();
                                } else {
                                    dismissLoadingDialog();
                                    // No area code means the region is not served; the notice's
                                    // button closes the screen.
                                    new NoticeDialog(VipBuyActivity.this, "该地区暂不支持消费", new NoticeDialog.OnNoticeClickListener() {
                                        @Override
                                        public void OnClick() {
                                            finish();
                                        }
                                    }).show();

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
     * Requests the device with no parameters. With device data it opens SelectPosActivity, passing
     * a Bundle that holds the device code and CSN, the order number, the area code, the padded
     * client ip and fixed trade values. Without device data, only a toast is shown.
     */
    private void getDevice() {
        showLoadingDialog();
        HashMap<String, String> params = new HashMap<>();
        OkGoUtils.postJsonStringCallback(
                new OkGoUtils.RequestOption(
                        getActivity(),
                        "https://api.merchant.example/jjf-api/api/trade/getDevice",
                        params,
                        new AbsPostJsonStringCb() {
                            @Override
                            public void onSuccess(String json, String info) {
                                DeviceBean deviceBean = JsonMananger.jsonToBean(info, DeviceBean.class);
                                if (deviceBean != null) {
                                    Bundle bundle = new Bundle();
                                    // Marks the SelectPosActivity launch as a swipe trade; the
                                    // fixed string and int values below are passed on as given.
                                    bundle.putInt(Constant.CODE_SelectPos_Type, Constant.CODE_SelectPos_For_Swip);
                                    bundle.putString(Constant.CODE_SelectPos_DeviceCode, deviceBean.getDeviceCode());
                                    //生成消费订单交易创建
                                    bundle.putString(Constant.KEY_SWIP_ORDERNUM, orderNun);
                                    bundle.putString(Constant.CODE_SelectPos_CSN, deviceBean.getCsn());
                                    bundle.putString(Constant.KEY_SWIP_Merchant, "20");
                                    bundle.putString(Constant.KEY_SWIP_MONEY, "120");
                                    bundle.putInt(Constant.Swip_Type, Constant.Swip_Type_Normal);//会员消费
                                    bundle.putInt(Constant.KEY_SWIP_Time, 1);
                                    bundle.putString(Constant.KEY_AreaCode, areaCode);
                                    bundle.putString(Constant.KEY_Rate, "0000");
                                    bundle.putString(Constant.KEY_ServiceCharge, "12000");

                                    // 多个IP时取第一个，并补足到15位
                                    if (clientIp.length() > 15) {
                                        String[] clip = clientIp.split(",");
                                        clientIp = clip[0];
                                    }
                                    while (clientIp.length() < 15) {
                                        clientIp = clientIp + " ";
                                    }
                                    bundle.putString(Constant.KEY_IP, clientIp);
                                    // Constant.Device_Type is static shared state and is set
                                    // before SelectPosActivity starts. Type 11 selects
                                    // Device_Type_Mp100; any other value selects Device_Type_M35.
                                    if (deviceBean.getDeviceType() == 11) {
                                        Constant.Device_Type = Constant.Device_Type_Mp100;
                                    } else {
                                        Constant.Device_Type = Constant.Device_Type_M35;
                                    }
                                    // Opening the next activity pauses this one; when this screen
                                    // resumes, the shouldRefreshFlag set by the buy button makes
                                    // onResume call getData.
                                    startActivity(SelectPosActivity.class, bundle);
                                } else {
                                    toast("未获取到设备数据");
                                }
                            }

                            // Errors show nothing here; the loading dialog is closed in onFinish.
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
}
