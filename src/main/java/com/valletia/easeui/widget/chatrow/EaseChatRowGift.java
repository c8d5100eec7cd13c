/*
 * Replaces the bubble with a gift card: the gift image on the left and, beside it, the message
 * text over the gift name and price from the attachment.
 */
package com.valletia.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * 礼物消息（eMMessageType GIFT）：礼物图片、消息文字、礼物名称与价格
 */
public class EaseChatRowGift extends EaseChatRow {

    public EaseChatRowGift(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected View onBuildBubble() {
        LinearLayout card = new LinearLayout(context);
        card.addView(image(hxAtta.getGift_image(), 48));
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(VERTICAL);
        info.setPadding(dp(8), 0, 0, 0);
        // The body is cast to EMTextMessageBody, so this row expects a text message; any other
        // body type throws ClassCastException.
        info.addView(text(((EMTextMessageBody) message.getBody()).getMessage(), 14, "#333333"));
        info.addView(text(hxAtta.getGift_name() + "  ¥" + hxAtta.getGift_price(), 12, "#FF6600"));
        card.addView(info);
        return card;
    }
}
