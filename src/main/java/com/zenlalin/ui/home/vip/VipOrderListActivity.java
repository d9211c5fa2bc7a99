/*
 * Shows VIP member orders in a paged list that loads more as the user scrolls. initData shows a
 * loading dialog and fetches the first page, and each later page is requested by the adapter's
 * load-more listener. Each reply is appended to mDataList, the list the adapter was built with,
 * and startIndex moves on only after a full page.
 */
package com.zenlalin.ui.home.vip;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlalin.R;
import com.zenlalin.adapter.VIPOrderRecyclerviewAdapter;
import com.zenlalin.bean.VipOrderListBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.user.Constant;
import com.zenlalin.utils.JsonMananger;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description VIP的订单列表
 */
public final class VipOrderListActivity extends MyActivity {


    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_order_list;
    }

    VIPOrderRecyclerviewAdapter mRecyclerAdapter;

    /**
     * Page number sent as pageNum, starting at 1. It grows only when a page comes back full, so a
     * failed or short page leaves it unchanged.
     */
    int startIndex = 1;

    /**
     * The adapter was built over this same list, so rows appended here appear after
     * notifyDataSetChanged.
     */
    ArrayList<VipOrderListBean> mDataList = new ArrayList<>();


    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerAdapter = new VIPOrderRecyclerviewAdapter(R.layout.item_vip_order_list, mDataList);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The 100 ms delay posts the fetch to the RecyclerView's message queue instead of
                // running it inside the load-more callback.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 100);
            }
        }, mRecyclerView);
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        getData();
    }


    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", startIndex + "");
        params.put("pageSize", Constant.pageSize);
        OkGoUtils.postJsonStringCallback(
                new OkGoUtils.RequestOption(
                        getActivity(),
                        "https://api.merchant.example/jjf-api/api/tradeOrder/getMposMemberOrderList",
                        params,
                        new AbsPostJsonStringCb() {
                            @Override
                            public void onSuccess(String json, String info) {
                                // New rows are added after the existing ones and never replace
                                // them.
                                List<VipOrderListBean> datas = JsonMananger.jsonToList(info, VipOrderListBean.class);
                                mDataList.addAll(datas);
                                if (mDataList.size() != 0) {
                                    // A page exactly pageSize long means more may follow, so the
                                    // next page number is set up. A shorter page, including an
                                    // empty one after earlier pages, ends load-more. For example,
                                    // with a page size of 10, pages of 10 and then 4 rows set
                                    // startIndex to 2 and then call loadMoreEnd.
                                    if (datas.size() == Integer.parseInt(Constant.pageSize)) {
                                        startIndex++;
                                    } else {
                                        mRecyclerAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // The empty layout is set only when no rows have arrived at
                                    // all.
                                    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                                    mRecyclerAdapter.setEmptyView(emptyView);
                                }

                                mRecyclerAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Response<String> response) {

                            }

                            @Override
                            public void onFinish() {
                                dismissLoadingDialog();
                                super.onFinish();
                                // Clears the adapter's loading state after each request, so the
                                // next load-more can fire.
                                if (mRecyclerAdapter.isLoading()) {
                                    mRecyclerAdapter.loadMoreComplete();
                                }
                            }
                        }));
    }


}
