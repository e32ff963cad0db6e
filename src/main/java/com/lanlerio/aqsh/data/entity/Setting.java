/*
 * Holds per-device settings in t_setting; setting_did is unique and replaces on conflict, so there
 * is one row per device. initDefaultSetting builds an unsaved object for a did with its switches
 * off, empty numbers and zeroed time slots, and clone gives a shallow copy to edit. CLOSE and OPEN
 * are the ints 1 and 2, while the older switches are booleans.
 */
package com.lanlerio.aqsh.data.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

@Table(name = "t_setting")
public class Setting extends Model implements Cloneable {

    /**
     * These defaults are static but not final, so initDefaultSetting uses whatever value they hold
     * when it is called.
     */
    public static String DEFAULT_STRING = "";
    //关闭
    public static final int CLOSE = 1;
    //开启
    public static final int OPEN = 2;

    /**
     * 10 * 60 = 600, which is ten minutes in upinterval's unit of seconds.
     */
    public static int DEFAULT_UPINTERVAL = 10 * 60;
    public static String DEFAULT_TIME_SLOT = "00:00-00:00";
    /**
     * The old slot form is two times joined by a dash; the new form adds a third dash-separated
     * field of seven digits.
     */
    public static String DEFAULT_TIME_SLOT_NEW = "00:00-00:00-0000000";

    @SerializedName("id")
    @Column(name = "setting_id")
    public long settingId;

    //设备did
    @Column(name = "setting_did",unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String did;

    //上传时间间隔，单位为秒
    @Column(name = "upinterval")
    public int upinterval;

    //sos开关
    @Column(name = "sos_open")
    public boolean sosOpen;

    //sos号码1
    @Column(name = "sos_number1")
    public String sosNumber1;

    //sos号码2
    @Column(name = "sos_number2")
    public String sosNumber2;

    //sos号码3
    @Column(name = "sos_number3")
    public String sosNumber3;

    //中心号码
    @Column(name = "center_number")
    public String centerNumber;

    //防拆开关
    @Column(name = "remove_open")
    public boolean removeOpen;

    //推送开关
    @Column(name = "push_open")
    public boolean pushOpen;

    //低电开关
    @Column(name = "battery_open")
    public boolean batteryOpen;

    //lbs开关
    @Column(name = "lbs_open")
    public boolean lbsOpen;

    //免打扰时间段1
    @Column(name = "dnd1")
    public String dnd1;

    //是否启用免打扰时间段1
    @Column(name = "dnd1open")
    public boolean dnd1open;

    //免打扰时间段2
    @Column(name = "dnd2")
    public String dnd2;

    //是否启用免打扰时间段2
    @Column(name = "dnd2open")
    public boolean dnd2open;

    //免打扰时间段3
    @Column(name = "dnd3")
    public String dnd3;

    //是否启用免打扰时间段3
    @Column(name = "dnd3open")
    public boolean dnd3open;

    //新的免打扰时间段1
    @Column(name = "new_dnd1")
    public String new_dnd1;

    /**
     * The new_dndN_open flags are ints, not booleans; initDefaultSetting leaves them at 0, which
     * is neither CLOSE nor OPEN.
     */
    @Column(name = "new_dnd1_open")
    public int new_dnd1_open;

    @Column(name = "new_dnd2")
    public String new_dnd2;

    @Column(name = "new_dnd2_open")
    public int new_dnd2_open;

    @Column(name = "new_dnd3")
    public String new_dnd3;

    @Column(name = "new_dnd3_open")
    public int new_dnd3_open;

    @Column(name = "new_dnd4")
    public String new_dnd4;

    @Column(name = "new_dnd4_open")
    public int new_dnd4_open;

    /**
     * Sets every field except the four new_dndN_open ints and returns an object that is not yet
     * saved. settingId becomes -1 rather than an id from JSON, and did is stored as given, even if
     * it is null.
     */
    public static Setting initDefaultSetting(String did) {
        Setting setting = new Setting();
        setting.upinterval = DEFAULT_UPINTERVAL;
        setting.sosOpen = false;
        setting.removeOpen = false;
        setting.pushOpen = false;
        setting.batteryOpen = false;
        setting.lbsOpen = false;

        setting.sosNumber1 = DEFAULT_STRING;
        setting.sosNumber2 = DEFAULT_STRING;
        setting.sosNumber3 = DEFAULT_STRING;
        setting.centerNumber = DEFAULT_STRING;

        setting.did = did;
        setting.settingId = -1;

        setting.dnd1 = DEFAULT_TIME_SLOT;
        setting.dnd2 = DEFAULT_TIME_SLOT;
        setting.dnd3 = DEFAULT_TIME_SLOT;


        setting.new_dnd1 = DEFAULT_TIME_SLOT_NEW;
        setting.new_dnd2 = DEFAULT_TIME_SLOT_NEW;
        setting.new_dnd3 = DEFAULT_TIME_SLOT_NEW;
        setting.new_dnd4 = DEFAULT_TIME_SLOT_NEW;

        return setting;
    }

    /**
     * A shallow copy through Object.clone. The override narrows the return type to Setting but
     * still declares CloneNotSupportedException, so callers must catch it.
     */
    @Override
    public Setting clone() throws CloneNotSupportedException {
        return (Setting) super.clone();
    }
}
