/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMImageMessageBody: a picture, by its local path
 * and its thumbnail (the URL of a received one; a sent one is its own thumbnail, there being no
 * server to make one).
 */
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {

    private static final long serialVersionUID = 1L;

    private String thumbnailUrl;

    public EMImageMessageBody(File imageFile) {
        super(imageFile);
        thumbnailUrl = getLocalUrl();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
