/*
 * Response type that adds one Home payload to BaseResp.
 */
package com.valletia.mobile.index.bean;

import com.valletia.common.bean.BaseResp;

/**
 * 首页的返回
 */
public class RespHome extends BaseResp {
    private Home home;

    public Home getHome() {
        return home;
    }

    public void setHome(Home home) {
        this.home = home;
    }
}
