/*
 * Stores alarm records in table t_alarm_info through ActiveAndroid's Model, and Gson can fill the
 * same object from JSON, where the "id" key lands in alarmInfoId. The byte type constants are
 * compared against the int type column, and checkType decides which codes count as known.
 */
package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

@Table(name = "t_alarm_info")
public class AlarmInfo extends Model implements Serializable {
    /**
     * Values for the status column; a fresh object starts with status 0, which equals
     * STATUS_DEFAULT.
     */
    public static final int STATUS_DEFAULT = 0;
    //表示未读的警报信息
    public static final int STATUS_UNREAD = 1;

    public static final byte TYPE_SOS = 1;//SOS
    public static final byte TYPE_LOWER_BATTERY = 2;
    public static final byte TYPE_OUT_OF_RANGE = 3;
    public static final byte TYPE_INTO_RANGE = 4;
    public static final byte TYPE_WATCH_REMOVE = 5;
    public static final byte TYPE_FALLS_HEART = 6;
    public static final byte TYPE_HOME_SCHOOL = 7;
    public static final byte TYPE_HOME_SCHOOL_OUT = 8;
    public static final byte TYPE_DEVICE_AUTHCODE = 9;
    /**
     * TYPE_FALL and TYPE_FALLS_HEART both hold 6, so either name matches the same stored type.
     */
    public static final byte TYPE_FALL = 6;

    /**
     * Saving a record whose alarm_info_id is already stored replaces that row instead of failing,
     * so saving the same id twice leaves one row.
     */
    @Column(name = "alarm_info_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @SerializedName("id")
    public long alarmInfoId;
    @Column(name = "did")
    public String did;
    @Column(name = "alarm_info_type")
    public int type;
    @Column(name = "create_time")
    public Date createtime;
    @Column(name = "message")
    public String message;
    @Column(name = "status")
    public int status;
    @Column(name = "number")
    public int number;

    //region getter、setter
    public long getAlarmInfoId() {
        return alarmInfoId;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public String getDid() {
        return did;
    }

    public int getType() {
        return type;
    }

    public void setAlarmInfoId(long alarmInfoId) {
        this.alarmInfoId = alarmInfoId;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setType(int type) {
        this.type = type;
    }
    //endregion

    public static boolean checkType(int type) {
        // Accepts 1 through 9 and rejects anything else, including 0 and negatives. Case 6 appears
        // once, as TYPE_FALL; listing TYPE_FALLS_HEART too would be a duplicate case label and
        // would not compile. The byte constants widen to int, so the switch on an int works.
        switch (type) {
            case TYPE_SOS:
            case TYPE_LOWER_BATTERY:
            case TYPE_OUT_OF_RANGE:
            case TYPE_INTO_RANGE:
            case TYPE_WATCH_REMOVE:
            case TYPE_FALL:
            case TYPE_HOME_SCHOOL:
            case TYPE_HOME_SCHOOL_OUT:
            case TYPE_DEVICE_AUTHCODE:
                return true;
            default:
                return false;
        }
    }
}
