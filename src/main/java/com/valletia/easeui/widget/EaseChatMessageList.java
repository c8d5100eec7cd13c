/*
 * Wraps a ListView and connects it to a message adapter created in init for one chat partner.
 * refresh reloads the adapter, and refreshSelectLast also jumps to the newest row. Both refresh
 * methods do nothing before init. setItemClickListener dereferences the adapter, so init must come
 * first.
 */
package com.valletia.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMMessage;
import com.valletia.easeui.adapter.EaseMessageAdapter;
import com.valletia.easeui.widget.chatrow.EaseCustomChatRowProvider;

/**
 * 聊天页的消息列表
 */
public class EaseChatMessageList extends RelativeLayout {

    private final ListView listView;
    private EaseMessageAdapter messageAdapter;

    public EaseChatMessageList(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#EEEEEE"));
        listView = new ListView(context);
        listView.setDivider(null);
        // Normal transcript mode scrolls to new rows on its own only when the last row is already
        // visible, so reading older messages is not interrupted.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(String toChatUsername, EaseCustomChatRowProvider customChatRowProvider) {
        messageAdapter = new EaseMessageAdapter(getContext(), toChatUsername);
        messageAdapter.setCustomChatRowProvider(customChatRowProvider);
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    public void refresh() {
        if (messageAdapter != null) {
            messageAdapter.refresh();
        }
    }

    /**
     * 刷新并滚动到最后一条
     */
    public void refreshSelectLast() {
        refresh();
        if (messageAdapter != null && messageAdapter.getCount() > 0) {
            // Selects count minus one, so 12 messages select row 11. An empty list is skipped so
            // no negative position is set.
            listView.setSelection(messageAdapter.getCount() - 1);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public EaseMessageAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        messageAdapter.setItemClickListener(listener);
    }

    public interface MessageListItemClickListener {
        void onBubbleClick(EMMessage message, View bubble, int position);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(EMMessage message);

        void onUserAvatarLongClick(EMMessage message);
    }
}
