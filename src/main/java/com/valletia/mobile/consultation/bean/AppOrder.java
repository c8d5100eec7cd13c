/*
 * Holds one order record as the app receives it and lets the whole object travel between Android
 * components as a Parcelable. Most fields are strings for status, money and time values; there are
 * also a video flag, three long time values, and lists of payment methods and order items. String
 * getters never return null: each one turns a null or empty field into "" or "0", so callers can
 * display or parse the value without checking. writeToParcel and the Parcel constructor are a
 * matched pair that must keep the same field order. The nested lists depend on the CREATOR of
 * AppPaymentMethod and AppOrderItem.
 */
package com.valletia.mobile.consultation.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valletia.common.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class AppOrder implements Parcelable {

    private String sn;
    private String orderExpired;
    private String price;
    private String amount;
    private String amountPaid;
    private String agreedTime;
    private String orderStatus;
    private String paymentStatus;
    private String videoStatus;
    private String orderItemType;
    private String canPlusDoctorNum;
    private String countdownTime;
    private boolean isImVideo;
    private long endVideoTime;
    private String medicalRecordStatus;//是否填写了病例状态
    private String medicalRecordId;//病例ID
    private String appPaymentMethodId;
    private String createDate;
    /**
     * These begin and end values are primitive longs, so they stay 0 until a setter or the Parcel
     * constructor fills them; the unit is not fixed by this class.
     */
    private long videoAgreedBeginTime;
    private long videoAgreedEndTime;

    public long getVideoAgreedEndTime() {
        return videoAgreedEndTime;
    }

    public void setVideoAgreedEndTime(long videoAgreedEndTime) {
        this.videoAgreedEndTime = videoAgreedEndTime;
    }

    public long getVideoAgreedBeginTime() {
        return videoAgreedBeginTime;
    }

    public void setVideoAgreedBeginTime(long videoAgreedBeginTime) {
        this.videoAgreedBeginTime = videoAgreedBeginTime;
    }

    /**
     * Boxes the same primitive field that getImVideo reads, so both getter and setter pairs act on
     * one value and are interchangeable.
     */
    public Boolean getIsImVideo() {
        return isImVideo;
    }

    /**
     * The argument is auto-unboxed into a primitive, so passing null throws a NullPointerException
     * rather than clearing the flag.
     */
    public void setIsImVideo(Boolean imVideo) {
        isImVideo = imVideo;
    }

    //订单支付方式
    private List<AppPaymentMethod> appPaymentMethods = new ArrayList<>();
    //订单的医生都是使用bean
    private List<AppOrderItem> appOrderItems = new ArrayList<>();

    /**
     * Both null and empty come back as "", so the number can be concatenated or compared without a
     * null check.
     */
    public String getSn() {
        return TextUtils.isEmpty(sn) ? "" : sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * This is the only getter that uses CheckUtil; it gives "0" whenever CheckUtil reports the
     * value empty, so a caller parsing it as a number gets zero for a missing expiry.
     */
    public String getOrderExpired() {
        return CheckUtil.isEmpty(orderExpired) ? "0" : orderExpired;
    }

    public void setOrderExpired(String orderExpired) {
        this.orderExpired = orderExpired;
    }

    /**
     * Price and amount default to "0" so numeric parsing does not fail on a missing value, while
     * amountPaid defaults to "" and needs a check before it is parsed the same way.
     */
    public String getPrice() {
        return TextUtils.isEmpty(price) ? "0" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        return TextUtils.isEmpty(amount) ? "0" : amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountPaid() {
        return TextUtils.isEmpty(amountPaid) ? "" : amountPaid;
    }

    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getAgreedTime() {
        return TextUtils.isEmpty(agreedTime) ? "" : agreedTime;
    }

    public void setAgreedTime(String agreedTime) {
        this.agreedTime = agreedTime;
    }

    public String getOrderStatus() {
        return TextUtils.isEmpty(orderStatus) ? "" : orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPaymentStatus() {
        return TextUtils.isEmpty(paymentStatus) ? "" : paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public String getVideoStatus() {
        return TextUtils.isEmpty(videoStatus) ? "" : videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getOrderItemType() {
        return TextUtils.isEmpty(orderItemType) ? "" : orderItemType;
    }

    public void setOrderItemType(String orderItemType) {
        this.orderItemType = orderItemType;
    }

    public String getCanPlusDoctorNum() {
        return TextUtils.isEmpty(canPlusDoctorNum) ? "" : canPlusDoctorNum;
    }

    public void setCanPlusDoctorNum(String canPlusDoctorNum) {
        this.canPlusDoctorNum = canPlusDoctorNum;
    }

    /**
     * Defaults to "0" rather than "", so a missing countdown parses as zero.
     */
    public String getCountdownTime() {
        return TextUtils.isEmpty(countdownTime) ? "0" : countdownTime;
    }

    public void setCountdownTime(String countdownTime) {
        this.countdownTime = countdownTime;
    }

    public boolean getImVideo() {
        return isImVideo;
    }

    public void setImVideo(boolean imVideo) {
        isImVideo = imVideo;
    }

    public long getEndVideoTime() {
        return endVideoTime;
    }

    public void setEndVideoTime(long endVideoTime) {
        this.endVideoTime = endVideoTime;
    }

    public String getMedicalRecordStatus() {
        return TextUtils.isEmpty(medicalRecordStatus) ? "" : medicalRecordStatus;
    }

    public void setMedicalRecordStatus(String medicalRecordStatus) {
        this.medicalRecordStatus = medicalRecordStatus;
    }

    public String getMedicalRecordId() {
        return TextUtils.isEmpty(medicalRecordId) ? "" : medicalRecordId;
    }

    public void setMedicalRecordId(String medicalRecordId) {
        this.medicalRecordId = medicalRecordId;
    }

    public String getAppPaymentMethodId() {
        return TextUtils.isEmpty(appPaymentMethodId) ? "" : appPaymentMethodId;
    }

    public void setAppPaymentMethodId(String appPaymentMethodId) {
        this.appPaymentMethodId = appPaymentMethodId;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this order; the list
     * starts empty, but the setter accepts any list, null included.
     */
    public List<AppPaymentMethod> getAppPaymentMethods() {
        return appPaymentMethods;
    }

    public void setAppPaymentMethods(List<AppPaymentMethod> appPaymentMethods) {
        this.appPaymentMethods = appPaymentMethods;
    }

    public List<AppOrderItem> getAppOrderItems() {
        return appOrderItems;
    }

    public void setAppOrderItems(List<AppOrderItem> appOrderItems) {
        this.appOrderItems = appOrderItems;
    }

    public String getCreateDate() {
        return TextUtils.isEmpty(createDate) ? "" : createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public AppOrder() {
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sn);
        dest.writeString(this.orderExpired);
        dest.writeString(this.price);
        dest.writeString(this.amount);
        dest.writeString(this.amountPaid);
        dest.writeString(this.agreedTime);
        dest.writeString(this.orderStatus);
        dest.writeString(this.paymentStatus);
        dest.writeString(this.videoStatus);
        dest.writeString(this.orderItemType);
        dest.writeString(this.canPlusDoctorNum);
        dest.writeString(this.countdownTime);
        // writeValue boxes the primitive into a tagged Boolean, which is why the constructor reads
        // it back with readValue and a cast.
        dest.writeValue(this.isImVideo);
        dest.writeLong(this.endVideoTime);
        dest.writeString(this.medicalRecordStatus);
        dest.writeString(this.medicalRecordId);
        dest.writeString(this.appPaymentMethodId);
        // Each list is written item by item through that item's own writeToParcel, and the
        // constructor rebuilds it with the matching CREATOR.
        dest.writeTypedList(this.appPaymentMethods);
        dest.writeTypedList(this.appOrderItems);
        dest.writeString(this.createDate);
        dest.writeLong(this.videoAgreedBeginTime);
        dest.writeLong(this.videoAgreedEndTime);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; one mismatch shifts every
     * later read and gives wrong values or a parcel failure.
     */
    protected AppOrder(Parcel in) {
        this.sn = in.readString();
        this.orderExpired = in.readString();
        this.price = in.readString();
        this.amount = in.readString();
        this.amountPaid = in.readString();
        this.agreedTime = in.readString();
        this.orderStatus = in.readString();
        this.paymentStatus = in.readString();
        this.videoStatus = in.readString();
        this.orderItemType = in.readString();
        this.canPlusDoctorNum = in.readString();
        this.countdownTime = in.readString();
        // The Boolean read here is unboxed into the primitive field; the written value always
        // comes from a primitive, so it is never null.
        this.isImVideo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.endVideoTime = in.readLong();
        this.medicalRecordStatus = in.readString();
        this.medicalRecordId = in.readString();
        this.appPaymentMethodId = in.readString();
        // These two reads replace the empty lists set by the field initializers with lists rebuilt
        // by the nested CREATORs.
        this.appPaymentMethods = in.createTypedArrayList(AppPaymentMethod.CREATOR);
        this.appOrderItems = in.createTypedArrayList(AppOrderItem.CREATOR);
        this.createDate = in.readString();
        this.videoAgreedBeginTime = in.readLong();
        this.videoAgreedEndTime = in.readLong();
    }

    /**
     * Android finds this static field by name to rebuild an AppOrder from a parcel; newArray only
     * allocates the array and leaves its entries null.
     */
    public static final Parcelable.Creator<AppOrder> CREATOR = new Parcelable.Creator<AppOrder>() {
        @Override
        public AppOrder createFromParcel(Parcel source) {
            return new AppOrder(source);
        }

        @Override
        public AppOrder[] newArray(int size) {
            return new AppOrder[size];
        }
    };
}
