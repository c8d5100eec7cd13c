/*
 * Carries the custom attributes of a chat message as one Parcelable object: sender and peer
 * avatars and nicknames, doctor details, gift details and a message type tag. getHxAtta reads them
 * out of an EMMessage and setMessageAttribute writes them back onto one. The Parcel constructor
 * and writeToParcel move the object between components in a fixed field order. isGift and
 * isRecommedDoctor classify a message by comparing eMMessageType with EaseConstant tags. Most
 * getters turn null or empty into "", but the gift name, gift price, isDoctor, username and
 * doctorImUsername getters return the field as stored.
 */
package com.valletia.easeui;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hyphenate.chat.EMMessage;

public class HxAtta implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor. newArray only allocates an array of the
     * requested size with null slots.
     */
    public static final Creator<HxAtta> CREATOR = new Creator<HxAtta>() {
        @Override
        public HxAtta createFromParcel(Parcel in) {
            return new HxAtta(in);
        }

        @Override
        public HxAtta[] newArray(int size) {
            return new HxAtta[size];
        }
    };
    private String eMMessageType;
    private String headerUrl;// h表示使用者
    private String imNickName;
    private String otherHeaderUrl;// o表示对方
    private String otherImNickName;
    private String isSendGift;// 送礼标记
    private String otherSn;// 对方Sn
    private String hospital;
    private String job;
    private String doctorHeadUrl;
    private String doctorUrl;
    private String doctorSn;
    private String department;
    private String doctorName;
    private String gift_image;
    private String gift_name;
    private String gift_price;
    private String isDoctor;
    private String username;
    private String doctorImUsername;
    /**
     * Set only through its own setter or the Parcel constructor, because getHxAtta and
     * setMessageAttribute never touch it.
     */
    private HxAttaApns em_apns_ext;


    /**
     * Leaves every field null, yet the normalising getters still return "" for those fields.
     */
    public HxAtta() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, since a Parcel carries no
     * field names. Inserting, removing or reordering a field on one side only shifts every later
     * value into the wrong field. em_apns_ext comes last and is read with HxAttaApns's class
     * loader so the nested Parcelable can be created.
     */
    protected HxAtta(Parcel in) {
        eMMessageType = in.readString();
        headerUrl = in.readString();
        imNickName = in.readString();
        otherHeaderUrl = in.readString();
        otherImNickName = in.readString();
        isSendGift = in.readString();
        otherSn = in.readString();
        hospital = in.readString();
        job = in.readString();
        doctorHeadUrl = in.readString();
        doctorUrl = in.readString();
        doctorSn = in.readString();
        department = in.readString();
        doctorName = in.readString();

        gift_image = in.readString();
        gift_name = in.readString();
        gift_price = in.readString();
        isDoctor = in.readString();
        username = in.readString();
        doctorImUsername = in.readString();
        em_apns_ext = in.readParcelable(HxAttaApns.class.getClassLoader());
    }

    /**
     * Copies twenty string attributes from the message into a new object, with "" given as the
     * default for each key. It leaves em_apns_ext null. If the type attribute is absent or holds
     * another value, isGift and isRecommedDoctor on the result are both false.
     */
    public static HxAtta getHxAtta(EMMessage message) {
        HxAtta hxAtta = new HxAtta();
        hxAtta.seteMMessageType(message.getStringAttribute("eMMessageType", ""));
        hxAtta.setHeaderUrl(message.getStringAttribute("headerUrl", ""));
        hxAtta.setImNickName(message.getStringAttribute("imNickName", ""));
        hxAtta.setOtherHeaderUrl(message.getStringAttribute("otherHeaderUrl", ""));
        hxAtta.setOtherImNickName(message.getStringAttribute("otherImNickName", ""));
        hxAtta.setIsSendGift(message.getStringAttribute("isSendGift", ""));
        hxAtta.setOtherSn(message.getStringAttribute("otherSn", ""));
        hxAtta.setHospital(message.getStringAttribute("hospital", ""));
        hxAtta.setJob(message.getStringAttribute("job", ""));
        hxAtta.setDoctorHeadUrl(message.getStringAttribute("doctorHeadUrl", ""));
        hxAtta.setDoctorUrl(message.getStringAttribute("doctorUrl", ""));
        hxAtta.setDoctorSn(message.getStringAttribute("doctorSn", ""));
        hxAtta.setDepartment(message.getStringAttribute("department", ""));
        hxAtta.setDoctorName(message.getStringAttribute("doctorName", ""));
        hxAtta.setGift_image(message.getStringAttribute("gift_image", ""));
        hxAtta.setGift_name(message.getStringAttribute("gift_name", ""));
        hxAtta.setGift_price(message.getStringAttribute("gift_price", ""));
        hxAtta.setIsDoctor(message.getStringAttribute("isDoctor", ""));
        hxAtta.setUsername(message.getStringAttribute("username", ""));
        hxAtta.setDoctorImUsername(message.getStringAttribute("doctorImUsername", ""));
        return hxAtta;
    }

    /**
     * Writes nineteen attributes onto the given message and returns the same instance for
     * chaining. eMMessageType and em_apns_ext are not written, so reading the message back with
     * getHxAtta yields whatever type tag the message already carried, not this object's. Values
     * come through the getters, so the first fourteen keys always receive a non-null string. The
     * gift name and price, isDoctor, username and doctorImUsername are passed as stored.
     */
    public static EMMessage setMessageAttribute(EMMessage message, HxAtta atta) {
        message.setAttribute("headerUrl", atta.getHeaderUrl());
        message.setAttribute("imNickName", atta.getImNickName());
        message.setAttribute("otherHeaderUrl", atta.getOtherHeaderUrl());
        message.setAttribute("otherImNickName", atta.getOtherImNickName());
        message.setAttribute("isSendGift", atta.getIsSendGift());
        message.setAttribute("otherSn", atta.getOtherSn());
        message.setAttribute("hospital", atta.getHospital());
        message.setAttribute("job", atta.getJob());
        message.setAttribute("doctorHeadUrl", atta.getDoctorHeadUrl());
        message.setAttribute("doctorUrl", atta.getDoctorUrl());
        message.setAttribute("doctorSn", atta.getDoctorSn());
        message.setAttribute("department", atta.getDepartment());
        message.setAttribute("doctorName", atta.getDoctorName());
        message.setAttribute("gift_image", atta.getGift_image());
        message.setAttribute("gift_name", atta.getGift_name());
        message.setAttribute("gift_price", atta.getGift_price());
        message.setAttribute("isDoctor", atta.getIsDoctor());
        message.setAttribute("username", atta.getUsername());
        message.setAttribute("doctorImUsername", atta.getDoctorImUsername());
        return message;
    }

    /**
     * Calls equals on the constant, so a null eMMessageType gives false instead of throwing. The
     * match is exact and case-sensitive.
     */
    public boolean isGift() {
        return EaseConstant.GIFT.equals(eMMessageType);
    }

    /**
     * Uses the same null-tolerant exact match, here against EaseConstant.RECOMMEND_DOCTOR.
     */
    public boolean isRecommedDoctor() {
        return EaseConstant.RECOMMEND_DOCTOR.equals(eMMessageType);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so every normalising getter returns "" for
     * either. A value made only of spaces is returned unchanged.
     */
    public String geteMMessageType() {
        return TextUtils.isEmpty(eMMessageType) ? "" : eMMessageType;
    }

    public void seteMMessageType(String eMMessageType) {
        this.eMMessageType = eMMessageType;
    }

    public String getHeaderUrl() {
        return TextUtils.isEmpty(headerUrl) ? "" : headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getImNickName() {
        return TextUtils.isEmpty(imNickName) ? "" : imNickName;
    }

    public void setImNickName(String imNickName) {
        this.imNickName = imNickName;
    }

    public String getOtherHeaderUrl() {
        return TextUtils.isEmpty(otherHeaderUrl) ? "" : otherHeaderUrl;
    }

    public void setOtherHeaderUrl(String otherHeaderUrl) {
        this.otherHeaderUrl = otherHeaderUrl;
    }

    public String getOtherImNickName() {
        return TextUtils.isEmpty(otherImNickName) ? "" : otherImNickName;
    }

    public void setOtherImNickName(String otherImNickName) {
        this.otherImNickName = otherImNickName;
    }

    public String getIsSendGift() {
        return TextUtils.isEmpty(isSendGift) ? "" : isSendGift;
    }

    public void setIsSendGift(String isSendGift) {
        this.isSendGift = isSendGift;
    }

    public String getOtherSn() {
        return TextUtils.isEmpty(otherSn) ? "" : otherSn;
    }

    public void setOtherSn(String otherSn) {
        this.otherSn = otherSn;
    }

    /**
     * Returns the field as stored. It is null unless the setter or the Parcel supplied a value.
     */
    public HxAttaApns getEm_apns_ext() {
        return em_apns_ext;
    }

    public void setEm_apns_ext(HxAttaApns em_apns_ext) {
        this.em_apns_ext = em_apns_ext;
    }

    public String getHospital() {
        return TextUtils.isEmpty(hospital) ? "" : hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getJob() {
        return TextUtils.isEmpty(job) ? "" : job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getDoctorHeadUrl() {
        return TextUtils.isEmpty(doctorHeadUrl) ? "" : doctorHeadUrl;
    }

    public void setDoctorHeadUrl(String doctorHeadUrl) {
        this.doctorHeadUrl = doctorHeadUrl;
    }

    public String getDoctorUrl() {
        return TextUtils.isEmpty(doctorUrl) ? "" : doctorUrl;
    }

    public void setDoctorUrl(String doctorUrl) {
        this.doctorUrl = doctorUrl;
    }

    public String getDoctorSn() {
        return TextUtils.isEmpty(doctorSn) ? "" : doctorSn;
    }

    public void setDoctorSn(String doctorSn) {
        this.doctorSn = doctorSn;
    }

    public String getDepartment() {
        return TextUtils.isEmpty(department) ? "" : department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDoctorName() {
        return TextUtils.isEmpty(doctorName) ? "" : doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getGift_image() {
        return TextUtils.isEmpty(gift_image) ? "" : gift_image;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    /**
     * Unlike the getters above, this one and the four after it return the raw field. Callers may
     * therefore receive null, for example on an instance built with the no-argument constructor.
     */
    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_price() {
        return gift_price;
    }

    public void setGift_price(String gift_price) {
        this.gift_price = gift_price;
    }

    public String getIsDoctor() {
        return isDoctor;
    }

    public void setIsDoctor(String isDoctor) {
        this.isDoctor = isDoctor;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDoctorImUsername() {
        return doctorImUsername;
    }

    public void setDoctorImUsername(String doctorImUsername) {
        this.doctorImUsername = doctorImUsername;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw fields, not the getter results, so null values come back as null after
        // unparcelling. This order must match the Parcel constructor exactly.
        dest.writeString(eMMessageType);
        dest.writeString(headerUrl);
        dest.writeString(imNickName);
        dest.writeString(otherHeaderUrl);
        dest.writeString(otherImNickName);
        dest.writeString(isSendGift);
        dest.writeString(otherSn);
        dest.writeString(hospital);
        dest.writeString(job);
        dest.writeString(doctorHeadUrl);
        dest.writeString(doctorUrl);
        dest.writeString(doctorSn);
        dest.writeString(department);
        dest.writeString(doctorName);
        dest.writeString(gift_image);
        dest.writeString(gift_name);
        dest.writeString(gift_price);
        dest.writeString(isDoctor);
        dest.writeString(username);
        dest.writeString(doctorImUsername);
        // Passes the caller's flags on, so the nested object is written under the same flags as
        // this one.
        dest.writeParcelable(em_apns_ext, flags);
    }

}
