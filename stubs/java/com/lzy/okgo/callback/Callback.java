// Stand-in for the OkGo library's Callback: what a request reports, in the order onStart, onSuccess or onError, onFinish.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** Turns the HTTP body into T; runs on OkHttp's thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
