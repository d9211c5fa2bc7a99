/*
 * Lists credit card offers fetched from a remote endpoint and opens the application form for the
 * one tapped. initView attaches the adapter to mDataList, then shows the loading dialog and calls
 * getListData. The adapter's load-more callback calls getListData again after a 100 ms delay. Each
 * response is appended to mDataList, and a tap passes that item's station channel id to
 * CreditApplyActivity under "CREDIT_CHANNEL".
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
import com.zenlalin.adapter.CreditRecyclerviewAdapter;
import com.zenlalin.bean.CreaditBean;
import com.zenlalin.bean.ZKbasBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.utils.JsonMananger;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 信用卡列表
 */

public final class CreditActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    CreditRecyclerviewAdapter mRecyclerAdapter;
    int startIndex = 1;
    /**
     * The adapter reads this list directly: getListData appends to it, and item clicks index into
     * it by adapter position.
     */
    ArrayList<CreaditBean> mDataList = new ArrayList<>();

    @Override
    protected void initView() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRecyclerAdapter = new CreditRecyclerviewAdapter(R.layout.item_credit_list, mDataList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The reload is posted to the RecyclerView with a 100 ms delay rather than run
                // inside the adapter's callback.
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
                bundle.putString("CREDIT_CHANNEL", mDataList.get(position).getStationChannelId());
                startActivity(CreditApplyActivity.class, bundle);
            }
        });

        showLoadingDialog();
        getListData();
    }

    /**
     * Posts an empty parameter map. The response body's "data" field is a JSON string that is
     * parsed as a ZKbasBean, and that bean's own data is parsed again as a list of CreaditBean. If
     * the body is not JSON or lacks "data", the exception is printed and msg keeps the value it
     * was passed.
     */
    private void getListData() {
        HashMap<String, Object> map = new HashMap<>();
        String url = "https://api.cardservice.example/jjf-api/api/zkCrad/CardBank";
        OkGoUtils.RequestOption option = new OkGoUtils.RequestOption(getActivity(), url, map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String result, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    msg = jsonObject.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ZKbasBean bean = JsonMananger.jsonToBean(msg, ZKbasBean.class);
                if (bean.isSuccess()) {
                    List<CreaditBean> list = JsonMananger.jsonToList(bean.getData(), CreaditBean.class);
                    mDataList.addAll(list);
                    // Any non-empty total list marks loading as ended, so the adapter asks for no
                    // more pages. The empty view is set only when the new page and the existing
                    // list are both empty.
                    if (mDataList.size() != 0) {
                        startIndex++;
                        mRecyclerAdapter.loadMoreEnd();
                    } else {
                        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                        mRecyclerAdapter.setEmptyView(emptyView);
                    }
                    mRecyclerAdapter.notifyDataSetChanged();
                } else {
                    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mRecyclerAdapter.setEmptyView(emptyView);
                    mRecyclerAdapter.notifyDataSetChanged();
                }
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

        }, false);
        OkGoUtils.postJsonStringCallback(option);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit;
    }

    @Override
    protected void initData() {

    }
}
