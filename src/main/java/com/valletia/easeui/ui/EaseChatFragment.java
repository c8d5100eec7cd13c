/*
 * Builds the chat screen in code as a vertical stack of toolbar, message list and input bar. It
 * reads its arguments in onActivityCreated and wires everything in setUpView. Outgoing text and
 * picked images go through sendMessage, which stamps both parties' profile fields onto the
 * message, hands it to the chat manager and scrolls the list to the end. Incoming messages reach a
 * listener that is registered only between onResume and onPause and posts every refresh to the
 * main thread. Clicks, avatars, extension items and custom rows are delegated to an optional
 * EaseChatFragmentHelper, which is looked up at each event except for its row provider.
 */
package com.valletia.easeui.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.easeui.EaseConstant;
import com.valletia.easeui.HxAtta;
import com.valletia.easeui.HxManager;
import com.valletia.easeui.widget.EaseChatInputMenu;
import com.valletia.easeui.widget.EaseChatMessageList;
import com.valletia.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.valletia.mobile.health.bean.AppImMember;
import com.valletia.mobile.inquiry.GroupMemberActivity;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 聊天页：标题栏、消息列表和输入栏（文字、表情、图片、礼物面板）。参数见 EaseConstant 的 EXTRA_*：
 * 单聊时 userId 是对方的环信用户名，群聊时是群 id。消息的点击、头像、扩展菜单等交给 EaseChatFragmentHelper。
 */
public class EaseChatFragment extends Fragment {

    /**
     * Request code for the gallery picker; onActivityResult matches it to turn the chosen image
     * into an image message.
     */
    protected static final int REQUEST_CODE_LOCAL = 3;
    /**
     * Item id of the picture button; it is acted on here only when the helper is absent or
     * declines the click.
     */
    protected static final int ITEM_PICTURE = 2;
    /**
     * Request code for the group member picker that opens after typing "@".
     */
    protected static final int REQUEST_CODE_SELECT_AT_USER = 15;

    /** 当前打开的会话 */
    public static EMConversation conversation;

    protected int chatType;
    protected String toChatUsername;
    /**
     * Set only for group chats, where it equals toChatUsername; it is null for one-to-one chats.
     */
    protected String charGroupId;
    protected String headUrl;
    protected String nikeName;
    protected String doctorSn;
    protected String doctorImUsername;
    protected AsToolbar mAsToolbar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected ListView listView;
    protected ClipboardManager clipboard;
    protected EaseChatFragmentHelper chatFragmentHelper;

    /**
     * Bound to the main looper, so the list is always touched on the main thread, whatever thread
     * the SDK calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Registered in onResume and removed in onPause, so messages arriving while the page is paused
     * do not refresh it until the page resumes.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (messageList != null) {
                        messageList.refreshSelectLast();
                    }
                }
            });
        }

        @Override
        public void onCmdMessageReceived(final List<EMMessage> messages) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (messageList != null) {
                        // Delegates to the fragment's own overridable onCmdMessageReceived, now
                        // running on the main thread.
                        EaseChatFragment.this.onCmdMessageReceived(messages);
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // The cast requires the host Activity to be a BaseActivity, or a ClassCastException is
        // thrown here.
        mAsToolbar = new AsToolbar((BaseActivity) getActivity());
        root.addView(mAsToolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageList = new EaseChatMessageList(getActivity());
        // Height 0 with weight 1 gives the list all the space left by the toolbar and input bar.
        // The input bar stays at the bottom, and the list shrinks when a panel opens.
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputMenu = new EaseChatInputMenu(getActivity());
        root.addView(inputMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView = messageList.getListView();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments the page falls back to a single chat with a null user id and an empty
        // nickname.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
        headUrl = args.getString(EaseConstant.EXTRA_OTHER_HEADURL);
        nikeName = args.getString(EaseConstant.EXTRA_OTHER_NIKENAME, "");
        doctorSn = args.getString(EaseConstant.EXTRA_DOCTORSN);
        doctorImUsername = args.getString(EaseConstant.EXTRA_DOCTOR_IMUSERNAME);
        // For a group, the id passed as EXTRA_USER_ID doubles as the group id.
        charGroupId = chatType == EaseConstant.CHATTYPE_GROUP ? toChatUsername : null;
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        setUpView();
    }

    protected void setUpView() {
        // Group chats show the nickname followed by 的工作室; nickname "A" gives the title "A的工作室".
        mAsToolbar.setTitle(chatType == EaseConstant.CHATTYPE_GROUP ? nikeName + "的工作室" : nikeName);
        mAsToolbar.getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onEnterToChatDetails();
                }
            }
        });
        // Passing true creates the conversation if it does not exist yet. Its type follows
        // chatType, so the same id opens a group or a single chat depending on the arguments.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                        : EMConversation.EMConversationType.Chat, true);
        // The custom row provider is read only here, so a helper set after setUpView does not
        // change how rows render. The other helper calls are checked at each event.
        messageList.init(toChatUsername, chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public void onBubbleClick(EMMessage message, View bubble, int position) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleClick(message, bubble, position);
                }
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(EMMessage message) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(message);
                }
            }

            @Override
            public void onUserAvatarLongClick(EMMessage message) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(message);
                }
            }
        });
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public void onExtendMenuItemClick(int itemId, View view) {
                // The helper goes first. Only when it is missing or returns false does the picture
                // item fall back to the gallery picker; any other id is then ignored.
                if (chatFragmentHelper == null || !chatFragmentHelper.onExtendMenuItemClick(itemId, view)) {
                    if (itemId == ITEM_PICTURE) {
                        selectPicFromLocal();
                    }
                }
            }

            @Override
            public void onAtTyped() {
                // 群聊中输入 "@"：打开群成员列表选择要提醒的人（医生排在第一位）
                if (chatType == EaseConstant.CHATTYPE_GROUP) {
                    // The doctor is assembled from the nickname, head URL and IM username passed
                    // to this fragment, not looked up in the group.
                    AppImMember doctor = new AppImMember();
                    doctor.setNickname(nikeName);
                    doctor.setHeadPortrait(headUrl);
                    doctor.setImUsername(doctorImUsername);
                    // Setting EXTRA_CHAT_AT_MEMBER as the action marks the pick as an @ selection.
                    // The result returns to onActivityResult under REQUEST_CODE_SELECT_AT_USER.
                    startActivityForResult(GroupMemberActivity.getChatGroupData(getActivity(), doctor, toChatUsername)
                            .setAction(EaseConstant.EXTRA_CHAT_AT_MEMBER), REQUEST_CODE_SELECT_AT_USER);
                }
            }
        });
    }

    /**
     * 输入栏的扩展按钮
     */
    protected void registerExtendMenuItem() {
        // Subclasses can override this to add buttons. Any id other than ITEM_PICTURE does nothing
        // unless the helper's onExtendMenuItemClick handles it.
        inputMenu.registerExtendMenuItem("图片", ITEM_PICTURE);
    }

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing right after registering picks up messages that arrived while the listener was
        // removed.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        messageList.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /**
     * 收到透传消息（如撤回）后刷新列表
     */
    public void onCmdMessageReceived(List<EMMessage> messages) {
        messageList.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user's typed "@" is already in the field, so only the nickname and a space are
        // inserted. Typing "@" and then picking "A" leaves "@A " at the cursor.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT_AT_USER && data != null
                && GroupMemberActivity.getAppImMember(data) != null) {
            inputMenu.insertText(GroupMemberActivity.getAppImMember(data).getNickname() + " ");
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LOCAL && data != null && data.getData() != null) {
            // A content URI is copied into the cache first so the SDK gets a file path. A null
            // path means the copy failed and a toast was already shown, so nothing is sent.
            String path = toLocalFile(data.getData());
            if (path != null) {
                // The false argument sends the image without the original-image option.
                sendMessage(EMMessage.createImageSendMessage(path, false, toChatUsername));
            }
        }
    }

    /**
     * 从相册选择图片发送
     */
    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image MIME type is accepted; the pick comes back under REQUEST_CODE_LOCAL.
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    protected void sendFileByUri(Uri uri) {
        String path = toLocalFile(uri);
        if (path != null) {
            sendMessage(EMMessage.createFileSendMessage(path, toChatUsername));
        }
    }

    /**
     * 带上双方的昵称、头像和医生信息（会话列表与聊天行读取这些扩展字段）后发送
     */
    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        // Single chats keep the message's default chat type; only group chats must switch it
        // before sending.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        // getUser() is dereferenced directly, so a user must already be cached before anything is
        // sent.
        User user = UserCache.getUser();
        // Every value goes through setAttribute, so null fields are stored as empty strings and
        // every key is always present.
        setAttribute(message, "headerUrl", user.getHeadPortrait());
        setAttribute(message, "imNickName", user.getNickname());
        setAttribute(message, "otherHeaderUrl", headUrl);
        setAttribute(message, "otherImNickName", nikeName);
        setAttribute(message, "otherSn", doctorSn);
        // Messages sent from this page are always marked with isDoctor "0".
        setAttribute(message, "isDoctor", "0");
        setAttribute(message, "username", user.getUsername());
        setAttribute(message, "doctorImUsername", doctorImUsername);
        // The helper runs after these defaults, so it can overwrite any of the keys just set.
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        // Refreshes and jumps to the last row so the message just handed to the SDK is visible.
        messageList.refreshSelectLast();
    }

    protected void deleteMessage(EMMessage message) {
        if (conversation != null) {
            conversation.removeMessage(message.getMsgId());
        }
        messageList.refresh();
    }

    /**
     * 撤回：给对方发 REVOKE_FLAG 透传消息（msgId 为被撤回的消息），本地消息改为撤回提示
     */
    protected void revokeMessage(EMMessage message) {
        // A separate CMD message carries the REVOKE action, with the revoked message's id in its
        // msgId attribute. Group chats need the group chat type here too, as in sendMessage.
        EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMessage.addBody(new EMCmdMessageBody(EaseConstant.REVOKE));
        cmdMessage.setTo(toChatUsername);
        cmdMessage.setAttribute("msgId", message.getMsgId());
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            cmdMessage.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMClient.getInstance().chatManager().sendMessage(cmdMessage);
        // The local message is kept, not removed. It is marked with eMMessageType set to REVOKE
        // and saved through updateMessage before the refresh redraws its row.
        message.setAttribute("eMMessageType", EaseConstant.REVOKE);
        EMClient.getInstance().chatManager().updateMessage(message);
        messageList.refresh();
    }

    /**
     * 群聊中在输入框插入 "@昵称 "
     */
    protected void inputAtUsername(EMMessage message) {
        // Only received group messages qualify; one-to-one chats and the user's own messages leave
        // the input unchanged.
        if (chatType != EaseConstant.CHATTYPE_GROUP || message.direct() == EMMessage.Direct.SEND) {
            return;
        }
        // The name comes first from the message's own extension, then from the sender's cached
        // profile, then the raw sender id. With an empty imNickName and no profile, the result is
        // "@" + getFrom() + " ".
        String nick = HxAtta.getHxAtta(message).getImNickName();
        AppImMember profile = HxManager.getInstance().getProfile(message.getFrom());
        if (TextUtils.isEmpty(nick) && profile != null) {
            nick = profile.getNickname();
        }
        inputMenu.insertText("@" + (TextUtils.isEmpty(nick) ? message.getFrom() : nick) + " ");
    }

    private static void setAttribute(EMMessage message, String key, String value) {
        // Null becomes an empty string so the key is still written.
        message.setAttribute(key, value == null ? "" : value);
    }

    /**
     * 把选中的文件复制到缓存目录，返回本地路径；file:// 直接返回其路径
     */
    private String toLocalFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy goes into the app cache directory, under a name made from "chat_" and the
        // current time in milliseconds.
        File file = new File(getActivity().getCacheDir(), "chat_" + System.currentTimeMillis());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks. read returns -1 at end of stream, and each write uses only
            // the n bytes actually read.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Closing before returning lets an error on close reach the catch instead of returning
            // the path. The second close in finally does no harm.
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, including a null stream from openInputStream failing at read, shows a
            // toast and yields null.
            ToastUtil.show("文件读取失败");
            return null;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /**
     * Swallows IOException, so closing in finally cannot replace the method's result or exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Callbacks a host supplies to customise the page. Each call here checks for null first, so
     * the helper is optional. Returning true from onExtendMenuItemClick suppresses the built-in
     * picture action.
     */
    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(EMMessage message);

        void onAvatarLongClick(EMMessage message);

        void onMessageBubbleClick(EMMessage message, View view, int position);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        void onCmdMessageReceived(List<EMMessage> messages);
    }
}
