/*
 * Response wrapper holding one AppOrder beside the common fields; the setter lets callers replace
 * it.
 */
package com.valletia.mobile.consultation.bean;

import com.valletia.common.bean.BaseResp;

/**
 * 单个订单的返回
 */
public class RespAppOrder extends BaseResp {
    private AppOrder appOrder;

    public AppOrder getAppOrder() {
        return appOrder;
    }

    public void setAppOrder(AppOrder appOrder) {
        this.appOrder = appOrder;
    }
}
