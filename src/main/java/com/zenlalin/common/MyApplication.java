package com.zenlalin.common;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.zenlalin.helper.ActivityStackManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Sets up what the screens take for granted: the application context, the activity stack, toasts
 * and the HTTP client, which OkGo and Glide share. The client keeps the login session's cookies in memory, and when the system
 * property "zenlalin.server" (e.g. "http://127.0.0.1:8080") is set it sends every request to that
 * scheme, host and port, keeping path and query.
 */
public final class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CommonGlobal.setApplicationContext(this);
        ActivityStackManager.getInstance().init(this);
        ToastUtils.init(this);

        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new MemoryCookieJar())
                .addInterceptor(chain -> {
                    String server = System.getProperty("zenlalin.server");
                    if (server == null || server.isEmpty()) {
                        return chain.proceed(chain.request());
                    }
                    HttpUrl target = HttpUrl.get(server);
                    HttpUrl url = chain.request().url().newBuilder()
                            .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                .build();
        OkGo.getInstance().init(this).setOkHttpClient(client);
        // Pictures load through the same client, so they follow the same server.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    private static final class MemoryCookieJar implements CookieJar {

        private final List<Cookie> mCookies = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            for (Cookie cookie : cookies) {
                for (Iterator<Cookie> it = mCookies.iterator(); it.hasNext(); ) {
                    Cookie old = it.next();
                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                mCookies.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            for (Cookie cookie : mCookies) {
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    cookies.add(cookie);
                }
            }
            return cookies;
        }
    }
}
