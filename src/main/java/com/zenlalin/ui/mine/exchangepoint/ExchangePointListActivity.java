/*
 * Shows the user's exchange records as a paged, scrolling list. initData loads the first page.
 * When the adapter reaches the end of the list, it calls the load-more listener, which runs
 * getListData again after a 100 ms delay. Each response is appended to mDataList, the same list
 * the adapter displays. startIndex advances only after a full page, and a shorter page ends
 * loading more.
 */
package com.zenlalin.ui.mine.exchangepoint;

import android.view.LayoutInflater;
import android.view.View;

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
import com.zenlalin.user.Constant;
import com.zenlalin.utils.JsonMananger;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExchangePointListActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    PointRecyclerviewAdapter mRecyclerAdapter;
    /**
     * Page number starting at 1, sent as pageNum.
     */
    int startIndex = 1;
    /**
     * The same list instance is given to the adapter, so addAll followed by notifyDataSetChanged
     * updates what is shown.
     */
    ArrayList<PointBean> mDataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange_point_list;
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerAdapter = new PointRecyclerviewAdapter(R.layout.item_point_list, mDataList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListData();
                    }
                }, 100);
            }
        }, mRecyclerView);
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        getListData();
    }

    private void getListData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", startIndex + "");
        map.put("pageSize", Constant.pageSize);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://pay-api.example/jjf-api/api/duiYu/convertDetail",
                map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String message, String result) {
                List<PointBean> list = JsonMananger.jsonToList(result, PointBean.class);
                mDataList.addAll(list);
                // This checks the total accumulated so far, so the empty view appears only when
                // the first page has no records.
                if (mDataList.size() == 0) {
                    View viewNull = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mRecyclerAdapter.setEmptyView(viewNull);
                } else {
                    // Suppose pageSize were 10. Ten items move on to page 2, while 7 items call
                    // loadMoreEnd and stop further requests. If a full last page is followed by an
                    // empty page, that empty page also reaches loadMoreEnd.
                    if (list.size() == Integer.parseInt(Constant.pageSize)) {
                        startIndex = startIndex + 1;
                    } else {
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
                dismissLoadingDialog();
                super.onFinish();
                // This clears the adapter's loading state after success or error so it can ask
                // again. After an error, startIndex is unchanged, so the same page is requested
                // next time.
                if (mRecyclerAdapter.isLoading()) {
                    mRecyclerAdapter.loadMoreComplete();
                }
            }
        }));
    }

}
