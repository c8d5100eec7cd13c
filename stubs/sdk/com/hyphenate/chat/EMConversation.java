/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMConversation: the messages exchanged with one
 * user or in one group, oldest first, kept by the stand-in chat manager.
 */
package com.hyphenate.chat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one conversation's messages in a list, guarded by the chat manager's shared lock; add,
 * find and replace take no lock themselves, so callers must hold it. Marking read, removing or
 * clearing messages writes the whole store through EMClient.save.
 */
public class EMConversation implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum EMConversationType { Chat, GroupChat, ChatRoom }

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();
    /** Taken off the list by deleteConversation(id, false); its messages are kept. */
    boolean hidden;

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type == null ? EMConversationType.Chat : type;
    }

    static EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversationType.GroupChat;
        }
        return chatType == EMMessage.ChatType.ChatRoom ? EMConversationType.ChatRoom : EMConversationType.Chat;
    }

    public String conversationId() {
        return id;
    }

    /** The other user's IM name, or the group id. */
    public String getUserName() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    /** A copy of all messages, oldest first. */
    public List<EMMessage> getAllMessages() {
        synchronized (EMChatManager.LOCK) {
            return new ArrayList<>(messages);
        }
    }

    public int getAllMsgCount() {
        synchronized (EMChatManager.LOCK) {
            return messages.size();
        }
    }

    public EMMessage getLastMessage() {
        synchronized (EMChatManager.LOCK) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public EMMessage getMessage(String msgId, boolean markAsRead) {
        synchronized (EMChatManager.LOCK) {
            EMMessage message = find(msgId);
            if (message != null && markAsRead && message.isUnread()) {
                message.setUnread(false);
                EMClient.getInstance().save();
            }
            return message;
        }
    }

    public int getUnreadMsgCount() {
        synchronized (EMChatManager.LOCK) {
            int count = 0;
            for (EMMessage message : messages) {
                if (message.isUnread()) {
                    count++;
                }
            }
            return count;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (EMChatManager.LOCK) {
            for (EMMessage message : messages) {
                message.setUnread(false);
            }
            EMClient.getInstance().save();
        }
    }

    public void markMessageAsRead(String msgId) {
        getMessage(msgId, true);
    }

    public void removeMessage(String msgId) {
        synchronized (EMChatManager.LOCK) {
            EMMessage message = find(msgId);
            if (message != null) {
                messages.remove(message);
                EMClient.getInstance().save();
            }
        }
    }

    public void clearAllMessages() {
        synchronized (EMChatManager.LOCK) {
            messages.clear();
            EMClient.getInstance().save();
        }
    }

    void add(EMMessage message) {
        if (find(message.getMsgId()) == null) {
            messages.add(message);
        }
    }

    EMMessage find(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    boolean replace(EMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(message.getMsgId())) {
                messages.set(i, message);
                return true;
            }
        }
        return false;
    }
}
