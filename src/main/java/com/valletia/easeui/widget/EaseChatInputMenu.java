/*
 * Builds the chat input bar in code. The top row holds emoji and gift toggles, a text field, any
 * registered extra buttons and a send button; below it sit two panels hidden until toggled.
 * Tapping an emoji inserts its text at the cursor, while gift groups and their click listener
 * arrive later through addGiftGroup. Sending, extra-button clicks and a typed "@" are reported
 * through one ChatInputMenuListener, and those events are dropped while no listener is set.
 */
package com.valletia.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletia.easeui.domain.EaseEmojicon;
import com.valletia.easeui.domain.EaseEmojiconGroupEntity;
import com.valletia.easeui.widget.emojicon.EaseEmojiconMenu;
import com.valletia.easeui.widget.emojicon.EaseEmojiconMenuBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入栏：表情、礼物、文字输入、扩展按钮（如图片）和发送；下方为可展开的表情面板与礼物面板
 */
public class EaseChatInputMenu extends LinearLayout {

    /**
     * The emoji panel is built from this fixed list as one NORMAL group in this order. Each
     * entry's text is exactly what gets inserted into the field.
     */
    private static final String[] EMOJIS = {"😊", "😂", "😍", "😢", "👍", "🙏", "🌹", "❤"};

    private final LinearLayout primaryMenu;
    private final EditText editText;
    private final EaseEmojiconMenu emojiconMenu;
    private final EaseEmojiconMenu giftMenu;
    private final TextView sendButton;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        primaryMenu = new LinearLayout(context);
        primaryMenu.setGravity(Gravity.CENTER_VERTICAL);
        primaryMenu.setPadding(dp(4), dp(4), dp(4), dp(4));
        addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        emojiconMenu = new EaseEmojiconMenu(context);
        List<EaseEmojicon> emojicons = new ArrayList<>();
        for (String emoji : EMOJIS) {
            emojicons.add(new EaseEmojicon(emoji));
        }
        EaseEmojiconGroupEntity emojiGroup = new EaseEmojiconGroupEntity();
        emojiGroup.setEmojiconList(emojicons);
        emojiGroup.setType(EaseEmojicon.Type.NORMAL);
        List<EaseEmojiconGroupEntity> emojiGroups = new ArrayList<>();
        emojiGroups.add(emojiGroup);
        emojiconMenu.init(emojiGroups, false);
        emojiconMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                insertText(emojicon.getEmojiText());
            }

            // Delete presses on the emoji panel do nothing; removing text is left to the keyboard.
            @Override
            public void onDeleteImageClicked() {
            }
        });
        emojiconMenu.setVisibility(GONE);
        giftMenu = new EaseEmojiconMenu(context);
        // The gift panel starts with no groups until addGiftGroup supplies them.
        giftMenu.setVisibility(GONE);

        primaryMenu.addView(button("表情", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle hides the other panel first, so at most one panel is ever open. Pressing
                // 表情 while gifts are showing closes gifts and opens emoji.
                toggle(emojiconMenu, giftMenu);
            }
        }));
        primaryMenu.addView(button("礼物", new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(giftMenu, emojiconMenu);
            }
        }));
        editText = new EditText(context);
        editText.setHint("请输入消息");
        editText.setMaxLines(4);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // count == 1 means exactly one character was added in this edit. A typed "@" fires the
            // callback, but insertText("@A ") adds three characters and does not.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 手动输入单个 "@" 时通知监听者（群聊中选择要提醒的成员）
                if (count == 1 && s.charAt(start) == '@' && listener != null) {
                    listener.onAtTyped();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        primaryMenu.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = button("发送", new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Whitespace-only input is ignored and left in the field. Otherwise the untrimmed
                // text is sent and the field is cleared before the callback.
                if (!TextUtils.isEmpty(text.trim()) && listener != null) {
                    editText.setText("");
                    listener.onSendMessage(text);
                }
            }
        });
        sendButton.setBackgroundColor(Color.parseColor("#3399FF"));
        sendButton.setTextColor(Color.WHITE);
        primaryMenu.addView(sendButton);
        // The panels are added after the top row, so they open beneath it.
        addView(emojiconMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(giftMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 在发送键前加一个扩展按钮，点击时以 itemId 通知监听者
     */
    public void registerExtendMenuItem(String name, final int itemId) {
        // Inserting at the send button's current index puts each new button just before it, so
        // buttons keep registration order. Registering A then B gives ... A B 发送.
        primaryMenu.addView(button(name, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExtendMenuItemClick(itemId, v);
                }
            }
        }), primaryMenu.indexOfChild(sendButton));
    }

    public EaseEmojiconMenuBase getGiftMenu() {
        return giftMenu;
    }

    public void addGiftGroup(EaseEmojiconGroupEntity group, EaseEmojiconMenuBase.EaseEmojiconMenuListener menuListener) {
        giftMenu.addEmojiconGroup(group);
        giftMenu.setEmojiconMenuListener(menuListener);
    }

    public void insertText(String text) {
        // Inserts at the selection start, so a selected range is kept and the new text goes in
        // front of it. Requesting focus keeps the cursor in the field.
        editText.getText().insert(editText.getSelectionStart(), text);
        editText.requestFocus();
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    private void toggle(View show, View hide) {
        hide.setVisibility(GONE);
        // Flips only the requested panel: VISIBLE becomes GONE, and any other state becomes
        // VISIBLE.
        show.setVisibility(show.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    private TextView button(String text, OnClickListener onClickListener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(Color.parseColor("#333333"));
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(8), dp(8), dp(8), dp(8));
        button.setOnClickListener(onClickListener);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(2), 0, dp(2), 0);
        button.setLayoutParams(params);
        return button;
    }

    private int dp(int value) {
        // Converts dp to pixels for this display and truncates; 4 dp at density 2.75 gives 11 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onExtendMenuItemClick(int itemId, View view);

        void onAtTyped();
    }
}
