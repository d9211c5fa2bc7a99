/*
 * Shows the user's point balance and a paged list of point records, with a link to the
 * point-exchange screen. initData calls getData, which shows the loading dialog and fetches the
 * balance. On success it chains into getListData, whose onFinish closes that same dialog. Later
 * pages come from the adapter's load-more callback, which calls getListData again. All pages share
 * startIndex and mDataList, and each successful response appends to mDataList. The next request
 * uses whatever page number startIndex then holds.
 */
package com.zenlalin.ui.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlalin.R;
import com.zenlalin.adapter.PointRecyclerviewAdapter;
import com.zenlalin.bean.PointBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.ui.mine.exchangepoint.ExchangePointActivity;
import com.zenlalin.user.Constant;
import com.zenlalin.utils.JsonMananger;
import com.zenlalin.utils.ViewUtil;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的积分 页面
 *
 */
public final class PointActivity extends MyActivity {
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.point_tv)
    TextView point_tv;
    @BindView(R.id.exchange_point)
    TextView exchange_point;

    /**
     * One-based page number sent as pageNum. It advances only after a full page arrives, so a
     * short or failed page is never skipped past.
     */
    int startIndex = 1;
    PointRecyclerviewAdapter mRecyclerAdapter;
    /**
     * Backing list owned by mRecyclerAdapter. Pages are appended here in place, and the adapter is
     * refreshed with notifyDataSetChanged rather than given a new list.
     */
    ArrayList<PointBean> mDataList =new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_point;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerAdapter = new PointRecyclerviewAdapter(R.layout.item_point_list, mDataList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page load is posted 100 ms later on the RecyclerView's queue instead of
                // running inside the adapter's load-more callback.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListData();
                    }
                },100);
            }
        }, mRecyclerView);
        exchange_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ExchangePointActivity.class);
            }
        });
        ViewUtil.expandViewTouchDelegate(exchange_point, 10, 30, 0, 0);
    }

    @Override
    protected void initData() {
        getData();
    }
    /**
     * The balance and the first list page load one after the other. The loading dialog shown here
     * stays up until getListData finishes, or until this request fails.
     */
    private void getData(){
        showLoadingDialog();
        HashMap<String, String> map=new HashMap<>();

        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.example/jjf-api/api/score/surplus", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String msg, String data) {
                // An empty balance payload is shown as "0", not as a blank label.
                point_tv.setText(TextUtils.isEmpty(data)?"0":data);
                getListData();
            }
            @Override
            public void onError(Response<String> response) {
                // On failure the list is not requested, so the dialog has to be closed here.
                dismissLoadingDialog();
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        }));
    }
    /**
     * Page-size check, traced with Constant.pageSize "10": a reply of 10 items moves startIndex
     * from 1 to 2; a reply of 7 calls loadMoreEnd. If nothing has been loaded at all, the
     * empty-state layout is shown instead.
     */
    private void getListData() {
        Map<String, String> data = new HashMap<>();
        data.put("pageNum", startIndex + "");
        data.put("pageSize", Constant.pageSize);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://api.example/jjf-api/api/score/getList", data, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String msg, String data) {
                List<PointBean> list = JsonMananger.jsonToList(data, PointBean.class);
                mDataList.addAll(list);
                if (mDataList.size() == 0) {
                    View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mRecyclerAdapter.setEmptyView(root);
                }else {
                    // Constant.pageSize is a String, so it is parsed here to compare against the
                    // returned count.
                    if (list.size()==Integer.parseInt(Constant.pageSize)){
                        startIndex++;
                    }else {
                        mRecyclerAdapter.loadMoreEnd();
                    }
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response<String> response) {
            }
            @Override
            public void onFinish() {
                // This runs after success or failure. It closes the dialog opened by getData, and
                // it ends the adapter's loading state so load-more can fire again.
                dismissLoadingDialog();
                super.onFinish();
                if (mRecyclerAdapter.isLoading()){
                    mRecyclerAdapter.loadMoreComplete();
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
