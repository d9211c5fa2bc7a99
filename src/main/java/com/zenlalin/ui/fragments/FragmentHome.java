/*
 * Home tab: shows a banner carousel, a paged notice list and entry buttons that open other
 * screens, some of them gated on real-name status, a bound device and location permission. On
 * first load and on pull-to-refresh, the banner request runs first, and its onFinish callback
 * starts the notice request, so notices load only after the banner call finishes. Notice pages are
 * appended to mNoticeList, the list the adapter displays, and startIndex tracks which page comes
 * next. The merchant type in the stored user info decides which of two header images is visible,
 * both at view setup and on every resume.
 */
package com.zenlalin.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlalin.R;
import com.zenlalin.adapter.MyBannerAdapter;
import com.zenlalin.adapter.NoticeListRecyclerAdapter;
import com.zenlalin.bean.BannerBean;
import com.zenlalin.bean.BaseBean;
import com.zenlalin.bean.NoticeBean;
import com.zenlalin.common.MyFragment;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.ui.HomeActivity;
import com.zenlalin.ui.credit.CreditActivity;
import com.zenlalin.ui.credit.LoanActivity;
import com.zenlalin.ui.home.ApplyAgentActivity;
import com.zenlalin.ui.home.InputInfoActivity;
import com.zenlalin.ui.home.swipe.SwipeActivity;
import com.zenlalin.ui.home.vip.VipBuyActivity;
import com.zenlalin.ui.mine.WebViewActivity;
import com.zenlalin.ui.mine.realname.RealNameOneActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.widget.dialog.MessageDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lzy.okgo.model.Response;
import com.mk.base.BaseDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public final class FragmentHome extends MyFragment<HomeActivity> {
    /**
     *  轮播图
     */
    @BindView(R.id.home_banner)
    Banner banner;
    /**
     * 下拉刷新
     */
    @BindView(R.id.home_smartlayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     *  公告列表
     */
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    /**
     *  轮播图集合
     */
    ArrayList<BannerBean> mBannerList = new ArrayList<>();

    /**
     * Entry image for the VIP purchase screen; visible for the Normal type and any unmatched type,
     * hidden on resume for the FeiYa type.
     */
    @BindView(R.id.home_vip_buy)
    ImageView home_vip_buy;
    /**
     * Header image used only for the Version_Device_FeiYa merchant type; its icon is set in code
     * when it is shown.
     */
    @BindView(R.id.app_versiontype_iv)
    ImageView app_versiontype_iv;
    /**
     *  公告列表集合
     */
    ArrayList<NoticeBean> mNoticeList = new ArrayList<>();
    /**
     *  公告列表适配器
     */
    NoticeListRecyclerAdapter mRecyclerAdapter;

    /**
     * Next notice page to request. It is reset to 1 on refresh and advances only after a full page
     * arrives, so a short page leaves it unchanged and ends load-more.
     */
    int startIndex = 1;//当前页

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    public static FragmentHome newInstance() {
        return new FragmentHome();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        // The refresh layout's own load-more is off because paging is driven by the adapter's
        // load-more listener registered below.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing the list and resetting startIndex keeps page 1 from being appended
                // after stale notices; the notice fetch itself is chained from the banner
                // request's onFinish.
                mNoticeList.clear();
                mRecyclerAdapter.notifyDataSetChanged();
                startIndex = 1;
                getBannerData();
                // Also shows the device dialog again on each refresh while the receive status is
                // 20.
                getShowMachineDialog();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerAdapter = new NoticeListRecyclerAdapter(R.layout.item_notice_list, mNoticeList);
        mRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only notices with a non-empty URL open the web view; taps on other items do
                // nothing.
                if(mNoticeList.get(position).getNoticeUrl() != null && mNoticeList.get(position).getNoticeUrl().length()>0){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(WebViewActivity.webViewKey,mNoticeList.get(position).getNoticeUrl());
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Passing mRecyclerView lets the adapter detect when the list is scrolled to its end and
        // call this listener.
        mRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page is fetched 100 ms later through the view's message queue, not
                // directly inside the adapter callback.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getNoticeList();
                    }
                }, 100);
            }
        },mRecyclerView);


        // Initial visibility: Normal shows the VIP image, FeiYa shows the version image with its
        // icon, and any other type falls back to the VIP image.
        if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_Normal) {
            home_vip_buy.setVisibility(View.VISIBLE);
        }else if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa){
            app_versiontype_iv.setVisibility(View.VISIBLE);
            app_versiontype_iv.setImageResource(R.mipmap.icon_home_feiya);
        }else {
            home_vip_buy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Same chain as pull-to-refresh, without clearing, since the list starts empty and
        // startIndex starts at 1.
        getBannerData();
        getShowMachineDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        if(banner != null){
            banner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止轮播
        if(banner != null){
            banner.stop();
        }
    }
    @Override
    public void onResume() {
        // Re-applies the merchant-type visibility on every resume so it matches the stored user
        // info. Unlike initView, the fallback branch also hides the version image.
        if (home_vip_buy != null) {
            if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa) {
                if (home_vip_buy.getVisibility() == View.VISIBLE) {
                    home_vip_buy.setVisibility(View.GONE);
                }
                if (app_versiontype_iv.getVisibility() == View.GONE) {
                    app_versiontype_iv.setVisibility(View.VISIBLE);
                    app_versiontype_iv.setVisibility(View.VISIBLE);
                    app_versiontype_iv.setImageResource(R.mipmap.icon_home_feiya);
                }
            } else if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_Normal) {
                if (home_vip_buy.getVisibility() == View.GONE) {
                    home_vip_buy.setVisibility(View.VISIBLE);
                }
                if (app_versiontype_iv.getVisibility() == View.VISIBLE) {
                    app_versiontype_iv.setVisibility(View.GONE);
                    app_versiontype_iv.setVisibility(View.GONE);
                }
            } else {
                home_vip_buy.setVisibility(View.VISIBLE);
                app_versiontype_iv.setVisibility(View.GONE);
                app_versiontype_iv.setVisibility(View.GONE);
            }
        }

        super.onResume();
    }

    @Override
    @OnClick({R.id.home_apply_agent,  R.id.home_loan,R.id.layout_swip_normal,
                R.id.layout_swip_flashpay,R.id.home_vip_buy,R.id.home_credit
            ,R.id.home_point})
    public void onClick(View view) {
        // VIP purchase and both swipe entries require auth status "30" and show the real-name
        // dialog otherwise. The swipe entries also require a non-zero merchant type and location
        // permission.
        switch (view.getId()) {
            case R.id.home_apply_agent:
                startActivity(ApplyAgentActivity.class);
                break;
            case R.id.home_loan:
                startActivity(LoanActivity.class);
                break;
            case R.id.home_credit:
                startActivity(CreditActivity.class);
                break;
            case R.id.home_vip_buy:
                if(!TextUtils.equals(UserDataUtil.getUserInfo().getAuthStatus(), "30")){
                    showRealNameDialog();
                    return;
                }
                startActivity(VipBuyActivity.class);
                break;
            case R.id.home_point:
                getMarket();
                break;
            case R.id.layout_swip_normal:
                if(!TextUtils.equals(UserDataUtil.getUserInfo().getAuthStatus(), "30")){
                    showRealNameDialog();
                    return;
                }
                // Merchant type 0 stops swiping with a prompt to bind a device first.
                if (UserDataUtil.getUserInfo() != null && UserDataUtil.getUserInfo().getMerchantType() == 0) {
                    toast("请先绑定设备");
                    return;
                }
                // If location is granted, SwipeActivity opens with Swip_Type_Normal in its bundle.
                // If it is denied, only a toast is shown.
                XXPermissions.with(getActivity()).permission("android.permission.ACCESS_FINE_LOCATION").request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Bundle b = new Bundle();
                        b.putInt(Constant.Swip_Type, Constant.Swip_Type_Normal);
                        startActivity(SwipeActivity.class, b);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        toast("刷卡需要定位权限");
                    }
                });
                break;
            case R.id.layout_swip_flashpay:
                if(!TextUtils.equals(UserDataUtil.getUserInfo().getAuthStatus(), "30")){
                   showRealNameDialog();
                    return;
                }
                if (UserDataUtil.getUserInfo() != null && UserDataUtil.getUserInfo().getMerchantType() == 0) {
                    toast("请先绑定设备");
                    return;
                }
                // Same flow as the normal swipe, but it passes Swip_Type_FlashPayOr2dCode.
                XXPermissions.with(getActivity()).permission("android.permission.ACCESS_FINE_LOCATION").request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Bundle b = new Bundle();
                        b.putInt(Constant.Swip_Type, Constant.Swip_Type_FlashPayOr2dCode);
                        startActivity(SwipeActivity.class, b);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        toast("刷卡需要定位权限");
                    }
                });
                break;
        }
    }
    /**
     *  未实名认证弹窗
     */
    private void showRealNameDialog(){
        // Confirm opens the first real-name step; cancel just closes the dialog.
        new MessageDialog.Builder(getActivity())
                .setMessage("请先前往进行实名认证")
                .setConfirm("确认")
                .setCancel("取消")
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        startActivity(RealNameOneActivity.class);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                }).show();
    }

    /**
     * 获取轮播图
     */
    private void getBannerData() {
        // The loading dialog is dismissed in onFinish, together with ending the refresh.
        showLoadingDialog();
        //请求参数
        HashMap<String, String> postParams = new HashMap<String, String>();
        //访问接口
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay-api.example/jjf-api/api/banner/getList",
                postParams,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String json, String body) {
                        Gson gson = new Gson();
                        // The body is parsed as a JSON array of BannerBean. mBannerList is
                        // replaced with a new list on each response so refreshes do not accumulate
                        // banners.
                        ArrayList<BannerBean> list = gson.fromJson(body, new TypeToken<List<BannerBean>>() {}.getType());
                        mBannerList = new ArrayList<>();
                        mBannerList.addAll(list);
                        // 按商户领取状态隐藏领取机具的轮播图
                        if (UserDataUtil.getUserInfo().getReceiveStatus() == 10 || (UserDataUtil.getUserInfo().getReceiveStatus() == 30 && UserDataUtil.getUserInfo().getMerchantType() != 0)) {
                            // Removal goes through the iterator so the list can shrink during the
                            // loop without a ConcurrentModificationException.
                            Iterator<BannerBean> iterator = mBannerList.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().getImageTitle().equalsIgnoreCase("receive")) {
                                    iterator.remove();
                                }
                            }
                        }
                        // The carousel is hidden when filtering leaves nothing and is shown again
                        // when a later response has items.
                        if (mBannerList.size() == 0) {
                            if (banner.getVisibility() == View.VISIBLE) {
                                banner.setVisibility(View.GONE);
                            }
                        } else {
                            if (banner.getVisibility() == View.GONE) {
                                banner.setVisibility(View.VISIBLE);
                            }
                        }

                        // A new adapter is built from the filtered list on each response, and the
                        // carousel is restarted.
                        banner.setAdapter(new MyBannerAdapter(mBannerList))
                                .setIndicator(new CircleIndicator(getActivity())).start();
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(Object data, int position) {
                                // Only "receive" banners react to clicks, opening
                                // InputInfoActivity; the position is bounds-checked against the
                                // current list first.
                                if (position < mBannerList.size() && mBannerList.get(position) != null && mBannerList.get(position).getImageTitle().equalsIgnoreCase("receive")) {
                                    startActivity(InputInfoActivity.class);
                                }
                            }
                        });
                    }

                    /**
                     * 请求结束后回调
                     */
                    @Override
                    public void onFinish() {
                        // Ends the loading and refresh states, then requests notice page
                        // startIndex.
                        dismissLoadingDialog();
                        mRefreshLayout.finishRefresh();
                        super.onFinish();
                        getNoticeList();
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                }));
    }
    /**
     *  获取公告列表
     */
    private void getNoticeList() {
        //请求参数
        Map<String, String> postParams = new HashMap<>();
        // Both paging values are sent as strings; pageNum comes from startIndex.
        postParams.put("pageNum", ""+startIndex);
        postParams.put("pageSize", Constant.pageSize);
        //访问接口
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay-api.example/jjf-api/api/notice/getList",
                postParams,
                new AbsPostJsonStringCb() {
                    @Override
                    public void onSuccess(String json, String body) {
                        //解析列表参数
                        Gson gson = new Gson();
                        ArrayList<NoticeBean> list = gson.fromJson(body, new TypeToken<List<NoticeBean>>() {}.getType());
                        // The page is appended. If the combined list is still empty, the adapter
                        // shows the empty layout instead.
                        mNoticeList.addAll(list);
                        if(mNoticeList.size() == 0){
                            View view  = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty,null);
                            mRecyclerAdapter.setEmptyView(view);
                        }else{
                            // A full page means more may follow, so startIndex advances. With
                            // pageSize "10", for example, 10 items lead to a request for page 2,
                            // while 7 items call loadMoreEnd.
                            if (list.size() == Integer.parseInt(Constant.pageSize)){
                                startIndex ++;
                            }else {
                                mRecyclerAdapter.loadMoreEnd();
                            }
                        }
                        mRecyclerAdapter.notifyDataSetChanged();
                    }

                    /**
                     * 请求结束后回调
                     */
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The load-more state is completed only when a load-more request was
                        // pending, which leaves the initial page load unaffected.
                        if(mRecyclerAdapter.isLoading()) {
                            mRecyclerAdapter.loadMoreComplete();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {

                    }
                }));
    }

    //获取一系列商城的地址
    private void getMarket() {
        // Fetches a shop URL; the loading dialog is dismissed in onFinish.
        showLoadingDialog();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("platform", "android");
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(),
                "https://pay-api.example/jjf-api/api/duiYu/duiYuRegister",
                postParams,
                new AbsPostJsonStringCb() {

                    @Override
                    public void onSuccess(String result, String body) {
                        // 请求成功
                        BaseBean baseBean = JsonMananger.jsonToBean(result, BaseBean.class);
                        // The response's data field is used as a URI, and the user picks a browser
                        // for it through a chooser. Empty data only shows a toast.
                        if (!TextUtils.isEmpty(baseBean.getData())) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(baseBean.getData());
                            intent.setData(content_url);
                            startActivity(Intent.createChooser(intent, "请选择浏览器"));
                        } else {
                            toast("未获取到商城地址");
                        }
                    }
                    @Override
                    public void onFinish() {
                        // 请求结束
                        dismissLoadingDialog();
                        super.onFinish();
                    }

                    public void onError(Response<String> response) {
                    }

                }));

    }
    // 按商户领取状态弹出领取机具提示
    public void getShowMachineDialog() {
        // Receive status 20 shows a non-cancelable dialog whose confirm opens InputInfoActivity.
        // It runs on first load and on every refresh.
        if (UserDataUtil.getUserInfo().getReceiveStatus() == 20) { // 免费领取pos机
            new MessageDialog.Builder(getActivity())
                    .setTitle("免费领取POS机")
                    .setMessage("因APP更新升级，旧机具已无法满足使用，请点击免费领取新机具！")
                    .setCancelable(false)
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            startActivity(InputInfoActivity.class);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {

                        }
                    }).show();
        }
    }
}
