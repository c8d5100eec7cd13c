/*
 * Response that carries the region list version, which is read through its nested Version object.
 */
package com.valletia.mobile.shared.bean;

import com.valletia.common.bean.BaseResp;

/**
 * 地区列表版本的返回：{"version": {"version": "..."}}
 */
public class RespVersion extends BaseResp {
    private Version version;

    public Version getVersion() {
        return version;
    }
}
