// Stand-in for the hjq Toast library's ToastUtils: shows an Android Toast on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Application sApplication;

    private ToastUtils() {}

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(int id) {
        show(sApplication.getResources().getText(id));
    }

    public static void show(Object object) {
        show(String.valueOf(object));
    }

    public static void show(CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // This stub makes a new short Toast on each call, unlike the library, which reuses one
            // toast and replaces its text.
            Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
        } else {
            HANDLER.post(() -> show(text));
        }
    }
}
