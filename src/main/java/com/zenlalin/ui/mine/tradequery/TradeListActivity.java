/*
 * Shows a paged list of trade orders under a header holding the summed trade amount, filtered by a
 * trade type and an optional date range. A query runs as two chained POSTs: getData fetches the
 * total and, on success, calls getListData for the first page. Later pages are requested by the
 * adapter's load-more callback. Filters arrive over EventBus as a TradeSearchEvent from
 * TradeSearchActivity, which the right title button opens, and each accepted filter rebuilds the
 * adapter before querying again. The loading dialog opened in getData is closed in the list
 * request's onFinish, or in the total request's onError.
 */
package com.zenlalin.ui.mine.tradequery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlalin.R;
import com.zenlalin.adapter.TradeQueryRecyclerviewAdapter;
import com.zenlalin.bean.TradeQueryListBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.eventbus.TradeSearchEvent;
import com.zenlalin.http.AbsPostJsonStringCb;
import com.zenlalin.http.OkGoUtils;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.utils.ConvertUtil;
import com.zenlalin.utils.JsonMananger;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class TradeListActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    TradeQueryRecyclerviewAdapter mRecyclerAdapter;
    TextView headerTv;

    /**
     * Page number sent as pageNum; getData resets it to 1, and it advances only after a full page
     * arrives, so a failed request leaves the same page to be asked for again.
     */
    int startIndex = 1;//搜索起始页
    /**
     * Backing list shared with the adapter; list responses append to it, and item clicks read the
     * trade id from it by position.
     */
    ArrayList<TradeQueryListBean> mDataList = new ArrayList<>();
    private String search_endTradeTime = "";//    结束时间
    private String search_startTradeTime = "";//    开始时间
    /**
     * Stays -1 until a search event arrives; only values above 0 add a type filter, so both -1 and
     * 0 (all) send none.
     */
    private int search_tradeType = -1;//交易类型：0S0,1T1。0：全部;10：S0消费;20：T1消费;30：闪付;40：扫码;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_list;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so onEvent receives the filters posted by
        // TradeSearchActivity.
        EventBus.getDefault().register(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        setUpAdapter();
        getData();
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds a fresh adapter over the emptied mDataList, with the total header and the load-more
     * and item-click handlers; it runs on start and again for each new filter, so old rows and
     * load-more state are dropped.
     */
    private void setUpAdapter() {
        mDataList.clear();

        mRecyclerAdapter = new TradeQueryRecyclerviewAdapter(R.layout.item_tradequery_list, mDataList);
        // Keeps the total header visible while the empty view is shown.
        mRecyclerAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_tradequery, null);
        headerTv = header.findViewById(R.id.tradequery_header_tv);
        mRecyclerAdapter.addHeaderView(header);

        mRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Runs the next page request 100 ms later on the view's queue rather than inside
                // the adapter callback; it uses the current startIndex and filters.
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
                // Passes the tapped row's trade id to the detail screen under the key
                // Swip_TradeId.
                bundle.putString("Swip_TradeId", mDataList.get(position).getId());
                startActivity(TradeDetailActivity.class, bundle);
            }
        });
        mDataList.clear();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * 查询和重置用到，获取数据
     */
    private void getData() {
        // Restarts paging, so the first list request after the total asks for page 1.
        startIndex = 1;
        showLoadingDialog();
        //总交易额度
        Map<String, String> map = new HashMap<>();

        // This filter mapping is repeated in getListData: FeiYa merchants send the type as
        // rateType, while other merchants send 10 and 20 as tradeType 0 and 1 and any other type
        // as rateType. Type 20 gives tradeType=1 for others but rateType=20 for FeiYa, and type 30
        // gives rateType=30 for both.
        if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa) {//如果是feiyapos类型的用户
            if (search_tradeType > 0) {//如果有选择交易类型，才传rateType
                map.put("rateType", "" + search_tradeType);
            }
        } else {//其他pos机
            if (search_tradeType > 0) {//如果有选择交易类型，才传rateType或者tradetype
                if (search_tradeType == 10 || search_tradeType == 20) {
                    map.put("tradeType", (search_tradeType == 10 ? "0" : "1") + "");
                } else {
                    map.put("rateType", "" + search_tradeType);
                }
            }
        }

        // Dates are sent only when set; an empty value leaves the key out of the request.
        if (!TextUtils.isEmpty(search_startTradeTime)) {
            map.put("startTradeTime", search_startTradeTime);
        }
        if (!TextUtils.isEmpty(search_endTradeTime)) {
            map.put("endTradeTime", search_endTradeTime);
        }
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://trade.example/jjf-api/api/tradeOrder/sumTradeAmount", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String msg, String data) {
                // Writes the total formatted by ConvertUtil.formatPoint2, then loads the first
                // page, so the list is requested only after the total succeeds.
                if (headerTv != null) {
                    headerTv.setText(ConvertUtil.formatPoint2(data));
                }
                getListData();
            }

            @Override
            public void onError(Response<String> response) {
                // No list request is made on this path, so the dialog is closed here.
                dismissLoadingDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }));
    }

    //获取具体详情列表
    private void getListData() {
        Map<String, String> map = new HashMap<>();

        if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa) {//如果是feiyapos类型的用户
            if (search_tradeType > 0) {//如果有选择交易类型，才传rateType
                map.put("rateType", "" + search_tradeType);
            }
        } else {//其他pos机
            if (search_tradeType > 0) {//如果有选择交易类型，才传rateType或者tradetype
                if (search_tradeType == 10 || search_tradeType == 20) {
                    map.put("tradeType", (search_tradeType == 10 ? "0" : "1") + "");
                } else {
                    map.put("rateType", "" + search_tradeType);
                }
            }
        }

        if (!TextUtils.isEmpty(search_startTradeTime)) {
            map.put("startTradeTime", search_startTradeTime);
        }
        if (!TextUtils.isEmpty(search_endTradeTime)) {
            map.put("endTradeTime", search_endTradeTime);
        }
        // Paging keys go only into the list request; pageSize comes from Constant as a string and
        // is parsed below to judge page length.
        map.put("pageNum", startIndex + "");
        map.put("pageSize", Constant.pageSize);
        OkGoUtils.postJsonStringCallback(new OkGoUtils.RequestOption(getActivity(), "https://trade.example/jjf-api/api/tradeOrder/getTradeOrderList", map, new AbsPostJsonStringCb() {
            @Override
            public void onSuccess(String msg, String data) {
                List<TradeQueryListBean> dataList = JsonMananger.jsonToList(data, TradeQueryListBean.class);
                // Appends the page; the first page after setUpAdapter lands in an empty list.
                mDataList.addAll(dataList);
                if (mDataList.size() != 0) {
                    // A page of exactly pageSize items means more may follow, so the next
                    // load-more asks for startIndex+1; a shorter page ends loading. If pageSize
                    // were 10, a 10-item page would move page 1 to 2, while 7 items would stop
                    // load-more.
                    if (dataList.size() == Integer.parseInt(Constant.pageSize)) {//如果数据等于请求的数量，那么就是值还有下一页
                        startIndex++;
                    } else {//否则，就是没有了
                        mRecyclerAdapter.loadMoreEnd();
                    }
                } else {
                    // Nothing has loaded for this query, so an empty-state view is installed.
                    View emtyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recyclerview_empty, null);
                    mRecyclerAdapter.setEmptyView(emtyView);
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // Closes the dialog opened in getData on both success and failure, and ends a
                // pending load-more so the footer can trigger again.
                dismissLoadingDialog();
                super.onFinish();
                if (mRecyclerAdapter.isLoading()) {
                    mRecyclerAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        }));
    }

    @Override
    public void onRightClick(View v) {
        startActivity(TradeSearchActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeSearchEvent event) {
        // A type below 0 means no type was selected in the search screen, and such events are
        // ignored.
        if (event.getTradeType() >= 0) {
            // Rebuilds the adapter before storing the new filters and querying, so rows from the
            // previous filter are cleared.
            setUpAdapter();
            search_tradeType = event.getTradeType();
            // Dates arrive as text from the search screen and are trimmed again; an empty string
            // means no bound.
            search_startTradeTime = event.getStartDate().trim();
            search_endTradeTime = event.getEndDate().trim();
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
