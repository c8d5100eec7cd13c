/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's PathUtil: the folders where the chat keeps the
 * logged-in user's image, voice, video and file attachments (under the app's files folder).
 */
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        return folder("image");
    }

    public File getVoicePath() {
        return folder("voice");
    }

    public File getVideoPath() {
        return folder("video");
    }

    public File getFilePath() {
        return folder("file");
    }

    private File folder(String name) {
        EMClient client = EMClient.getInstance();
        Context context = client.getContext();
        File root = context != null ? new File(context.getFilesDir(), "hyphenate")
                : new File(System.getProperty("java.io.tmpdir"), "hyphenate");
        String user = client.getCurrentUser();
        File dir = new File(new File(root, user == null ? "_" : user.replaceAll("[^A-Za-z0-9_.@-]", "_")), name);
        dir.mkdirs();
        return dir;
    }
}
