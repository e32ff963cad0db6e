package com.lanlerio.aqsh.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A voice reminder of the watch: at time "HH:mm" it shows content and plays the recording at
 * voice_path on the server; local is the downloaded recording.
 */
@Table(name = "t_voice_tm_clock")
public class VoiceTMClockInfo extends Model implements Parcelable {

    @Column(name = "clock_id")
    public long id;

    @Column(name = "did")
    public String did;

    @Column(name = "time")
    public String time;

    @Column(name = "content")
    public String content;

    @Column(name = "voice_path")
    public String voice_path;

    @Column(name = "local")
    public String local;

    public VoiceTMClockInfo() {
    }

    protected VoiceTMClockInfo(Parcel in) {
        id = in.readLong();
        did = in.readString();
        time = in.readString();
        content = in.readString();
        voice_path = in.readString();
        local = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(did);
        dest.writeString(time);
        dest.writeString(content);
        dest.writeString(voice_path);
        dest.writeString(local);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceTMClockInfo> CREATOR = new Creator<VoiceTMClockInfo>() {
        @Override
        public VoiceTMClockInfo createFromParcel(Parcel in) {
            return new VoiceTMClockInfo(in);
        }

        @Override
        public VoiceTMClockInfo[] newArray(int size) {
            return new VoiceTMClockInfo[size];
        }
    };
}
