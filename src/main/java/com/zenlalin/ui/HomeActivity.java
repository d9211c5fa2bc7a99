/*
 * Main screen after login: a ViewPager holds the home and "me" fragments and a
 * BottomNavigationView switches between them. The bottom bar hides while the soft keyboard is
 * open, and key presses go to the visible fragment first. On start, initData builds the pager and
 * asks the server for the latest version; checkUpdate compares that version with the installed one
 * and shows one of three update dialogs. Results of a hot-fix patch arrive through EventBus in
 * onHotFix, which records serviceIncreatCode and may restart the process at the login screen.
 */
package com.zenlalin.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenlalin.R;
import com.zenlalin.bean.UpdateBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.common.MyFragment;
import com.zenlalin.eventbus.HotFixEvent;
import com.zenlalin.helper.ActivityStackManager;
import com.zenlalin.helper.DoubleClickHelper;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.other.KeyboardWatcher;
import com.zenlalin.ui.fragments.FragmentHome;
import com.zenlalin.ui.fragments.FragmentMe;
import com.zenlalin.user.Constant;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.utils.SPUtil;
import com.zenlalin.widget.dialog.MessageDialog;
import com.zenlalin.widget.dialog.UpdateDialog;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseDialog;
import com.mk.base.BaseFragmentAdapter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HomeActivity extends MyActivity
        implements KeyboardWatcher.SoftKeyboardStateListener, BottomNavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.vp_home_pager)
    ViewPager mViewPager;

    @BindView(R.id.bv_home_navigation)
    BottomNavigationView mBottomNavigationView;

    private BaseFragmentAdapter<MyFragment> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // A null tint list makes the navigation icons draw in their own drawable colours instead
        // of one tint.
        mBottomNavigationView.setItemIconTintList(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(this);
        // Makes this activity the keyboard listener, so onSoftKeyboardOpened and
        // onSoftKeyboardClosed toggle the bottom bar.
        KeyboardWatcher.with(this).setListener(this);
    }

    @Override
    protected void initData() {
        mPagerAdapter = new BaseFragmentAdapter<>(this);
        mPagerAdapter.addFragment(FragmentHome.newInstance());
        mPagerAdapter.addFragment(FragmentMe.newInstance());
        mViewPager.setAdapter(mPagerAdapter);
        // The offscreen limit equals the page count (two here), so neither fragment is destroyed
        // when the user switches tabs.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());

        // Runs after the pager is built, so an update dialog opens over a fully set-up screen.
        getUpdate();
    }


    /**
     * Writes each byte as two decimal values, high half-byte then low, and drops one leading "0"
     * if present. For example {0x01, 0x23} gives "0","1","2","3" → "0123" → "123". A half-byte of
     * 10 to 15 adds two characters, so 0xAB gives "1011".
     */
    public static String bcd2Str(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);

        // 每个字节的高低半字节分别以十进制数字追加
        for (int i = 0; i < bytes.length; i++) {
            sb.append((byte) ((bytes[i] & 0xf0) >>> 4));
            sb.append((byte) (bytes[i] & 0x0f));
        }
        // Only a single leading zero is removed: "0012" becomes "012".
        return sb.toString().substring(0, 1).equalsIgnoreCase("0") ? sb.toString().substring(1) : sb.toString();
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true lets BottomNavigationView mark the tapped item as selected. Returning
        // false for an unknown id leaves the current selection unchanged.
        switch (item.getItemId()) {
            case R.id.menu_home:
                mPagerAdapter.setCurrentItem(FragmentHome.class);
                return true;
            case R.id.home_me:
                mPagerAdapter.setCurrentItem(FragmentMe.class);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        mBottomNavigationView.setVisibility(View.GONE);
    }

    @Override
    public void onSoftKeyboardClosed() {
        mBottomNavigationView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible fragment gets the key first; the activity's default handling runs only when
        // the fragment returns false.
        if (mPagerAdapter.getCurrentFragment().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // A single back press only shows the exit hint. Leaving happens only when
        // DoubleClickHelper reports a second press.
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint);
        } else {
            // The task goes to the background first, and every activity in ActivityStackManager is
            // finished 300 ms later.
            moveTaskToBack(false);
            postDelayed(() -> ActivityStackManager.getInstance().finishAllActivities(), 300);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the adapter and the navigation listener before super.onDestroy, so the pager and
        // the bar stop referring to this activity.
        mViewPager.setAdapter(null);
        mBottomNavigationView.setOnNavigationItemSelectedListener(null);
        super.onDestroy();
    }


    /**
     * 获取APP版本
     * clientType APP客户端类型，传10
     * versionStatus 更新状态:  20：强制升级
     */
    private void getUpdate() {
        // Sends clientType "10" to the version endpoint. Network errors are ignored, so nothing is
        // shown when the request fails.
        Map<String, Object> params = new HashMap<>();
        params.put("clientType", "10");
        OkGoUtils.postJsonStringCallback(
                new OkGoUtils.RequestOption(getActivity(),
                        "https://api.payapp.example/app-api/api/version/getLatestVersion",
                        params,
                        new AbsPostJsonStringCb() {
                            @Override
                            public void onSuccess(String json, String resultBody) {
                                // Both a missing body and the literal text "null" mean the server
                                // has no version record, so the method stops quietly.
                                if (resultBody == null || resultBody.equals("null")) {
                                    return;
                                }
                                UpdateBean mUpdateBean = JsonMananger.jsonToBean(resultBody, UpdateBean.class);
                                if (mUpdateBean != null) {
                                    checkUpdate(mUpdateBean);
                                } else {
                                    toast("无法获取版本更新信息");
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onError(Response<String> response) {
                            }
                        }));
    }


    /**
     * 检查更新--App中显示新版本的dialog
     **/
    private void checkUpdate(UpdateBean mUpdateBean) {

        // Only NameNotFoundException is caught. Both version strings must have at least three
        // dot-separated integer parts, or parsing throws out of this method.
        try {
            String version_name = mUpdateBean.getClientVersion();
            if (version_name != null && version_name.length() > 0) {
                // Only one letter case is stripped: a name containing "v" never has a "V" removed.
                if (version_name.contains("v")) {
                    version_name = version_name.replace("v", "");
                } else if (version_name.contains("V")) {
                    version_name = version_name.replace("V", "");
                }

                String new_version_name[] = version_name.split("\\.");
                // The installed versionName from PackageManager is split the same way, so parts
                // with the same index are compared.
                String old_version_name[] = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.split("\\.");

                boolean needUpdate = false;
                String updateLog = "";

                int serviceVersionCodeInt[] = {Integer.parseInt(new_version_name[0]),
                        Integer.parseInt(new_version_name[1]), Integer.parseInt(new_version_name[2])};

                int APPVersionCodeInt[] = {Integer.parseInt(old_version_name[0]),
                        Integer.parseInt(old_version_name[1]), Integer.parseInt(old_version_name[2])};

                // Compares major, then minor, then patch, and moves on only while the parts are
                // equal. For server 1.2.10 against app 1.2.9, the first two parts tie and 10 > 9,
                // so needUpdate is true. An older or equal server version leaves needUpdate false.
                if (serviceVersionCodeInt[0] > APPVersionCodeInt[0]) {
                    needUpdate = true;
                } else if (serviceVersionCodeInt[0] == APPVersionCodeInt[0]) {
                    if (serviceVersionCodeInt[1] > APPVersionCodeInt[1]) {
                        needUpdate = true;
                    } else if (serviceVersionCodeInt[1] == APPVersionCodeInt[1]) {
                        if (serviceVersionCodeInt[2] > APPVersionCodeInt[2]) {
                            needUpdate = true;
                        } else if (serviceVersionCodeInt[2] == APPVersionCodeInt[2]) {
                            needUpdate = false;
                        }
                    }
                }

                if (needUpdate) {

                    // A release URL containing either of the two hosting-site substrings is opened
                    // in a browser instead of UpdateDialog's download. All other URLs go to
                    // UpdateDialog in the else branch.
                    if (mUpdateBean.getReleaseUrl().contains("fir.im") || mUpdateBean.getReleaseUrl().contains("pgyer")) {
                        // Status "20" means a forced upgrade. Here that shows a NoticeDialog that
                        // cannot be cancelled, built with false as its last argument.
                        if (mUpdateBean.getVersionStatus() != null && mUpdateBean.getVersionStatus().equalsIgnoreCase("20")) {

                            NoticeDialog noticeDialog = new NoticeDialog(this, "有新版本需要更新",
                                    new NoticeDialog.OnNoticeClickListener() {
                                        @Override
                                        public void OnClick() {
                                            Uri uri = Uri
                                                    .parse(mUpdateBean.getReleaseUrl());
                                            Intent intent = new Intent(
                                                    Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }
                                    }, false);
                            noticeDialog.setCancelable(false);
                            noticeDialog.show();

                        } else {


                            // An optional upgrade: confirming opens the release URL with
                            // ACTION_VIEW, and cancelling just closes the dialog.
                            new MessageDialog.Builder(getActivity())
                                    .setMessage("有新的版本")
                                    .setConfirm("去更新")
                                    .setCancel("取消")
                                    .setListener(new MessageDialog.OnListener() {

                                        @Override
                                        public void onConfirm(BaseDialog dialog) {
                                            Uri uri = Uri.parse(mUpdateBean.getReleaseUrl());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void onCancel(BaseDialog dialog) {

                                        }
                                    })
                                    .show();

                        }


                    } else {
                        // UpdateDialog gets the version label, a force flag that is true only for
                        // status "20", the release note (or the empty updateLog when the note is
                        // null), and the download URL.
                        new UpdateDialog.Builder(this)
                                // 版本名
                                .setVersionName("新版本：" + mUpdateBean.getClientVersion())
                                // 是否强制更新
                                .setForceUpdate((mUpdateBean.getVersionStatus() != null && mUpdateBean.getVersionStatus().equals("20")) ? true : false)
                                // 更新日志
                                .setUpdateLog((mUpdateBean.getReleaseNote() != null ? mUpdateBean.getReleaseNote() : updateLog))
                                // 下载 Url
                                .setDownloadUrl(mUpdateBean.getReleaseUrl())
                                .show();
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
        }
    }


    /**
     * Value saved under Constant.hotFixCode after a hot fix succeeds, or after the user chooses to
     * ignore a failed one.
     */
    int serviceIncreatCode;

    /**
     * 热修复回调监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotFix(HotFixEvent hotFixEvent) {
        // Runs on the main thread because EventBus is asked for ThreadMode.MAIN, so the dialogs
        // can be created directly.
        if (hotFixEvent.isSuccessFlag()) {
            // The code is saved before the restart dialog opens, so choosing "ignore" still keeps
            // the record of the successful patch.
            SPUtil.put(this, Constant.hotFixCode, serviceIncreatCode);
            new MessageDialog.Builder(getActivity())
                    .setTitle("快速更新完成")
                    .setMessage("点击重启,即可完成更新")
                    .setConfirm("立即重启")
                    .setCancel("忽略")
                    .setListener(new MessageDialog.OnListener() {

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // NEW_TASK with CLEAR_TOP starts the login screen, and System.exit(0)
                            // then ends the process, which the dialog tells the user finishes the
                            // update. Because startActivity comes first, the launch is already
                            // requested when the process exits.
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            //关闭当前进程
                            System.exit(0);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    })
                    .show();
        } else {
            // Error code 1 is a failed patch download, 2 offers "next time" or "ignore", and any
            // other code shows a generic failure notice.
            switch (hotFixEvent.getErrorCode()) {
                case 1: {
                    //增量包下载失败
                    new NoticeDialog(this, "增量包下载失败").show();
                    break;
                }
                // Confirming "next time" saves nothing. Only the cancel button ("ignore") saves
                // serviceIncreatCode, in the same way as a success.
                case 2: {
                    new MessageDialog.Builder(getActivity())
                            .setTitle("快速更新失败")
                            .setMessage("忽略更新会无法及时使用新功能")
                            .setConfirm("下次再更新")
                            .setCancel("忽略此更新")
                            .setListener(new MessageDialog.OnListener() {

                                @Override
                                public void onConfirm(BaseDialog dialog) {

                                }

                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    SPUtil.put(HomeActivity.this, Constant.hotFixCode, serviceIncreatCode);
                                }
                            })
                            .show();

                    break;
                }
                default: {
                    //未知错误
                    new NoticeDialog(this, "快速更新失败").show();
                }
            }
        }
    }

}
