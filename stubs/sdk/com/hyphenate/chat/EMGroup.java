/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMGroup: a chat group known by its id.
 */
package com.hyphenate.chat;

import java.io.Serializable;

public class EMGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String groupId;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    /** No server names the group here, so its name is its id. */
    public String getGroupName() {
        return groupId;
    }
}
