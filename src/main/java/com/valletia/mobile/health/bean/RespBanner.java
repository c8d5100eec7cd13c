/*
 * Response carrying a list of AppAd entries on top of BaseResp.
 */
package com.valletia.mobile.health.bean;

import com.valletia.common.bean.BaseResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告接口返回
 */
public class RespBanner extends BaseResp {
    private static final long serialVersionUID = -1845931032032709002L;
    /**
     * Starts as an empty list, so getAppAds returns non-null unless a setter passes null.
     */
    private List<AppAd> appAds = new ArrayList<>();

    public List<AppAd> getAppAds() {
        return appAds;
    }

    public void setAppAds(List<AppAd> appAds) {
        this.appAds = appAds;
    }
}
