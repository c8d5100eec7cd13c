/*
 * Lets the host add row kinds: report how many extra types exist, map each message to one, and
 * build its EaseChatRow.
 */
package com.valletia.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * 自定义消息行：类型大于 0 的消息由 getCustomChatRow 生成行视图
 */
public interface EaseCustomChatRowProvider {

    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
