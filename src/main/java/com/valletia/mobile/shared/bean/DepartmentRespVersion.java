/*
 * Response wrapper that adds one version string to the BaseResp fields. There is no setter, so the
 * value comes only from deserialization.
 */
package com.valletia.mobile.shared.bean;

import com.valletia.common.bean.BaseResp;

/**
 * 科室列表版本的返回：{"version": "..."}
 */
public class DepartmentRespVersion extends BaseResp {
    private String version;

    public String getVersion() {
        return version;
    }
}
