/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMTextMessageBody: the text of a TXT message.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    private static final long serialVersionUID = 1L;

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
