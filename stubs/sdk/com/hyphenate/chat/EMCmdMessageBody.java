/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMCmdMessageBody: the action named by a CMD
 * message (e.g. "REVOKE_FLAG", with the revoked message's id in the msgId attribute).
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {

    private static final long serialVersionUID = 1L;

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
