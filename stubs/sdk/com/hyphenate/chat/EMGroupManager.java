/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's group manager (EMClient.groupManager()): the
 * groups known to the logged-in user. A group becomes known when its conversation is opened as a
 * group chat, or when the app names it (getGroupFromServer, e.g. once the backend gave its id).
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    final Map<String, EMGroup> groups = new LinkedHashMap<>();
    private final EMClient client;

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** The known group with this id, or null. */
    public EMGroup getGroup(String groupId) {
        synchronized (EMChatManager.LOCK) {
            return groups.get(groupId);
        }
    }

    public List<EMGroup> getAllGroups() {
        synchronized (EMChatManager.LOCK) {
            return new ArrayList<>(groups.values());
        }
    }

    /** Nothing to do: the groups are loaded when the user logs in. */
    public void loadAllGroups() {
    }

    /** Makes the group with this id known to the logged-in user, and returns it. */
    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        synchronized (EMChatManager.LOCK) {
            if (client.getCurrentUser() == null) {
                throw new HyphenateException(EMClient.ERROR_USER_NOT_LOGIN, "not logged in");
            }
            if (groupId == null || groupId.isEmpty()) {
                throw new HyphenateException(600, "invalid group id");
            }
            return know(groupId);
        }
    }

    EMGroup know(String groupId) {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            groups.put(groupId, group);
            client.save();
        }
        return group;
    }
}
