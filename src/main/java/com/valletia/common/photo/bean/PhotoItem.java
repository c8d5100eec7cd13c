/*
 * Holds one image's server id, its full path or URL, and its thumbnail path or URL. It can travel
 * in Intents as a Parcelable or be Java-serialized. The Parcel constructor and writeToParcel
 * handle the three strings in one fixed order: id, image path, thumbnail.
 */
package com.valletia.common.photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 一张图片：服务器 id（已上传的图片才有）、原图路径或地址、缩略图路径或地址
 */
public class PhotoItem implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private String imgId;
    private String imgPath;
    private String thumbnailPath;

    public PhotoItem() {
    }

    /**
     * Used for local picks; the id and thumbnail stay null.
     */
    public PhotoItem(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * The read order must match writeToParcel exactly, or the values land in the wrong fields.
     */
    protected PhotoItem(Parcel in) {
        imgId = in.readString();
        imgPath = in.readString();
        thumbnailPath = in.readString();
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgId);
        dest.writeString(imgPath);
        dest.writeString(thumbnailPath);
    }

    /**
     * Parcel and Intent extras look up CREATOR to rebuild PhotoItem lists, such as the imgs extra
     * delivered by PhotoHelper.
     */
    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
}
