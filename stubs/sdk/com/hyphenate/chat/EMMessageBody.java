/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMMessageBody: the content of a message.
 */
package com.hyphenate.chat;

import java.io.Serializable;

public abstract class EMMessageBody implements Serializable {

    private static final long serialVersionUID = 1L;
}
