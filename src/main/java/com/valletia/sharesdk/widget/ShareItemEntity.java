/*
 * Plain holder for one share panel item. It ties the label and icon resource to a ShareHelper
 * share method and a ShareSDK platform, and every field is stored and read back as given.
 */
package com.valletia.sharesdk.widget;

import com.valletia.sharesdk.ShareHelper;

import cn.sharesdk.framework.Platform;

/**
 * One item of the share panel: label, icon, share method and platform.
 */
public class ShareItemEntity {
    private String name;
    /**
     * A drawable resource id, which is 0 until set.
     */
    private int imgRes;
    private ShareHelper.SHARE_METHOD method;
    /**
     * Nothing here requires this field to be set, so it may stay null.
     */
    private Platform platform;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public ShareHelper.SHARE_METHOD getMethod() {
        return method;
    }

    public void setMethod(ShareHelper.SHARE_METHOD method) {
        this.method = method;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }
}
