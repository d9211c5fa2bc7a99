/*
 * Immutable hot-fix outcome: a success flag and an int error code, both fixed at construction and
 * read back through getters.
 */
package com.zenlalin.eventbus;

/**
 * 热修复结果。errorCode：1 增量包下载失败，2 补丁失败（可忽略）
 */
public class HotFixEvent {
    private boolean successFlag;
    private int errorCode;

    public HotFixEvent(boolean successFlag, int errorCode) {
        this.successFlag = successFlag;
        this.errorCode = errorCode;
    }

    public boolean isSuccessFlag() {
        return successFlag;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
