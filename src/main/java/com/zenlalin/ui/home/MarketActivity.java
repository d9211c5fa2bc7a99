/*
 * Hosts the mall web page in an X5 WebView, with the current user's data-source id and user id
 * added to the page address. If either id is empty, the page is not loaded, and a notice dialog
 * closes the screen instead. initView must run before initData, because initData uses the WebView
 * and the listener drives the progress bar. A JavaScript bridge lets the page close the activity.
 * The WebView client sends payment-app links out of the app and loads http links in place.
 * JavaScript is turned on in onResume and off in onStop.
 */
package com.zenlalin.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zenlalin.R;
import com.zenlalin.user.UserDataUtil;
import com.zenlalin.widget.noticedialog.NoticeDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.ycbjie.webviewlib.InterWebListener;
import com.ycbjie.webviewlib.WebProgress;
import com.ycbjie.webviewlib.X5WebView;
import com.ycbjie.webviewlib.X5WebViewClient;

import me.jessyan.autosize.AutoSize;

public class MarketActivity extends AppCompatActivity {
    private X5WebView mWebView;
    private WebProgress progress;
    private String url;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first, and only the first event of a held key
        // counts; with no history, the normal back handling runs.
        if (mWebView.canGoBack() && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The view is taken out of its parent before destroy() so the layout keeps no
            // reference to a destroyed WebView.
            mWebView.clearHistory();
            ViewGroup group = (ViewGroup) mWebView.getParent();
            if (group != null) {
                group.removeView(mWebView);
            }
            mWebView.destroy();
        }
        super.onDestroy();
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // This pairs with onStop: scripts may run only while the screen is in the foreground.
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        // The order matters because initData uses mWebView and interWebListener uses progress, and
        // both are set in initView.
        initView();
        initData();
    }

    public void initData() {
        // Both ids are needed because they become the d and u query parameters of the loaded page.
        if (TextUtils.isEmpty(UserDataUtil.getUserInfo().getDataSourceId()) || TextUtils.isEmpty(UserDataUtil.getUserInfo().getId())) {
            NoticeDialog noticeDialog = new NoticeDialog(this, "未获取到用户id，试试重新登录", new NoticeDialog.OnNoticeClickListener() {
                @Override
                public void OnClick() {
                    finish();
                }
            });
            AutoSize.autoConvertDensity(this, 667, false);
            // The dialog's click handler finishes the activity, and the return leaves the WebView
            // with nothing loaded.
            noticeDialog.show();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
        }
        // The page can call JSTest.finishWindow() to close the activity; a method without
        // @JavascriptInterface would not be visible to the page.
        mWebView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void finishWindow() {
                MarketActivity.this.finish();
            }
        }, "JSTest");
        mWebView.loadUrl("https://mall.example/mall?model=1" + "&d=" + UserDataUtil.getUserInfo().getDataSourceId() + "&u=" + UserDataUtil.getUserInfo().getId());
        mWebView.getX5WebChromeClient().setWebListener(interWebListener);
        X5WebViewClient webViewClient = new X5WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load, so a page with a bad certificate is not shown.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Activity context = MarketActivity.this;
                // The "alipay" prefix already covers "alipays:"; such links open an external app
                // through ACTION_VIEW, and if starting it throws, a dialog offers the download
                // page.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(MarketActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return true;
                }
            }
        };
        // The same listener is attached to both the chrome client and the view client, so progress
        // and hiding come from either source.
        webViewClient.setWebListener(interWebListener);
        mWebView.setWebViewClient(webViewClient);
    }

    public void initView() {
        mWebView = findViewById(R.id.web_view);
        progress = findViewById(R.id.progress);
        // The bar is visible from the start and is hidden when the listener's hindProgressBar is
        // called.
        progress.show();
        progress.setColor(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorPrimaryDark));
    }

    private InterWebListener interWebListener = new InterWebListener() {
        @Override
        public void hindProgressBar() {
            progress.hide();
        }

        @Override
        public void showErrorView(int type) {
            switch (type) {
                default:
                    break;
            }
        }

        @Override
        public void showTitle(String title) {
        }

        @Override
        public void startProgress(int newProgress) {
            // The page's load progress is passed straight to the bar.
            progress.setWebProgress(newProgress);
        }
    };

}
