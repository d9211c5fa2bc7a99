/*
 * Carries one flag set at construction; this class has no getter for it.
 */
package com.zenlalin.eventbus;

/**
 * 未实名时发出
 */
public class RealNameEvent {
    private boolean needRealName;

    public RealNameEvent(boolean needRealName) {
        this.needRealName = needRealName;
    }
}
