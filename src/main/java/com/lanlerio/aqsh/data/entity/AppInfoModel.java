package com.lanlerio.aqsh.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An app of the watch's app store, as the server lists it (JSON field names). status: 0 not
 * installed, 1 waiting to install (ordered), 2 installed, 4 waiting to uninstall; flag "2" means an
 * update waits; app_disable 1 enabled, 2 disabled.
 */
public class AppInfoModel implements Parcelable {
    public String app_uid;
    public String name;
    public String descr;
    public String a_verno;
    public int status;
    public String flag;
    public String support_flag;
    public String fee_flag;
    public String fee;
    public String dl_type;
    //大小，单位M
    public float size;
    public int app_disable;
    public List<ClassfyLabel> category_arr;
    public List<Icons> icons;

    public AppInfoModel() {
    }

    protected AppInfoModel(Parcel in) {
        app_uid = in.readString();
        name = in.readString();
        descr = in.readString();
        a_verno = in.readString();
        status = in.readInt();
        flag = in.readString();
        support_flag = in.readString();
        fee_flag = in.readString();
        fee = in.readString();
        dl_type = in.readString();
        size = in.readFloat();
        app_disable = in.readInt();
        category_arr = in.createTypedArrayList(ClassfyLabel.CREATOR);
        icons = in.createTypedArrayList(Icons.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(app_uid);
        dest.writeString(name);
        dest.writeString(descr);
        dest.writeString(a_verno);
        dest.writeInt(status);
        dest.writeString(flag);
        dest.writeString(support_flag);
        dest.writeString(fee_flag);
        dest.writeString(fee);
        dest.writeString(dl_type);
        dest.writeFloat(size);
        dest.writeInt(app_disable);
        dest.writeTypedList(category_arr);
        dest.writeTypedList(icons);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfoModel> CREATOR = new Creator<AppInfoModel>() {
        @Override
        public AppInfoModel createFromParcel(Parcel in) {
            return new AppInfoModel(in);
        }

        @Override
        public AppInfoModel[] newArray(int size) {
            return new AppInfoModel[size];
        }
    };

    /**
     * A category label of the app.
     */
    public static class ClassfyLabel implements Parcelable {
        public String id;
        public String name;

        public ClassfyLabel() {
        }

        protected ClassfyLabel(Parcel in) {
            id = in.readString();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ClassfyLabel> CREATOR = new Creator<ClassfyLabel>() {
            @Override
            public ClassfyLabel createFromParcel(Parcel in) {
                return new ClassfyLabel(in);
            }

            @Override
            public ClassfyLabel[] newArray(int size) {
                return new ClassfyLabel[size];
            }
        };
    }

    /**
     * A picture of the app; icon_type "0" is the app icon, the others are screenshots.
     */
    public static class Icons implements Parcelable {
        public String icon_type;
        public String icon_url;

        public Icons() {
        }

        protected Icons(Parcel in) {
            icon_type = in.readString();
            icon_url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(icon_type);
            dest.writeString(icon_url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Icons> CREATOR = new Creator<Icons>() {
            @Override
            public Icons createFromParcel(Parcel in) {
                return new Icons(in);
            }

            @Override
            public Icons[] newArray(int size) {
                return new Icons[size];
            }
        };
    }
}
