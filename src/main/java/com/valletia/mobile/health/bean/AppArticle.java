/*
 * Carries article detail data (paging and status values, a message, review and praise counts, and
 * the list of reviews) and makes it Parcelable. Boxed Integer fields go through writeValue and
 * readValue so a null survives the trip, while the review list uses the typed-list calls with
 * AppArticleReview.CREATOR. The write and read sequences must stay in the same order.
 */
package com.valletia.mobile.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 文章详情
 */
public class AppArticle implements Parcelable {
    private static final long serialVersionUID = 4250258391867603090L;
    private Integer             pageNumber;
    private Integer             states;
    private String              msg;
    private Integer             articleReviewNum;
    private Integer             praiseMemberNum;
    private List<AppArticleReview> appArticleReviews;

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public Integer getStates() {
        return states;
    }

    public void setStates(Integer states) {
        this.states = states;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<AppArticleReview> getAppArticleReviews() {
        return appArticleReviews;
    }

    public void setAppArticleReviews(List<AppArticleReview> appArticleReviews) {
        this.appArticleReviews = appArticleReviews;
    }

    public Integer getArticleReviewNum() {
        return articleReviewNum;
    }

    public void setArticleReviewNum(Integer articleReviewNum) {
        this.articleReviewNum = articleReviewNum;
    }

    public Integer getPraiseMemberNum() {
        return praiseMemberNum;
    }

    public void setPraiseMemberNum(Integer praiseMemberNum) {
        this.praiseMemberNum = praiseMemberNum;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each Integer, so null is written as such and read
        // back as null rather than 0.
        dest.writeValue(this.pageNumber);
        dest.writeValue(this.states);
        dest.writeString(this.msg);
        dest.writeValue(this.articleReviewNum);
        dest.writeValue(this.praiseMemberNum);
        // writeTypedList marks a null list with a length of -1, which createTypedArrayList turns
        // back into null; each element is written through its own writeToParcel.
        dest.writeTypedList(appArticleReviews);
    }

    public AppArticle() {
    }

    protected AppArticle(Parcel in) {
        // readValue needs a class loader to resolve the tagged type; the cast to Integer holds as
        // long as the matching write at this position used an Integer.
        this.pageNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.states = (Integer) in.readValue(Integer.class.getClassLoader());
        this.msg = in.readString();
        this.articleReviewNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.praiseMemberNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.appArticleReviews = in.createTypedArrayList(AppArticleReview.CREATOR);
    }

    public static final Creator<AppArticle> CREATOR = new Creator<AppArticle>() {
        @Override
        public AppArticle createFromParcel(Parcel source) {
            return new AppArticle(source);
        }

        @Override
        public AppArticle[] newArray(int size) {
            return new AppArticle[size];
        }
    };
}
