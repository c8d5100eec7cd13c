/*
 * Binds chat conversations to list rows built in code. Each row shows the other party's name and
 * avatar, a one-line digest of the last message, its time and the unread count. Name and avatar
 * are resolved in layers: the conversation id, then nicknames carried in the last message's
 * extension, then HxManager's cached profile, with each later non-empty value overriding the
 * earlier one. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.valletia.easeui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.valletia.client.R;
import com.valletia.common.http.GlideClient;
import com.valletia.easeui.EaseConstant;
import com.valletia.easeui.HxAtta;
import com.valletia.easeui.HxManager;
import com.valletia.mobile.health.bean.AppImMember;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表的一行：对方（医生或工作室）头像与名称、最后一条消息、时间和未读数
 */
public class EaseConversationAdapter extends ArrayAdapter<EMConversation> {

    public EaseConversationAdapter(Context context, List<EMConversation> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when there is nothing to recycle. A recycled row keeps its old
        // contents, so every field below is set again on each call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.build(getContext());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EMConversation conversation = getItem(position);
        EMMessage last = conversation.getLastMessage();
        String name = conversation.getUserName();
        String avatar = "";
        if (last != null) {
            HxAtta atta = HxAtta.getHxAtta(last);
            // A received single-chat message uses the extension's getImNickName and getHeaderUrl.
            // Sent messages and every group message use getOtherImNickName and getOtherHeaderUrl.
            boolean receivedSingle = !conversation.isGroup() && last.direct() == EMMessage.Direct.RECEIVE;
            String nick = receivedSingle ? atta.getImNickName() : atta.getOtherImNickName();
            avatar = receivedSingle ? atta.getHeaderUrl() : atta.getOtherHeaderUrl();
            // An empty nickname keeps the conversation id as the name, while the avatar is taken
            // as is even when empty.
            if (!TextUtils.isEmpty(nick)) {
                name = nick;
            }
        }
        // The cached profile wins over message data field by field. A profile with a nickname but
        // no head portrait replaces only the name.
        AppImMember profile = HxManager.getInstance().getProfile(conversation.getUserName());
        if (profile != null) {
            if (!TextUtils.isEmpty(profile.getNickname())) {
                name = profile.getNickname();
            }
            if (!TextUtils.isEmpty(profile.getHeadPortrait())) {
                avatar = profile.getHeadPortrait();
            }
        }
        // Group conversations get the studio suffix, so a name X shows as X的工作室.
        holder.name.setText(conversation.isGroup() ? name + "的工作室" : name);
        // With no avatar URL the default client icon is set explicitly, because a recycled
        // ImageView would otherwise still show the previous image.
        if (!TextUtils.isEmpty(avatar)) {
            GlideClient.load(avatar, holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.icon_default_client);
        }
        holder.message.setText(last == null ? "" : digest(last));
        // Formats the time as MM-dd HH:mm in the device's default time zone. The year is not
        // shown.
        holder.time.setText(last == null ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last.getMsgTime())));
        int unread = conversation.getUnreadMsgCount();
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // The badge is hidden at 0, and counts above 99 are capped, so 120 shows as 99+ while 99
        // shows as 99.
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        return convertView;
    }

    /**
     * Extension message types are checked before the body type, so a revoked text message shows
     * the revoked label instead of its text. Gift and recommend-doctor digests append the name
     * from the extension. Text shows the whole body, which the single-line view cuts to one line,
     * and any other type gets the generic label.
     */
    private String digest(EMMessage message) {
        HxAtta atta = HxAtta.getHxAtta(message);
        if (EaseConstant.REVOKE.equals(atta.geteMMessageType())) {
            return "[消息已撤回]";
        }
        if (EaseConstant.GIFT.equals(atta.geteMMessageType())) {
            return "[礼物]" + atta.getGift_name();
        }
        if (EaseConstant.RECOMMEND_DOCTOR.equals(atta.geteMMessageType())) {
            return "[推荐医生]" + atta.getDoctorName();
        }
        if (message.getType() == EMMessage.Type.TXT) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            return "[图片]";
        }
        if (message.getType() == EMMessage.Type.VOICE) {
            return "[语音]";
        }
        return "[消息]";
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView message;
        TextView time;
        TextView unread;

        View build(Context context) {
            // One dp converted to whole pixels. Every size below multiplies it, so at density 3
            // the avatar is 132px square.
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(12 * dp, 10 * dp, 12 * dp, 10 * dp);
            avatar = new ImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatar, new LinearLayout.LayoutParams(44 * dp, 44 * dp));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(10 * dp, 0, 10 * dp, 0);
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextColor(Color.parseColor("#333333"));
            name.setSingleLine(true);
            message = new TextView(context);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            message.setTextColor(Color.parseColor("#999999"));
            message.setSingleLine(true);
            texts.addView(name);
            texts.addView(message);
            // Zero width with weight 1 lets the name and digest column take all the space that the
            // avatar and the time column leave.
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            // The time and the unread badge are aligned to the end edge of the side column.
            side.setGravity(Gravity.END);
            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            time.setTextColor(Color.parseColor("#999999"));
            unread = new TextView(context);
            unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setPadding(5 * dp, 0, 5 * dp, 0);
            side.addView(time);
            side.addView(unread);
            row.addView(side);
            return row;
        }
    }
}
