/*
 * Models one health news item with counters, SEO text and a praise flag, and moves it between
 * components as a Parcelable. Several getters replace a null field with a default (0, 0L, false or
 * the empty string) without changing the field. Callers reading through those getters never see
 * null, while writeToParcel still writes the raw, possibly null, fields. Writes and reads follow
 * one fixed field order.
 */
package com.valletia.mobile.health.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 健康资讯
 */
public class HealthInformation implements Parcelable {

    private static final long serialVersionUID = 8933927415605011865L;
    private String            clickUrl;
    private Integer           commendCount;
    private String            content;
    private Integer           hits;
    private Long              id;
    private String            imageUrl;
    private Integer           newCategory;
    private Boolean           praise;
    private String            seoDescription;
    private String            seoKeywords;
    private String            seoTitle;
    private String            spareParams;
    private String            title;

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
      点赞数
     */
    public Integer getCommendCount() {
        // Null means the count was never set, and it is reported as 0; for example, an item
        // without a count shows 0 likes.
        if (commendCount == null) {
            return 0;
        }
        return commendCount;
    }

    public void setCommendCount(Integer commendCount) {
        this.commendCount = commendCount;
    }

    /**
      内容
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     浏览次数
     */
    public Integer getHits() {
        // Follows the same null-to-zero rule as the like count; the field itself stays null.
        if (hits == null) {
            return 0 ;
        }
        return hits;
    }

    public void setHits(Integer hits) {
        this.hits = hits;
    }

    /**
      资讯ID
     */
    public Long getId() {
        // Returns 0L when unset, so a missing id and an id of 0 look the same to callers;
        // getIdString tells them apart by returning an empty string.
        if (id == null){
            return 0L;
        }
        return id;
    }

    public String getIdString() {
        if (id == null){
            return "";
        }
        // For an id of 42 this gives "42".
        return id.toString();
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
      健康资讯封面图
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getNewCategory() {
        return newCategory;
    }

    public void setNewCategory(Integer newCategory) {
        this.newCategory = newCategory;
    }

    /**
      是否已经点赞
     */
    public Boolean getPraise() {
        // Guards against unboxing: a null flag reads as not praised, and the stored field keeps
        // its null.
        return praise == null ? false : praise;
    }

    public void setPraise(Boolean praise) {
        this.praise = praise;
    }

    /**
      SEO描述
     */
    public String getSeoDescription() {
        return seoDescription;
    }

    public void setSeoDescription(String seoDescription) {
        this.seoDescription = seoDescription;
    }

    /**
      SEO关键字
     */
    public String getSeoKeywords() {
        return seoKeywords;
    }

    public void setSeoKeywords(String seoKeywords) {
        this.seoKeywords = seoKeywords;
    }

    /**
      SEO标题
     */
    public String getSeoTitle() {
        // TextUtils.isEmpty covers both null and "", so in effect this only turns null into ""; a
        // non-empty title is returned unchanged.
        if (TextUtils.isEmpty(seoTitle)) {
            return "";
        }
        return seoTitle;
    }

    public void setSeoTitle(String seoTitle) {
        this.seoTitle = seoTitle;
    }

    /**
      备用字段
     */
    public String getSpareParams() {
        return spareParams;
    }

    public void setSpareParams(String spareParams) {
        this.spareParams = spareParams;
    }

    /**
      标题
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public HealthInformation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Thirteen fields are written. Strings go through writeString, and the boxed numbers and
        // the Boolean go through writeValue, so nulls survive in both.
        dest.writeString(this.clickUrl);
        dest.writeValue(this.commendCount);
        dest.writeString(this.content);
        dest.writeValue(this.hits);
        dest.writeValue(this.id);
        dest.writeString(this.imageUrl);
        dest.writeValue(this.newCategory);
        dest.writeValue(this.praise);
        dest.writeString(this.seoDescription);
        dest.writeString(this.seoKeywords);
        dest.writeString(this.seoTitle);
        dest.writeString(this.spareParams);
        dest.writeString(this.title);
    }

    /**
     * Reads the thirteen fields in the order writeToParcel wrote them; each readValue cast must
     * match the boxed type written at that position (Long for id, Boolean for praise).
     */
    protected HealthInformation(Parcel in) {
        this.clickUrl = in.readString();
        this.commendCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.content = in.readString();
        this.hits = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.imageUrl = in.readString();
        this.newCategory = (Integer) in.readValue(Integer.class.getClassLoader());
        this.praise = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.seoDescription = in.readString();
        this.seoKeywords = in.readString();
        this.seoTitle = in.readString();
        this.spareParams = in.readString();
        this.title = in.readString();
    }

    /**
     * Framework entry point for rebuilding instances from a Parcel and for sizing arrays of them.
     */
    public static final Creator<HealthInformation> CREATOR = new Creator<HealthInformation>() {
        @Override
        public HealthInformation createFromParcel(Parcel source) {
            return new HealthInformation(source);
        }

        @Override
        public HealthInformation[] newArray(int size) {
            return new HealthInformation[size];
        }
    };
}
