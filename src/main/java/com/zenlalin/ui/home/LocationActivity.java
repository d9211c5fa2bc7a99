/*
 * Gets a single high-accuracy position fix through the AMap location client and shows the
 * resulting city. initData sets up the client, shows a loading dialog and asks for fine-location
 * permission, and a fix is started only once permission is granted. A successful fix stores
 * longitude and latitude in the LocationPosManager singleton and sets result code 1 with the city
 * in "Key_location". A failed fix maps the error code to a message shown in a NoticeDialog. The
 * relocate button starts a new one-shot fix with the same client.
 */
package com.zenlalin.ui.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenlalin.R;
import com.zenlalin.common.MyActivity;
import com.zenlalin.other.LocationPosManager;
import com.zenlalin.utils.ConvertUtil;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public final class LocationActivity extends MyActivity {
    @BindView(R.id.location_info)
    TextView location_info;
    /**
     * The client is created in initData and reused by the relocate button and onDestroy, so both
     * depend on initData having run.
     */
    public AMapLocationClient mLocationClient = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        //声明AMapLocationClient类对象
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //声明定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //关闭模拟定位
        mLocationOption.setMockEnable(false);
        // The network positioning timeout is in milliseconds, so 20000 allows 20 seconds.
        mLocationOption.setHttpTimeOut(20000);
        // With the cache off, each fix is a fresh one and not a stored earlier result.
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        // The loading dialog is closed by the denial path or by either branch of the listener.
        showLoadingDialog();
        startBDLocation();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        mLocationClient.onDestroy();
    }

    /**
     * 申请定位权限，获得后开始定位
     */
    private void startBDLocation() {
        XXPermissions.with(this).permission(Permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // Location starts only after permission is granted; the listener receives the
                // result.
                mLocationClient.startLocation();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // On denial only the loader is closed, so location_info keeps whatever text it
                // had.
                dismissLoadingDialog();
            }
        });
    }

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        // Error code 0 means success; any other code takes the failure branch.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    dismissLoadingDialog();
                    toast("定位成功");
                    LocationPosManager manager = LocationPosManager.getInstance();
                    // The value is stored as a string with a "+" prefix, so a longitude of 116.4
                    // becomes "+116.4".
                    manager.setLocationJingdu("+" + amapLocation.getLongitude());
                    manager.setLocationWeidu("+" + amapLocation.getLatitude());
                    // When AMap gives no city, "定位失败" is shown, but the returned extra below still
                    // uses ConvertUtil's result.
                    location_info.setText(amapLocation.getCity() != null ? ConvertUtil.getAmapCity(amapLocation) : "定位失败");
                    Intent intent = new Intent();
                    intent.putExtra("Key_location", ConvertUtil.getAmapCity(amapLocation));
                    // setResult does not close the screen; the caller gets code 1 and
                    // "Key_location" when the user leaves.
                    setResult(1, intent);

                } else {
                    //定位失败
                    dismissLoadingDialog();
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    String errStr = null;//定位错误码信息
                    int code = amapLocation.getErrorCode();
                    // Only codes 4, 5, 6, 9, 14 and 15 get a specific message; any other non-zero
                    // code, such as 12, falls to the generic "定位失败".
                    switch (code) {
                        case 4:
                            errStr = "定位服务网络差";
                            break;
                        case 5:
                            errStr = "请求被恶意劫持，定位结果解析失败";
                            break;
                        case 6:
                            errStr = "定位服务返回定位失败";
                            break;
                        case 9:
                            errStr = "定位初始化时出现异常";
                            break;
                        case 14:
                            errStr = "设备当前 GPS 状态差，请到相对开阔的露天场所再次尝试";
                            break;
                        case 15:
                            errStr = "定位结果被模拟导致定位失败";
                            break;
                        default:
                            errStr = "定位失败";
                            break;
                    }
                    NoticeDialog feedBackDialog = new NoticeDialog(LocationActivity.this, errStr);
                    feedBackDialog.show();

                    location_info.setText("定位失败");
                }
            }
        }
    };

    @OnClick({R.id.reLocation})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reLocation:
                // Relocation does not ask for permission again; it reuses the client and its
                // one-shot option.
                showLoadingDialog();
                mLocationClient.startLocation();
                break;
        }
    }
}
