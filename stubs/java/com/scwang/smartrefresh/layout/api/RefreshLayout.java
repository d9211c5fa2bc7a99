// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the layout handed to refresh listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout finishRefresh();
}
