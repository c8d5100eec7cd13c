/*
 * Response wrapper that adds one User object, named content, on top of the BaseResp fields.
 */
package com.valletia.mobile.login.bean;

import com.valletia.common.bean.BaseResp;
import com.valletia.mobile.user.User;

/**
 * 设置姓名的返回，content 带回用户所在的省、市、区
 */
public class SetRealNameBean extends BaseResp {
    private User content;

    public User getContent() {
        return content;
    }

    public void setContent(User content) {
        this.content = content;
    }
}
