/*
 * Describes one bookable time slot: an id, whether it is already ordered, the agreed time, its
 * day, week and time labels, a view count, and three display flags. The boxed Long and Boolean
 * fields go through writeValue so that null survives the parcel round trip. The primitive flags
 * are written as single bytes. Label getters return "" for null or empty values, and isSameTime
 * treats two slots as equal when their day and time match.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class BookTimeBean implements Parcelable {

    /**
     * Boxed types keep null separate from 0 or false, so getIsOrder and the id getter can return
     * null and callers must check before unboxing.
     */
    private Long doctorAgreedTimeId;
    private Boolean isOrder;
    private String agreedTime;
    private String day;
    private String week;
    private String time;

    public Long getLookCount() {
        return lookCount;
    }

    public void setLookCount(Long lookCount) {
        this.lookCount = lookCount;
    }

    private Long lookCount;              //当前年、月、日浏览次数总和
    public Long getDoctorAgreedTimeId() {
        return doctorAgreedTimeId;
    }

    public void setDoctorAgreedTimeId(Long doctorAgreedTimeId) {
        this.doctorAgreedTimeId = doctorAgreedTimeId;
    }

    public Boolean getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(Boolean isOrder) {
        this.isOrder = isOrder;
    }

    public String getAgreedTime() {
        return TextUtils.isEmpty(agreedTime) ? "" : agreedTime;
    }

    public void setAgreedTime(String agreedTime) {
        this.agreedTime = agreedTime;
    }

    public String getDay() {
        return TextUtils.isEmpty(day) ? "" : day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeek() {
        return TextUtils.isEmpty(week) ? "" : week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime() {
        return TextUtils.isEmpty(time) ? "" : time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 判断是否为同一时间
     */
    public boolean isSameTime(BookTimeBean appDoctorAgreedTime){
        // TextUtils.equals counts two nulls as equal and otherwise compares content; the argument
        // is dereferenced, so passing null throws a NullPointerException.
        return TextUtils.equals(this.day, appDoctorAgreedTime.day) && TextUtils.equals(this.time, appDoctorAgreedTime.getTime());
    }

    /**
     * Nothing in this class works these three flags out from day or time; they start as false and
     * change only through their setters or through unparceling.
     */
    private  boolean isDayfirst;   //当前是这天的第一条数据

    private boolean hidData;  //是否隐藏data

    private boolean isFirst;     //当天数据的第一条数据

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isDayfirst() {
        return isDayfirst;
    }

    public void setDayfirst(boolean dayfirst) {
        isDayfirst = dayfirst;
    }

    public boolean isHidData() {
        return hidData;
    }

    public void setHidData(boolean hidData) {
        this.hidData = hidData;
    }
    public BookTimeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.doctorAgreedTimeId);
        dest.writeValue(this.isOrder);
        dest.writeString(this.agreedTime);
        dest.writeString(this.day);
        dest.writeString(this.week);
        dest.writeString(this.time);
        dest.writeValue(this.lookCount);
        dest.writeByte(this.isDayfirst ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hidData ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFirst ? (byte) 1 : (byte) 0);
    }

    protected BookTimeBean(Parcel in) {
        this.doctorAgreedTimeId = (Long) in.readValue(Long.class.getClassLoader());
        this.isOrder = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.agreedTime = in.readString();
        this.day = in.readString();
        this.week = in.readString();
        this.time = in.readString();
        this.lookCount = (Long) in.readValue(Long.class.getClassLoader());
        // Any byte other than zero reads as true, which matches the 1 or 0 written by
        // writeToParcel.
        this.isDayfirst = in.readByte() != 0;
        this.hidData = in.readByte() != 0;
        this.isFirst = in.readByte() != 0;
    }

    /**
     * Android rebuilds slots through this field, and RespBookTime uses it to recreate its typed
     * list.
     */
    public static final Parcelable.Creator<BookTimeBean> CREATOR = new Parcelable.Creator<BookTimeBean>() {
        @Override
        public BookTimeBean createFromParcel(Parcel source) {
            return new BookTimeBean(source);
        }

        @Override
        public BookTimeBean[] newArray(int size) {
            return new BookTimeBean[size];
        }
    };
}
