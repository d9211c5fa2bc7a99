// Stand-in for the com.mk.base library's BaseActivity: class-based starts, result callbacks, delayed posts.
package com.mk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    public interface OnActivityCallback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final SparseArray<OnActivityCallback> mCallbacks = new SparseArray<>();
    /** Codes from 0x8000 up, so they never meet the small codes the screens pick themselves. */
    private int mNextRequestCode = 0x8000;

    public BaseActivity getActivity() {
        return this;
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivity(Class<? extends Activity> clazz, @Nullable Bundle bundle) {
        startActivity(intentOf(clazz, bundle));
    }

    public void startActivity(Class<? extends Activity> clazz, String key, boolean value) {
        startActivity(new Intent(this, clazz).putExtra(key, value));
    }

    public void startActivityForResult(Class<? extends Activity> clazz, OnActivityCallback callback) {
        startActivityForResult(new Intent(this, clazz), callback);
    }

    public void startActivityForResult(Class<? extends Activity> clazz, @Nullable Bundle bundle, OnActivityCallback callback) {
        startActivityForResult(intentOf(clazz, bundle), callback);
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        int requestCode = mNextRequestCode++;
        mCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = mCallbacks.get(requestCode);
        if (callback != null) {
            mCallbacks.remove(requestCode);
            callback.onActivityResult(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return HANDLER.postAtTime(r, this, SystemClock.uptimeMillis() + delayMillis);
    }

    @Override
    protected void onDestroy() {
        HANDLER.removeCallbacksAndMessages(this);
        super.onDestroy();
    }

    private Intent intentOf(Class<? extends Activity> clazz, @Nullable Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
