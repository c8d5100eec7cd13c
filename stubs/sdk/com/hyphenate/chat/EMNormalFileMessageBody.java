/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMNormalFileMessageBody: a file sent as it is.
 */
package com.hyphenate.chat;

import java.io.File;

public class EMNormalFileMessageBody extends EMFileMessageBody {

    private static final long serialVersionUID = 1L;

    public EMNormalFileMessageBody(File file) {
        super(file);
    }
}
