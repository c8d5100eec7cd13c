/*
 * Parcelable message holding an id, a type, an expiry time, a title, content, a created date and a
 * related id. All are strings except the type, which is a boxed Integer. Only the id, type,
 * content and related id have setters. The Parcel constructor and writeToParcel handle the seven
 * fields in the same fixed order.
 */
package com.valletia.mobile.index.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息
 */
public class AppMessage implements Parcelable {
    private String messageId;
    /**
     * The type is a boxed Integer that can be null, so it goes through writeValue and readValue
     * rather than writeInt.
     */
    private Integer messageType;
    private String expireTime;
    private String title;
    private String content;
    private String createDate;
    private String relateId;

    public AppMessage() {
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    protected AppMessage(Parcel in) {
        messageId = in.readString();
        // readValue returns the Integer or null, using the type tag that writeValue stored.
        messageType = (Integer) in.readValue(Integer.class.getClassLoader());
        expireTime = in.readString();
        title = in.readString();
        content = in.readString();
        createDate = in.readString();
        relateId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, type, expiry, title, content, date, related id) must match the
        // reads in the Parcel constructor.
        dest.writeString(messageId);
        dest.writeValue(messageType);
        dest.writeString(expireTime);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createDate);
        dest.writeString(relateId);
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AppMessage> CREATOR = new Creator<AppMessage>() {
        @Override
        public AppMessage createFromParcel(Parcel source) {
            return new AppMessage(source);
        }

        @Override
        public AppMessage[] newArray(int size) {
            return new AppMessage[size];
        }
    };
}
