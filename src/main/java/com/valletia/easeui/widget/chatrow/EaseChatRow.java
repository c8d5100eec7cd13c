/*
 * Builds one chat message row in code, top to bottom: an optional centred time hint, then either a
 * recall notice or a line holding the avatar and a column with an optional sender name above the
 * bubble. The constructor stores the message, position and adapter, parses the attachment once,
 * then calls buildRow. buildRow asks the overridable onBuildBubble for the bubble's content, so
 * subclasses replace only that content. Avatar and bubble clicks go to the item click listener of
 * an EaseMessageAdapter, and showTime reads the previous adapter item to decide on the time hint.
 */
package com.valletia.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.valletia.client.R;
import com.valletia.common.http.GlideClient;
import com.valletia.easeui.EaseConstant;
import com.valletia.easeui.HxAtta;
import com.valletia.easeui.HxManager;
import com.valletia.easeui.adapter.EaseMessageAdapter;
import com.valletia.easeui.widget.EaseChatMessageList;
import com.valletia.mobile.health.bean.AppImMember;
import com.valletia.mobile.user.UserCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一条消息的行视图：时间、头像、（群聊中对方的）昵称和气泡。气泡内容由 onBuildBubble 决定，
 * 默认支持文字、图片和语音；撤回的消息显示一行提示。
 */
public class EaseChatRow extends LinearLayout {

    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000), the gap above which a new time hint
     * is shown.
     */
    private static final long TIME_GAP = 5 * 60 * 1000;

    protected final Context context;
    protected final EMMessage message;
    protected final int position;
    protected final BaseAdapter adapter;
    protected final HxAtta hxAtta;

    /**
     * Fields are assigned before buildRow because it and onBuildBubble read them. buildRow runs
     * inside this constructor, so an overriding onBuildBubble runs before the subclass constructor
     * body and may use only the fields declared here.
     */
    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.hxAtta = HxAtta.getHxAtta(message);
        setOrientation(VERTICAL);
        setPadding(dp(10), dp(6), dp(10), dp(6));
        buildRow();
    }

    private void buildRow() {
        if (showTime()) {
            addView(hint(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime()))));
        }
        // A recalled message shows only the recall notice, worded by direction, and returns before
        // any avatar, bubble or listener is created.
        if (EaseConstant.REVOKE.equals(hxAtta.geteMMessageType())) {
            addView(hint(message.direct() == EMMessage.Direct.SEND ? "你撤回了一条消息" : "对方撤回了一条消息"));
            return;
        }
        // Only an EaseMessageAdapter supplies a listener; with any other adapter, or a null
        // listener, the click handlers below do nothing.
        final EaseChatMessageList.MessageListItemClickListener listener =
                adapter instanceof EaseMessageAdapter ? ((EaseMessageAdapter) adapter).getItemClickListener() : null;
        boolean send = message.direct() == EMMessage.Direct.SEND;
        LinearLayout line = new LinearLayout(context);
        line.setGravity(send ? Gravity.END : Gravity.START);

        ImageView avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String avatarUrl = send ? UserCache.getUser().getHeadPortrait() : hxAtta.getHeaderUrl();
        String nick = hxAtta.getImNickName();
        // For received messages the sender's cached profile fills in the avatar URL or nickname
        // only where the attachment left them empty; sent rows ignore it.
        AppImMember profile = HxManager.getInstance().getProfile(message.getFrom());
        if (!send && profile != null) {
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarUrl = profile.getHeadPortrait();
            }
            if (TextUtils.isEmpty(nick)) {
                nick = profile.getNickname();
            }
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            GlideClient.load(avatarUrl, avatar);
        } else {
            avatar.setImageResource(R.drawable.icon_default_client);
        }
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserAvatarClick(message);
                }
            }
        });
        // Returning true consumes the long press so the plain click does not also fire.
        avatar.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onUserAvatarLongClick(message);
                }
                return true;
            }
        });

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setGravity(send ? Gravity.END : Gravity.START);
        column.setPadding(dp(8), 0, dp(8), 0);
        // The name line appears only for received group-chat messages with a non-empty nickname.
        if (!send && message.getChatType() == EMMessage.ChatType.GroupChat && !TextUtils.isEmpty(nick)) {
            TextView name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(Color.parseColor("#999999"));
            name.setText(nick);
            column.addView(name);
        }
        // Background, padding and click handlers set here replace any the subclass put on the
        // returned root view.
        final View bubble = onBuildBubble();
        bubble.setBackgroundColor(Color.parseColor(send ? "#C8E6FF" : "#FFFFFF"));
        bubble.setPadding(dp(10), dp(8), dp(10), dp(8));
        bubble.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBubbleClick(message, bubble, position);
                }
            }
        });
        bubble.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onBubbleLongClick(message);
                }
                return true;
            }
        });
        column.addView(bubble);

        LayoutParams avatarParams = new LayoutParams(dp(40), dp(40));
        // Weight 1 lets the column take the width left beside the 40dp avatar.
        LayoutParams columnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        // Sent rows add the column first so the avatar sits at the end; received rows add the
        // avatar first.
        if (send) {
            line.addView(column, columnParams);
            line.addView(avatar, avatarParams);
        } else {
            line.addView(avatar, avatarParams);
            line.addView(column, columnParams);
        }
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 气泡内容：文字、图片（收到的用缩略图，发出的用本地文件）或语音
     */
    protected View onBuildBubble() {
        // Each branch casts the body to the type matching the message type.
        if (message.getType() == EMMessage.Type.TXT) {
            return text(((EMTextMessageBody) message.getBody()).getMessage(), 15, "#333333");
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            // Received images load the thumbnail URL and sent ones the local file path; an empty
            // path leaves the grey placeholder from image.
            String path = message.direct() == EMMessage.Direct.RECEIVE ? body.getThumbnailUrl() : body.getLocalUrl();
            return image(path, 120);
        }
        if (message.getType() == EMMessage.Type.VOICE) {
            LinearLayout voice = new LinearLayout(context);
            voice.setGravity(Gravity.CENTER_VERTICAL);
            ImageView voiceImage = new ImageView(context);
            // Fixed ids let code holding this row find the voice icon and unread dot with
            // findViewById.
            voiceImage.setId(R.id.iv_voice);
            voiceImage.setImageDrawable(new ColorDrawable(Color.parseColor("#3399FF")));
            voice.addView(voiceImage, new LayoutParams(dp(16), dp(16)));
            voice.addView(text(" 语音 ", 15, "#333333"));
            ImageView unread = new ImageView(context);
            unread.setId(R.id.iv_unread_voice);
            unread.setImageDrawable(new ColorDrawable(Color.RED));
            // The red dot shows only for a received voice message not yet marked listened.
            unread.setVisibility(message.direct() == EMMessage.Direct.RECEIVE && !message.isListened() ? VISIBLE : GONE);
            voice.addView(unread, new LayoutParams(dp(8), dp(8)));
            return voice;
        }
        return text("[暂不支持的消息]", 15, "#999999");
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a malformed colour string.
     */
    protected TextView text(CharSequence content, int sp, String color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(Color.parseColor(color));
        textView.setText(content);
        return textView;
    }

    /**
     * Sets its own LinearLayout params so addView without params keeps the square size; the grey
     * drawable stays when url is empty.
     */
    protected ImageView image(String url, int sizeDp) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new LayoutParams(dp(sizeDp), dp(sizeDp)));
        image.setImageDrawable(new ColorDrawable(Color.parseColor("#DDDDDD")));
        if (!TextUtils.isEmpty(url)) {
            GlideClient.load(url, image);
        }
        return image;
    }

    /**
     * Converts dp to pixels and truncates; at density 2.75, dp(10) gives 27.5, cast to 27.
     */
    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private boolean showTime() {
        // The first row, or one whose previous item is not an EMMessage, always shows the time.
        if (position == 0 || !(adapter.getItem(position - 1) instanceof EMMessage)) {
            return true;
        }
        // Strictly greater: messages at 10:00:00 and 10:05:00 differ by exactly 300000 ms, so no
        // time; at 10:05:01 the time is shown.
        return message.getMsgTime() - ((EMMessage) adapter.getItem(position - 1)).getMsgTime() > TIME_GAP;
    }

    /**
     * Centred, full-width grey 12sp line used for time hints and recall notices.
     */
    private TextView hint(String content) {
        TextView textView = text(content, 12, "#999999");
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setPadding(0, dp(4), 0, dp(4));
        return textView;
    }
}
