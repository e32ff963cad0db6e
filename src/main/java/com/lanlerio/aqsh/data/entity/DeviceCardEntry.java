package com.lanlerio.aqsh.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The name and number a watch shows on its card for new friends.
 */
public class DeviceCardEntry implements Parcelable {
    public String name;
    public String phone;

    public DeviceCardEntry() {
    }

    protected DeviceCardEntry(Parcel in) {
        name = in.readString();
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceCardEntry> CREATOR = new Creator<DeviceCardEntry>() {
        @Override
        public DeviceCardEntry createFromParcel(Parcel in) {
            return new DeviceCardEntry(in);
        }

        @Override
        public DeviceCardEntry[] newArray(int size) {
            return new DeviceCardEntry[size];
        }
    };
}
