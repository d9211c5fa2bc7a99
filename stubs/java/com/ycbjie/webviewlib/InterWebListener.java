// Stand-in for ycbjie webviewlib's InterWebListener: page-loading events of an X5WebView.
package com.ycbjie.webviewlib;

public interface InterWebListener {
    void hindProgressBar();

    void showErrorView(int type);

    void startProgress(int newProgress);

    void showTitle(String title);
}
