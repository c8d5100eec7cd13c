/*
 * Holds one member record with doctor, order and video-call fields, and moves it between Android
 * components as a Parcelable. The accessors are plain get and set pairs. writeToParcel and the
 * Parcel constructor carry the same fields in one fixed order, which is not the declaration order,
 * and CREATOR turns a parcel back into an instance through that constructor. Numeric and boolean
 * fields are boxed so that null survives the round trip.
 */
package com.valletia.mobile.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.valletia.mobile.login.bean.SpareParams;

import java.util.List;

public class UserMember implements Parcelable {


    private String username;
    private String nickname;
    private String headPortrait;
    private String accessToken;
    /**
     * These boxed fields may be null; the parcel code writes them with writeValue, so a null comes
     * back as null rather than as zero or false.
     */
    private Integer confirmedOrderNum;
    private Boolean isVideo;
    private String orderSn;
    private String doctorSn;
    private Long countdownTime;
    private Long videoHintTime;
    private Long endVideoTime;
    private Integer messageNumber;
    private Long lastAgreeTime;
    private String doctorUsername;
    private String doctorRealName;
    private String doctorWorkPhoto;
    private String useSign;
    private Integer areaId;
    /**
     * Written as a typed list, so each element goes through the parcel code of SpareParams itself.
     */
    private List<SpareParams> spareParams;


    public List<SpareParams> getSpareParams() {
        return spareParams;
    }

    public void setSpareParams(List<SpareParams> spareParams) {
        this.spareParams = spareParams;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Integer getConfirmedOrderNum() {
        return confirmedOrderNum;
    }

    public void setConfirmedOrderNum(Integer confirmedOrderNum) {
        this.confirmedOrderNum = confirmedOrderNum;
    }

    /**
     * The accessors for isVideo are named getVideo and setVideo and pass the boxed value through,
     * so it may be null.
     */
    public Boolean getVideo() {
        return isVideo;
    }

    public void setVideo(Boolean video) {
        isVideo = video;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getDoctorSn() {
        return doctorSn;
    }

    public void setDoctorSn(String doctorSn) {
        this.doctorSn = doctorSn;
    }

    public Long getCountdownTime() {
        return countdownTime;
    }

    public void setCountdownTime(Long countdownTime) {
        this.countdownTime = countdownTime;
    }

    public Long getVideoHintTime() {
        return videoHintTime;
    }

    public void setVideoHintTime(Long videoHintTime) {
        this.videoHintTime = videoHintTime;
    }

    public Long getEndVideoTime() {
        return endVideoTime;
    }

    public void setEndVideoTime(Long endVideoTime) {
        this.endVideoTime = endVideoTime;
    }

    public String getDoctorUsername() {
        return doctorUsername;
    }

    public void setDoctorUsername(String doctorUsername) {
        this.doctorUsername = doctorUsername;
    }

    public String getDoctorRealName() {
        return doctorRealName;
    }

    public void setDoctorRealName(String doctorRealName) {
        this.doctorRealName = doctorRealName;
    }

    public String getDoctorWorkPhoto() {
        return doctorWorkPhoto;
    }

    public void setDoctorWorkPhoto(String doctorWorkPhoto) {
        this.doctorWorkPhoto = doctorWorkPhoto;
    }

    public String getUseSign() {
        return useSign;
    }

    public void setUseSign(String useSign) {
        this.useSign = useSign;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public Integer getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(Integer messageNumber) {
        this.messageNumber = messageNumber;
    }

    public Long getLastAgreeTime() {
        return lastAgreeTime;
    }

    public void setLastAgreeTime(Long lastAgreeTime) {
        this.lastAgreeTime = lastAgreeTime;
    }


    /**
     * Every field starts null here and is filled through the setters.
     */
    public UserMember() {
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract: the Parcel constructor reads the same nineteen values
        // in exactly this sequence. Adding, removing or moving a field means changing both places
        // together, or every later field is read from the wrong slot.
        dest.writeTypedList(this.spareParams);
        dest.writeString(this.username);
        dest.writeString(this.nickname);
        dest.writeString(this.headPortrait);
        dest.writeString(this.accessToken);
        // writeValue tags each boxed value with its type, so the reader can cast it back to the
        // same box and a null stays null.
        dest.writeValue(this.confirmedOrderNum);
        dest.writeValue(this.isVideo);
        dest.writeString(this.orderSn);
        dest.writeString(this.doctorSn);
        dest.writeValue(this.countdownTime);
        dest.writeValue(this.videoHintTime);
        dest.writeValue(this.endVideoTime);
        dest.writeString(this.doctorUsername);
        dest.writeString(this.doctorRealName);
        dest.writeString(this.doctorWorkPhoto);
        dest.writeString(this.useSign);
        // areaId, messageNumber and lastAgreeTime come last in the parcel, although messageNumber
        // and lastAgreeTime are declared before the doctor fields.
        dest.writeValue(this.areaId);
        dest.writeValue(this.messageNumber);
        dest.writeValue(this.lastAgreeTime);
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel; it is protected and is reached
     * through CREATOR.
     */
    protected UserMember(Parcel in) {
        // createTypedArrayList uses SpareParams.CREATOR to rebuild each element, and a null list
        // written earlier comes back as null.
        this.spareParams = in.createTypedArrayList(SpareParams.CREATOR);
        this.username = in.readString();
        this.nickname = in.readString();
        this.headPortrait = in.readString();
        this.accessToken = in.readString();
        // Each readValue uses the class loader of the expected box type and casts the result back
        // to that type.
        this.confirmedOrderNum = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isVideo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.orderSn = in.readString();
        this.doctorSn = in.readString();
        this.countdownTime = (Long) in.readValue(Long.class.getClassLoader());
        this.videoHintTime = (Long) in.readValue(Long.class.getClassLoader());
        this.endVideoTime = (Long) in.readValue(Long.class.getClassLoader());
        this.doctorUsername = in.readString();
        this.doctorRealName = in.readString();
        this.doctorWorkPhoto = in.readString();
        this.useSign = in.readString();
        this.areaId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.messageNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastAgreeTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android finds this static CREATOR field by name when unparceling UserMember, so it must stay
     * public static final.
     */
    public static final Parcelable.Creator<UserMember> CREATOR = new Parcelable.Creator<UserMember>() {
        @Override
        public UserMember createFromParcel(Parcel source) {
            return new UserMember(source);
        }

        @Override
        public UserMember[] newArray(int size) {
            // newArray only allocates an array of nulls of the given size for the framework to
            // fill.
            return new UserMember[size];
        }
    };
}
