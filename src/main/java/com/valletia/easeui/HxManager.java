/*
 * Keeps the app's chat state on top of the chat SDK. A single global message listener turns
 * incoming messages into local broadcasts, login connects the chat account of the logged-in app
 * user, and an in-memory profile map supplies names and avatars for chat screens. Conversation
 * loading filters the SDK's conversations down to a given set of ids and may delete the rest.
 * Profile updates store entries in the map and, except for single contacts, broadcast
 * ACTION_CHAT_RELOAD. EMClient calls here assume HxHelper.init has already started the SDK.
 */
package com.valletia.easeui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.valletia.mobile.health.bean.AppImMember;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信数据管理：登录聊天账号、监听新消息并广播、未读数、会话列表，以及聊天中显示的昵称与头像
 */
public class HxManager {

    /** 单聊消息或联系人变化，MainActivity 刷新角标 */
    public static final String ACTION_CONTACT_CHANGED = "action_contact_changed";
    /** 群消息变化，MainActivity 刷新角标 */
    public static final String ACTION_GROUP_CHANGED = "action_group_changed";
    /** 昵称、头像变化，聊天页刷新消息列表 */
    public static final String ACTION_CHAT_RELOAD = "action_chat_reload";

    private static HxManager instance;
    /** 环信用户名或群 id -> 昵称与头像 */
    private final Map<String, AppImMember> profiles = new HashMap<>();
    /**
     * Non-null once registered. initImData checks it so that repeated calls do not add the
     * listener twice.
     */
    private EMMessageListener messageListener;

    private HxManager() {
    }

    public static synchronized HxManager getInstance() {
        if (instance == null) {
            instance = new HxManager();
        }
        return instance;
    }

    /**
     * 注册全局消息监听（只注册一次），并登录聊天账号
     */
    public void initImData() {
        if (messageListener == null) {
            messageListener = new EMMessageListener() {
                @Override
                public void onMessageReceived(List<EMMessage> messages) {
                    // One broadcast per batch. Any message that is not a single chat makes it a
                    // group notice, so a batch of two single-chat messages and one group message
                    // sends only ACTION_GROUP_CHANGED.
                    boolean group = false;
                    for (EMMessage message : messages) {
                        if (message.getChatType() != EMMessage.ChatType.Chat) {
                            group = true;
                        }
                    }
                    broadcast(group ? ACTION_GROUP_CHANGED : ACTION_CONTACT_CHANGED);
                }

                @Override
                public void onCmdMessageReceived(List<EMMessage> messages) {
                    // Command messages always count as single-chat changes.
                    broadcast(ACTION_CONTACT_CHANGED);
                }
            };
            EMClient.getInstance().chatManager().addMessageListener(messageListener);
        }
        login();
    }

    /**
     * 已登录应用而聊天账号未登录时，以用户的环信用户名登录
     */
    public void login() {
        // Does nothing when the app user is logged out or when the SDK already holds a session, so
        // repeated calls have no effect.
        if (!UserCache.getLoginFlag() || EMClient.getInstance().isLoggedInBefore()) {
            return;
        }
        User user = UserCache.getUser();
        if (TextUtils.isEmpty(user.getImName())) {
            return;
        }
        // Logs in with the user's access token as the password. On success it caches the user's
        // own profile, which also broadcasts a chat reload, and then sends a contact-changed
        // broadcast. Errors are ignored.
        EMClient.getInstance().login(user.getImName(), user.getAccessToken(), new EMCallBack() {
            @Override
            public void onSuccess() {
                notifyUserProfileChanged();
                broadcast(ACTION_CONTACT_CHANGED);
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 应用重新登录后：先退出上一个聊天账号，再以当前用户登录
     */
    public void forceLogin() {
        reset();
        // login() returns early while the SDK still reports a session. That is why it is called
        // from the logout callback, after either outcome, rather than right after this call.
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                login();
            }

            @Override
            public void onError(int code, String error) {
                login();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    void reset() {
        profiles.clear();
    }

    public int getUnreadMsgsCount() {
        // Returns 0 without an SDK session, and otherwise the SDK's total across all
        // conversations.
        if (!EMClient.getInstance().isLoggedInBefore()) {
            return 0;
        }
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    /**
     * 只返回与当前私人医生相关的会话（ids：医生的环信用户名与工作室群 id），按最后一条消息时间倒序。
     * canDelete 为 true（医生列表已取得）时，无关会话连同消息一起删除。
     */
    public List<EMConversation> loadConversationList(List<String> ids, boolean canDelete) {
        List<EMConversation> list = new ArrayList<>();
        if (!EMClient.getInstance().isLoggedInBefore()) {
            return list;
        }
        List<String> unrelated = new ArrayList<>();
        // A conversation whose id is in ids is listed only if it has a last message. A matching id
        // with no message is neither listed nor deleted. Every other id is collected as unrelated,
        // and when ids is null, all of them are.
        for (Map.Entry<String, EMConversation> entry : EMClient.getInstance().chatManager().getAllConversations().entrySet()) {
            EMConversation conversation = entry.getValue();
            if (ids != null && ids.contains(entry.getKey())) {
                if (conversation.getLastMessage() != null) {
                    list.add(conversation);
                }
            } else {
                unrelated.add(entry.getKey());
            }
        }
        // The second argument true removes the stored messages along with each unrelated
        // conversation.
        if (canDelete) {
            for (String id : unrelated) {
                EMClient.getInstance().chatManager().deleteConversation(id, true);
            }
        }
        // Sorts newest first, so a conversation last active at 2000 ms comes before one at 1000
        // ms. The comparator reads getLastMessage() without a null check, relying on the filter
        // above.
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                long t1 = c1.getLastMessage().getMsgTime();
                long t2 = c2.getLastMessage().getMsgTime();
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        });
        return list;
    }

    /**
     * 医生（单聊用户名或工作室群 id）的昵称与头像
     */
    public void notifyContactProfileChanged(String id, String nickname, String headPortrait) {
        // Empty ids are ignored. Unlike the other notify methods, nothing is broadcast, so open
        // chats show the new profile only after their next refresh.
        if (!TextUtils.isEmpty(id)) {
            profiles.put(id, profile(id, nickname, headPortrait));
        }
    }

    /**
     * 当前用户修改了昵称或头像
     */
    public void notifyUserProfileChanged() {
        User user = UserCache.getUser();
        if (!TextUtils.isEmpty(user.getImName())) {
            // The entry is stored under the user's own chat username. The reload is broadcast even
            // when that username is empty and nothing was stored.
            profiles.put(user.getImName(), profile(user.getImName(), user.getNickname(), user.getHeadPortrait()));
        }
        broadcast(ACTION_CHAT_RELOAD);
    }

    /**
     * 群成员的昵称与头像（按环信用户名保存）
     */
    public void notifyGroupMembersProfileChanged(List<AppImMember> members, String groupId) {
        if (members == null) {
            return;
        }
        for (AppImMember member : members) {
            if (!TextUtils.isEmpty(member.getImUsername())) {
                // Members are stored as given, keyed by chat username, and members without one are
                // skipped.
                profiles.put(member.getImUsername(), member);
            }
        }
        broadcast(ACTION_CHAT_RELOAD);
    }

    /**
     * 环信用户名或群 id 对应的昵称与头像，未知时为 null
     */
    public AppImMember getProfile(String id) {
        // A null id returns null instead of looking up a null key.
        return id == null ? null : profiles.get(id);
    }

    private AppImMember profile(String id, String nickname, String headPortrait) {
        AppImMember member = new AppImMember();
        member.setImUsername(id);
        member.setNickname(nickname);
        member.setHeadPortrait(headPortrait);
        return member;
    }

    private void broadcast(String action) {
        // A local broadcast, delivered only inside this app process, sent through the application
        // context from HxHelper.
        LocalBroadcastManager.getInstance(HxHelper.getInstance().getAppContext()).sendBroadcast(new Intent(action));
    }
}
