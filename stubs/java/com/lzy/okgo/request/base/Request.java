// Stand-in for the OkGo library's base Request: builds an okhttp3 request, runs it on OkHttp's threads and reports on the main looper.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Sets the method and body on the builder. */
    protected abstract okhttp3.Request.Builder method(okhttp3.Request.Builder builder);

    /**
     * onStart runs on the main looper before the call is sent; then onSuccess (HTTP 2xx) or onError
     * (other status, transport or conversion failure), then onFinish. A cancelled call reports nothing more.
     */
    @SuppressWarnings("unchecked")
    public <C> void execute(final Callback<C> callback) {
        final okhttp3.Request request = method(new okhttp3.Request.Builder().url(url).tag(tag)).build();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart((Request) Request.this);
                OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (!call.isCanceled()) deliver(callback, new Response<C>(null, null, e));
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response raw) {
                        if (call.isCanceled()) return;
                        try {
                            C body = callback.convertResponse(raw);
                            deliver(callback, new Response<>(body, raw, raw.isSuccessful() ? null
                                    : new IOException("HTTP " + raw.code() + " " + raw.message())));
                        } catch (Throwable t) {
                            deliver(callback, new Response<C>(null, raw, t));
                        } finally {
                            raw.close();
                        }
                    }
                });
            }
        });
    }

    private static <C> void deliver(final Callback<C> callback, final Response<C> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
