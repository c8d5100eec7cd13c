/*
 * Shows the user service agreement page in a WebView and returns the user's answer to the caller.
 * onCreate loads the agreement URL from HttpLogin and shows the agree/disagree button area only
 * when the launching Intent sets KEY_CAN_SHOW_BTN. Tapping either button sets a result holding
 * KEY_RESULT_IS_AGREE and finishes the activity.
 */
package com.valletia.mobile.login;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.utils.JavaScriptInterface;
import com.valletia.common.widget.ProgressWebView;
import com.valletia.mobile.login.http.HttpLogin;

/**
 * 用户服务协议，H5
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    private ProgressWebView webView;
    private ImageView agreement_agree_img, agreement_disagree_img;
    /**
     * Result extra read by the caller: true after agree, false after disagree.
     */
    public static final String KEY_RESULT_IS_AGREE = "result_is_agree";
    public static final String KEY_CAN_SHOW_BTN = "can_show_btn";//是否可以显示按钮

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_layout);
        setTitle("用户服务协议");
        initView(HttpLogin.getAgreementUrl());
        // A missing extra defaults to false, so the buttons stay hidden unless the caller asks for
        // them.
        if (getIntent().getBooleanExtra(KEY_CAN_SHOW_BTN, false)) {
            findViewById(R.id.add_pic).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add_pic).setVisibility(View.GONE);
        }
    }

    /**
     * Binds the buttons, configures the WebView and loads url. It must run after setContentView,
     * since every view is looked up by id.
     */
    public void initView(String url) {
        agreement_agree_img = (ImageView) findViewById(R.id.agreement_agree_img);
        agreement_disagree_img = (ImageView) findViewById(R.id.agreement_disagree_img);

        agreement_agree_img.setOnClickListener(this);
        agreement_disagree_img.setOnClickListener(this);

        webView = (ProgressWebView) findViewById(R.id.agreement_web_view);

        WebSettings settings = webView.getSettings();

        // 关闭webview缩放
        settings.setSupportZoom(false);
        // 默认缩放级别，不显示缩放工具
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setBuiltInZoomControls(false);
        // 设置支持网页中的js代码
        settings.setJavaScriptEnabled(true);
        // 自适应屏幕
        settings.setUseWideViewPort(true);
        // Scripts in the loaded page reach JavaScriptInterface under the name "valletia_android".
        // Renaming it breaks any page code that uses that name.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "valletia_android");

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.setWebViewClient(new WebViewClient() {

            // Any certificate error cancels the load instead of proceeding, so a page with a bad
            // certificate is not shown.
            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The app's own pages open inside this WebView; an outside link goes to the
                // browser, so its scripts never reach the bridge. Returning true marks the URL as
                // handled here.
                if (url.startsWith(HttpLogin.HOST)) {
                    // Reloading in the same view keeps the JavaScriptInterface bridge available to
                    // the next app page.
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            // On a load error the whole WebView is hidden rather than showing the error page.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                webView.setVisibility(View.GONE);
            }
        });

        // 设置setInitialScale 高度为百分比
        webView.setInitialScale(60);

        // 设置访问的url
        webView.loadUrl(url);
    }

    /**
     * Both buttons return RESULT_OK, so the caller tells agree from disagree only through the
     * boolean extra. Leaving with back sets no result here, so the caller then sees the default
     * canceled result.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement_disagree_img:
                setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT_IS_AGREE, false));
                finish();
                break;
            case R.id.agreement_agree_img:
                setResult(RESULT_OK, new Intent().putExtra(KEY_RESULT_IS_AGREE, true));
                finish();
                break;
        }
    }
}
