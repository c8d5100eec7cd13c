/*
 * Wraps one list of CityHopsital entries so it can travel as a Parcelable. Each entry is parcelled
 * through CityHopsital.CREATOR.
 */
package com.valletia.mobile.shared.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 某地区的医院分页内容
 */
public class HospitalContent implements Parcelable {
    private ArrayList<CityHopsital> content;

    public HospitalContent() {
    }

    public ArrayList<CityHopsital> getContent() {
        return content;
    }

    protected HospitalContent(Parcel in) {
        // createTypedArrayList gives null when a null list was written. Otherwise it gives a new
        // ArrayList of new entries.
        content = in.createTypedArrayList(CityHopsital.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(content);
    }

    public static final Creator<HospitalContent> CREATOR = new Creator<HospitalContent>() {
        @Override
        public HospitalContent createFromParcel(Parcel source) {
            return new HospitalContent(source);
        }

        @Override
        public HospitalContent[] newArray(int size) {
            return new HospitalContent[size];
        }
    };
}
