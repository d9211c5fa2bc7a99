/*
 * Lets the user pick a trade type from a three-column grid and a start and end date, then posts
 * the choice as a TradeSearchEvent and closes. The type list keeps exactly one item selected: the
 * first (all, type 0) starts selected, and a tap or a reset moves the selection. Dates are chosen
 * in a CalendarDialog whose range depends on the other date already picked. Tapping its year-month
 * opens a month-only DateDialog, and that choice reopens the calendar on the chosen month. The
 * chosen dates are kept only as the text of the two TextViews, and that text is what gets posted.
 */
package com.zenlalin.ui.mine.tradequery;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenlalin.R;
import com.zenlalin.adapter.TradeSearchTypeRecyclerviewAdapter;
import com.zenlalin.bean.TradeSearchBean;
import com.zenlalin.common.MyActivity;
import com.zenlalin.eventbus.TradeSearchEvent;
import com.zenlalin.user.Constant;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.widget.CalendarDialog;
import com.zenlalin.widget.dialog.DateDialog;
import com.mk.base.BaseDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;

public final class TradeSearchActivity extends MyActivity {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.date_start_tv)
    TextView date_start_tv;
    @BindView(R.id.date_end_tv)
    TextView date_end_tv;
    ArrayList<TradeSearchBean> mDataList = new ArrayList<>();
    TradeSearchTypeRecyclerviewAdapter mRecyclerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tradesearch;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

        // Three columns; the items below are added in display order.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

//        交易类型 0S0,1T1。0：全部;10：S0消费;20：T1消费;30：闪付;40：扫码;
        mDataList.add(new TradeSearchBean(true, "全部", 0));
        // FeiYa merchants see codes 20 and 10 under other labels and in reverse order; the codes
        // are the values TradeListActivity maps to request keys.
        if (UserDataUtil.getUserInfo().getMerchantType() == Constant.Version_Device_FeiYa) {//如果是feiyapos类型的用户
            mDataList.add(new TradeSearchBean(false, "精选消费", 20));
            mDataList.add(new TradeSearchBean(false, "普通消费", 10));
        } else {
            mDataList.add(new TradeSearchBean(false, "S0消费", 10));
            mDataList.add(new TradeSearchBean(false, "T1消费", 20));
        }
        mDataList.add(new TradeSearchBean(false, "闪付", 30));
        mDataList.add(new TradeSearchBean(false, "扫码", 40));

        mRecyclerAdapter = new TradeSearchTypeRecyclerviewAdapter(R.layout.item_tradesearch, mDataList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every item before selecting the tapped one, keeping a single selection.
                for (TradeSearchBean query : mDataList) {
                    query.setSelect(false);
                }
                mDataList.get(position).setSelect(true);
                mRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.layout_date_start, R.id.layout_date_end, R.id.trade_query_reset, R.id.trade_query_ok})
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.layout_date_start:
                selectMonth(true, null);
                break;
            case R.id.layout_date_end:
                selectMonth(false, null);
                break;
            case R.id.trade_query_reset:
                date_start_tv.setText("");
                date_end_tv.setText("");
                for (TradeSearchBean tradeSearchBean : mDataList) {
                    tradeSearchBean.setSelect(false);
                }
                // Reset returns to the first item, type 0, which the list screen treats as no type
                // filter.
                mDataList.get(0).setSelect(true);
                mRecyclerAdapter.notifyDataSetChanged();
                toast("已重置");
                break;
            case R.id.trade_query_ok:
                // Stays -1 only if nothing is selected, and TradeListActivity ignores that value;
                // otherwise the first selected item's type is used.
                int searchType = -1;
                for (TradeSearchBean tradeSearchBean : mDataList) {
                    if (tradeSearchBean.isSelect()) {
                        searchType = tradeSearchBean.getTradeType();
                        break;
                    }
                }
                // Empty date texts are posted as empty strings, meaning no date bound.
                EventBus.getDefault().post(new TradeSearchEvent(date_start_tv.getText().toString().trim(), date_end_tv.getText().toString().trim(), searchType));
                finish();
                break;
        }
    }

    /**
     * Opens the calendar for the start or end date; a non-empty yearMonth such as 2021-3 from
     * toDatePicker sets the month shown.
     */
    public void selectMonth(final boolean isStart, final String yearMonth) {
        final CalendarDialog calendarDialog = new CalendarDialog(getActivity(), new CalendarDialog.OnCalendarListener() {
            @Override
            public void onYearMonthClick(String yearMonth) {
                toDatePicker(isStart, yearMonth);

            }

            @Override
            public void onOkClick(LocalDate localDate) {
                // A null date leaves the current text unchanged.
                if (localDate != null) {
                    if (isStart) {
                        date_start_tv.setText(localDate.toString());
                    } else {
                        date_end_tv.setText(localDate.toString());
                    }
                }
            }
        });
        if (yearMonth != null) {
            if (yearMonth.length() != 0) {
                calendarDialog.setYearMonth(yearMonth);
            }
        }
        // The selectable range is set after show(), and only when the other date has text;
        // otherwise setDayUse is not called.
        calendarDialog.show();

        if (!isStart) {//如果是选择结束时间，那么最小日期就是开始时间（如果有的话），最大日期为今天
            if (!TextUtils.isEmpty(date_start_tv.getText().toString())) {
                // Both bounds are LocalDate.toString() text, the same ISO yyyy-MM-dd form stored
                // in the TextViews.
                calendarDialog.setDayUse(date_start_tv.getText().toString(), new LocalDate().toString());
            }
        } else {//否则，是选择开始时间，那么可选最大时间就是结束时间，需判断是否有结束时间，如果有的话就不能大于结束时间
            if (!TextUtils.isEmpty(date_end_tv.getText().toString())) {
                // For the start date, the lower bound is a fixed earliest date and the upper bound
                // is the chosen end date.
                calendarDialog.setDayUse("2020-07-01", date_end_tv.getText().toString());
            }
        }
    }

    /**
     * Shows a year-month picker titled with the tapped month; the selection reopens selectMonth
     * with the year and month joined by a dash and not padded, so year 2021 and month 3 give
     * 2021-3.
     */
    private void toDatePicker(final boolean isStart, final String yearMonth) {
        new DateDialog.Builder(getActivity())
                .setIgnoreDay()
                .setTitle(yearMonth == null ? "请选择" : yearMonth)
                .setListener(new DateDialog.OnListener() {
                    @Override
                    public void onSelected(BaseDialog dialog, int year, int month, int day) {
                        // With a null yearMonth the selection is dropped and no calendar reopens.
                        if (yearMonth != null) {
                            selectMonth(isStart, year + "-" + month);
                        }
                    }
                })
                .show();
    }
}
