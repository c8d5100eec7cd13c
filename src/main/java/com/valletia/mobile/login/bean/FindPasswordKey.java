/*
 * Response body that adds one key string to the BaseResp fields.
 */
package com.valletia.mobile.login.bean;

import com.valletia.common.bean.BaseResp;

/**
 * 找回密码：验证码换取的修改密码key
 */
public class FindPasswordKey extends BaseResp {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
