// Stand-in for ycbjie webviewlib's X5WebViewClient: reports the end of a page load and load errors to an InterWebListener.
package com.ycbjie.webviewlib;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebViewClient extends WebViewClient {
    private InterWebListener mWebListener;

    public void setWebListener(InterWebListener webListener) {
        mWebListener = webListener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mWebListener != null) {
            mWebListener.hindProgressBar();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mWebListener != null) {
            mWebListener.showErrorView(errorCode);
        }
    }
}
