/*
 * Gives any implementing class default toast methods that pass text, a string resource id or any
 * object straight to ToastUtils.show.
 */
package com.zenlalin.action;

import androidx.annotation.StringRes;

import com.hjq.toast.ToastUtils;

/**
 *    desc   : 吐司意图
 */
public interface ToastAction {

    default void toast(CharSequence text) {
        ToastUtils.show(text);
    }

    default void toast(@StringRes int id) {
        ToastUtils.show(id);
    }

    default void toast(Object object) {
        ToastUtils.show(object);
    }
}
