/*
 * Runs the first step of real-name verification, which checks the user's location, ID card photos
 * and a liveness test before sending them for verification. On start it gets one fresh location
 * fix through the AMap location client, and only a successful fix fills cityStr. Every button
 * refuses to act while cityStr is empty. The two card images open camera scanners that return OCR
 * JSON, which fills the name and ID fields, stores the image paths and sets the per-side flags.
 * The liveness button then starts a motion check. Its photo goes to uploadImg, then commitData,
 * then the card-binding screen, and the activity finishes once binding succeeds.
 */
package com.zenlalin.ui.mine.realname;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.zenlalin.R;
import com.zenlalin.bean.RealNameAuthBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.eventbus.MeRefreshEvent;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.other.LocationPosManager;
import com.zenlalin.ui.mine.card.BindCardActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.utils.Base64util;
import com.zenlalin.utils.BirthdayToAgeUtil;
import com.zenlalin.utils.ConvertUtil;
import com.zenlalin.utils.DateUtil;
import com.zenlalin.utils.DeviceHelper;
import com.zenlalin.utils.FileUtil;
import com.zenlalin.utils.ImageUtil;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.widget.dialog.MessageDialog;
import com.zenlalin.widget.dialog.WaitDialog;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.zenlalin.widget.scan.ScanIdCardActivity;
import com.zenlalin.widget.scannew.ScanIdCardNewActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.junyufr.sdk.live.enums.ActionDifficult;
import com.junyufr.sdk.live.enums.ActionType;
import com.junyufr.sdk.live.widget.LiveActivity;
import com.junyufr.sdk.live.widget.bean.Action;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseActivity;
import com.mk.base.BaseDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public final class RealNameOneActivity extends MyActivity {
    /**
     * Step-progress image, loaded with the step-one picture in initView.
     */
    @BindView(R.id.realname_step_iv)
    ImageView stepImageView;


    /**
     * Name field, filled from the front-side OCR result and still editable; its trimmed text is
     * sent by uploadImg, commitData and the bind-card bundle.
     */
    @BindView(R.id.realname_name_et)
    EditText realname_name_et;
    /**
     * ID number field, filled from the front-side OCR "num" value; when REALNAME_ID is set, this
     * must equal it before liveness starts.
     */
    @BindView(R.id.realname_idcard_et)
    EditText realname_idcard_et;
    /**
     * Front-side thumbnail; tapping it launches the front scan, and results are drawn into it at
     * 200x100.
     */
    @BindView(R.id.realname_idcard_imageview1)
    ImageView idcardFaceView;
    /**
     * Back-side thumbnail; tapping it launches the back scan.
     */
    @BindView(R.id.realname_idcard_imageview2)
    ImageView idcardBackView;
    /**
     * Portrait image path chosen from the front OCR result; uploadImg sends it, base64-encoded, as
     * id_photo.
     */
    String headIconPath = "";
    /**
     * Set true only after a front scan result parses as JSON; the liveness button refuses to start
     * while it is false.
     */
    boolean hasIdcardFace = false;
    /**
     * Full front image path from OCR "imgPath"; saved across recreation and sent by commitData as
     * identityFront.
     */
    String IdcardFacePath = "";
    /**
     * Set true only after a back scan result parses as JSON; required before liveness starts.
     */
    boolean hasIdcardBack = false;
    /**
     * Back image path from OCR "imgPath"; sent by commitData as identityBack.
     */
    String IdcardBackPath = "";

    /**
     * Used both as the request code and as the RealNameOneActivity_ID_type extra, so the scanner
     * and onActivityResult both know which side was scanned; the two codes must stay distinct.
     */
    public static final int SCAN_IDCARD_REQUEST_Face = 100;
    public static final int SCAN_IDCARD_REQUEST_Back = 200;
    /**
     * Intent extra key carrying SCAN_IDCARD_REQUEST_Face or SCAN_IDCARD_REQUEST_Back to the
     * scanner.
     */
    public static final String RealNameOneActivity_ID_type = "RealNameOneActivity_ID_type";
    //Save数据
    public static String RealNameOne_save_name = "RealNameOne_save_name";
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both must use the same
     * names.
     */
    public static String RealNameOne_save_idcard = "RealNameOne_save_idcard";
    public static String RealNameOne_save_path_front = "RealNameOne_save_path_front";
    public static String RealNameOne_save_path_back = "RealNameOne_save_path_back";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_realname_one;
    }

    /**
     * Loads the step image and caches the identity number already stored for the user, using ""
     * when there is none, so the match check in onClick is skipped for users without one.
     */
    @Override
    protected void initView() {
        Glide.with(this).load(R.mipmap.icon_realname_step1).into(stepImageView);
        REALNAME_ID = TextUtils.isEmpty(UserDataUtil.getUserInfo().getIdentityNo()) ? "" : UserDataUtil.getUserInfo().getIdentityNo();
    }

    /**
     * Posts a refresh event so the profile state is fetched again, then builds the location client
     * and starts the first location attempt.
     */
    @Override
    protected void initData() {
        //再次刷新个人信息状态
        EventBus.getDefault().post(new MeRefreshEvent(true));

        // The client uses the application context and reports to mLocationListener; the options
        // below ask for one high-accuracy fix, reject mock locations, time out HTTP after 20000 ms
        // and skip cached results, so each startLocation call yields a fresh fix.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        startLocation();
    }

    /**
     * Asks for fine-location permission. Granting goes on to checkGPS; denial only shows a toast,
     * so cityStr stays empty and every button keeps refusing until location is retried.
     */
    public void startLocation() {
        XXPermissions.with(this).permission(Manifest.permission.ACCESS_FINE_LOCATION).request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                checkGPS();
            }
            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                toast("无定位权限");
            }
        });

    }

    /**
     * When GPS is on, shows a cancelable wait dialog and starts the one-shot fix. Otherwise a
     * non-cancelable prompt either opens system location settings or, on "close", finishes the
     * activity.
     */
    public void checkGPS() {
        if (DeviceHelper.checkGpsIsOpen(getApplicationContext())) {
            mGPSDialog = new WaitDialog.Builder(this).setCanceledOnTouchOutside(false).setCancelable(true).setMessage("定位中").create();
            mGPSDialog.show();
            mLocationClient.startLocation();
        } else {
            new MessageDialog.Builder(this).setTitle("GPS未开启").setMessage("还未开启GPS定位服务")
                    .setCancelable(false).setConfirm("去打开").setCancel("关闭")
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Whatever result the settings screen returns, checkGPS runs again, so
                            // the prompt keeps coming back until GPS is on or the user closes it.
                            startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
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
     * Releases the location client created in initData before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        mLocationClient.onDestroy();
        super.onDestroy();
    }

    /**
     * Created in initData and released in onDestroy; startLocation on it is called only from
     * checkGPS.
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * Wait dialog from the latest checkGPS call; the listener dismisses it whatever the outcome.
     */
    BaseDialog mGPSDialog;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        // Dismisses the wait dialog first, so it closes on success and failure alike; a null
        // location does nothing more.
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (mGPSDialog != null && mGPSDialog.isShowing()) {
                mGPSDialog.dismiss();
            }
            if (location != null) {
                // Error code 0 is success: coordinates go into the shared LocationPosManager
                // singleton with a "+" prefix, e.g. longitude 116.4 becomes "+116.4", and the city
                // is derived from the fix.
                if (location.getErrorCode() == 0) {
                    LocationPosManager locationPos = LocationPosManager.getInstance();
                    locationPos.setLocationJingdu("+" + location.getLongitude());
                    locationPos.setLocationWeidu("+" + location.getLatitude());
                    // This is the only place cityStr becomes non-empty, which unlocks the scan and
                    // liveness buttons.
                    cityStr = ConvertUtil.getAmapCity(location);
                    toast("定位成功");
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());

                    String message;
                    // Maps the location error code to a user message; any code not listed gets the
                    // generic failure text.
                    switch (location.getErrorCode()) {
                        case 4:
                            message = "定位服务网络差";
                            break;
                        case 15:
                            message = "定位结果被模拟导致定位失败";
                            break;
                        case 14:
                            message = "设备当前 GPS 状态差，请到相对开阔的露天场所再次尝试";
                            break;
                        case 6:
                            message = "定位服务返回定位失败";
                            break;
                        case 5:
                            message = "请求被恶意劫持，定位结果解析失败";
                            break;
                        case 9:
                            message = "定位初始化时出现异常";
                            break;
                        default:
                            message = "定位失败";
                            break;
                    }

                    // Retry reruns the whole permission and GPS check chain; cancel leaves cityStr
                    // empty, so the buttons keep refusing.
                    new MessageDialog.Builder(getActivity()).setMessage(TextUtils.isEmpty(message) ? "定位失败了" : message).setConfirm("重新定位").setCancel("取消").setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            startLocation();
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                        }
                    }).show();
                }
            }
        }
    };
    /**
     * City derived from the last successful fix; empty until then.
     */
    String cityStr = "";

    /**
     * Puts back the typed name, ID number and image paths saved by onSaveInstanceState, then
     * redraws any saved thumbnail at the same 200x100 size as a fresh scan.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        realname_name_et.setText(savedInstanceState.getString(RealNameOne_save_name, ""));
        realname_idcard_et.setText(savedInstanceState.getString(RealNameOne_save_idcard, ""));
        //恢复图片路径
        IdcardFacePath = savedInstanceState.getString(RealNameOne_save_path_front, "");
        IdcardBackPath = savedInstanceState.getString(RealNameOne_save_path_back, "");
        if (!TextUtils.isEmpty(IdcardFacePath)) {
            Glide.with(this).load(IdcardFacePath).override(200, 100).into(idcardFaceView);
        }
        if (!TextUtils.isEmpty(IdcardBackPath)) {
            Glide.with(this).load(IdcardBackPath).override(200, 100).into(idcardBackView);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Stores the trimmed name, trimmed ID number and both image paths under the shared keys so
     * onRestoreInstanceState can rebuild the form.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(RealNameOne_save_name, realname_name_et.getText().toString().trim() == null ? "" : realname_name_et.getText().toString().trim());
        outState.putString(RealNameOne_save_idcard, realname_idcard_et.getText().toString().trim() != null ? realname_idcard_et.getText().toString().trim() : "");
        outState.putString(RealNameOne_save_path_front, IdcardFacePath);
        outState.putString(RealNameOne_save_path_back, IdcardBackPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles the two scan thumbnails and the liveness button; each path checks its preconditions
     * first and returns after the first failure.
     */
    @OnClick({R.id.realname_idcard_imageview1, R.id.realname_idcard_imageview2, R.id.btn_realname_tolive})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in order: ID matches the stored one, city known, front scanned, back
            // scanned. For example, with a stored ID "A" and field text "B", the mismatch toast
            // shows and nothing else runs.
            case R.id.btn_realname_tolive:
                //检测身份证跟已实名的是不是一样的
                if (!TextUtils.isEmpty(REALNAME_ID) && !TextUtils.equals(REALNAME_ID, realname_idcard_et.getText().toString().trim())) {
                    toast("信息不符，请确认信息");
                    return;
                }
                if (TextUtils.isEmpty(cityStr)) {
                    toast("未定位到当前城市");
                    return;
                }
                if (!hasIdcardFace) {
                    toast("未扫描身份证人相面");
                    return;
                }
                if (!hasIdcardBack) {
                    toast("未扫描身份证国徽面");
                    return;
                }
                //运动活体
                Intent mIntent = new Intent(getActivity(), LiveActivity.class);
                // Configures the liveness screen with three easy actions (shake, nod, mouth), 3
                // pictures, timeout 15, no tips and no stop on error; the result comes back to
                // onActivityResult under request code 1234.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                ArrayList<Action> actionArray = new ArrayList<>();
                actionArray.add(new Action(ActionType.SHAKE, ActionDifficult.EASY));
                actionArray.add(new Action(ActionType.NOD, ActionDifficult.EASY));
                actionArray.add(new Action(ActionType.MOUTH, ActionDifficult.EASY));
                mIntent.putExtra("actionArray", actionArray);
                mIntent.putExtra("takePictureCount", 3);
                mIntent.putExtra("timeout", 15);//超时时间
                mIntent.putExtra("showTip", false);//是否显示提示
                mIntent.putExtra("stopWhenWrong", false);//出错时是否停止
                startActivityForResult(mIntent, 1234);
                break;
            // Front scan needs a known city and camera permission; denial does nothing. Devices
            // above Android 10 use ScanIdCardNewActivity, others ScanIdCardActivity, both told the
            // side through the extra.
            case R.id.realname_idcard_imageview1:
                if (TextUtils.isEmpty(cityStr)) {
                    toast("未定位到当前城市");
                    return;
                }
                XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        //不同系统版本使用不同的扫描页
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            Intent mIntent = new Intent(RealNameOneActivity.this, ScanIdCardNewActivity.class);
                            mIntent.putExtra(RealNameOneActivity_ID_type, SCAN_IDCARD_REQUEST_Face);
                            startActivityForResult(mIntent, SCAN_IDCARD_REQUEST_Face);
                        } else {
                            Intent mIntent = new Intent(RealNameOneActivity.this, ScanIdCardActivity.class);
                            mIntent.putExtra(RealNameOneActivity_ID_type, SCAN_IDCARD_REQUEST_Face);
                            startActivityForResult(mIntent, SCAN_IDCARD_REQUEST_Face);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    }
                });
                break;
            // Same flow as the front scan, but tagged with SCAN_IDCARD_REQUEST_Back so the result
            // updates the back fields.
            case R.id.realname_idcard_imageview2:
                if (TextUtils.isEmpty(cityStr)) {
                    toast("未定位到当前城市");
                    return;
                }
                XXPermissions.with(this).permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            Intent mIntent = new Intent(RealNameOneActivity.this, ScanIdCardNewActivity.class);
                            mIntent.putExtra(RealNameOneActivity_ID_type, SCAN_IDCARD_REQUEST_Back);
                            startActivityForResult(mIntent, SCAN_IDCARD_REQUEST_Back);
                        } else {
                            Intent mIntent = new Intent(RealNameOneActivity.this, ScanIdCardActivity.class);
                            mIntent.putExtra(RealNameOneActivity_ID_type, SCAN_IDCARD_REQUEST_Back);
                            startActivityForResult(mIntent, SCAN_IDCARD_REQUEST_Back);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                    }
                });
                break;
        }
    }

    /**
     * Handles three kinds of result, in this order. A bind-success code from any request deletes
     * cached JPGs and finishes. A liveness result (1234) is handled and always returns. Scan
     * results count only with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //意味着绑卡成功
        if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
            //删除人脸
            FileUtil.deleteJPG(getActivity().getExternalCacheDir());
            finish();
        }

        // From the liveness screen, resultCode 1 means a photo was returned, 0 means the user
        // interrupted, and any other code is a failure.
        if (requestCode == 1234) {
            //活体回调
            if (resultCode == 1) {
                if (data == null)
                    return;
                // A missing or empty byte array counts as failure; otherwise the bytes are
                // base64-encoded with NO_WRAP, which adds no line breaks, and passed to uploadImg.
                byte[] livingData = data.getByteArrayExtra("data");
                if (livingData == null || livingData.length == 0) {
                    toast("检测失败");
                    return;
                }
                //把byte转成base64进行提交
                String dataPhoto = Base64.encodeToString(livingData, Base64.NO_WRAP);
                uploadImg(dataPhoto);
            } else if (resultCode == 0) {
                toast("检测中断");
            } else {
                toast("检测失败");
            }
            return;


        }

        // Cancelled scans leave the fields and flags unchanged.
        if (resultCode == RESULT_OK) {
            // The OCR JSON for the front side provides "birt", "name", "num", "imgPath" and
            // optionally "headPath". If the string is not valid JSON, the constructor throws and
            // the fields and flags stay as they were.
            switch (requestCode) {
                case SCAN_IDCARD_REQUEST_Face:
                    String resultStr1 = data.getStringExtra("OCRResult");
                    try {
                        JSONObject OCRResult = new JSONObject(resultStr1);
                        String birthday = OCRResult.opt("birt").toString();
                        realname_name_et.setText(OCRResult.opt("name").toString());
                        realname_idcard_et.setText(OCRResult.opt("num").toString());
                        // Above Android 10 the portrait is always "imgPath"; on older versions
                        // "headPath" is preferred when present, otherwise "imgPath".
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            headIconPath = (String) OCRResult.opt("imgPath");
                        } else {
                            if (OCRResult.opt("headPath") != null) {
                                headIconPath = (String) OCRResult.opt("headPath");
                            } else {
                                headIconPath = (String) OCRResult.opt("imgPath");
                            }
                        }
                        Glide.with(this).load(OCRResult.opt("imgPath").toString()).override(200, 100).into(idcardFaceView);
                        IdcardFacePath = OCRResult.opt("imgPath").toString();
                        // The flag is set before the age check, so an out-of-range age still marks
                        // the front as scanned. The dialog, though, ends the activity.
                        hasIdcardFace = true;
                        //判断年龄是否符合要求
                        if (Integer.parseInt(BirthdayToAgeUtil.BirthdayToAge(birthday)) > 60 ||
                                Integer.parseInt(BirthdayToAgeUtil.BirthdayToAge(birthday)) < 18
                        ) {
                            NoticeDialog mNoticeDialog = new NoticeDialog(RealNameOneActivity.this, "认证年龄18-60岁", new NoticeDialog.OnNoticeClickListener() {
                                @Override
                                public void OnClick() {
                                    finish();
                                }
                            });
                            AutoSize.autoConvertDensity(this, 667, false);
                            mNoticeDialog.setCanceledOnTouchOutside(false);
                            mNoticeDialog.setCancelable(false);
                            mNoticeDialog.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // The back side only needs "imgPath", which sets the thumbnail, IdcardBackPath and
                // the back flag.
                case SCAN_IDCARD_REQUEST_Back:
                    String resultStr2 = data.getStringExtra("OCRResult");
                    try {
                        JSONObject OCRResult = new JSONObject(resultStr2);
                        Glide.with(this).load(OCRResult.opt("imgPath").toString()).override(200, 100).into(idcardBackView);
                        IdcardBackPath = OCRResult.opt("imgPath").toString();
                        hasIdcardBack = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //已实名的身份证号
    String REALNAME_ID = "";

    /**
     * First server call: sends the name, ID number, a random out_trade_no, the portrait as
     * id_photo and the liveness photo as data_photo. Only a parsed response with isSuccess true
     * moves on to commitData; any other response shows the server message or a fallback.
     */
    private void uploadImg(String dataPhoto) {
        showLoadingDialog();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("name", realname_name_et.getText().toString().trim());
        paramMap.put("cert_id", realname_idcard_et.getText().toString().trim());
        // A new out_trade_no is made on each call, so each liveness attempt is sent as a separate
        // request.
        paramMap.put("out_trade_no", DateUtil.getRandomTimeStamp());//随机流水号，避免重复提交
        String imgFacePath = "";
        try {
            // Base64 text is URL-encoded before sending, so "+" becomes "%2B", "/" becomes "%2F"
            // and "=" becomes "%3D". UTF-8 is always available in Java, so the catch branch leaves
            // an empty string only in theory.
            imgFacePath = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(headIconPath), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paramMap.put("id_photo", imgFacePath);

        String lastPhoto = "";
        try {
            lastPhoto = URLEncoder.encode(dataPhoto, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paramMap.put("data_photo", lastPhoto);

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.example/jjf-api/api/living/livingDetectionAuth", paramMap, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String tag, String s) {
                RealNameAuthBean dataBean = JsonMananger.jsonToBean(s, RealNameAuthBean.class);
                if (dataBean != null && dataBean.isSuccess()) {
                    // The loading dialog stays up here because commitData shows it again and
                    // dismisses it in its own onFinish.
                    commitData();
                } else {
                    dismissLoadingDialog();
                    new NoticeDialog(RealNameOneActivity.this, dataBean == null || TextUtils.isEmpty(dataBean.getMsg()) ? "校验失败" : dataBean.getMsg()).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request only closes the loading dialog; no message is shown here.
                dismissLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }));
    }

    private String getBase64FromCache(String path) {
        Bitmap cacheImage = BitmapFactory.decodeFile(path);
        //bitmap转base64
        String baseStr = Base64util.bitmapToBase64(cacheImage);
        //内存回收
        if (cacheImage != null && !cacheImage.isRecycled()) {
            cacheImage.recycle();
        }
        return baseStr;
    }

    /**
     * Second server call: sends the name, ID number, city and both card images, base64-encoded and
     * then URL-encoded like the portrait in uploadImg.
     */
    private void commitData() {
        showLoadingDialog();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("realName", realname_name_et.getText().toString().trim());
        paramMap.put("identityNo", realname_idcard_et.getText().toString().trim());
        paramMap.put("city", cityStr);
        String imgFace = "";
        try {
            imgFace = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(IdcardFacePath), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paramMap.put("identityFront", imgFace);
        String imgBack = "";
        try {
            imgBack = URLEncoder.encode(ImageUtil.getBase64StrFrombitmap(IdcardBackPath), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        paramMap.put("identityBack", imgBack);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.example/jjf-api/api/debitcard/authRealName", paramMap, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String tag, String s) {
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.CODE_BindCard_CardType, 0);
                bundle.putString(Constant.CODE_BindCard_Name, realname_name_et.getText().toString().trim());
                bundle.putString(Constant.CODE_BindCard_Idcard, realname_idcard_et.getText().toString().trim());
                startActivityForResult(BindCardActivity.class, bundle, new BaseActivity.OnActivityCallback() {
                    // A bind-success result deletes the cached JPG files and finishes, matching
                    // the same branch at the top of onActivityResult.
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        //意味着绑卡成功
                        if (resultCode == Constant.CODE_SelectPos_BindSuccess) {
                            //删除人脸
                            FileUtil.deleteJPG(getActivity().getExternalCacheDir());
                            finish();
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
            }

            @Override
            public void onError(Response<String> response) {
            }
        }));
    }

    private String getBase64Str(ImageView headImageView) {
        headImageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(headImageView.getDrawingCache());
        headImageView.setDrawingCacheEnabled(false);
        return Base64util.bitmapToBase64(bitmap);
    }
}
