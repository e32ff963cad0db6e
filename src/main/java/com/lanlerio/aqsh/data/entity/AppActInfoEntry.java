package com.lanlerio.aqsh.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A promotion of the app store (push_watch_activi_find): the app it is for, a label icon and a
 * picture (the store's title picture and the picture of the app's detail page).
 */
public class AppActInfoEntry implements Parcelable {
    public String app_uid;
    public String act_icon;
    public String act_img;

    public AppActInfoEntry() {
    }

    protected AppActInfoEntry(Parcel in) {
        app_uid = in.readString();
        act_icon = in.readString();
        act_img = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(app_uid);
        dest.writeString(act_icon);
        dest.writeString(act_img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppActInfoEntry> CREATOR = new Creator<AppActInfoEntry>() {
        @Override
        public AppActInfoEntry createFromParcel(Parcel in) {
            return new AppActInfoEntry(in);
        }

        @Override
        public AppActInfoEntry[] newArray(int size) {
            return new AppActInfoEntry[size];
        }
    };
}
