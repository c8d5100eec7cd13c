/*
 * Plain row model for the member list. PinyinComparator orders rows by sortLetters first and then
 * by name. phoneNumber can be set but this class gives no getter for it.
 */
package com.valletia.mobile.inquiry.bean;

/**
 * 群成员列表的一行：昵称、头像、手机号与拼音首字母
 */
public class SortModel {

    private String name;
    private String sortLetters;
    private String iconUrl;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
