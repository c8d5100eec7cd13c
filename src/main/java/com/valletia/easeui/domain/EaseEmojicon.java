/*
 * Holds one picker entry. It is either a plain emoji built from its text, or a gift whose name,
 * icon path and price are filled in through setters. Type distinguishes the two kinds.
 */
package com.valletia.easeui.domain;

/**
 * 表情或礼物：普通表情以文字插入输入框，BIG_EXPRESSION 为礼物（名称、图片、价格）
 */
public class EaseEmojicon {

    private String name;
    private String iconPath;
    private String price;
    private String emojiText;

    public EaseEmojicon() {
    }

    /**
     * The name is copied from the emoji text, so a plain emoji has a name without calling setName.
     */
    public EaseEmojicon(String emojiText) {
        this.emojiText = emojiText;
        this.name = emojiText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public enum Type {
        NORMAL,
        BIG_EXPRESSION
    }
}
