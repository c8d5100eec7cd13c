/*
 * Holds one private doctor's profile, group data and application state, and passes it between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order: fourteen
 * strings, then hospitalId and memberNum as nullable values, then the nested ShareInfo. The Parcel
 * constructor, reached through CREATOR, reads them back in exactly that order. Every string getter
 * except getSpareParams turns null or empty into "", so callers can display the value without
 * checks. The numeric getters return the boxed value as stored, and each has a string variant for
 * display. The isApply methods test applyStatus directly against fixed status words.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valletia.mobile.consultation.bean.ShareInfo;

/**
 * 私人医生.
 */
public class DoctorPrivate implements Parcelable {
    /**
     * Compared case-sensitively by the isApply methods, so a value such as "Accepted" matches none
     * of them.
     */
    private String applyStatus;//当前用户申请状态：invalid、refuse、apply、accepted
    private String departmentIds;//科室id列表
    private String departmentNames;//科室名字列表
    /**
     * Boxed so an absent id stays null instead of 0. It is written with writeValue so that null
     * survives parceling.
     */
    private Long hospitalId;//医院id
    private String hospitalName;//医院名字
    private String imName;//私人医生名字
    /**
     * Boxed for the same reason as hospitalId: a missing count stays null rather than 0 across
     * parceling.
     */
    private Integer memberNum;//群成员数量
    private String ownerGroupid;//群组id
    private String popularityHeat;//个人热度值
    private String realName;//医生真实名字
    private String sn;//个人二维码地址
    private String spareParams;//预留字段
    private String specialty;//擅长领域
    private String title;//职称
    private String username;//用户id
    private String workPhoto;//医生工作照
    /**
     * Nested share data, parceled last. The field itself may be null, even though getShareInfo
     * never returns null.
     */
    private ShareInfo shareInfo;

    /**
     * Leaves every field null. The getters then return "" for most strings, and null for the boxed
     * numbers, spareParams and the raw field values.
     */
    public DoctorPrivate() {
    }

    /**
     * Rebuilds an instance from a Parcel. The read order must match writeToParcel field for field,
     * because a Parcel stores no field names. Adding or moving a field therefore means changing
     * both methods together.
     */
    protected DoctorPrivate(Parcel in) {
        applyStatus = in.readString();
        departmentIds = in.readString();
        departmentNames = in.readString();
        hospitalName = in.readString();
        imName = in.readString();
        ownerGroupid = in.readString();
        popularityHeat = in.readString();
        realName = in.readString();
        sn = in.readString();
        spareParams = in.readString();
        specialty = in.readString();
        title = in.readString();
        username = in.readString();
        workPhoto = in.readString();
        // readValue returns null when null was written, so a missing hospitalId or memberNum stays
        // null rather than becoming 0.
        hospitalId = (Long) in.readValue(Long.class.getClassLoader());
        memberNum = (Integer) in.readValue(Integer.class.getClassLoader());
        // The class loader lets the Parcel find ShareInfo's CREATOR. A shareInfo written as null
        // reads back as null.
        shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
    }

    /**
     * Write order is the contract with the Parcel constructor: first the strings, then the two
     * boxed numbers, then shareInfo.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applyStatus);
        dest.writeString(departmentIds);
        dest.writeString(departmentNames);
        dest.writeString(hospitalName);
        dest.writeString(imName);
        dest.writeString(ownerGroupid);
        dest.writeString(popularityHeat);
        dest.writeString(realName);
        dest.writeString(sn);
        dest.writeString(spareParams);
        dest.writeString(specialty);
        dest.writeString(title);
        dest.writeString(username);
        dest.writeString(workPhoto);
        // writeValue tags the value's type before the value, which costs more than writeLong but
        // allows null.
        dest.writeValue(hospitalId);
        dest.writeValue(memberNum);
        dest.writeParcelable(shareInfo, flags);
    }

    /**
     * Returns 0 because none of these fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to recreate instances, including DoctorPrivateScreen's typed list of
     * doctors. createFromParcel delegates to the protected constructor, and newArray only
     * allocates an empty typed array.
     */
    public static final Creator<DoctorPrivate> CREATOR = new Creator<DoctorPrivate>() {
        @Override
        public DoctorPrivate createFromParcel(Parcel in) {
            return new DoctorPrivate(in);
        }

        @Override
        public DoctorPrivate[] newArray(int size) {
            return new DoctorPrivate[size];
        }
    };

    /**
     * Never returns null. When shareInfo is unset it returns a new empty ShareInfo that is not
     * stored, so each call gives a fresh object and changes made to it are not kept.
     */
    public ShareInfo getShareInfo() {
        return shareInfo == null ? new ShareInfo() : shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Both null and "" come back as "", so callers can compare the result without a null check.
     */
    public String getApplyStatus() {
        return TextUtils.isEmpty(applyStatus) ? "" : applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    /**
     * True only when applyStatus is exactly "invalid". Null or empty gives false, so an unset
     * status matches none of the four checks.
     */
    public boolean isApplyInvalid() {
        return !TextUtils.isEmpty(applyStatus) && "invalid".equals(applyStatus);
    }

    /**
     * True only for the exact word "refuse"; null, empty or differently cased values give false.
     */
    public boolean isApplyRefuse() {
        return !TextUtils.isEmpty(applyStatus) && "refuse".equals(applyStatus);
    }

    /**
     * True only for the exact word "apply"; null, empty or differently cased values give false.
     */
    public boolean isApplyApply() {
        return !TextUtils.isEmpty(applyStatus) && "apply".equals(applyStatus);
    }

    /**
     * True only for the exact word "accepted"; null, empty or differently cased values give false.
     */
    public boolean isApplyAccepted() {
        return !TextUtils.isEmpty(applyStatus) && "accepted".equals(applyStatus);
    }

    public String getDepartmentIds() {
        return TextUtils.isEmpty(departmentIds) ? "" : departmentIds;
    }

    public void setDepartmentIds(String departmentIds) {
        this.departmentIds = departmentIds;
    }

    public String getDepartmentNames() {
        return TextUtils.isEmpty(departmentNames) ? "" : departmentNames;
    }

    public void setDepartmentNames(String departmentNames) {
        this.departmentNames = departmentNames;
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    /**
     * Formats the id for display: 12 gives "12", and null gives "" rather than "null".
     */
    public String getHospitalIdString() {
        return null == hospitalId ? "" : hospitalId.toString();
    }

    public String getHospitalName() {
        return TextUtils.isEmpty(hospitalName) ? "" : hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getImName() {
        return TextUtils.isEmpty(imName) ? "" : imName;
    }

    public void setImName(String imName) {
        this.imName = imName;
    }
    public Integer getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(Integer memberNum) {
        this.memberNum = memberNum;
    }

    /**
     * Same pattern as getHospitalIdString: 5 gives "5", and null gives "".
     */
    public String getMemberNumString() {
        return null == memberNum ? "" : memberNum.toString();
    }
    public String getOwnerGroupid() {
        return TextUtils.isEmpty(ownerGroupid) ? "" : ownerGroupid;
    }

    public void setOwnerGroupid(String ownerGroupid) {
        this.ownerGroupid = ownerGroupid;
    }

    public String getPopularityHeat() {
        return TextUtils.isEmpty(popularityHeat) ? "" : popularityHeat;
    }

    public void setPopularityHeat(String popularityHeat) {
        this.popularityHeat = popularityHeat;
    }

    public String getRealName() {
        return TextUtils.isEmpty(realName) ? "" : realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSn() {
        return TextUtils.isEmpty(sn) ? "" : sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Unlike the other string getters, this returns the stored value unchanged, so it may be null.
     */
    public String getSpareParams() {
        return spareParams;
    }

    public void setSpareParams(String spareParams) {
        this.spareParams = spareParams;
    }

    public String getSpecialty() {
        return TextUtils.isEmpty(specialty) ? "" : specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
