/*
 * Shows a web page in an X5 web view, with a title bar above it and a progress bar. initData reads
 * the address from the launching intent's "CREDIT_HTTPURL" extra before initView loads it, so
 * onCreate has to call them in that order. One listener, interWebListener, is attached to both the
 * view client and the chrome client and drives the progress bar. The chrome client copies each
 * page title into the title bar. JavaScript is switched on in onResume and off in onStop, and the
 * back key steps back through page history before it closes the activity.
 */
package com.zenlalin.ui.credit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zenlalin.R;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.ycbjie.webviewlib.InterWebListener;
import com.ycbjie.webviewlib.WebProgress;
import com.ycbjie.webviewlib.X5WebChromeClient;
import com.ycbjie.webviewlib.X5WebView;
import com.ycbjie.webviewlib.X5WebViewClient;

public class BankViewActivity extends AppCompatActivity {
    private X5WebView mWebView;

    private WebProgress progress;
    TitleBar titlebar;
    private String url;

    /**
     * Only the first back press (repeat count 0) while the web view has history goes back one page
     * and consumes the event; every other key, or back with no history, gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The view is removed from its parent before destroy is called, so it is out of the hierarchy
     * when it is torn down; the null check covers a destroy that happens before initView assigned
     * the view.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.clearHistory();

            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null)
            mWebView.getSettings().setJavaScriptEnabled(true);
    }


    /**
     * JavaScript stays disabled while the activity is not visible and is re-enabled in onResume,
     * so pages run no scripts in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);

        }
    }

    /**
     * Shared by both web clients set in initView: it moves and hides the progress bar, and ignores
     * error codes and titles because onReceivedTitle below sets the title.
     */
    private InterWebListener interWebListener = new InterWebListener() {
        @Override
        public void hindProgressBar() {
            progress.hide();
        }

        @Override
        public void showErrorView(int errorCode) {
            switch (errorCode) {
                default:
                    break;
            }
        }

        @Override
        public void startProgress(int newProgress) {
            progress.setWebProgress(newProgress);
        }

        @Override
        public void showTitle(String title) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankview);
        initData();
        initView();
    }

    /**
     * url stays null when the intent has no extras, and becomes the empty string when the extras
     * lack the key.
     */
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                url = bundle.getString("CREDIT_HTTPURL", "");
            }
        }
    }


    public void initView() {
        titlebar = findViewById(R.id.bankview_titlebar);
        titlebar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });

        mWebView = findViewById(R.id.web_view);
        progress = findViewById(R.id.progress);
        // The bar is shown before loadUrl so that it is already visible when the first progress
        // callback arrives; its two colours come from the accent and primary-dark resources.
        progress.show();
        progress.setColor(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimaryDark));
        mWebView.loadUrl(url);

        X5WebViewClient webViewClient = new X5WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

        };
        webViewClient.setWebListener(interWebListener);
        mWebView.setWebViewClient(webViewClient);
        X5WebChromeClient webChromeClient = new X5WebChromeClient() {


            /**
             * 获取网页标题
             */
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // A null title is shown as an empty string.
                titlebar.setTitle(s == null ? "" : s);
            }

        };
        webChromeClient.setWebListener(interWebListener);
        mWebView.setWebChromeClient(webChromeClient);
    }
}
