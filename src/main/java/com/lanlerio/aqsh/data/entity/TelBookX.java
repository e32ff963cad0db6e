/*
 * Stores contact entries in t_tel_bookx and lets them pass between Android components in a Parcel.
 * writeToParcel and the Parcel constructor must handle the same eight fields in the same order.
 * CREATOR is what Android uses to rebuild an instance, or an array of them, from a Parcel.
 */
package com.lanlerio.aqsh.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "t_tel_bookx")
public class TelBookX extends Model implements Parcelable {

    /**
     * Unique with a replace rule, so saving an entry whose id is already stored overwrites that
     * row.
     */
    @Column(name = "tel_book_id",unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int id;

    @Column(name = "did")
    public String did;

    @Column(name = "snum")
    public int snum;

    @Column(name = "tel")
    public String tel;

    @Column(name = "name")
    public String name;

    @Column(name = "local")
    public String local;

    @Column(name = "path")
    public String path;

    @Column(name = "upload_time")
    public String upload_time;

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public TelBookX() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these eight fields are written and nothing Model holds goes into the Parcel, so a
        // copy rebuilt from it carries none of that state.
        dest.writeInt(this.id);
        dest.writeString(this.did);
        dest.writeInt(this.snum);
        dest.writeString(this.tel);
        dest.writeString(this.name);
        dest.writeString(this.local);
        dest.writeString(this.path);
        dest.writeString(this.upload_time);
    }

    protected TelBookX(Parcel in) {
        this.id = in.readInt();
        this.did = in.readString();
        this.snum = in.readInt();
        this.tel = in.readString();
        this.name = in.readString();
        this.local = in.readString();
        this.path = in.readString();
        this.upload_time = in.readString();
    }

    public static final Parcelable.Creator<TelBookX> CREATOR = new Parcelable.Creator<TelBookX>() {
        @Override
        public TelBookX createFromParcel(Parcel source) {
            return new TelBookX(source);
        }

        @Override
        public TelBookX[] newArray(int size) {
            return new TelBookX[size];
        }
    };

}
