package com.lanlerio.aqsh.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An alarm clock of the watch: clock_time "HH:mm", clock_type 1 once, 2 daily, 3 on the days
 * marked '1' in clock_week (one character per weekday), clock_open on or off. type is the
 * kind of notice (0 a plain clock).
 */
public class Clock implements Parcelable {
    public String did;
    public String clock_time;
    public int clock_type;
    public String clock_week;
    public boolean clock_open;
    public byte type;

    public Clock() {
    }

    protected Clock(Parcel in) {
        did = in.readString();
        clock_time = in.readString();
        clock_type = in.readInt();
        clock_week = in.readString();
        clock_open = in.readByte() != 0;
        type = in.readByte();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(did);
        dest.writeString(clock_time);
        dest.writeInt(clock_type);
        dest.writeString(clock_week);
        dest.writeByte((byte) (clock_open ? 1 : 0));
        dest.writeByte(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Clock> CREATOR = new Creator<Clock>() {
        @Override
        public Clock createFromParcel(Parcel in) {
            return new Clock(in);
        }

        @Override
        public Clock[] newArray(int size) {
            return new Clock[size];
        }
    };
}
