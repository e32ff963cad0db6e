package com.lanlerio.aqsh.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * An ad as the server lists it (JSON field names), cached in t_advertise2 with the path of its
 * downloaded image or video in local. Passed to the ad web page as a Parcelable.
 */
@Table(name = "t_advertise2")
public class Advertise2 extends Model implements Parcelable {

    @Column(name = "ad_id")
    public long id;

    @Column(name = "title")
    public String title;

    //图片或视频地址
    @Column(name = "ad_img_url")
    public String ad_img_url;

    //点击后打开的地址
    @Column(name = "ad_url")
    public String ad_url;

    @Column(name = "ad_un_id")
    public String ad_un_id;

    //广告位置
    @Column(name = "ad_pos")
    public int ad_pos;

    @Column(name = "ad_type")
    public int ad_type;

    @Column(name = "m_flag")
    public int m_flag;

    @Column(name = "latitude")
    public double latitude;

    @Column(name = "longitude")
    public double longitude;

    //本地文件路径
    @Column(name = "local")
    public String local;

    public Advertise2() {
    }

    protected Advertise2(Parcel in) {
        id = in.readLong();
        title = in.readString();
        ad_img_url = in.readString();
        ad_url = in.readString();
        ad_un_id = in.readString();
        ad_pos = in.readInt();
        ad_type = in.readInt();
        m_flag = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        local = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(ad_img_url);
        dest.writeString(ad_url);
        dest.writeString(ad_un_id);
        dest.writeInt(ad_pos);
        dest.writeInt(ad_type);
        dest.writeInt(m_flag);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(local);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Advertise2> CREATOR = new Creator<Advertise2>() {
        @Override
        public Advertise2 createFromParcel(Parcel in) {
            return new Advertise2(in);
        }

        @Override
        public Advertise2[] newArray(int size) {
            return new Advertise2[size];
        }
    };
}
