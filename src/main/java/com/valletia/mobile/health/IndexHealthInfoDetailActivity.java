/*
 * Shows one health article in a WebView and adds two toolbar buttons: one likes or unlikes the
 * article, and one shares it. The article bean arrives as a Parcelable extra set by
 * getIndexHealthInfoIntent. onCreate reads it, builds the buttons, then calls init to load the
 * article's click URL. Like state lives only in the bean's praise flag. Each click reads that
 * flag, calls PraiseHelper, and on a true result flips the flag and swaps the icon. Sharing opens
 * a ShareDialog whose callbacks build share parameters from the same bean and log analytics
 * events.
 */
package com.valletia.mobile.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.http.VolleyClient;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.mobile.health.bean.HealthInformation;
import com.valletia.mobile.index.CopyUrlHelper;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.user.UserCache;
import com.valletia.sharesdk.ShareDialog;
import com.valletia.sharesdk.ShareHelper;
import com.valletia.sharesdk.ShareParam;
import com.valletia.sharesdk.ShareResult;

public class IndexHealthInfoDetailActivity extends BaseActivity {

    private WebView mWebView;

    /**
     * Article shown on this screen, or null when the launching intent lacks the extra. The like
     * callbacks change its praise flag in place, and that flag is the only record of the current
     * like state here.
     */
    private HealthInformation appNewListsBean;

    /**
     * Base for content page addresses. The no-argument getShareParam appends the article id and
     * ".do", so id 42 gives HOST + "app/new/content/42.do".
     */
    private String URL = VolleyClient.HOST + "app/new/content/";

    /**
     * The extra key written here must match the key onCreate reads back, or the bean arrives as
     * null and the screen stays empty.
     */
    public static Intent getIndexHealthInfoIntent(Context context, HealthInformation appNewListsBean){
        Intent intent = new Intent(context, IndexHealthInfoDetailActivity.class);
        intent.putExtra("appNewListsBean",appNewListsBean);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_webview);
        mWebView = (WebView) findViewById(R.id.webview);
        // Returns null if the extra is missing, in which case the whole block below is skipped: no
        // buttons are added and no page is loaded.
        appNewListsBean = getIntent().getParcelableExtra("appNewListsBean");
        LinearLayout linearLayout = getToolbar().getToolbarRightLin();
        final AsToolbarImage praiseImg = new AsToolbarImage(this);
        final AsToolbarImage shareImg = new AsToolbarImage(this);
        if(appNewListsBean != null) {
            // Only the starting icon depends on the flag. Both listeners have the same body and
            // read getPraise at click time, so the request sent always matches the current state
            // even after repeated toggles.
            if (appNewListsBean.getPraise()) {
                praiseImg.initializeViews(R.drawable.praise_white_sel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // A logged-out user is sent to LoginActivity instead, and no like
                            // request is made.
                            if(UserCache.getUser().isLogin()) {
                                // A liked article (flag true) sends cancelPraise; an unliked one
                                // sends addPraise. The flag and icon change only inside the result
                                // callback.
                                if (appNewListsBean.getPraise()) {
                                    PraiseHelper.cancelPraise(getContext(), appNewListsBean.getId().toString(), new ResultCallback<Boolean>() {
                                        @Override
                                        public void onResult(Boolean result) {
                                            super.onResult(result);
                                            // On a false result the flag and icon stay as they
                                            // were, so a failed request leaves the screen
                                            // unchanged.
                                            if (result) {
                                                appNewListsBean.setPraise(false);
                                                praiseImg.setImageViewRes(R.drawable.praise_white);
                                            }
                                        }
                                    });
                                } else {
                                    PraiseHelper.addPraise(getContext(), appNewListsBean.getId().toString(), new ResultCallback<Boolean>() {
                                        @Override
                                        public void onResult(Boolean result) {
                                            super.onResult(result);
                                            if (result) {
                                                appNewListsBean.setPraise(true);
                                                praiseImg.setImageViewRes(R.drawable.praise_white_sel);
                                            }
                                        }
                                    });

                                }
                            }else{
                                startActivity(new Intent(IndexHealthInfoDetailActivity.this,LoginActivity.class));
                            }
                    }
                });
            }else{
                // Same click logic as the liked branch; only the initial outline drawable differs.
                praiseImg.initializeViews(R.drawable.praise_white, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(UserCache.getUser().isLogin()) {
                            if (appNewListsBean.getPraise()) {
                                PraiseHelper.cancelPraise(getContext(), appNewListsBean.getId().toString(), new ResultCallback<Boolean>() {
                                    @Override
                                    public void onResult(Boolean result) {
                                        super.onResult(result);
                                        if (result) {
                                            appNewListsBean.setPraise(false);
                                            praiseImg.setImageViewRes(R.drawable.praise_white);
                                        }
                                    }
                                });
                            } else {
                                PraiseHelper.addPraise(getContext(), appNewListsBean.getId().toString(), new ResultCallback<Boolean>() {
                                    @Override
                                    public void onResult(Boolean result) {
                                        super.onResult(result);
                                        if (result) {
                                            appNewListsBean.setPraise(true);
                                            praiseImg.setImageViewRes(R.drawable.praise_white_sel);
                                        }
                                    }
                                });

                            }
                        }else{
                            startActivity(new Intent(IndexHealthInfoDetailActivity.this,LoginActivity.class));
                        }
                    }
                });
            }
            shareImg.initializeViews(R.drawable.icon_share_btn, new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Logs the share tap before the dialog opens.
                    MobclickAgent.onEvent(getContext(), "click_info_share");
                    showShare();
                }
            });
            // The praise button is added to the toolbar row before the share button.
            linearLayout.addView(praiseImg);
            linearLayout.addView(shareImg);
            // init dereferences the bean, so it is called only inside the null guard.
            init();
        }
    }

    private void init() {
            WebSettings webSettings = mWebView.getSettings();
            // 设置与Js交互的权限
            webSettings.setJavaScriptEnabled(true);
            // Loads the article's own click URL, not the content address built from the URL field.
            mWebView.loadUrl(appNewListsBean.getClickUrl());
            // 设置WebViewClient类
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the link in the same view and returning true keeps taps on links
                    // inside this WebView instead of passing them to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The ShareResult callbacks read appNewListsBean when the dialog invokes them, so they use the
     * bean's state at share time.
     */
    private void showShare() {

        ShareDialog shareDialog = new ShareDialog(getContext(), new ShareResult() {
            @Override
            public ShareParam getShareParam(Platform platform) {
                ShareParam shareParam = new ShareParam();
                shareParam.setTitle(appNewListsBean.getTitle());
                shareParam.setText(appNewListsBean.getSeoDescription());
                // An empty or null image URL falls back to the app logo, flagged as a local image;
                // otherwise the remote image URL is used.
                if(!TextUtils.isEmpty(appNewListsBean.getImageUrl())){
                    shareParam.setImageLocal(false);
                    shareParam.setImageUrl(appNewListsBean.getImageUrl());
                }else{
                    shareParam.setImageLocal(true);
                    shareParam.setImageUrl(UserCache.getAppLogo());
                }
                shareParam.setSite(appNewListsBean.getTitle());
                shareParam.setTitleUrl(appNewListsBean.getClickUrl());
                shareParam.setSiteUrl(appNewListsBean.getClickUrl());
                shareParam.setToUrl(appNewListsBean.getClickUrl());
                // For Sina Weibo the click URL is appended straight after the description with no
                // separator, so description "Tips" and URL "u" give "Tipsu". Other platforms keep
                // the plain description.
                if (ShareHelper.SinaWeibo.equals(platform.getName())) {
                    MobclickAgent.onEvent(getContext(), "click_share_weibo");
                    shareParam.setText(appNewListsBean.getSeoDescription() + appNewListsBean.getClickUrl());
                }else{
                    shareParam.setText(appNewListsBean.getSeoDescription());
                }
                // These checks only log one analytics event per platform and leave shareParam
                // unchanged.
                if (ShareHelper.Wechat.equals(platform.getName())) {
                    MobclickAgent.onEvent(getContext(), "click_share_wechat");
                }
                if (ShareHelper.WechatMoments.equals(platform.getName())) {
                    MobclickAgent.onEvent(getContext(), "click_share_moments");
                }
                if (ShareHelper.QQ.equals(platform.getName())) {
                    MobclickAgent.onEvent(getContext(), "click_share_qq");
                }
                if (ShareHelper.QQZone.equals(platform.getName())) {
                    MobclickAgent.onEvent(getContext(), "click_share_qzone");
                }
                return shareParam;
            }

            @Override
            public ShareParam getShareParam() {
                ShareParam shareParam = new ShareParam();
                shareParam.setTitle(appNewListsBean.getTitle());
                shareParam.setText(appNewListsBean.getSeoDescription());
                shareParam.setImageUrl(appNewListsBean.getImageUrl());
                shareParam.setImageLocal(false);
                shareParam.setSite(appNewListsBean.getTitle());
                shareParam.setTitleUrl(URL + appNewListsBean.getId().toString() + ".do");
                shareParam.setSiteUrl(URL + appNewListsBean.getId().toString() + ".do");
                shareParam.setToUrl(URL + appNewListsBean.getId().toString() + ".do");
                return null;
            }

            @Override
            public void onShareMore() {
                super.onShareMore();
                MobclickAgent.onEvent(getContext(), "click_share_copylink");
                CopyUrlHelper.copy(appNewListsBean.getClickUrl(),getBaseContext());
            }
        });
        shareDialog.show();
        shareDialog.addAll();
    }
}
