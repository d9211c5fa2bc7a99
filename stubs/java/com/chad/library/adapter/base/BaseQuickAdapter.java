// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter: a RecyclerView adapter over a data list with header, footer, empty and load-more rows.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_ITEM = 0, TYPE_BOX = 1, TYPE_LOAD_MORE = 2;
    private static final int LOAD_IDLE = 0, LOAD_LOADING = 1, LOAD_END = 2;

    private final int mLayoutResId;
    private final List<T> mData;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private View mEmptyView;
    private boolean mHeaderAndEmpty;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private int mLoadState = LOAD_IDLE;
    protected Context mContext;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** The load-more row follows the data rows while there is data; binding it asks for the next page. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        // The recyclerView argument is ignored in this stub, unlike the library, which keeps it as
        // the adapter's RecyclerView.
        mLoadMoreListener = listener;
        notifyDataSetChanged();
    }

    public boolean isLoading() {
        return mLoadState == LOAD_LOADING;
    }

    public void loadMoreComplete() {
        mLoadState = LOAD_IDLE;
        // This stub redraws the whole list on each load-more change, unlike the library, which
        // notifies only the load-more row.
        notifyDataSetChanged();
    }

    public void loadMoreEnd() {
        mLoadState = LOAD_END;
        notifyDataSetChanged();
    }

    /** Shown in place of the data rows while the data list is empty. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    /** Whether the headers stay above the empty view. */
    public void setHeaderAndEmpty(boolean headerAndEmpty) {
        mHeaderAndEmpty = headerAndEmpty;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        mHeaders.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooters.add(footer);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        mFooters.clear();
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return mEmptyView != null && mData.isEmpty();
    }

    private int headerCount() {
        return showsEmpty() && !mHeaderAndEmpty ? 0 : mHeaders.size();
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) {
            return headerCount() + 1;
        }
        return mHeaders.size() + mData.size() + mFooters.size()
                + (mLoadMoreListener != null && !mData.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int p = position - headerCount();
        if (p < 0 || showsEmpty()) {
            return TYPE_BOX;
        }
        if (p < mData.size()) {
            return TYPE_ITEM;
        }
        return p - mData.size() < mFooters.size() ? TYPE_BOX : TYPE_LOAD_MORE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
            // This stub always builds a plain BaseViewHolder cast to K, unlike the library, which
            // creates the adapter's K subclass by reflection.
            final K holder = (K) new BaseViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - headerCount());
                    }
                }
            });
            return holder;
        }
        View view;
        if (viewType == TYPE_LOAD_MORE) {
            TextView text = new TextView(mContext);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            text.setPadding(0, padding, 0, padding);
            text.setGravity(Gravity.CENTER);
            view = text;
        } else {
            view = new FrameLayout(mContext);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_ITEM) {
            convert(holder, mData.get(position - headerCount()));
        } else if (type == TYPE_LOAD_MORE) {
            if (mLoadState == LOAD_IDLE) {
                mLoadState = LOAD_LOADING;
                mLoadMoreListener.onLoadMoreRequested();
            }
            ((TextView) holder.itemView).setText(mLoadState == LOAD_END ? "没有更多数据" : "正在加载中...");
        } else {
            int h = headerCount();
            View view = position < h ? mHeaders.get(position)
                    : showsEmpty() ? mEmptyView : mFooters.get(position - h - mData.size());
            ViewGroup box = (ViewGroup) holder.itemView;
            if (view.getParent() != box) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                box.removeAllViews();
                box.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
