package com.valletia.push.bean;

import com.valletia.mobile.index.bean.RespMessage;

/**
 * Unread pop-up messages (app/member/message/message_alert_list.do): the same appMessages list
 * as the message list response.
 */
public class MessageAlertList extends RespMessage {
}
