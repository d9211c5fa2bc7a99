// Stand-in for ycbjie webviewlib's X5WebChromeClient: reports load progress, its end and the page title to an InterWebListener.
package com.ycbjie.webviewlib;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Only progress and the page title are passed on here; the library's client also handles
 * full-screen video and file choosing.
 */
public class X5WebChromeClient extends WebChromeClient {
    private InterWebListener mWebListener;

    public void setWebListener(InterWebListener webListener) {
        mWebListener = webListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mWebListener != null) {
            mWebListener.startProgress(newProgress);
            if (newProgress >= 100) {
                mWebListener.hindProgressBar();
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mWebListener != null) {
            mWebListener.showTitle(title);
        }
    }
}
