/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMMessageListener: told of messages that arrive
 * for the logged-in user (see EMChatManager.deliverMessages), on the main thread.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    /** Messages of every type but CMD; they are already stored in their conversations. */
    void onMessageReceived(List<EMMessage> messages);

    /** CMD messages; they are not stored. */
    void onCmdMessageReceived(List<EMMessage> messages);
}
