/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's chat manager (EMClient.chatManager()): the
 * logged-in user's conversations and their messages, sending, unread counts and message
 * listeners. With no IM server, a sent message is stored in its conversation and reported sent;
 * messages from others come in only through deliverMessages.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** Guards all chat state (client, conversations, messages, groups). */
    static final Object LOCK = new Object();

    final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final EMClient client;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** The conversation with this user or group id, or null when there is none. */
    public EMConversation getConversation(String id) {
        synchronized (LOCK) {
            EMConversation conversation = conversations.get(id);
            return conversation == null || conversation.hidden ? null : conversation;
        }
    }

    /**
     * The conversation with this id, made when createIfNotExists is set (null otherwise). A group
     * conversation makes its group known to the group manager.
     */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (LOCK) {
            EMConversation conversation = conversations.get(id);
            if (id == null || client.getCurrentUser() == null
                    || (conversation == null || conversation.hidden) && !createIfNotExists) {
                return conversation == null || conversation.hidden ? null : conversation;
            }
            if (conversation == null) {
                conversation = new EMConversation(id, type);
                conversations.put(id, conversation);
                client.save();
            } else if (conversation.hidden) {
                conversation.hidden = false;
                client.save();
            }
            if (conversation.isGroup()) {
                client.groupManager().know(id);
            }
            return conversation;
        }
    }

    /** All conversations, by id, in the order they were started. */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (LOCK) {
            Map<String, EMConversation> all = new LinkedHashMap<>();
            for (EMConversation conversation : conversations.values()) {
                if (!conversation.hidden) {
                    all.put(conversation.conversationId(), conversation);
                }
            }
            return all;
        }
    }

    /** Nothing to do: the conversations are loaded when the user logs in. */
    public void loadAllConversations() {
    }

    /**
     * Takes the conversation off the list. With deleteMessages its messages go too; without, they
     * are back when the conversation is opened again.
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (LOCK) {
            EMConversation conversation = conversations.get(id);
            if (conversation == null) {
                return false;
            }
            if (deleteMessages) {
                conversations.remove(id);
            } else {
                conversation.hidden = true;
            }
            client.save();
            return true;
        }
    }

    /**
     * Sends as the logged-in user: the message is stored in the conversation with its receiver
     * (CMD messages are not stored), its status becomes SUCCESS and its status callback is told,
     * on the main thread after this call returns.
     */
    public void sendMessage(final EMMessage message) {
        final EMCallBack callback = message.getMessageStatusCallback();
        String user = client.getCurrentUser();
        if (user == null || message.getTo() == null) {
            message.setStatus(EMMessage.Status.FAIL);
            EMClient.postError(callback, user == null ? EMClient.ERROR_USER_NOT_LOGIN : EMClient.ERROR_INVALID_USER_NAME,
                    user == null ? "not logged in" : "no receiver");
            return;
        }
        synchronized (LOCK) {
            message.setFrom(user);
            message.setDirection(EMMessage.Direct.SEND);
            message.setUnread(false);
            message.setStatus(EMMessage.Status.INPROGRESS);
            if (message.getType() != EMMessage.Type.CMD) {
                getConversation(message.getTo(), EMConversation.typeOf(message.getChatType()), true).add(message);
                client.save();
            }
        }
        EMClient.post(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    message.setStatus(EMMessage.Status.SUCCESS);
                    client.save();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Stand-in only: hands over messages that arrived for the logged-in user, as the IM server
     * would. Each is stored as received and unread in its conversation (the group it was sent to,
     * else its sender); CMD messages are not stored. The listeners are told on the main thread.
     */
    public void deliverMessages(List<EMMessage> messages) {
        final List<EMMessage> received = new ArrayList<>();
        final List<EMMessage> commands = new ArrayList<>();
        synchronized (LOCK) {
            if (client.getCurrentUser() == null) {
                return;
            }
            for (EMMessage message : messages) {
                message.setDirection(EMMessage.Direct.RECEIVE);
                if (message.getTo() == null) {
                    message.setTo(client.getCurrentUser());
                }
                if (message.getType() == EMMessage.Type.CMD) {
                    commands.add(message);
                    continue;
                }
                message.setStatus(EMMessage.Status.SUCCESS);
                message.setUnread(true);
                getConversation(message.conversationId(), EMConversation.typeOf(message.getChatType()), true).add(message);
                received.add(message);
            }
            client.save();
        }
        EMClient.post(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : listeners) {
                    if (!received.isEmpty()) {
                        listener.onMessageReceived(received);
                    }
                    if (!commands.isEmpty()) {
                        listener.onCmdMessageReceived(commands);
                    }
                }
            }
        });
    }

    /** Stores the changed message in place of the one with its id; false when there is none. */
    public boolean updateMessage(EMMessage message) {
        synchronized (LOCK) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.replace(message)) {
                    client.save();
                    return true;
                }
            }
            return false;
        }
    }

    public EMMessage getMessage(String msgId) {
        synchronized (LOCK) {
            for (EMConversation conversation : conversations.values()) {
                EMMessage message = conversation.find(msgId);
                if (message != null) {
                    return message;
                }
            }
            return null;
        }
    }

    public int getUnreadMessageCount() {
        synchronized (LOCK) {
            int count = 0;
            for (EMConversation conversation : getAllConversations().values()) {
                count += conversation.getUnreadMsgCount();
            }
            return count;
        }
    }

    public void markAllConversationsAsRead() {
        synchronized (LOCK) {
            for (EMConversation conversation : conversations.values()) {
                conversation.markAllMessagesAsRead();
            }
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
