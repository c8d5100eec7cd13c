/*
 * Response wrapper that adds one About object, named data, to the BaseResp fields.
 */
package com.valletia.mobile.my.bean;

import com.valletia.common.bean.BaseResp;

/**
 * 关于我们的返回
 */
public class RespAbout extends BaseResp {
    private About data;

    public About getData() {
        return data;
    }

    public void setData(About data) {
        this.data = data;
    }
}
