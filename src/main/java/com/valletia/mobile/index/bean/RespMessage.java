/*
 * Response type that adds a list of AppMessage to BaseResp. The list stays null until it is set.
 */
package com.valletia.mobile.index.bean;

import com.valletia.common.bean.BaseResp;

import java.util.List;

/**
 * 消息列表的返回
 */
public class RespMessage extends BaseResp {
    private List<AppMessage> appMessages;

    public List<AppMessage> getAppMessages() {
        return appMessages;
    }

    public void setAppMessages(List<AppMessage> appMessages) {
        this.appMessages = appMessages;
    }
}
