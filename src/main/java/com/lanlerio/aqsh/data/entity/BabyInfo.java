package com.lanlerio.aqsh.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

/**
 * The wearer's profile of a watch: name and photo. path is the photo on the server, upload_time
 * its version, local the downloaded copy. One row per did, so saving a record for a stored did
 * replaces it.
 */
@Table(name = "t_baby_info")
public class BabyInfo extends Model implements Parcelable {

    @SerializedName("id")
    @Column(name = "baby_info_id")
    public long babyInfoId;

    @Column(name = "did", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String did;

    @Column(name = "name")
    public String name;

    @Column(name = "path")
    public String path;

    @Column(name = "upload_time")
    public String upload_time;

    //本地头像路径
    @Column(name = "local")
    public String local;

    public BabyInfo() {
    }

    public long getBabyInfoId() {
        return babyInfoId;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected BabyInfo(Parcel in) {
        babyInfoId = in.readLong();
        did = in.readString();
        name = in.readString();
        path = in.readString();
        upload_time = in.readString();
        local = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(babyInfoId);
        dest.writeString(did);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(upload_time);
        dest.writeString(local);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BabyInfo> CREATOR = new Creator<BabyInfo>() {
        @Override
        public BabyInfo createFromParcel(Parcel in) {
            return new BabyInfo(in);
        }

        @Override
        public BabyInfo[] newArray(int size) {
            return new BabyInfo[size];
        }
    };
}
