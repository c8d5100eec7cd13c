/*
 * Models a health topic post (its id, title, text, review and praise counts, praise flag, creation
 * time, images, posting UserMember and role type) and moves it as a Parcelable. The nested images
 * and the member are carried through their own Parcelable implementations. getIsPraise and
 * getPraise read the same field, but only getIsPraise replaces null, and it does so by storing
 * false into the field.
 */
package com.valletia.mobile.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.mobile.user.UserMember;

import java.util.List;

/**
 * 健康话题内容
 */
public class HealthTopic implements Parcelable {

    private Long   articleId;            //话题id
    private String title;               //标题
    private String content;             // 内容
    private Integer  articleReviewNum;          //评论数量
    private Integer  praiseMemberNum;           //点赞数量
    private Boolean isPraise;              //是否点过赞
    private String  createDate;          //话题创建时间
    private List<HealthTopicImage> images;         // 相关图片
    private UserMember appImMember;          //创建话题的用户
    private Integer roleType;

    public HealthTopic() {
    }

    public Long getArticleId() {
        return articleId;
    }

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    /**
     * Gives the id as text for callers that need a String; a null id yields "" instead of the text
     * "null".
     */
    public String getArticleIdString() {
        if (articleId == null) {
            return "";
        }
        return articleId.toString();
    }

    public Integer getRoleType() {
        return roleType;
    }

    public void setRoleType(Integer roleType) {
        this.roleType = roleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getArticleReviewNum() {
        return articleReviewNum;
    }

    public void setArticleReviewNum(Integer articleReviewNum) {
        this.articleReviewNum = articleReviewNum;
    }

    /**
     * Writes false into the field when it is null, so after this call getPraise and writeToParcel
     * also see false rather than null.
     */
    public Boolean getIsPraise() {
        if (isPraise == null) {
            isPraise = false;
        }
        return isPraise;
    }

    public void setIsPraise(Boolean isPraise) {
        this.isPraise = isPraise;
    }

    public Integer getPraiseMemberNum() {
        return praiseMemberNum;
    }

    public void setPraiseMemberNum(Integer praiseMemberNum) {
        this.praiseMemberNum = praiseMemberNum;
    }

    /**
     * Returns the raw field, which is null if neither a setter nor getIsPraise has assigned it;
     * auto-unboxing that null would throw.
     */
    public Boolean getPraise() {
        return isPraise;
    }

    /**
     * Sets the same field as setIsPraise, so the two setter and getter pairs are aliases.
     */
    public void setPraise(Boolean praise) {
        isPraise = praise;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public List<HealthTopicImage> getImages() {
        return images;
    }

    public void setImages(List<HealthTopicImage> images) {
        this.images = images;
    }

    public UserMember getAppImMember() {
        return appImMember;
    }

    public void setAppImMember(UserMember appImMember) {
        this.appImMember = appImMember;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror HealthTopic(Parcel) exactly, since fields are read back by
        // position.
        dest.writeValue(this.articleId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeValue(this.articleReviewNum);
        dest.writeValue(this.praiseMemberNum);
        dest.writeValue(this.isPraise);
        dest.writeString(this.createDate);
        // Each HealthTopicImage is written by its own writeToParcel; a null list is recorded so
        // that it reads back as null.
        dest.writeTypedList(this.images);
        // writeParcelable stores the class name ahead of the member's data, and null is allowed.
        dest.writeParcelable(this.appImMember, flags);
        dest.writeValue(this.roleType);
    }

    protected HealthTopic(Parcel in) {
        this.articleId = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
        this.content = in.readString();
        this.articleReviewNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.praiseMemberNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isPraise = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.createDate = in.readString();
        this.images = in.createTypedArrayList(HealthTopicImage.CREATOR);
        // The UserMember class loader lets the stored class name be resolved when reading.
        this.appImMember = in.readParcelable(UserMember.class.getClassLoader());
        this.roleType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<HealthTopic> CREATOR = new Creator<HealthTopic>() {
        @Override
        public HealthTopic createFromParcel(Parcel source) {
            return new HealthTopic(source);
        }

        @Override
        public HealthTopic[] newArray(int size) {
            return new HealthTopic[size];
        }
    };
}
