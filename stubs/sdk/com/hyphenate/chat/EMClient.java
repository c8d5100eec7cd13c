/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMClient, with no IM server: it logs the user in
 * and out under the IM name (the password is not checked), and keeps that user's conversations,
 * messages and known groups in the app's files (files/hyphenate/<user>.dat). Callbacks and
 * listeners are called on the main thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMClient {

    static final int ERROR_INVALID_USER_NAME = 101;
    static final int ERROR_USER_NOT_LOGIN = 201;

    private static final String TAG = "EMClient";
    private static final String PREFS = "hyphenate_stand_in";
    private static final String KEY_USER = "current_user";
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private Context context;
    private EMOptions options = new EMOptions();
    private String currentUser;
    private boolean initialized;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Sets the app up; with auto login the user logged in last is logged in again. */
    public void init(Context context, EMOptions options) {
        synchronized (EMChatManager.LOCK) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.options = options != null ? options : new EMOptions();
            initialized = true;
            setUser(this.options.getAutoLogin() ? prefs().getString(KEY_USER, null) : null);
        }
    }

    public Context getContext() {
        ensureInit();
        return context;
    }

    public EMChatManager chatManager() {
        ensureInit();
        return chatManager;
    }

    public EMGroupManager groupManager() {
        ensureInit();
        return groupManager;
    }

    public String getCurrentUser() {
        synchronized (EMChatManager.LOCK) {
            ensureInit();
            return currentUser;
        }
    }

    public boolean isLoggedInBefore() {
        return getCurrentUser() != null;
    }

    public boolean isConnected() {
        return isLoggedInBefore();
    }

    /** Logs in as the given IM name and loads that user's conversations. */
    public void login(String username, String password, final EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            postError(callback, ERROR_INVALID_USER_NAME, "invalid user name");
            return;
        }
        synchronized (EMChatManager.LOCK) {
            ensureInit();
            setUser(username);
            if (context != null) {
                prefs().edit().putString(KEY_USER, username).apply();
            }
        }
        postSuccess(callback);
    }

    /** Logs out: the user's conversations stay in the files for the next login. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        postSuccess(callback);
    }

    public int logout(boolean unbindToken) {
        synchronized (EMChatManager.LOCK) {
            ensureInit();
            setUser(null);
            if (context != null) {
                prefs().edit().remove(KEY_USER).apply();
            }
        }
        return 0;
    }

    /** The nick shown to others; kept by no server here, so it only reports whether a user is in. */
    public boolean updateCurrentUserNick(String nickname) {
        return isLoggedInBefore();
    }

    private void setUser(String user) {
        chatManager.conversations.clear();
        groupManager.groups.clear();
        currentUser = user;
        load();
    }

    /** Without init, the running application is used, as found by the framework. */
    private void ensureInit() {
        synchronized (EMChatManager.LOCK) {
            if (initialized) {
                return;
            }
            initialized = true;
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    init((Context) app, options);
                }
            } catch (Exception | LinkageError e) {
                Log.w(TAG, "no application context, the chat is kept in memory only", e);
            }
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static String fileName(String user) {
        return user.replaceAll("[^A-Za-z0-9_.@-]", "_");
    }

    private File storeFile() {
        if (context == null || currentUser == null) {
            return null;
        }
        return new File(new File(context.getFilesDir(), "hyphenate"), fileName(currentUser) + ".dat");
    }

    @SuppressWarnings("unchecked")
    private void load() {
        File file = storeFile();
        if (file == null || !file.isFile()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            chatManager.conversations.putAll((Map<String, EMConversation>) in.readObject());
            groupManager.groups.putAll((Map<String, EMGroup>) in.readObject());
        } catch (Exception e) {
            Log.w(TAG, "could not read " + file, e);
        }
    }

    /** Writes the logged-in user's conversations and groups to the files. */
    void save() {
        synchronized (EMChatManager.LOCK) {
            File file = storeFile();
            if (file == null) {
                return;
            }
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(new LinkedHashMap<>(chatManager.conversations));
                out.writeObject(new LinkedHashMap<>(groupManager.groups));
            } catch (Exception e) {
                Log.w(TAG, "could not write " + file, e);
            }
        }
    }

    /** Runs on the main thread, after the current call has returned (at once where there is none). */
    static void post(Runnable runnable) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            runnable.run();
        } else {
            new Handler(main).post(runnable);
        }
    }

    static void postSuccess(final EMCallBack callback) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    static void postError(final EMCallBack callback, final int code, final String error) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(code, error);
                }
            });
        }
    }
}
