/*
 * Shows the merchant's bound POS device. On start it posts an empty request for device info, then
 * fills the type, CSN and status labels and copies a nonzero device type into the saved user info
 * as its merchant type. When no info or no CSN comes back, a prompt offers binding: confirming
 * asks for fine location, then a type picker sets the global device-type constant and opens
 * SelectPosActivity in bind-only mode, while cancelling closes the screen. The isRefresh flag
 * links the two paths, so device info is fetched again once on the next resume after the bind flow
 * starts.
 */
package com.zenlalin.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zenlalin.R;
import com.zenlalin.bean.DeviceInfoBean;
import com.zenlalin.bean.LoginBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.ui.home.swipe.SelectPosActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.widget.dialog.MessageDialog;
import com.zenlalin.widget.dialog.SelectDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseActivity;
import com.mk.base.BaseDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 设备管理
 */
public final class DeviceManageActivity extends MyActivity {
    @BindView(R.id.devicemanage_first_layout)
    RelativeLayout devicemanage_first_layout;
    @BindView(R.id.devicemanage_first_title)
    TextView devicemanage_first_title;
    @BindView(R.id.devicemanage_first_content)
    TextView devicemanage_first_content;

    @BindView(R.id.devicemanage_second_layout)
    RelativeLayout devicemanage_second_layout;
    @BindView(R.id.devicemanage_second_title)
    TextView devicemanage_second_title;
    @BindView(R.id.devicemanage_second_content)
    TextView devicemanage_second_content;

    @BindView(R.id.devicemanage_third_title)
    TextView devicemanage_third_title;
    @BindView(R.id.devicemanage_third_content)
    TextView devicemanage_third_content;

    @BindView(R.id.devicemanage_device_type)
    TextView devicemanage_device_type;
    @BindView(R.id.devicemanage_csn_tv)
    TextView devicemanage_csn_tv;


    /**
     * Set only once location permission is granted in the bind flow; onResume clears it before
     * reloading, so each bind attempt causes one reload rather than one on every later resume.
     */
    boolean isRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_devicemanage;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            isRefresh = false;
            getData();
        }
    }

    @Override
    protected void initData() {
        // First load only; every later load goes through onResume when isRefresh is set.
        getData();
    }

    private void getData() {
        // The loading dialog is dismissed in onFinish, so it closes after both success and error.
        showLoadingDialog();
        // Empty body: the request carries no device identifier of its own.
        HashMap map = new HashMap();
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.zenlalin.example/jjf-api/api/device/getDeviceInfo", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String respCode, String data) {
                DeviceInfoBean deviceInfoBean = JsonMananger.jsonToBean(data, DeviceInfoBean.class);
                // A null bean and an empty CSN both open the bind prompt, but only a null bean
                // stops here; with an empty CSN the labels are still filled and the CSN line reads
                // CSN:无.
                if (deviceInfoBean == null || TextUtils.isEmpty(deviceInfoBean.getCsn())) {
                    showDialog();
                    if (deviceInfoBean == null) {
                        return;
                    }
                }
                // Only type 11 is shown as MP100; every other value, including 0, is shown as M35.
                if (deviceInfoBean.getDeviceType() == 11) {
                    devicemanage_device_type.setText("MP100");
                } else {
                    devicemanage_device_type.setText("M35");
                }
                devicemanage_csn_tv.setText("CSN:" + (TextUtils.isEmpty(deviceInfoBean.getCsn()) ? "无" : deviceInfoBean.getCsn()));
                devicemanage_first_title.setText("设备状态");
                devicemanage_first_content.setText(getStatus(deviceInfoBean.getUseStatus()));
                // A type of 0 leaves the saved user untouched; any other value overwrites its
                // merchant type and saves it, so later reads of the saved user see the device's
                // type.
                if (deviceInfoBean.getDeviceType() != 0) {
                    LoginBean userInfo = UserDataUtil.getUserInfo();
                    userInfo.setMerchantType(deviceInfoBean.getDeviceType());
                    UserDataUtil.updateUserInfo(userInfo);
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
     * Builds the bind prompt; cancelling finishes the activity, so the screen never stays open
     * without device info.
     */
    private void showDialog() {
        new MessageDialog.Builder(getActivity())
                .setMessage("请前往绑定机具")
                .setConfirm("确认")
                .setCancel("取消")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Location permission is requested before the type picker; on denial only
                        // a toast is shown, saying it is needed to find Bluetooth devices.
                        XXPermissions.with(getActivity()).permission("android.permission.ACCESS_FINE_LOCATION").request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Set as soon as permission is granted, so the next onResume, such
                                // as on return from SelectPosActivity, reloads device info.
                                isRefresh = true;
                                new SelectDialog.Builder(DeviceManageActivity.this)
                                        .setTitle("请选择你的设备类型")
                                        .setList(new String[]{"M35", "MP100"})
                                        .setSingleSelect()
                                        .setSelect(0)
                                        .setListener(new SelectDialog.OnListener<String>() {

                                            @Override
                                            public void onSelected(BaseDialog dialog, HashMap<Integer, String> data) {
                                                // The result map is keyed by list index, so key 1 is
                                                // the second entry, MP100; any other selection,
                                                // including the preselected index 0, sets M35.
                                                if (data.containsKey(1))
                                                    Constant.Device_Type = Constant.Device_Type_Mp100;
                                                    else
                                                    Constant.Device_Type = Constant.Device_Type_M35;

                                                Bundle bundle = new Bundle();
                                                // Opens SelectPosActivity in bind-only mode; its
                                                // result callback is empty because the reload is
                                                // driven by isRefresh in onResume.
                                                bundle.putInt(Constant.CODE_SelectPos_Type, Constant.CODE_SelectPos_Just_Bind);
                                                startActivityForResult(SelectPosActivity.class,bundle,new BaseActivity.OnActivityCallback() {
                                                    @Override
                                                    public void onActivityResult(int resultCode, @Nullable Intent data) {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onCancel(BaseDialog dialog) {
                                                toast("取消了");
                                            }
                                        }).show();
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                toast("查找蓝牙设备需要定位权限");
                            }
                        });
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        finish();
                    }
                })
                .show();
    }

    /*10-未绑定
    20-已解绑
    30-调拨中
    40-已绑定
    50-已激活
    60-已达标*/
    private String getStatus(String deviceStatus) {
        // Null, empty and unlisted codes all return 无, for example "70"; the switch only replaces
        // the default for the six listed codes.
        String status = "无";
        if (TextUtils.isEmpty(deviceStatus)) return status;
        switch (deviceStatus) {
            case "10":
                status = "未绑定";
                break;
            case "20":
                status = "已解绑";
                break;
            case "30":
                status = "调拨中";
                break;
            case "40":
                status = "已绑定";
                break;
            case "50":
                status = "已激活";
                break;
            case "60":
                status = "已达标";
                break;
        }
        return status;
    }
}
