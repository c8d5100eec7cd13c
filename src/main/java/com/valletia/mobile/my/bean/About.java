/*
 * Data holder for the about-us screen, found in RespAbout.data. Every field has a getter and a
 * setter, and the class has no other logic. shareInfo holds a ShareInfo object, separate from the
 * plain shareUrl string.
 */
package com.valletia.mobile.my.bean;

import com.valletia.mobile.consultation.bean.ShareInfo;

/**
 * 关于我们：客服电话、关于我们/使用帮助页面地址、邀请分享信息
 */
public class About {
    private String shareUrl;
    private String concatPhone;
    private String aboutUsUrl;
    private String userHelpUrl;
    private ShareInfo shareInfo;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getConcatPhone() {
        return concatPhone;
    }

    public void setConcatPhone(String concatPhone) {
        this.concatPhone = concatPhone;
    }

    public String getAboutUsUrl() {
        return aboutUsUrl;
    }

    public void setAboutUsUrl(String aboutUsUrl) {
        this.aboutUsUrl = aboutUsUrl;
    }

    public String getUserHelpUrl() {
        return userHelpUrl;
    }

    public void setUserHelpUrl(String userHelpUrl) {
        this.userHelpUrl = userHelpUrl;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
}
