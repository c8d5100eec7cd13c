/*
 * Pairs a list of emojicons with one Type, so a whole group shows as plain emoji or as gifts. Both
 * fields stay null until their setters run.
 */
package com.valletia.easeui.domain;

import java.util.List;

/**
 * 一组表情（或礼物）
 */
public class EaseEmojiconGroupEntity {

    private List<EaseEmojicon> emojiconList;
    private EaseEmojicon.Type type;

    public EaseEmojiconGroupEntity() {
    }

    public List<EaseEmojicon> getEmojiconList() {
        return emojiconList;
    }

    public void setEmojiconList(List<EaseEmojicon> emojiconList) {
        this.emojiconList = emojiconList;
    }

    public EaseEmojicon.Type getType() {
        return type;
    }

    public void setType(EaseEmojicon.Type type) {
        this.type = type;
    }
}
