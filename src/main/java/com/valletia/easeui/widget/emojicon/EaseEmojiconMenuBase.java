/*
 * Base layout for emoticon panels, holding the one listener that subclasses notify of item taps
 * and delete presses.
 */
package com.valletia.easeui.widget.emojicon;

import android.content.Context;
import android.widget.LinearLayout;

import com.valletia.easeui.domain.EaseEmojicon;

/**
 * 表情菜单的基类：点击表情或删除键时通知监听者
 */
public class EaseEmojiconMenuBase extends LinearLayout {

    /**
     * Null until set, so subclasses must check it before calling.
     */
    protected EaseEmojiconMenuListener listener;

    public EaseEmojiconMenuBase(Context context) {
        super(context);
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }

    public interface EaseEmojiconMenuListener {
        void onExpressionClicked(EaseEmojicon emojicon);

        void onDeleteImageClicked();
    }
}
