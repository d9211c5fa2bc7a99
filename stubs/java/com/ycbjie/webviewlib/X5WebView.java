// Stand-in for ycbjie webviewlib's X5WebView: a TBS WebView that starts with the library's own chrome and view clients, which report to an InterWebListener.
package com.ycbjie.webviewlib;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    private final X5WebChromeClient mX5WebChromeClient = new X5WebChromeClient();
    private final X5WebViewClient mX5WebViewClient = new X5WebViewClient();

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(mX5WebChromeClient);
        setWebViewClient(mX5WebViewClient);
    }

    public X5WebChromeClient getX5WebChromeClient() {
        return mX5WebChromeClient;
    }

    public X5WebViewClient getX5WebViewClient() {
        return mX5WebViewClient;
    }
}
