/*
 * Wraps OkGo HTTP calls for the app. A RequestOption turns a caller's parameter map into the form
 * fields actually sent, usually one string passed through RSAUtil.publicEncrypt under data, plus
 * encrypted and pos markers. The post and get helpers run the request with a StringCallback. On
 * success with isNormalDeal set, unifiedProcessingCode inspects the body, and only a passing body
 * reaches backToSuccessNormal; with isNormalDeal cleared, backToSuccessOriginal hands the raw body
 * over unchecked. Transport errors show a toast before the caller's onError, and onStart and
 * onFinish are forwarded as they come. POST requests are tagged with the option's Context so that
 * cancelTag can stop them.
 */
package com.zenlalin.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenlalin.helper.ActivityStackManager;
import com.zenlalin.ui.LoginActivity;
import com.zenlalin.utils.RSAUtil;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no fields of its own: every helper takes its URL, context, body fields and callback from
 * the RequestOption passed in.
 */
public class OkGoUtils {

    //isNormalDeal 是否正常处理，如为true，正常处理。根据code来分发处理，如false，则不处理，直接调用成功回调
    public static class RequestOption {
        public String url;
        /**
         * Serves as the OkGo tag for POST requests and as the Context whose startActivity opens
         * LoginActivity when a response is judged to need a new login.
         */
        public Context mContext;
        /**
         * May be null; each helper checks it before any call on it.
         */
        public AbsPostJsonStringCb iPostJsonStringCb;
        /**
         * When false, the response skips every code check and goes to onSuccess as both arguments.
         * The constructors that take no such argument leave it true.
         */
        public boolean isNormalDeal = true;
        public JSONObject mJSONObject;
        /**
         * The form fields that are actually sent. The constructors build a new map here, except
         * the flag-true path of the third constructor, which stores the caller's own map.
         */
        public Map params;

        /**
         * Joins the map into key=value pairs separated by &, following the map's iteration order
         * and without URL encoding, then sends only the encrypted string. Example: {phone=1,
         * type=register}, iterated in that order, gives phone=1&type=register. That string goes to
         * RSAUtil.publicEncrypt, and the fields sent become data, encrypted=Y and pos=mpos. A null
         * value appears as the text null, and a null map throws at keySet.
         */
        public RequestOption(Context mContext, String url, Map map, AbsPostJsonStringCb iPostJsonStringCb) {
            this.mContext = mContext;
            String param = "";
            for (Object key : map.keySet()) {
                Object val = map.get(key);
                // Places & before every pair except the first, so the string has no leading or
                // trailing separator.
                if (param.length() > 0) {
                    param += "&";
                }
                String format = String.format("%s" + "=" + "%s", key, val);
                param += format;
            }
            // 只记录参数名，不记录参数值
            Log.d("okgoUtil传的参数", map.keySet().toString());
            Map map1 = new HashMap();
            // An empty map gives an empty string; nothing is then encrypted and params stays an
            // empty map, so the request carries no fields.
            if (param != null && param.length() > 0) {
                String publicEncrypt = RSAUtil.publicEncrypt(param);
                map1.put("data", publicEncrypt);
                map1.put("encrypted", "Y");
                map1.put("pos", "mpos");
            }
            params = map1;
            this.url = url;
            this.iPostJsonStringCb = iPostJsonStringCb;
        }


        /**
         * Performs the same join as the first constructor, but encrypts even when the map is empty
         * and lets the caller set isNormalDeal.
         */
        public RequestOption(Context mContext, String url, Map map, AbsPostJsonStringCb iPostJsonStringCb, boolean isNormalDeal) {
            this.mContext = mContext;
            String param = "";
            for (Object key : map.keySet()) {
                Object val = map.get(key);
                if (param.length() > 0) {
                    param += "&";
                }
                String format = String.format("%s" + "=" + "%s", key, val);
                param += format;
            }
            // 只记录参数名，不记录参数值
            Log.d("okgoUtil传的参数", map.keySet().toString());
            Map map1 = new HashMap();
            String publicEncrypt = RSAUtil.publicEncrypt(param);
            map1.put("data", publicEncrypt);
            map1.put("encrypted", "Y");
            map1.put("pos", "mpos");
            params = map1;
            this.url = url;
            this.iPostJsonStringCb = iPostJsonStringCb;
            this.isNormalDeal = isNormalDeal;
        }


        //flag 为true时不加密，直接提交参数
        public RequestOption(boolean flag, Context mContext, String url, Map map, AbsPostJsonStringCb iPostJsonStringCb) {
            this.mContext = mContext;
            String param = "";
            if (flag) {
                // Writes encrypted=N and pos=mpos into the caller's own map, replacing any
                // existing keys of those names; that same map object, not a copy, becomes params.
                map.put("encrypted", "N");
                map.put("pos", "mpos");
                for (Object key : map.keySet()) {
                    Object val = map.get(key);
                    if (param.length() > 0) {
                        param += "&";
                    }
                    String format = String.format("%s" + "=" + "%s", key, val);
                    param += format;
                }
                // 只记录参数名，不记录参数值
                Log.d("okgoUtil传的参数", map.keySet().toString());
                params = map;

            } else {
                // With flag false this follows the first constructor's path: join, encrypt only
                // when the string is non-empty, then send data, encrypted and pos.
                for (Object key : map.keySet()) {
                    Object val = map.get(key);
                    if (param.length() > 0) {
                        param += "&";
                    }
                    String format = String.format("%s" + "=" + "%s", key, val);
                    param += format;
                }
                // 只记录参数名，不记录参数值
                Log.d("okgoUtil传的参数", map.keySet().toString());
                Map map1 = new HashMap();
                if (param != null && param.length() > 0) {
                    String publicEncrypt = RSAUtil.publicEncrypt(param);
                    map1.put("data", publicEncrypt);
                    map1.put("encrypted", "Y");
                    map1.put("pos", "mpos");
                }
                params = map1;
            }

            this.url = url;
            this.iPostJsonStringCb = iPostJsonStringCb;
        }


    }

    /**
     * The first argument of onSuccess is the whole response body, not a message.
     * backToSuccessNormal passes the body and its data field, while backToSuccessOriginal passes
     * the body twice. onError can come from a transport failure or from unifiedProcessingCode
     * rejecting a body.
     */
    public interface IPostJsonStringCb {
        /*返回成功时*/
        void onSuccess(String msg, String data);

        /*出错时*/
        void onError(Response<String> response);

        /*请求开始*/
        void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request);

        /*请求结束*/
        void onFinish();
    }


    //Post的回掉给接口写的
    public static void postJsonStringCallbackWithImg(final RequestOption requestOption, String key, File file) {
        // Tagging with the option's Context lets cancelTag with the same Context cancel this
        // upload.
        com.lzy.okgo.request.PostRequest post = OkGo.post(requestOption.url)
                .tag(requestOption.mContext);
        post = post.params(requestOption.params);
        // Adds the file as a field named key, alongside the data, encrypted and pos fields already
        // in params.
        post = post.params(key, file);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body().toString();
                // True sends the body through unifiedProcessingCode, and only a body that passes
                // reaches onSuccess; false hands the raw body to onSuccess without any checks.
                if (requestOption.isNormalDeal) {
                    if (unifiedProcessingCode(response, requestOption)) {
                        backToSuccessNormal(result, requestOption);
                    }
                } else {
                    backToSuccessOriginal(result, requestOption);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Log.d("okgoUtil", "网络请求异常：" + response.toString());
                if (response.body() != null) {
                    String body = response.body();
                    Log.e("okgoUtil", "======= request faile：" + requestOption.url + "\nparams： " + requestOption.params + "\nresponse: " + body);
                }
                // The exception's text is tested in this order, and the last test matches any text
                // containing Exception, so the first two tests must stay ahead of it. Example: an
                // exception whose text begins java.net.SocketTimeoutException shows only the
                // timeout toast.
                if (response.getException().toString().contains("SocketTimeoutException")) {
                    ToastUtils.show("请求超时，请重试");
                } else if (response.getException().toString().contains("ConnectException")) {
                    ToastUtils.show("无法连接到服务器");
                } else if (response.getException().toString().contains("Exception")) {
                    ToastUtils.show("请求失败:"+response.message());
                }
                // The toast comes from this helper; the caller's onError still runs afterward for
                // its own handling.
                if (requestOption.iPostJsonStringCb != null) {
                    requestOption.iPostJsonStringCb.onError(response);
                }
            }

            @Override
            public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
                super.onStart(request);
                if (requestOption.iPostJsonStringCb != null) {
                    requestOption.iPostJsonStringCb.onStart(request);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (requestOption.iPostJsonStringCb != null) {
                    requestOption.iPostJsonStringCb.onFinish();
                }
            }
        });
    }

    //Post的回掉给接口写的
    public static void postJsonStringCallback(final RequestOption requestOption) {
        // Follows the same flow as the upload helper above, without the extra file field.
        PostRequest post = OkGo.post(requestOption.url)
                .tag(requestOption.mContext);
        post = post.params(requestOption.params);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body().toString();
                if (requestOption.isNormalDeal) {
                    if (unifiedProcessingCode(response, requestOption)) {
                        backToSuccessNormal(result, requestOption);
                    }
                } else {
                    backToSuccessOriginal(result, requestOption);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Log.d("okgoUtil", "网络请求异常：" + response.toString());
                if (response.body() != null) {
                    String body = response.body();
                    Log.e("okgoUtil", "======= request faile：" + requestOption.url + "\nparams： " + requestOption.params + "\nresponse: " + body);
                }
                // Uses the same ordered text matching as the upload helper, so the generic
                // Exception test must stay last here as well.
                if (response.getException().toString().contains("SocketTimeoutException")) {
                    ToastUtils.show("请求超时，请重试");
                } else if (response.getException().toString().contains("ConnectException")) {
                    ToastUtils.show("无法连接到服务器");
                } else if (response.getException().toString().contains("Exception")) {
                    ToastUtils.show("请求失败:" + response.message());
                }
                if (requestOption.iPostJsonStringCb != null) {
                    requestOption.iPostJsonStringCb.onError(response);
                }
            }

            @Override
            public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
                super.onStart(request);
                if (requestOption.iPostJsonStringCb != null) {
                    requestOption.iPostJsonStringCb.onStart(request);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (requestOption.iPostJsonStringCb != null) {
                    requestOption.iPostJsonStringCb.onFinish();
                }
            }
        });
    }

    //统一处理状态码
    private static boolean unifiedProcessingCode(Response<String> response, final RequestOption requestOption) {
        // Returns true only for a JSON body whose code is "0". An empty body returns false with
        // no callback; invalid JSON calls onError. The callback's onFinish comes from the StringCallback.
        String body = response.body();
        if (!TextUtils.isEmpty(body)) {
            // Any body containing html> is handled as an HTML page rather than parsed as JSON.
            if (body.contains("html>")) {
                // An HTML page other than a 400 Bad Request is shown whole as a toast and rejected
                // without calling onError.
                if (!body.contains("400 Bad Request")) {
                    ToastUtils.show(body);
                    return false;
                }
                // A 400 Bad Request page is handled as a lost session: toast, open LoginActivity,
                // then ask ActivityStackManager to finish activities. It then falls through to
                // return false without calling onError.
                timeOutToast();
                requestOption.mContext.startActivity(new Intent(requestOption.mContext, LoginActivity.class));
                ActivityStackManager.getInstance().finishAllActivities(LoginActivity.class);

            } else {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(body);
                    // optString turns a numeric code into text, so both "code":0 and "code":"0"
                    // pass. A missing code gives an empty string and falls to the last branch.
                    String code = jsonObject.optString("code");
                    if (code.equals("0")) {
                        return true;
                    } else if (code.equals("1")) {
                        timeOutToast();
                        requestOption.mContext.startActivity(new Intent(requestOption.mContext, LoginActivity.class));
                    } else {
                        // Any other code, for example {"code":"2","msg":"..."}, shows msg as a
                        // toast (empty when msg is absent) and reports onError.
                        ToastUtils.show(jsonObject.optString("msg"));
                        if (requestOption.iPostJsonStringCb != null) {
                            requestOption.iPostJsonStringCb.onError(response);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (requestOption.iPostJsonStringCb != null) {
                        requestOption.iPostJsonStringCb.onError(response);
                    }
                }
            }
        }
        // Reached by every path except code 0.
        return false;

    }

    private static void timeOutToast() {
        ToastUtils.show("状态超时，已重新登录");
    }

    private static void gotoLogin(RequestOption option, String body) {
    }


    //Get请求的回调,给接口写的
    public static void getJsonStringCallback(final RequestOption requestOption) {
        // Only url is taken from the option: params are not sent and no tag is set, so
        // cancelTag(Context) does not cancel this request.
        OkGo.get(requestOption.url)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body().toString();
                        Log.d("okgoUtil", "======= request：\n" + requestOption.url + "\nresponse: " + body);
                        if (requestOption.isNormalDeal) {
                            if (unifiedProcessingCode(response, requestOption)) {
                                backToSuccessNormal(body, requestOption);
                            }
                        } else {
                            backToSuccessOriginal(body, requestOption);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Unlike the POST helpers, every failure here shows the same toast,
                        // whatever the exception.
                        ToastUtils.show("请求失败，请稍后在试");
                        if (response.body() != null) {
                            Log.d("okgoUtil", "网络请求异常：" + response.toString());
                            String body = response.body().toString();
                            Log.d("okgoUtil", "======= request faile：" + requestOption.url + "\nresponse: " + body);
                        }
                        if (requestOption.iPostJsonStringCb != null) {
                            requestOption.iPostJsonStringCb.onError(response);
                        }
                    }

                    @Override
                    public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
                        super.onStart(request);
                        if (requestOption.iPostJsonStringCb != null) {
                            requestOption.iPostJsonStringCb.onStart(request);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (requestOption.iPostJsonStringCb != null) {
                            requestOption.iPostJsonStringCb.onFinish();
                        }
                    }
                });
    }

    /*当返回值没有错误时*/
    private static void backToSuccessNormal(String result, RequestOption requestOption) {
        // The whole body goes as the first argument and its data field as the second. getString
        // returns the field as text, so an object or array arrives as its JSON text. If data is
        // absent the exception is caught and onSuccess is not called, so the caller then sees only
        // onFinish.
        if (requestOption.iPostJsonStringCb != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String data = jsonObject.getString("data");
                requestOption.iPostJsonStringCb.onSuccess(result, data);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /*当需要回调原生数据的时候*/
    private static void backToSuccessOriginal(String result, RequestOption requestOption) {
        // Both arguments receive the raw body, because no data field is extracted on this path.
        if (requestOption.iPostJsonStringCb != null) {
            requestOption.iPostJsonStringCb.onSuccess(result, result);
        }
    }

    /*取消请求队列*/
    public static void cancelTag(Context mContext) {
        // Cancels every request tagged with this Context, which covers the two POST helpers since
        // they tag with requestOption.mContext.
        OkGo.cancelTag(OkGo.getInstance().getOkHttpClient(), mContext);
    }

}
