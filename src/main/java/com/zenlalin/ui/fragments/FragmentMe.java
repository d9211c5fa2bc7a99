/*
 * Builds the merchant "Me" screen: it shows the avatar, profile details, points, the real-name
 * status and links to account pages. On every resume and every pull-to-refresh, getData posts to
 * the info endpoint, fills the views and writes the auth status back into the stored user info.
 * The row handlers read that stored status to gate the device and card pages. Tapping the avatar
 * opens a camera/gallery sheet that runs through the TakePhoto proxy; its permission checks go
 * through invoke and onRequestPermissionsResult. A successful crop ends in takeSuccess, which
 * uploads the file and reloads the avatar.
 */
package com.zenlalin.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.zenlalin.R;
import com.zenlalin.bean.LoginBean;
import com.zenlalin.bean.MeInfoBean;
import com.zenlalin.common.MyFragment;
import com.zenlalin.eventbus.MeRefreshEvent;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.ui.HomeActivity;
import com.zenlalin.ui.mine.AdviceActivity;
import com.zenlalin.ui.mine.ContactUsActivity;
import com.zenlalin.ui.mine.DepositActivity;
import com.zenlalin.ui.mine.DeviceManageActivity;
import com.zenlalin.ui.mine.PointActivity;
import com.zenlalin.ui.mine.SettingActivity;
import com.zenlalin.ui.mine.UserRuleActivity;
import com.zenlalin.ui.mine.card.MyCardActivity;
import com.zenlalin.ui.mine.realname.RealNameOneActivity;
import com.zenlalin.ui.mine.tradequery.TradeListActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.utils.PackageUtil;
import com.zenlalin.widget.dialog.MessageDialog;
import com.hjq.toast.ToastUtils;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.mk.base.BaseDialog;
import com.mk.widget.layout.SettingBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public final class FragmentMe extends MyFragment<HomeActivity> implements TakePhoto.TakeResultListener, InvokeListener {

    @BindView(R.id.head_iv)
    CircleImageView mHeadView;
    @BindView(R.id.me_smartlayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Local copy of the stored user info. It is read in initView for the avatar and reloaded in
     * onResume; getData writes its changes to storage, not to this field.
     */
    LoginBean mLoginBean;
    /**
     * Created lazily by getTakePhoto, which onCreate calls first. showPhotoDiaglog uses the field
     * directly, so it depends on that call having happened.
     */
    private TakePhoto takePhoto;
    /**
     * Kept only when a permission check returns WAIT, so onRequestPermissionsResult can hand the
     * pending TakePhoto call back to the library once the user answers.
     */
    private InvokeParam invokeParam;
    /**
     * Set to true when the real-name flow is opened, and otherwise to whatever a MeRefreshEvent
     * carries.
     */
    private boolean refreshDataFlag = false;
    /**
     * Stays empty until getData gets a response. While it is empty, the real-name row shows a
     * toast instead of opening the flow.
     */
    private String autoStatus = "";

    /**
     * Prefix for the relative avatar paths returned by the server, both at startup and after an
     * upload.
     */
    private String imgUrlHead = "https://payapp.example/jjf-api/";
    @BindView(R.id.mine_name)
    TextView mineName;
    @BindView(R.id.mine_phone)
    TextView minePhone;
    @BindView(R.id.mine_seril_num)
    TextView mineSeril;
    @BindView(R.id.mine_name_vip)
    TextView mine_name_vip;
    @BindView(R.id.sb_deposit)
    SettingBar sb_deposit;
    @BindView(R.id.sb_point)
    SettingBar sb_point;
    @BindView(R.id.sb_realname)
    SettingBar realNameSb;
    @BindView(R.id.sb_version)
    SettingBar sb_version;

    public static FragmentMe newInstance() {
        return new FragmentMe();
    }

    @Override
    protected void initView() {
        mLoginBean =  UserDataUtil.getUserInfo();
        mHeadView.setClickable(true);
        // With no stored avatar, the default icon is loaded directly. With one, the same icon is
        // the error fallback if the remote image fails.
        if (!TextUtils.isEmpty(mLoginBean.getAvatar())) {
            Glide.with(getActivity()).load(imgUrlHead+mLoginBean.getAvatar())
                    .error(R.mipmap.icon_user).into(mHeadView);
        } else {
            Glide.with(getActivity()).load(R.mipmap.icon_user).into(mHeadView);
        }

        // Hides the deposit row for this merchant type using the cached login data. getData later
        // sets the row's visibility again from the server's value.
        if (UserDataUtil.getUserInfo().getMerchantType()==Constant.Version_Device_FeiYa) {
            sb_deposit.setVisibility(View.GONE);
        }
        // Paired with unregister in onDestroy. EventBus needs the public onEvent method below to
        // deliver MeRefreshEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The TakePhoto instance is created and given the saved state before the fragment's own
        // onCreate, so a capture that was in progress survives recreation.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile each time the screen returns to the foreground, for example after
        // the real-name flow or the settings page.
        getData();
        mLoginBean = UserDataUtil.getUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results carrying the bind-success code are not passed to TakePhoto; every other result
        // goes to it so camera, gallery and crop results reach takeSuccess, takeFail or
        // takeCancel.
        if (resultCode!=Constant.CODE_SelectPos_BindSuccess) {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Lets TakePhoto save its pending capture state alongside the fragment's state.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void initData() {
        // Only pull-down refresh is used. Each pull re-runs getData, whose onFinish stops the
        // refresh animation.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
        sb_version.setRightText("v"+ PackageUtil.getPackageName(getActivity()));
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy routes TakePhoto calls through invoke below, so a missing permission holds
            // the call back instead of running it.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        // The compress config is rebuilt and re-enabled on every call. The limit is 50 × 2048 =
        // 102,400 in the library's size unit, and compressed output is what takeSuccess reads.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(50 * 2048)
        .create();
        takePhoto.onEnableCompress(config, true);
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the compressed file, not the original. This works because getTakePhoto always
        // enables compression.
        File headFile = new File(result.getImage().getCompressPath());
        uploadHeadIcon(headFile);
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result means a runtime permission request is pending. The parameter is stored so
        // the call can resume after the user responds.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Uses the result and the stored invokeParam to decide whether the library goes ahead with
        // the held capture or gallery call.
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }

    @Override
    @OnClick({R.id.head_iv, R.id.sb_point, R.id.me_devicemanage, R.id.me_mycard,
            R.id.sb_agreement,R.id.sb_contactus,R.id.sb_policy,R.id.sb_advice,R.id.sb_deposit,R.id.sb_realname,R.id.me_tradequery})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sb_realname:
                // autoStatus is filled only by a successful getData, so an empty value means the
                // status is not known yet.
                if (TextUtils.isEmpty(autoStatus)) {
                    toast("未获取到认证状态");
                    return;
                }
                // "30" is the state labelled as verified in getData, so it only shows a toast.
                // "10", "20" and any unknown code open the real-name flow.
                switch (autoStatus) {
                    case "30":
                        toast("已完成认证");
                        break;
                    case "10":
                    case "20":
                    default:
                        refreshDataFlag = true;
                        startActivity(RealNameOneActivity.class);
                        break;
                }
                break;
            case R.id.sb_point:
                startActivity(PointActivity.class);
                break;
            case R.id.me_devicemanage:
                // Reads the status that getData stored through UserDataUtil, not autoStatus. Any
                // user whose stored status is not "30" gets the real-name prompt instead.
                if (TextUtils.equals(UserDataUtil.getUserInfo().getAuthStatus(), "30")) {
                    startActivity(DeviceManageActivity.class);
                } else {
                    showRealNameDialog();
                }
                break;
            case R.id.me_mycard:
                if (TextUtils.equals(UserDataUtil.getUserInfo().getAuthStatus(), "30")) {
                    startActivity(MyCardActivity.class);
                } else {
                    showRealNameDialog();
                }
                break;
            case R.id.head_iv:
                showPhotoDiaglog();
                break;

            case R.id.sb_policy: //隐私政策
            {
                Bundle b = new Bundle();
                // Rule_Company selects which document UserRuleActivity shows: 0 for the privacy
                // policy row and 1 for the user agreement row.
                b.putInt(Constant.Rule_Company, 0);
                startActivity(UserRuleActivity.class, b);
            }
                break;
            case R.id.sb_agreement: //软件用户协议
            {
                Bundle b = new Bundle();
                b.putInt(Constant.Rule_Company, 1);
                startActivity(UserRuleActivity.class, b);
            }
                break;
            case R.id.sb_contactus:
                startActivity(ContactUsActivity.class);
                break;
            case R.id.sb_advice:
                startActivity(AdviceActivity.class);
                break;
            case R.id.sb_deposit: //保证金
                startActivity(DepositActivity.class);
                break;
            case R.id.me_tradequery:
                startActivity(TradeListActivity.class);
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        // The title bar's right action opens the settings page.
        startActivity(SettingActivity.class);
    }

    private void showPhotoDiaglog() {
        final String[] items = {"拍照", "从相册中选择"};
        final ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), items, null);

        dialog.title("请选择获取照片的方式").titleTextSize_SP(14.5f).show();

        // The file name is a millisecond timestamp in the external cache directory, so each pick
        // gets a new output file rather than overwriting a previous avatar.
        Uri imageUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(),
                System.currentTimeMillis() + ".png"));
        int size = Math.min(150, 150);
        // Both crop sides are 150, so the result is a square 150 × 150 image.
        // setWithOwnCrop(false) means the library's own crop tool is not used.
        CropOptions cropOptions = new CropOptions.Builder().setOutputX(size).setOutputY(size).setWithOwnCrop(false).create();

        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Item 0 is the camera entry and item 1 is the gallery entry, matching the order
                // of items. Both paths crop into imageUri before takeSuccess fires.
                switch (i) {
                    case 0:
                        takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
                        break;
                    case 1:
                        takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
                        break;
                    default:
                        break;
                }
                // The sheet is closed after any item, including an index outside the two choices.
                dialog.superDismiss();
            }
        });
    }


    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MeRefreshEvent message) {
        // Stores the flag the event carries, replacing any earlier value, including the one set
        // when the real-name flow opened.
        refreshDataFlag = message.isRefreshFlag();
    }

    private void uploadHeadIcon(File headFile) {
        showLoadingDialog();

        Map<String, String> map = new HashMap<>();
        String url = "https://payapp.example/jjf-api/api/common/uploadHeadImage";
        // The file goes as the multipart field "headImageFile". The activity is used as the tag
        // for the request.
        PostRequest<String> request  = OkGo.<String>post(url).tag(getActivity())
                .params("headImageFile",headFile);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject o = new JSONObject(response.body());
                    // Any code other than "0" is treated as failure and its msg is shown; the
                    // avatar is then left unchanged.
                    if (!o.optString("code").equals("0")) {
                        toast(o.optString("msg"));
                        return;
                    }
                    toast("上传成功");
                    String headPath = o.optString("data");
                    // Both memory and disk caching are skipped so the new avatar is fetched fresh.
                    // This matters if the server returns the same path for the new image.
                    RequestOptions options = new RequestOptions()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    Glide.with(getActivity()).load(imgUrlHead + headPath).apply(options).error(R.mipmap.icon_user)
                            .into(mHeadView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The error type is found by matching the exception's text. A timeout and a
                // refused connection get their own toasts; anything else shows the response
                // message.
                if (response.getException().toString().contains("SocketTimeoutException")){
                    ToastUtils.show("请求超时，请重试");
                }else if (response.getException().toString().contains("ConnectException")){
                    ToastUtils.show("无法连接到服务器");
                }else {
                    ToastUtils.show("请求失败"+":"+response.message());}
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and error, so the loading dialog opened at the start of
                // the upload is always dismissed.
                dismissLoadingDialog();
            }
        });
    }

    private void getData() {
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        // The request body holds only clientType "10"; the user is not named in the map.
        map.put("clientType","10");
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://payapp.example/jjf-api/api/common/info", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String message, String jsonString) {
                // A null bean from parsing leaves every view and the stored user info unchanged.
                MeInfoBean  bean = JsonMananger.jsonToBean(jsonString, MeInfoBean.class);
                if (bean!=null) {
                    //处理数据
                    mineName.setText(TextUtils.isEmpty(bean.getMerchantName())?"未实名":bean.getMerchantName());
                    // The phone number is masked by keeping the first three characters and
                    // everything from index 9. For example, 13812345678 becomes 138******78.
                    minePhone.setText("手机号码："+(TextUtils.isEmpty(bean.getMobilePhone())?"无":
                            bean.getMobilePhone().substring(0,3) +"******"+bean.getMobilePhone().substring(9)));
                    mineSeril.setText("商户编号："+(!TextUtils.isEmpty(bean.getMerchantCode())?bean.getMerchantCode():"无"));

                    sb_point.setRightText(TextUtils.isEmpty(bean.getSumScore())? "0":bean.getSumScore());

                    // A null status becomes "", which keeps the real-name row in its "not known
                    // yet" state.
                    autoStatus = bean.getAuthStatus()==null?"":bean.getAuthStatus();
                    LoginBean userBeanTemp = UserDataUtil.getUserInfo();
                    userBeanTemp.setIdentityNo(!TextUtils.isEmpty(bean.getIdentityNo())?bean.getIdentityNo():"");
                    userBeanTemp.setAuthStatus(autoStatus);
                    userBeanTemp.setMerchantCode(bean.getMerchantCode());
                    // The stored user info gets the new ID number, auth status and merchant code.
                    // The device and card rows read the status from here.
                    UserDataUtil.updateUserInfo(userBeanTemp);

                    // Unlike initView, this sets the deposit row to either state, so a change in
                    // merchant type shows or hides the row on the next load.
                    if (bean.getMerchantType()==Constant.Version_Device_FeiYa) {
                        sb_deposit.setVisibility(View.GONE);
                    } else {
                        sb_deposit.setVisibility(View.VISIBLE);
                    }

                    // "20" shows the in-progress label, "30" shows the verified label, and "10" or
                    // any other code shows the prompt to start verification.
                    switch (autoStatus) {
                        case "20":
                            realNameSb.setRightText("认证中");
                            break;
                        case "30":
                            realNameSb.setRightText("认证成功");
                            break;
                        case "10":
                        default:
                            realNameSb.setRightText("去认证");
                            break;
                    }
                    // The VIP badge is only ever made visible here; a later response without VIP
                    // does not hide it again.
                    if (bean.getIsVip()) {
                        mine_name_vip.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFinish() {
                // Closes both the loading dialog and the pull-to-refresh indicator, whichever one
                // started this load.
                dismissLoadingDialog();
                mRefreshLayout.finishRefresh();
                super.onFinish();
            }

            // Errors are ignored here: no toast is shown and the views keep their previous values,
            // while onFinish still clears the loading state.
            @Override
            public void onError(Response<String> response) {

            }
        }));
    }

    private void showRealNameDialog() {
        new MessageDialog.Builder(getActivity())
                .setMessage("请先前往进行实名认证")
                // 确定按钮文本
                .setConfirm("确认")
                .setCancel("取消")
                .setListener(new MessageDialog.OnListener() {


                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // Opens the first real-name step. Unlike the real-name row, it does not
                        // set refreshDataFlag.
                        startActivity(RealNameOneActivity.class);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }
}
