/*
 * Shows a web page chosen by another screen in a WebView, with a toolbar title.
 * getIndexBannerIntent stores the URL and title as extras under the same keys that onCreate reads
 * back, so callers build the intent through it. onCreate sets the title, and init configures the
 * WebView and loads the URL. Links clicked inside the page load in the same WebView.
 */
package com.valletia.mobile.health;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.mobile.health.bean.HealthInformation;

public class IndexBannerActivity extends BaseActivity {

    private WebView mWebView;
    private String access_token;
    private HealthInformation appNewListsBean;
    private String URL;

    public static Intent getIndexBannerIntent(Context context, String bannerUrl, String bannerTitle) {
        Intent intent = new Intent(context, IndexBannerActivity.class);
        intent.putExtra(
                "bannerUrl", bannerUrl);
        intent.putExtra(
                "bannerTitle", bannerTitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_webview);
        mWebView = (WebView) findViewById(R.id.webview);
        // getStringExtra returns null for a missing extra, so an intent built without these extras
        // leaves URL and title null.
        URL = getIntent().getStringExtra("bannerUrl");
        bannerTitle = getIntent().getStringExtra("bannerTitle");
        getToolbar().setTitle(bannerTitle);
        init();
    }
    private String bannerTitle;

    private void init() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        // These two file-URL settings exist only from API 16, so they are set behind the version
        // check. They keep pages opened from file URLs from reading other files or other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // 设置支持javaScript脚本
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport together with overview mode and the single-column layout fits the page
        // to the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        // 设置是否允许应用程序使用它的数据库
        webSettings.setDatabaseEnabled(true);
        // 开启地址定位
        webSettings.setGeolocationEnabled(true);
        // 设置是否开启DOM存储API权限
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        mWebView.loadUrl(URL);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps each link inside this WebView
                // rather than handing it to the system.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Also loads each link in place; its page start and finish hooks only call the default
     * behaviour.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
