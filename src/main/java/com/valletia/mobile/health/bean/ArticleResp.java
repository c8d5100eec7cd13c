/*
 * Wraps a single AppArticle inside a BaseResp response and makes the wrapper Parcelable.
 */
package com.valletia.mobile.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.common.bean.BaseResp;

public class ArticleResp extends BaseResp implements Parcelable {

    private AppArticle appArticle;

    public AppArticle getAppArticle() {
        return appArticle;
    }

    public void setAppArticle(AppArticle appArticle) {
        this.appArticle = appArticle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the object's own data, so the read side
        // needs a loader that can find AppArticle; a null article is written and read back as
        // null.
        dest.writeParcelable(this.appArticle, flags);
    }

    public ArticleResp() {
    }

    protected ArticleResp(Parcel in) {
        this.appArticle = in.readParcelable(AppArticle.class.getClassLoader());
    }

    public static final Creator<ArticleResp> CREATOR = new Creator<ArticleResp>() {
        @Override
        public ArticleResp createFromParcel(Parcel source) {
            return new ArticleResp(source);
        }

        @Override
        public ArticleResp[] newArray(int size) {
            return new ArticleResp[size];
        }
    };
}
