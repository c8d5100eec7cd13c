/*
 * Holds one followed doctor's row data and can be passed between components as a Parcelable.
 * String getters return "" in place of null or empty values, so callers can join them into text
 * without null checks. The numeric getters return the boxed value as stored, which may be null.
 * writeToParcel and the Parcel constructor must keep the same field order and matching write and
 * read calls.
 */
package com.valletia.mobile.my.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.math.BigDecimal;

public class FocusDoctor implements Parcelable {

    private String sn;
    private String username;
    private String workPhoto;
    private String realName;
    private String job;
    private String hospitalName;
    private String departmentName;
    private String specialty;
    /**
     * Kept as a BigDecimal and parcelled as a Serializable; its getter may return null.
     */
    private BigDecimal orderPrice;
    private Long completedOrderNum;
    private String url;
    private Long popularityHeat;
    /**
     * Read by isFollow, where only the value 1 counts as followed.
     */
    private Integer attention;
    private Integer isEnough;

    /**
     * TextUtils.isEmpty covers both null and "", so every string getter in this class returns a
     * non-null string.
     */
    public String getSn() {
        return TextUtils.isEmpty(sn) ? "" : sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getUsername() {
        return TextUtils.isEmpty(username) ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWorkPhoto() {
        return TextUtils.isEmpty(workPhoto) ? "" : workPhoto;
    }

    public void setWorkPhoto(String workPhoto) {
        this.workPhoto = workPhoto;
    }

    public String getRealName() {
        return TextUtils.isEmpty(realName) ? "" : realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getJob() {
        return TextUtils.isEmpty(job) ? "" : job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getHospitalName() {
        return TextUtils.isEmpty(hospitalName) ? "" : hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartmentName() {
        return TextUtils.isEmpty(departmentName) ? "" : departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getSpecialty() {
        return TextUtils.isEmpty(specialty) ? "" : specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public BigDecimal getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(BigDecimal orderPrice) {
        this.orderPrice = orderPrice;
    }

    /**
     * Boxed Long returned as stored, so a missing count comes back null rather than 0.
     */
    public Long getCompletedOrderNum() {
        return completedOrderNum;
    }

    public void setCompletedOrderNum(Long completedOrderNum) {
        this.completedOrderNum = completedOrderNum;
    }

    public String getUrl() {
        return TextUtils.isEmpty(url) ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getPopularityHeat() {
        return popularityHeat;
    }

    public void setPopularityHeat(Long popularityHeat) {
        this.popularityHeat = popularityHeat;
    }

    public Integer getAttention() {
        return attention;
    }

    public void setAttention(Integer attention) {
        this.attention = attention;
    }

    /**
     * The null check must come first: 1 == attention unboxes the Integer and would throw on null.
     * For example, null or 0 gives false and 1 gives true.
     */
    public boolean isFollow() {
        return attention != null && 1 == attention;
    }


    public Integer getIsEnough() {
        return isEnough;
    }

    public void setIsEnough(Integer isEnough) {
        this.isEnough = isEnough;
    }

    public FocusDoctor() {
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the parcel layout. The Parcel constructor reads the same fields in
        // the same order. Adding, removing or reordering a field on one side only makes every
        // later field read from the wrong position.
        dest.writeString(this.sn);
        dest.writeString(this.username);
        dest.writeString(this.workPhoto);
        dest.writeString(this.realName);
        dest.writeString(this.job);
        dest.writeString(this.hospitalName);
        dest.writeString(this.departmentName);
        dest.writeString(this.specialty);
        // Written as a Serializable, so the constructor must read it back with readSerializable
        // and cast to BigDecimal.
        dest.writeSerializable(this.orderPrice);
        // writeValue records the value's type, so a null Long is read back as null rather than as
        // a number.
        dest.writeValue(this.completedOrderNum);
        dest.writeString(this.url);
        dest.writeValue(this.popularityHeat);
        dest.writeValue(this.attention);
        dest.writeValue(this.isEnough);
    }

    protected FocusDoctor(Parcel in) {
        this.sn = in.readString();
        this.username = in.readString();
        this.workPhoto = in.readString();
        this.realName = in.readString();
        this.job = in.readString();
        this.hospitalName = in.readString();
        this.departmentName = in.readString();
        this.specialty = in.readString();
        // The casts must match the types written in writeToParcel; each read takes the next value
        // in order.
        this.orderPrice = (BigDecimal) in.readSerializable();
        this.completedOrderNum = (Long) in.readValue(Long.class.getClassLoader());
        this.url = in.readString();
        this.popularityHeat = (Long) in.readValue(Long.class.getClassLoader());
        this.attention = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isEnough = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Parcel looks up this static field by name to rebuild instances; RespFocusDoctorList passes
     * it to createTypedArrayList.
     */
    public static final Parcelable.Creator<FocusDoctor> CREATOR = new Parcelable.Creator<FocusDoctor>() {
        @Override
        public FocusDoctor createFromParcel(Parcel source) {
            return new FocusDoctor(source);
        }

        @Override
        public FocusDoctor[] newArray(int size) {
            return new FocusDoctor[size];
        }
    };
}
