/*
 * Response wrapper that adds the top level of the ChooseCity area tree to the BaseResp fields.
 * Child levels hang off each node.
 */
package com.valletia.mobile.shared.bean;

import com.valletia.common.bean.BaseResp;

import java.util.List;

/**
 * 地区树的返回
 */
public class RespAppAreas extends BaseResp {
    private List<ChooseCity> appAreaSimples;

    public List<ChooseCity> getAppAreaSimples() {
        return appAreaSimples;
    }
}
