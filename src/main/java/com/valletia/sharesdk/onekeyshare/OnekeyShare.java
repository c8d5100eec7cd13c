/*
 * Collects share content into one ShareSDK parameter object and shares it, either straight to a
 * preset platform name or to the one picked from a dialog list. Sharing reads the params, the SSO
 * flag and the callback at the moment it happens, so the setters must run before that. The silent,
 * theme, dialog mode and venue name setters keep nothing.
 */
package com.valletia.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * One-key share: collects the content, then shares it to the set platform, or, when none is set,
 * to the platform chosen from a list. The edit page is not shown, so silent, dialog mode, theme and
 * venue name change nothing.
 */
public class OnekeyShare {
    /**
     * Index-aligned with LABELS: the tapped position picks the entry at the same index, so both
     * arrays must keep the same order and length.
     */
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};
    private static final String[] LABELS = {"微信", "朋友圈", "QQ", "QQ空间", "新浪微博"};
    /**
     * One object is reused for every share, so values set once carry over to later show calls.
     */
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private boolean disableSSO;
    private PlatformActionListener callback;

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setVenueName(String venueName) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        // Any non-empty name skips the list; null and the empty string both count as unset.
        if (!TextUtils.isEmpty(platform)) {
            share(platform);
            return;
        }
        new AlertDialog.Builder(context).setItems(LABELS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(PLATFORMS[which]);
            }
        }).show();
    }

    private void share(String name) {
        Platform p = ShareSDK.getPlatform(name);
        // When ShareSDK gives no platform for the name, nothing is shared and the callback hears
        // nothing.
        if (p == null) {
            return;
        }
        // Passes on the flag set by disableSSOWhenAuthorize, which stays false unless that method
        // was called.
        p.SSOSetting(disableSSO);
        p.setPlatformActionListener(callback);
        p.share(params);
    }
}
