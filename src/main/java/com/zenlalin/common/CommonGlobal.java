/*
 * Static holder for one shared Context: getApplicationContext returns null until
 * setApplicationContext has run, and each later call replaces the stored value.
 */
package com.zenlalin.common;

import android.content.Context;

/**
 * 全局的 Application Context，由 Application 启动时设置
 */
public class CommonGlobal {
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
