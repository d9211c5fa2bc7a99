/*
 * Runs a Bluetooth card reader, either an M35 or an MP100 as chosen by Constant.Device_Type, in
 * one of two modes taken from the launching extras: binding a reader to the account, or taking a
 * payment by card or by QR code. The start-up chain is initData, then the phone-state permission,
 * then checkBlueTooth, checkGPS and startPosTrue, which builds the shared device manager bapm and
 * starts scanning. From there, progress comes back as numbered BlueToothEvent posts handled in
 * onBlueToothEvent on the main thread. Each type moves the flow one step: connecting, reading
 * SN/CSN, signing in for working keys, reading the card, computing the MAC, signing and finally
 * submitting the trade. Sign-in fills orderNo, mchtNo and termNo, and the later MAC and QR-code
 * steps read those fields, so they need sign-in to have succeeded first. Every error event
 * releases the reader and shows a dialog that closes the screen.
 */
package com.zenlalin.ui.home.swipe;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenlalin.R;
import com.zenlalin.adapter.BuleToothRecyclerviewAdapter;
import com.zenlalin.bean.ConsumptionBean;
import com.zenlalin.bean.QrCodeConsumptionBean;
import com.zenlalin.bean.SNBean;
import com.zenlalin.bean.SignBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.eventbus.BlueToothEvent;
import com.zenlalin.eventbus.MeRefreshEvent;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.mpos.BlueDeviceInfo;
import com.zenlalin.mpos.CardTypeTools;
import com.zenlalin.mpos.SplashCardBlueManager;
import com.zenlalin.mpos.base.BluePosDate;
import com.zenlalin.mpos.base.IBluePosManager;
import com.zenlalin.mpos.m35.M35BlueManager;
import com.zenlalin.mpos.m35.Mp100Manager;
import com.zenlalin.ui.mine.realname.FourPartAuthActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.utils.Arith;
import com.zenlalin.utils.ConvertUtil;
import com.zenlalin.utils.DateUtil;
import com.zenlalin.utils.FileUtil;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.widget.dialog.MessageDialog;
import com.zenlalin.widget.dialog.WaitDialog;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.zenlalin.widget.noticedialog.NoticeImageDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseActivity;
import com.mk.base.BaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public final class SelectPosActivity extends MyActivity {

    /**
     * Binding is the mode unless the extras ask for another; every branch below compares against
     * this value, including the literal 3 checked when a scan ends.
     */
    int posType = Constant.CODE_SelectPos_Just_Bind;
    int swipType = Constant.Swip_Type_Normal;
    String mMoney = "0";
    String deviceCSN = "";
    String deviceCode = "";
    String merchantType = "";
    String areaCode = "";
    String rate = "";
    String serviceCharge = "";
    String clientIp = "";
    /**
     * Passed to the device manager, turned into tradeType "0" or "1" in makeDeal, and placed after
     * the area code inside bit046 of the QR request.
     */
    int dealTimeType = 1;//1代表T1 0代表S0
    boolean isFirstTime = false;//标志是否是第一次交易
    /**
     * Set once the payment scan finds a device whose name contains deviceCSN, and cleared at the
     * start of every checkBlueTooth, so a retry starts unmatched; type 11 uses it to decide
     * whether to offer another search.
     */
    private boolean findMyDeviceFlag = false;

    private BuleToothRecyclerviewAdapter mBlueDeviceArrayAdapter;
    /**
     * Backing list shared by the device-list adapter and the event handler; entries are appended
     * here and the adapter is then told to refresh, and selection is kept as a flag on each entry.
     */
    private List<BlueDeviceInfo> mBlueDeviceList = new ArrayList<>();
    /**
     * orderNo, mchtNo and termNo are filled from sign-in response fields 11, 42 and 41, and both
     * MAC calculations refuse to run while any of them is empty.
     */
    String orderNo = "";
    String mchtNo = "";
    String termNo = "";
    /**
     * CSN and SN are copied from the SNBean read off the reader and sent with both trade requests.
     */
    String CSN = "";
    String SN = "";
    /**
     * Transaction serial number from the extras, sent as bit011 in the sign-in request; in payment
     * mode an empty value raises an error event at start-up.
     */
    String orderNun = "";
    /**
     * Computed from merchantType in makeDeal and later read to choose the label shown on the
     * result screen.
     */
    String rateType = "";
    /**
     * Set by event type 12 when its message is exactly "true"; together with an amount of at least
     * 5000 it sends the card through the four-part check before signing.
     */
    boolean isMagneticCard = false;


    @BindView(R.id.select_pos_gifview)
    ImageView select_pos_gifview;
    @BindView(R.id.selectpos_progressdialog_tv)
    TextView selectpos_progressdialog_tv;
    @BindView(R.id.selectpos_progressdialog)
    RelativeLayout selectpos_progressdialog;
    /**
     * Dismissed, if present, before each connection attempt.
     */
    private Dialog mDeviceDialog;
    /**
     * Kept so that a second error arriving while the dialog is still open replaces its text
     * instead of stacking another dialog.
     */
    NoticeImageDialog mErrorDialog;
    /**
     * Replaced by a fresh wait dialog each time handler message 2 arrives.
     */
    BaseDialog waitDialog;

    /**
     * Stays null until startPosTrue or initMp100 creates it; the background tasks check it for
     * null, but most other methods call it directly and rely on being reached only after it
     * exists.
     */
    private IBluePosManager bapm;//以后这里用，因为M35和MP100有相同的方法

    private Handler mM35BlueHandler = new Handler() {
        // Dispatches on msg.what: 10 adds a found device to the list, 2 swaps in a new wait
        // dialog, 3 reads SN/CSN, 5 hands over card data, 6 goes to signing with a MAC string, 1
        // and 7 show a notice with the message text, and 12 removes the searching footer.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //添加搜索到的蓝牙设备
                case 10: {
                    // A payload that is not a BlueDeviceInfo fails the cast and is only logged,
                    // but the adapter is still refreshed.
                    if (msg.obj != null) {
                        try {
                            BlueDeviceInfo data = (BlueDeviceInfo) msg.obj;
                            mBlueDeviceList.add(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mBlueDeviceArrayAdapter.notifyDataSetChanged();
                    }
                    break;
                }

                // The old dialog is dismissed before a new one is built, so only one wait dialog
                // is on screen at a time.
                case 2:
                    waitDialog.dismiss();
                    waitDialog = new WaitDialog.Builder(SelectPosActivity.this)
                            .setMessage("请稍后...")
                            .show();
                    break;
                case 3:
                    getBlueDevicePsam();
                    break;
                case 5:
                    getCardInfoBlue(msg.obj);
                    break;
                case 6:
                    goToSignatureBlue((String) msg.obj);
                    break;
                case 1:
                    new NoticeDialog(SelectPosActivity.this, (String) msg.obj).show();
                    break;
                case 7:
                    new NoticeDialog(SelectPosActivity.this, (String) msg.obj).show();
                    break;
                case 12:
                    if (mBlueDeviceArrayAdapter != null) {
                        mBlueDeviceArrayAdapter.removeAllFooterView();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_pos;
    }

    /**
     * Running in MAIN mode lets the reader threads post from the background while every UI change
     * here happens on the main thread; a post made from the main thread is delivered straight back
     * into this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlueToothEvent(BlueToothEvent event) {
        switch (event.getType()) {
            // In payment card mode, working keys must be loaded through sign-in before the reader
            // is asked for its numbers; binding and QR mode skip that and read SN/CSN directly,
            // and QR mode signs in later from beforeSplashCard.
            case 4://设备号回调完成后
                if (selectpos_progressdialog.getVisibility() == View.VISIBLE) {
                    selectpos_progressdialog_tv.setText(event.getMessage());
                } else {
                    selectpos_progressdialog.setVisibility(View.VISIBLE);
                    selectpos_progressdialog_tv.setText(event.getMessage());
                }
                if (posType != Constant.CODE_SelectPos_Just_Bind && swipType != Constant.Swip_Type_qrCode) {
                    EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(3, "获取设备密钥中..."));
                    //执行签到
                    signIn();
                } else {
                    getBlueDevicePsam();
                }
                break;
            // Type 3 only shows the progress panel, if hidden, and updates its text; most steps
            // post it to report what they are doing.
            case 3:
                if (selectpos_progressdialog.getVisibility() == View.VISIBLE) {
                    selectpos_progressdialog_tv.setText(event.getMessage());
                } else {
                    selectpos_progressdialog.setVisibility(View.VISIBLE);
                    selectpos_progressdialog_tv.setText(event.getMessage());
                }
                break;

            // Types 1 and 2 end the flow: progress hidden, reader released in the background, and
            // the error dialog's button closes the activity.
            case 2:
            case 1:
                dissmissProgressDialog();
                releaseDevice();
                if (mErrorDialog != null && mErrorDialog.isShowing()) {
                    mErrorDialog.setText(event.getMessage());
                } else {
                    mErrorDialog = new NoticeImageDialog(SelectPosActivity.this, R.mipmap.icon_bluetooth_error, event.getMessage(), new NoticeImageDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            finish();
                        }
                    });
                    mErrorDialog.show();
                }
                break;

            // Carries the SNBean read from the reader, which decides between binding and starting
            // the trade.
            case 5:
                goToSwipeCardBlue((SNBean) event.getObject());
                break;

            // Carries the card data object read from the reader, which must be a
            // SplashCardBlueManager for getCardInfoBlue's cast.
            case 6:
                getCardInfoBlue(event.getObject());
                break;
            // Carries the computed MAC as the message text; goToCalculateMac posts this type so
            // that signing starts on the main thread.
            case 7:
                goToSignatureBlue(event.getMessage());
                break;
            case 8:
                dissmissProgressDialog();
                break;

            // A found device in payment mode connects as soon as its name contains the expected
            // CSN and stops the scan, so later matches are ignored; in any other mode it is added
            // to the list for the user to choose.
            case 9:
                if (event.getObject() == null) {
                } else {
                    try {
                        //排除非法数据
                        BlueDeviceInfo data = (BlueDeviceInfo) event.getObject();
                        if (data != null) {
                            //这里做一层逻辑  是绑定or交易  查询符合的蓝牙设备名称
                            if (posType == Constant.CODE_SelectPos_For_Swip &&
                                    data.getDeviceName().contains(deviceCSN)) {
                                findMyDeviceFlag = true;
                                bapm.stopScan();
                                startConnectBlueDevice(data.getDeviceAddress(), data.getDeviceName());
                            } else {
                                //将名称存入list
                                mBlueDeviceList.add(data);
                                if (mBlueDeviceArrayAdapter != null) {
                                    mBlueDeviceArrayAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // PIN entry for a chip or contactless card: the prompt is shown first, then the M35
            // gets its PIN flag set before input starts, while the MP100 is asked for a PIN block
            // directly.
            case 10:
                EventBus.getDefault().post(new BlueToothEvent(3,
                        "请输入支付密码"));
                if (Constant.Device_Type == Constant.Device_Type_M35) {
                    ((M35BlueManager) bapm).setGetPinFlag(true);
                    ((M35BlueManager) bapm).inputPin();
                } else if (Constant.Device_Type == Constant.Device_Type_Mp100) {
                    ((Mp100Manager) bapm).getPinBlock(40);
                }
                break;
            // Scan finished. In bind mode the searching footer is removed and an empty view is
            // shown when nothing was found; in the payment modes, when no matching device turned
            // up, the user can search again or close the screen.
            case 11://搜索结束
                if (posType ==
                        Constant.CODE_SelectPos_Just_Bind &&
                        mBlueDeviceArrayAdapter != null) {
                    dissmissProgressDialog();
                    mBlueDeviceArrayAdapter.removeAllFooterView();
                    if (mBlueDeviceArrayAdapter.getData().size() == 0) {
                        //这里有个空布局
                        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_bluetooth_empty, null);
                        mBlueDeviceArrayAdapter.setEmptyView(emptyView);
                    }
                } else if (!findMyDeviceFlag && (posType ==
                        3 || posType ==
                        Constant.CODE_SelectPos_For_Swip)) {
                    dissmissProgressDialog();
                    new MessageDialog.Builder(this).setTitle("未找到您的" + getDeviceType() + "设备").setMessage("是否重新搜索").setCancelable(false).setConfirm("搜索").setCancel("关闭").setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // Searching again repeats the whole enable-Bluetooth, GPS check and
                            // start sequence, not only the scan.
                            checkBlueTooth();
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            SelectPosActivity.this.finish();
                        }
                    }).show();
                }
                break;

            // The reader reports the card kind as a text flag; any message other than "true",
            // including null, counts as not magnetic.
            case 12:
                boolean magnetic = TextUtils.equals(event.getMessage(), "true");
                if (magnetic) {
                    isMagneticCard = true;
                } else {
                    isMagneticCard = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 隐藏进度提示
     */
    private void dissmissProgressDialog() {
        // Hides only the inline progress panel; the loading dialog from showLoadingDialog is
        // closed separately with dismissLoadingDialog.
        if (selectpos_progressdialog.getVisibility() == View.VISIBLE) {
            selectpos_progressdialog.setVisibility(View.GONE);
        }
    }

    /**
     * The reader is released before the normal back handling closes the screen.
     */
    @Override
    public void onLeftClick(View view) {
        toast("正在释放设备资源");
        releaseDevice();
        super.onLeftClick(view);
    }

    /**
     * Registration here pairs with the unregister in onDestroy; onBlueToothEvent receives nothing
     * until this has run.
     */
    @Override
    protected void initView() {
        //注册广播
        EventBus.getDefault().register(this);
    }

    /**
     * Every step happens inside the bundle check, so without extras no mode is read and no
     * permission or Bluetooth request is made.
     */
    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Mode and swipe type fall back to binding and a normal swipe when the keys are
            // missing.
            posType = bundle.getInt(Constant.CODE_SelectPos_Type,
                    Constant.CODE_SelectPos_Just_Bind);
            swipType = bundle.getInt(Constant.Swip_Type,
                    Constant.Swip_Type_Normal);
            orderNun = bundle.getString(Constant.KEY_SWIP_ORDERNUM,
                    "");

            // The amount, reader CSN, fees, area code, IP and first-trade flag are read only for
            // payment; in bind mode they keep their empty defaults.
            if (posType == Constant.CODE_SelectPos_For_Swip) {
                //在交易的时候，没有流水号直接提示错误
                if (TextUtils.isEmpty(orderNun)) {
                    // Posting type 1 shows the error dialog whose button finishes the activity.
                    EventBus.getDefault()
                            .post(new com.zenlalin.eventbus.BlueToothEvent(1,
                                    "未获取到交易流水号"));
                }

                mMoney = bundle.getString(Constant.KEY_SWIP_MONEY, "0");
                deviceCSN = bundle.getString(Constant.CODE_SelectPos_CSN,
                        "");
                deviceCode = bundle.getString(Constant.CODE_SelectPos_DeviceCode,
                        "");
                merchantType = bundle.getString(Constant.KEY_SWIP_Merchant,
                        "");
                dealTimeType = bundle.getInt(Constant.KEY_SWIP_Time,
                        1);

                areaCode = bundle.getString(Constant.KEY_AreaCode,
                        "");
                rate = bundle.getString(Constant.KEY_Rate,
                        "");
                serviceCharge = bundle.getString(Constant.KEY_ServiceCharge,
                        "");
                clientIp = bundle.getString(Constant.KEY_IP,
                        "");
                isFirstTime = bundle.getBoolean(Constant.KEY_IsFirstTime,
                        false);
            }

            if (posType == Constant.CODE_SelectPos_Just_Bind) {
                setTitle("绑定设备");
            }

            // The Bluetooth chain starts only when the phone-state permission is granted; onDenied
            // does nothing, so the flow stops there.
            XXPermissions.with(this)
                    // 申请单个权限
                    .permission("android.permission.READ_PHONE_STATE")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            checkBlueTooth();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        }
                    });
        }
    }

    /**
     * Restarts the device search from the beginning: clears the match flag, shows the connect
     * animation and asks the system to turn Bluetooth on.
     */
    private void checkBlueTooth() {
        //初始化数据
        findMyDeviceFlag = false;
        //gif图片
        Glide.with(this).load(R.mipmap.gif_bluetooth_connect).into(select_pos_gifview);
        //打开系统蓝牙界面
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Only RESULT_OK moves on to the GPS check; any other result posts a type 1 error, which
        // closes the screen once its dialog is tapped.
        BaseActivity.OnActivityCallback callback = new BaseActivity.OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                // 打开蓝牙回调
                if (resultCode == RESULT_OK) {
                    // 打开蓝牙
                    checkGPS();
                } else {
                    EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(1, "蓝牙开启失败，无法使用该功能"));
                }
            }
        };
        startActivityForResult(enabler, callback);
    }

    /**
     * 检测GPS是否打开，未打开则提示去打开
     */
    public void checkGPS() {
        if (checkGpsIsOpen()) {
            startPosTrue();
        } else {
            new com.zenlalin.widget.dialog.MessageDialog.Builder(this)
                    .setTitle("GPS未开启")
                    .setMessage("Android系统需要开启GPS定位服务，才能搜索到蓝牙设备")
                    .setCancelable(false)
                    .setConfirm("去打开")
                    .setCancel("取消")
                    .setListener(new com.zenlalin.widget.dialog.MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // 跳转到系统的GPS设置界面
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Whatever the settings screen returns, checkGPS runs again, so the
                            // prompt keeps coming back until GPS is on or the user cancels, which
                            // finishes the activity.
                            startActivityForResult(intent, new OnActivityCallback() {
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
                    })
                    .show();
        }
    }

    /**
     * Checks only the GPS provider, so location enabled through other providers alone still counts
     * as off here.
     */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager
                = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

    /**
     * Builds the reader manager for the current Device_Type and hands it the trade parameters in
     * payment mode; for any other device type bapm stays null and the bapm.start() calls below
     * would fail.
     */
    private void startPosTrue() {
        if (Constant.Device_Type == Constant.Device_Type_M35) {
            // The last constructor argument is 2 for binding and 1 otherwise.
            bapm = new M35BlueManager(getApplicationContext(), null, posType == Constant.CODE_SelectPos_Just_Bind ? 2 : 1);
            bapm.init();
            //如果是交易，需要传递地区代码，类型等信息
            if (posType == Constant.CODE_SelectPos_For_Swip) {
                ((M35BlueManager) bapm).setAreaCode(areaCode);
                //交易类型 1是T1 0是S0
                ((M35BlueManager) bapm).setDealTimeType(dealTimeType);
                //费率参数
                ((M35BlueManager) bapm).setRate(rate);
                //手续费
                ((M35BlueManager) bapm).setServiceCharge(serviceCharge);
                //是否是第一次交易
                ((M35BlueManager) bapm).setIsFirstTime(isFirstTime);
                //获取当地IP
                ((M35BlueManager) bapm).setIp(clientIp);
                // Flash-pay swipes also set where to 6 on the manager; other swipe types leave it
                // unset.
                if (swipType == Constant.Swip_Type_FlashPay) {
                    ((M35BlueManager) bapm).setWhere(6);
                }
            }
        } else if (Constant.Device_Type == Constant.Device_Type_Mp100) {
            initMp100();
        }

        // Bind mode needs a device list for the user to choose from, and showBlueDeviceListDialog
        // starts the scan itself; the footer shows that a search is in progress until scan end or
        // handler message 12 removes it.
        if (posType == Constant.CODE_SelectPos_Just_Bind) {
            mBlueDeviceArrayAdapter = showBlueDeviceListDialog();
            //这里有个搜索加载更多的界面
            View view = LayoutInflater.from(SelectPosActivity.this).inflate(R.layout.layout_bluetooth_footview, null);
            mBlueDeviceArrayAdapter.addFooterView(view);
        } else {
            // Payment mode has no list: the scan starts at once and the type 9 handler connects to
            // the first device whose name matches deviceCSN.
            EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(3, "正在搜索" + getDeviceType() + "设备"));
            // 发起蓝牙连接
            bapm.start();
        }
    }

    /**
     * Name used in the progress and not-found messages; any device type other than M35 or MP100
     * gives an empty string.
     */
    private String getDeviceType() {
        if (Constant.Device_Type == Constant.Device_Type_M35) {
            return "M35";
        } else if (Constant.Device_Type == Constant.Device_Type_Mp100) {
            return "MP100";
        } else {
            return "";
        }
    }

    private void initMp100() {
        // Same setup as the M35 branch, except the constructor gets the activity itself and a last
        // argument of 1 in every mode.
        bapm = new Mp100Manager(this, null, 1);
        bapm.init();
        //如果是交易，需要传递地区代码，类型等信息
        if (posType == Constant.CODE_SelectPos_For_Swip) {
            ((Mp100Manager) bapm).setAreaCode(areaCode);
            //交易类型 1是T1 0是S0
            ((Mp100Manager) bapm).setDealTimeType(dealTimeType);
            //费率参数
            ((Mp100Manager) bapm).setRate(rate);
            //手续费
            ((Mp100Manager) bapm).setServiceCharge(serviceCharge);
            //是否是第一次交易
            ((Mp100Manager) bapm).setIsFirstTime(isFirstTime);
            //获取当地IP
            ((Mp100Manager) bapm).setIp(clientIp);
            if (swipType == Constant.Swip_Type_FlashPay) {
                ((Mp100Manager) bapm).setWhere(6);
            }
        }
    }

    /**
     * 显示蓝牙列表的dialog
     */
    private BuleToothRecyclerviewAdapter showBlueDeviceListDialog() {

        //设置卡片类型字段
        CardTypeTools.getInstance().setDeviceType(0);

        //底部弹出窗
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(SelectPosActivity.this);
        // Shows the bind-mode picker as a bottom sheet over mBlueDeviceList, then starts the scan
        // so found devices appear in it as type 9 events add them; the adapter returned becomes
        // mBlueDeviceArrayAdapter.
        View dialogView = View.inflate(SelectPosActivity.this, R.layout.dialog_bluetooth_list, null);
        RecyclerView mRecyclerView = dialogView.findViewById(R.id.dialog_bluetooth_recyclerview);
        TextView cancel = dialogView.findViewById(R.id.bluetooth_list_cancel);
        TextView ok = dialogView.findViewById(R.id.bluetooth_list_ok);


        // The adapter wraps the same list object the event handler appends to, so
        // notifyDataSetChanged is enough to show new devices.
        BuleToothRecyclerviewAdapter blueDeviceArrayAdapter = new BuleToothRecyclerviewAdapter(R.layout.item_dialog_bluetooth, mBlueDeviceList);

        // Single selection: every entry's flag is cleared before the tapped one is set, so at most
        // one device is marked.
        blueDeviceArrayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //这里点击后修改相关状态
                for (BlueDeviceInfo b : mBlueDeviceList) {
                    b.setSelected(false);
                }
                mBlueDeviceList.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });

        // A cancel of the sheet also triggers dismiss, so closing it by either button stops the
        // scan.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SelectPosActivity.this.bapm.stopScan();
                Log.e("onDismiss", "stopScan");
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });

        // Connects to the selected device, or to the first listed one when none is marked; with an
        // empty list it only shows a toast and the sheet stays open.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //选择列表里的哪个设备
                BlueDeviceInfo data = null;
                for (BlueDeviceInfo currData : mBlueDeviceList) {
                    if (currData.isSelected()) {
                        data = currData;
                        break;
                    }
                }
                //未选择时默认取第一个设备
                if (data == null && mBlueDeviceList != null && mBlueDeviceList.size() > 0) {
                    data = mBlueDeviceList.get(0);
                }
                if (data != null) {
                    bottomSheetDialog.cancel();
                    startConnectBlueDevice(data.getDeviceAddress(), data.getDeviceName());
                } else {
                    //提示重新加载
                    toast("请选择设备");
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(SelectPosActivity.this));
        mRecyclerView.setAdapter(blueDeviceArrayAdapter);


        //设置内容视图
        bottomSheetDialog.setContentView(dialogView);
        // With cancel-on-back and outside-touch turned off, the sheet closes only through its two
        // buttons.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        //显示
        bottomSheetDialog.show();
        // 发起蓝牙连接
        bapm.start();
        return blueDeviceArrayAdapter;
    }

    /**
     * Name of the device being connected, saved as the last used device once its SN/CSN arrive.
     */
    private String addressName;

    /**
     * 连接蓝牙设备
     */
    private void startConnectBlueDevice(final String address, final String deviceName) {
        // Any earlier device dialog is closed, the progress text is updated, and the connection
        // runs on a new thread so the main thread keeps handling events; results come back as
        // events.
        if (mDeviceDialog != null) {
            mDeviceDialog.dismiss();
        }
        addressName = deviceName;
        EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(3, "正在连接蓝牙设备..."));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bapm != null) {
                    bapm.connectDevice(address);
                }
            }
        }).start();
    }


    /**
     * 获取SN/CSN
     */
    public void getBlueDevicePsam() {
        EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(3, "正在获取设备号..."));
        // The read runs off the main thread; the SN/CSN result is handled by the type 5 case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bapm != null) {
                    bapm.getPsam();
                }
            }
        }).start();
    }

    /**
     * M35/Mp100/蓝牙刷卡
     */
    public void goToSwipeCardBlue(SNBean snBean) {
        // The CSN doubles as the PSAM value given to the manager, and CSN and SN are kept for the
        // trade requests.
        String psam = snBean.getCSN();
        bapm.setPsam(psam);
        CSN = snBean.getCSN();
        SN = snBean.getSN();

        // Saved in both modes, before the bind or trade step begins.
        BluePosDate.saveLastDeviceName(addressName);
        // 绑定设备
        if (posType == Constant.CODE_SelectPos_Just_Bind) {
            EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(3, "正在验证设备"));
            // A bind needs both numbers; if either is empty only a toast appears and the progress
            // panel stays on screen.
            if (snBean == null || TextUtils.isEmpty(snBean.getCSN()) || TextUtils.isEmpty(snBean.getSN())) {
                toast("绑定出错");
            } else {
                commitBindDevice(snBean);
            }
        }
        //交易
        else {
            // Every mode other than binding goes on to the card or QR step.
            beforeSplashCard();
        }
    }

    /**
     * 执行刷卡前准备工作
     */
    private void beforeSplashCard() {
        //如果是二维码交易，直接走密钥流程
        if (swipType == Constant.Swip_Type_qrCode) {
            // QR mode reaches this point without having signed in, because type 4 skipped sign-in
            // for it; keys are loaded now and sign-in then builds the QR request.
            signIn();
        }
        //否则直接走刷卡流程
        else {
            spalshCardBlue();
        }
    }

    /**
     * M35/Mp100/蓝牙刷卡
     */
    private void spalshCardBlue() {
        // The prompt depends on the swipe type: flash pay asks for a tap of a chip card, every
        // other type accepts a swipe, insert or tap.
        if (swipType == Constant.Swip_Type_FlashPay) {
            EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(3, "请将芯片卡贴近设备"));
        } else {
            EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(3, "请刷银行磁条卡/插入IC卡/挥卡"));
        }
        Glide.with(SelectPosActivity.this).load(R.mipmap.gif_bluetooth_spalshcard_ic).into(select_pos_gifview);
        // The card read runs on its own thread and only in payment mode; the card data comes back
        // as a type 6 event.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (posType == Constant.CODE_SelectPos_For_Swip) {
                    //计算交易金额
                    String amount = "";
                    while (amount.length() < 8) {
                        amount = "0" + amount;
                    }
                    // The yuan amount becomes whole cents by multiplying by 100 and rounding to
                    // zero places, so "12.34" gives 1234 before formatPoint0 formats it.
                    amount = ConvertUtil.formatPoint0((Arith.round(Arith.mul(Double.parseDouble(mMoney), 100), 0)));

                    // The third argument is the random timestamp with its first six characters
                    // dropped.
                    bapm.splashCard(1,
                            "00",
                            DateUtil.getRandomTimeStamp().substring(6),
                            amount
                    );
                }
            }
        }).start();
    }

    /**
     * Card number from the last read, used when a magnetic card needs the four-part check.
     */
    String cardNo;

    /**
     * 去读取我们的卡片信息
     *
     * @param obj
     */
    public void getCardInfoBlue(Object obj) {
        // The payload must be a SplashCardBlueManager; it becomes the manager's splash entity
        // before the MAC is computed from it.
        SplashCardBlueManager data = (SplashCardBlueManager) obj;
        cardNo = data.getCardNo();
        //设置刷卡流程实体类
        bapm.setSplashEntity(data);
        goToCalculateMac();
    }


    /**
     * 计算Mac值
     */
    private void goToCalculateMac() {
        // The three sign-in values must all be set; an empty one shows a toast and returns, so no
        // MAC is posted and the flow stops there.
        if (TextUtils.isEmpty(termNo)) {
            toast("termNo为空");
            return;
        } else if (TextUtils.isEmpty(mchtNo)) {
            toast("mchtNo为空");
            return;
        } else if (TextUtils.isEmpty(orderNo)) {
            toast("orderNo为空");
            return;
        }
        String mac = "";
        // For any device type other than M35 or MP100 the MAC stays empty, which goToSignatureBlue
        // reports as an unrecognised reader.
        if (Constant.Device_Type == Constant.Device_Type_M35) {
            mac = ((M35BlueManager) bapm).calcMac(termNo, mchtNo, orderNo);
        } else if (Constant.Device_Type == Constant.Device_Type_Mp100) {
            mac = ((Mp100Manager) bapm).calcMac(termNo, mchtNo, orderNo);
        }

        bapm.getFinalXml();
        // Posted as type 7 rather than calling goToSignatureBlue directly, so the signing step
        // runs on the main thread.
        EventBus.getDefault().post(new BlueToothEvent(7, mac));
    }

    /**
     * 跳转去验证签名
     *
     * @param mac
     */
    public void goToSignatureBlue(String mac) {
        // An empty MAC ends the flow with a type 1 error; otherwise only payment mode goes on, and
        // other modes stop after the status message.
        EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(3, "跳转签名及认证"));
        Glide.with(SelectPosActivity.this).load(R.mipmap.icon_splash).into(select_pos_gifview);
        if (TextUtils.isEmpty(mac)) {
            EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(1, "刷卡器无法识别,请检查后,重新连接"));
        } else {
            //交易则跳转签名
            if (posType == Constant.CODE_SelectPos_For_Swip) {
                /**
                 * 如果是磁条卡,且金额不小于5000元，需要进行四要素认证
                 */

                if (isMagneticCard && !TextUtils.isEmpty(mMoney) && Double.parseDouble(mMoney) >= 5000) {
                    // A magnetic card for "5000" or more goes to the server check first;
                    // "4999.99", or any chip card, goes straight to signing.
                    authMagicCard(cardNo);
                } else {
                    jumpToSign();
                }
            }
        }
    }

    /**
     * The signature screen returns a file path under SWIPE_SIGN_PAY, which makeDeal uploads as the
     * signature image; no path means the trade fails with a type 1 error.
     */
    private void jumpToSign() {
        //跳转签名
        startActivityForResult(SignNameActivity.class, new OnActivityCallback() {
            @Override
            public void onActivityResult(int resultCode, @Nullable Intent data) {
                // 进行相关操作
                if (data != null && !TextUtils.isEmpty(data.getStringExtra(Constant.SWIPE_SIGN_PAY))) {
                    String result = data.getStringExtra(Constant.SWIPE_SIGN_PAY);
                    makeDeal(result);
                } else {
                    EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(1, "您未签名，交易失败"));
                }
            }
        });
    }

    /**
     * 四要素认证
     */
    private void authMagicCard(final String cardNo) {
        // Asks the server whether this card number needs four-part checking; a result of exactly
        // "true" opens FourPartAuthActivity, and any other result goes to signing.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("cardNo", cardNo);

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay.example/jjf-api/api/debitcard/getMagneticCard",
                params,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String json, String result) {
                        if (!TextUtils.isEmpty(result) && TextUtils.equals(result, "true")) {
                            Bundle bundle = new Bundle();
                            bundle.putString(Constant.FourPartAuth_CardNo, cardNo);
                            startActivityForResult(FourPartAuthActivity.class, bundle, new OnActivityCallback() {
                                @Override
                                public void onActivityResult(int resultCode, @Nullable Intent data) {
                                    // Only a result code equal to Constant.authCode lets the trade
                                    // reach signing; any other code ends it with a type 1 error.
                                    if (resultCode == Constant.authCode) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                jumpToSign();
                                            }
                                        }).start();
                                    } else {
                                        EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(1, "未通过认证"));
                                    }
                                }
                            });
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    jumpToSign();
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request ends the trade with an error instead of skipping the
                        // check.
                        EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(1, "请求磁条卡认证失败"));
                    }

                    @Override
                    public void onFinish() {
                        // The loading dialog is closed here whether the request succeeded or
                        // failed.
                        dismissLoadingDialog();
                        super.onFinish();
                    }
                }
        ));
    }


    /**
     * 设备绑定：这里是设备号信息提交给后台
     */
    private void commitBindDevice(SNBean snBean) {
        // Sends the reader's SN and CSN to the server; on success the result code BindSuccess is
        // set and the success dialog closes the screen.
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        params.put("sn", snBean.getSN());
        params.put("csn", snBean.getCSN());
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay.example/jjf-api/api/debitcard/bindDevice",
                params,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String json, String result) {
                        // Only the M35 manager is told that the bind succeeded; the MP100 branch
                        // does nothing.
                        if (Constant.Device_Type == Constant.Device_Type_M35) {
                            ((M35BlueManager) bapm).notifyBind();
                        } else if (Constant.Device_Type == Constant.Device_Type_Mp100) {
                        }

                        EventBus.getDefault().post(new MeRefreshEvent(true));
                        setResult(Constant.CODE_SelectPos_BindSuccess);
                        new com.zenlalin.widget.noticedialog.NoticeDialog(SelectPosActivity.this, "成功绑定设备", new NoticeDialog.OnNoticeClickListener() {
                            @Override
                            public void OnClick() {
                                setResult(Constant.CODE_SelectPos_BindSuccess);
                                finish();
                            }
                        }).show();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The refresh event is posted on failure too, and the error dialog's
                        // button closes the screen without setting a result.
                        EventBus.getDefault().post(new MeRefreshEvent(true));
                        new com.zenlalin.widget.noticedialog.NoticeDialog(SelectPosActivity.this, "绑定出错", new NoticeDialog.OnNoticeClickListener() {
                            @Override
                            public void OnClick() {
                                finish();
                            }
                        }).show();
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure alike, so the reader is always released
                        // once the bind request ends.
                        dissmissProgressDialog();
                        dismissLoadingDialog();
                        super.onFinish();
                        releaseDevice();
                    }
                }
        ));
    }

    /**
     * 签到
     */
    private void signIn() {
        // Fetches working keys and the terminal, merchant and order numbers from the server, loads
        // the keys into the reader, then goes on to the QR request or to reading the reader's
        // numbers.
        EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(3, "正在签到"));
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        //流水号
        params.put("bit011", orderNun);
        //刷卡设备号
        params.put("bit041", deviceCode);
        //商户号
        params.put("bit042", UserDataUtil.getUserInfo().getMerchantCode());
        //信息类别
        params.put("bit060", "00000005003");
        // Fixed field values sent with every sign-in.
        params.put("bit063", "001");

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay.example/jjf-api/api/trade/signIn",
                params,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String json, String result) {
                        // The three IDs are stored as soon as the response parses, before the
                        // status check, so they are also set when status is not "00".
                        SignBean bean = JsonMananger.jsonToBean(result, SignBean.class);
                        if (bean != null && bean.isSuccess() && bean.getAttributes() != null) {
                            orderNo = (String) bean.getAttributes().get("11");
                            mchtNo = (String) bean.getAttributes().get("42");
                            termNo = (String) bean.getAttributes().get("41");
                            String status = (String) bean.getAttributes().get("39");
                            String key = (String) bean.getAttributes().get("62");

                            //如果状态码等于00,开始签到
                            if (TextUtils.equals(status, "00")) {
                                // At least 80 characters are needed to cut out the first two
                                // 40-character parts; a shorter or missing key fails here.
                                if (key == null || key.length() < 80) {
                                    EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(1, "密钥更新失败，请稍候重试"));
                                    return;
                                }
                                // The key in field "62" is cut into three parts: characters 0–39
                                // go to wk, 40–79 to pin, and everything from 80 on to mac. For a
                                // 120-character key, that gives three 40-character parts. A
                                // missing key or one under 80 characters is rejected above.
                                String wk = key.substring(0, 40);
                                String pin = key.substring(40, 80);
                                String mac = key.substring(80);

                                // For any device type other than M35 or MP100 no import happens,
                                // success stays false and the key error is shown.
                                boolean success = false;
                                if (Constant.Device_Type == Constant.Device_Type_M35) {
                                    //密钥签到成功
                                    success = ((M35BlueManager) bapm).importWKey(wk, pin, mac);
                                } else if (Constant.Device_Type == Constant.Device_Type_Mp100) {
                                    success = ((Mp100Manager) bapm).importWKey(wk, pin, mac);
                                }

                                // QR trades skip reading the reader's numbers and build the QR
                                // request straight away; card trades read them next.
                                if (success) {
                                    //二维码交易不需要获取银行卡信息，直接生成二维码
                                    if (swipType == Constant.Swip_Type_qrCode) {
                                        getQrCodeData();
                                    } else {
                                        getBlueDevicePsam();
                                    }
                                } else {
                                    EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(1, "密钥更新失败，请稍候重试"));
                                }
                            } else {
                                EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(1, "签到失败"));
                            }
                        } else {
                            // A response that does not parse, is not a success or has no
                            // attributes shows a dialog that closes the screen instead of posting
                            // an error event.
                            dissmissProgressDialog();
                            new NoticeDialog(SelectPosActivity.this, "签到失败,请稍后重新发起交易", new NoticeDialog.OnNoticeClickListener() {
                                @Override
                                public void OnClick() {
                                    finish();
                                }
                            }).show();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The loading dialog is closed both here and in onFinish, so an error
                        // closes it before the error event is posted.
                        dismissLoadingDialog();
                        EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(1, "签到失败"));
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
     * 充值交易
     *
     * @param singPath
     */
    private void makeDeal(final String singPath) {
        // Submits the card trade with the signature image: base fields come from the manager's
        // value map, fee and type fields are added, and the server's code picks the success or
        // error screen.
        EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(3, "正在发起交易"));
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // For any device type other than M35 or MP100 the request starts from an empty map.
        if (Constant.Device_Type == Constant.Device_Type_M35) {
            params = ((M35BlueManager) bapm).getValueMap();
        } else if (Constant.Device_Type == Constant.Device_Type_Mp100) {
            params = ((Mp100Manager) bapm).getValueMap();
        }

        // The reader is released right after its values are collected; the rest of the trade is
        // network work only.
        params.put("csn", CSN);
        params.put("sn", SN);
        params.put("tradeRate", rate);
        //释放设备
        releaseDevice();

        // Maps merchant type to rate type: "10" and "20" are kept, "30" becomes "40" for QR swipes
        // and "30" otherwise; any other value leaves rateType as it was, "" at first.
        switch (merchantType) {
            //普通
            case "10":
                rateType = "10";
                break;
            case "20":
                rateType = "20";
                break;
            //闪付
            case "30":
                if (swipType == Constant.Swip_Type_qrCode) {
                    rateType = "40";
                } else {
                    rateType = "30";
                }
                break;
        }
        params.put("rateType", rateType);
        params.put("singleFee", serviceCharge);
        // Only this exact pair of rate and service charge adds vipFlag "10".
        if (rate.equals("0000") && serviceCharge.equals("12000")) {
            params.put("vipFlag", "10");
        }
        // 0 gives tradeType "0"; any other dealTimeType gives "1".
        if (dealTimeType == 0) {
            params.put("tradeType", "0");
        } else {
            params.put("tradeType", "1");
        }

        // The signature file goes with the fields under the part name "signImg".
        OkGoUtils.postJsonStringCallbackWithImg(new OkGoUtils.RequestOption(getActivity(),
                "https://pay.example/jjf-api/api/trade/submitConfirm",
                params,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String json, String result) {
                        ConsumptionBean data =
                                JsonMananger.jsonToBean(result, ConsumptionBean.class);
                        // A response that does not parse into ConsumptionBean leaves the screen as
                        // it is apart from onFinish.
                        if (data != null) {
                            //分发交易行为
                            if (!TextUtils.isEmpty(data.getCode()) && TextUtils.equals(data.getCode(), "00")) {
                                //结算类型 T1 或 S0
                                String dealTimeTypeS = "消费-S0";
                                // The label starts as S0 and changes to T1 for any dealTimeType
                                // other than 0.
                                if (dealTimeType == 0) {
                                } else {
                                    dealTimeTypeS = "消费-T1";
                                }
                                //跳转成功界面
                                Bundle bundle = new Bundle();
                                bundle.putInt(Constant.Swip_Type, swipType);
                                bundle.putString("Swip_TradeId", data.getTradeId());
                                bundle.putString("Swip_mMoney", mMoney);
                                // For the Version_Device_FeiYa merchant type the label comes from
                                // rateType: "30" gives the flash-pay S0 label, "10" the normal S0
                                // label and any other value the select S0 label.
                                if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa) {
                                    if (TextUtils.equals(rateType, "30")) {
                                        dealTimeTypeS = "闪付-S0";
                                    } else if (TextUtils.equals(rateType, "10")) {
                                        dealTimeTypeS = "普通-S0";
                                    } else {
                                        dealTimeTypeS = "精选-S0";
                                    }
                                }
                                bundle.putString("Swip_dealTimeType", dealTimeTypeS);
                                startActivity(SwipSuccessActivity.class, bundle);
                                finish();
                            }
                            //失败
                            else {
                                //跳转错误界面
                                Bundle bundle = new Bundle();
                                bundle.putInt(Constant.Swip_Type, swipType);
                                // The server message is added in brackets after the code, e.g.
                                // code "51" with message "x" shows as "51 (x)", and code alone
                                // when the message is empty.
                                String msg = TextUtils.isEmpty(data.getMsg()) ? "" : " (" + data.getMsg().trim() + ")";
                                bundle.putString("Swip_ErrorCode", data.getCode() + msg);
                                String dealTimeTypeS = dealTimeType == 0 ? "消费-S0" : "消费-T1";
                                if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa) {
                                    if (TextUtils.equals(rateType, "30")) {
                                        dealTimeTypeS = "闪付-S0";
                                    } else if (TextUtils.equals(rateType, "10")) {
                                        dealTimeTypeS = "普通-S0";
                                    } else {
                                        dealTimeTypeS = "精选-S0";
                                    }
                                }
                                bundle.putString("Swip_dealTimeType", dealTimeTypeS);
                                bundle.putString("Swip_mMoney", mMoney);
                                startActivity(SwipErrorActivity.class, bundle);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        String nativeResult = response.body();
                        // A non-empty body without "html" is read as JSON; an empty or HTML body
                        // leads to no screen change here.
                        if (!TextUtils.isEmpty(nativeResult) && !nativeResult.contains("html")) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(nativeResult);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A body that fails to parse is reported as a timeout; a parsed one
                            // opens the error screen with its code and message, labelled as on the
                            // failure path above.
                            if (json == null) {
                                EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(1, "交易超时"));
                            } else {
                                String code = json.optString("code");
                                String msg = json.optString("msg");
                                msg = TextUtils.isEmpty(msg) ? "" : " (" + msg + ")";
                                //跳转错误界面
                                Bundle bundle = new Bundle();
                                bundle.putInt(Constant.Swip_Type, swipType);
                                bundle.putString("Swip_ErrorCode", code + msg);
                                String dealTimeTypeS = dealTimeType == 0 ? "消费-S0" : "消费-T1";
                                if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa) {
                                    if (TextUtils.equals(rateType, "30")) {
                                        dealTimeTypeS = "闪付-S0";
                                    } else if (TextUtils.equals(rateType, "10")) {
                                        dealTimeTypeS = "普通-S0";
                                    } else {
                                        dealTimeTypeS = "精选-S0";
                                    }
                                }
                                bundle.putString("Swip_dealTimeType", dealTimeTypeS);
                                bundle.putString("Swip_mMoney", mMoney);
                                startActivity(SwipErrorActivity.class, bundle);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                        dissmissProgressDialog();
                        // The signature image is deleted once the request ends, whatever its
                        // outcome.
                        FileUtil.deletePic(new File(singPath));
                        super.onFinish();
                    }
                }
        ), "signImg", new File(singPath));

    }


    /**
     * 获取二维码数据
     */
    private void getQrCodeData() {
        // Builds the QR-code payment request from the signed-in IDs and the reader-computed amount
        // and MAC, releases the reader, and opens the returned URL in QrcodeActivity.
        EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(3, "正在发起交易"));
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();

        /***
         * 消息类型
         */
        params.put("bit003", "010000");


        /***
         * 交易金额，转换为分计算，再计算出f004
         */
        String amout = ConvertUtil.formatPoint0((Arith.round(Arith.mul(Double.parseDouble(mMoney), 100), 0)));
        String f004 = "";
        // The amount in cents goes through the manager's getF004Money to get the bit004 value, and
        // the same value is included in the MAC.
        if (Constant.Device_Type == Constant.Device_Type_M35) {
            f004 = ((M35BlueManager) bapm).getF004Money(amout);
        } else if (Constant.Device_Type == Constant.Device_Type_Mp100) {
            f004 = ((Mp100Manager) bapm).getF004Money(amout);
        }
        params.put("bit004", f004);


        /**
         * 终端交易流水号
         */
        params.put("bit011", orderNo);

        /**
         * 服务点输入方式，固定值
         */
        params.put("bit022", "032");

        /**
         * 服务点条件代码，固定值
         */
        params.put("bit025", "00");

        /**
         * 受卡方终端标识码
         */
        params.put("bit041", termNo);

        /**
         * 受卡方标识码
         */
        params.put("bit042", mchtNo);

        /**
         * 自定义域
         */
        params.put("bit046", areaCode + "0" + dealTimeType +
                "000000000000000000000000000000000000" +
                clientIp + "0" + rate + serviceCharge + "00000");

        /**
         * 交易币种，固定值
         */
        params.put("bit049", "156");

        /**
         * 固定值
         */
        params.put("bit060", "2200000100350");
        /**
         * 报文鉴别码
         */
        String mac = "";
        if (Constant.Device_Type == Constant.Device_Type_M35) {
            mac = ((M35BlueManager) bapm).calcMacQrCode(termNo, mchtNo, orderNo, f004);
        } else if (Constant.Device_Type == Constant.Device_Type_Mp100) {
            mac = ((Mp100Manager) bapm).calcMacQrCode(termNo, mchtNo, orderNo, f004);
        }
        // For any device type other than M35 or MP100 the MAC stays empty and is sent as is.
        params.put("bit064", mac);

        //csn
        params.put("csn", CSN);

        //sn
        params.put("sn", SN);

        params.put("tradeRate", rate);

        // QR trades always send rate type "40" and trade type "0", whatever merchantType and
        // dealTimeType are.
        params.put("rateType", "40");

        params.put("singleFee", serviceCharge);

        //交易类型
        params.put("tradeType", "0");
        //释放设备
        releaseDevice();

        // The reader is already released here, so a failed request cannot reuse it without going
        // through the search again.
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay.example/jjf-api/api/trade/submitScanCode",
                params,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String json, String result) {
                        QrCodeConsumptionBean data =
                                JsonMananger.jsonToBean(result, QrCodeConsumptionBean.class);
                        if (data != null) {
                            //分发交易行为
                            if (!TextUtils.isEmpty(data.getCode()) && TextUtils.equals(data.getCode(), "00")) {
                                Bundle mBundle = new Bundle();
                                mBundle.putString("httpUrl", data.getUrl());
                                startActivity(QrcodeActivity.class, mBundle);
                                finish();
                            }
                            //失败
                            else {
                                // The error text joins code and message, e.g. code "05" with an
                                // empty message gives the prefix with 05 and the generic failure
                                // text; without a code only the message is shown.
                                EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(1,
                                        (TextUtils.isEmpty(data.getCode()) ? "" : "错误码" + data.getCode() + ":") + (TextUtils.isEmpty(data.getMsg()) ? "交易失败" : data.getMsg())));
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The exception message, if any, is added after the failure text; without
                        // one only the failure text is shown.
                        EventBus.getDefault().post(new com.zenlalin.eventbus.BlueToothEvent(1, "交易失败" + " " + ((response.getException() == null || response.getException().getMessage() == null) ? "" : response.getException().getMessage())));
                    }

                    @Override
                    public void onFinish() {
                        dissmissProgressDialog();
                        dismissLoadingDialog();
                        super.onFinish();
                    }
                }
        ));
    }

    /**
     * Unregisters first so no event arrives during teardown, then releases the reader on the main
     * thread, unlike releaseDevice.
     */
    @Override
    protected void onDestroy() {
        //注销广播
        EventBus.getDefault().unregister(this);
        //销毁设备
        if (bapm != null) {
            bapm.release();
        }
        super.onDestroy();
    }

    /**
     * Release runs on a new thread and checks bapm again inside it; this method is called from the
     * error cases, the back button, after binding and before each trade request, so release can
     * run more than once.
     */
    public void releaseDevice() {
        if (bapm != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (bapm != null) {
                        bapm.release();
                    }
                }
            }).start();
        }
    }
}
