/*
 * Immutable event with one ok flag, fixed at construction.
 */
package com.zenlalin.eventbus;

/**
 * 签名完成
 */
public class SignNameFinishEvent {
    private boolean ok;

    public SignNameFinishEvent(boolean ok) {
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }
}
