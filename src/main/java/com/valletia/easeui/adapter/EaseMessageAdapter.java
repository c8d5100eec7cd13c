/*
 * Supplies the message rows of one conversation. refresh copies the conversation's messages into a
 * new list, marks them read and notifies the list. The count and items then come from that
 * snapshot until the next refresh. getView builds a new row for every position, asking the custom
 * provider first and falling back to a default EaseChatRow. Each row receives this adapter, and
 * the click listener set here is exposed through getItemClickListener.
 */
package com.valletia.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.valletia.easeui.widget.EaseChatMessageList;
import com.valletia.easeui.widget.chatrow.EaseChatRow;
import com.valletia.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个会话的消息列表。每行新建一个 EaseChatRow；自定义类型的消息由 EaseCustomChatRowProvider 生成。
 */
public class EaseMessageAdapter extends BaseAdapter {

    private final Context context;
    private final String toChatUsername;
    private List<EMMessage> messages = new ArrayList<>();
    private EaseCustomChatRowProvider customRowProvider;
    private EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseMessageAdapter(Context context, String toChatUsername) {
        this.context = context;
        this.toChatUsername = toChatUsername;
    }

    /**
     * 重新读取会话的全部消息并标为已读
     */
    public void refresh() {
        // A missing conversation leaves an empty list, so getCount returns 0.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        if (conversation != null) {
            // Copied into this adapter's own list, so the items change only when refresh runs
            // again.
            messages = new ArrayList<>(conversation.getAllMessages());
            conversation.markAllMessagesAsRead();
        } else {
            messages = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public EMMessage getMessageByMsgId(String msgId) {
        for (EMMessage message : messages) {
            // A linear search over the current snapshot that returns null when no message id
            // matches.
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /**
     * 行视图不复用（每行按消息内容新建）
     */
    @Override
    public int getItemViewType(int position) {
        // With this type, ListView keeps the rows out of its recycler, which matches getView
        // ignoring convertView.
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getItem(position);
        EaseChatRow row = null;
        // The provider is consulted only for a positive custom type, and if it returns null, the
        // default row is used.
        if (customRowProvider != null && customRowProvider.getCustomChatRowType(message) > 0) {
            row = customRowProvider.getCustomChatRow(message, position, this);
        }
        if (row == null) {
            row = new EaseChatRow(context, message, position, this);
        }
        return row;
    }

    public void setCustomChatRowProvider(EaseCustomChatRowProvider customRowProvider) {
        this.customRowProvider = customRowProvider;
    }

    public EaseChatMessageList.MessageListItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
