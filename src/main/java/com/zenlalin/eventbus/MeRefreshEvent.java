/*
 * Immutable event carrying one flag, set at construction and read through isRefreshFlag.
 */
package com.zenlalin.eventbus;

/**
 * 通知“我的”页面刷新
 */
public class MeRefreshEvent {
    private boolean refreshFlag;

    public MeRefreshEvent(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    public boolean isRefreshFlag() {
        return refreshFlag;
    }
}
