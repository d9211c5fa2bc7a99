/*
 * String-only wrappers over SPUtil.put and SPUtil.get; a read passes an empty string as the
 * default.
 */
package com.zenlalin.utils;

import android.content.Context;

public class SpUtils {

    public static void saveString(Context context, String key, String value) {
        SPUtil.put(context, key, value);
    }

    public static String getString(Context context, String key) {
        return (String) SPUtil.get(context, key, "");
    }
}
