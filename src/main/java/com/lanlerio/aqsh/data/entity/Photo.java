package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

/**
 * A photo the watch took, as the server lists it: path on the server, create_time
 * "yyyy-MM-dd HH:mm:ss", type 5 taken on the user's order. localPath is the downloaded file;
 * status 2 marks a photo the user deleted.
 */
@Table(name = "t_photo")
public class Photo extends Model {

    @SerializedName("id")
    @Column(name = "photo_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public long photoId;

    @Column(name = "did")
    public String did;

    @Column(name = "path")
    public String path;

    @Column(name = "local_path")
    public String localPath;

    @SerializedName("create_time")
    @Column(name = "create_time")
    public String createTime;

    @Column(name = "type")
    public int type;

    @Column(name = "status")
    public byte status;

    public long getPhotoId() {
        return photoId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public void setStatus(byte status) {
        this.status = status;
    }
}
