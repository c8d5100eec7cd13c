/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMFileMessageBody: a message's file, by its local
 * path and, for one received, its URL.
 */
package com.hyphenate.chat;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {

    private static final long serialVersionUID = 1L;

    private String localUrl;
    private String remoteUrl;
    private String fileName;

    EMFileMessageBody(File file) {
        localUrl = file == null ? null : file.getAbsolutePath();
        fileName = file == null ? null : file.getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
