/*
 * Lists loan products fetched from a remote endpoint and opens an application form for the one
 * tapped. initView attaches the adapter to mDataList, shows the loading dialog and calls
 * getListData. The adapter's load-more callback repeats that request after 100 ms. A tap
 * serialises the whole LoanBean to JSON and passes it to LoanApplyActivity under "LOAN_DETAIL".
 */
package com.zenlalin.ui.credit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlalin.R;
import com.zenlalin.adapter.LoanRecyclerviewAdapter;
import com.zenlalin.bean.LoanBean;
import com.zenlalin.bean.ZKbasBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.utils.JsonMananger;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class LoanActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    LoanRecyclerviewAdapter mRecyclerAdapter;
    int startIndex = 1;
    /**
     * The adapter reads this list directly; getListData appends to it, and clicks index into it by
     * position.
     */
    ArrayList<LoanBean> mDataList = new ArrayList<>();

    @Override
    protected void initView() {


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRecyclerAdapter = new LoanRecyclerviewAdapter(R.layout.item_loan_list, mDataList);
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


        mRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The whole bean is passed so LoanApplyActivity can rebuild it and show its
                // details without another request.
                bundle.putString("LOAN_DETAIL", JsonMananger.beanToJson(mDataList.get(position)));
                startActivity(LoanApplyActivity.class, bundle);
            }
        });

        showLoadingDialog();
        getListData();

    }


    /**
     * Unlike the credit list, msg is parsed directly as a ZKbasBean with no success check, and its
     * data string is converted into LoanBean entries that are appended to mDataList.
     */
    private void getListData() {
        HashMap<String, Object> map = new HashMap<>();
        String url = "https://api.cardservice.example/jjf-api/api/zkLoan/loanList";
        OkGoUtils.RequestOption option = new OkGoUtils.RequestOption(getActivity(), url, map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String result, String msg) {
                ZKbasBean bean = JsonMananger.jsonToBean(msg, ZKbasBean.class);
                List<LoanBean> list = JsonMananger.jsonToList(bean.getData(), LoanBean.class);

                mDataList.addAll(list);
                // A non-empty total list ends loading, so the adapter requests no further pages;
                // the empty view is set only when nothing has ever been loaded.
                if (mDataList.size() != 0) {
                    startIndex++;
                    mRecyclerAdapter.loadMoreEnd();
                } else {
                    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mRecyclerAdapter.setEmptyView(emptyView);
                }
                mRecyclerAdapter.notifyDataSetChanged();


            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                super.onFinish();
                if (mRecyclerAdapter.isLoading()) {
                    mRecyclerAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }

        });
        OkGoUtils.postJsonStringCallback(option);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loan;
    }

    @Override
    protected void initData() {

    }
}
