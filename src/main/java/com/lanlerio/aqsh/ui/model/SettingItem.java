/*
 * Describes one row of a device settings list as an id, a drawable resource, a string resource and
 * an optional text value. The id constants are the keys, and getInstance is the factory that maps
 * each handled key to its icon and label and seeds data. The public four-argument constructor is
 * the only other way to build an item, since the no-argument constructor is private. Fields are
 * public and mutable, so a caller may fill in data later.
 */
package com.lanlerio.aqsh.ui.model;

import com.lanlerio.sekyo.R;

public class SettingItem {
    /**
     * Ids run from 0 to 19, then 24, 25 and sparse values up to 63. Each value must stay distinct,
     * because getInstance switches on them.
     */
    public static final int ITEM_ID_SOS = 0;
    public static final int ITEM_ID_VOICE = 1; //声音监听
    public static final int ITEM_ID_WORK = 2;//工作模式
    public static final int ITEM_ID_DND = 3; //勿扰模式
    public static final int ITEM_ID_SMS = 4; //发短信
    public static final int ITEM_ID_PHONE = 5; // 拨打电话
    public static final int ITEM_ID_WHITE = 6;//亲人号码
    public static final int ITEM_ID_PUSH = 7;  //消息提醒
    public static final int ITEM_ID_PROFILE = 8;  //情景模式
    public static final int ITEM_ID_REMOTE_SHUTDOWN = 9;    //远程关机
    public static final int ITEM_ID_RESTORE_DEFAULT = 10;   //恢复出厂设置
    public static final int ITEM_ID_FRIENDS = 11;   //触屏好友
    public static final int ITEM_ID_SPEECH = 12; //语音识别
    public static final int ITEM_ID_CLOCK = 13;  //闹钟
    public static final int ITEM_ID_DRAG = 14;
    public static final int ITEM_ID_FIND_DEVICE = 15;
    public static final int ITEM_ID_LOGIN_OUT = 16;
    public static final int ITEM_ID_TIMEZONE = 17;
    public static final int ITEM_ID_LBS_PUSH = 18;
    public static final int ITEM_ID_FALLS = 19;
    public static final int ITEM_ID_SWITCH = 24;
    public static final int ITEM_ID_APN = 25;
    /**
     * Several ids are declared as byte. They widen to int in the switch and when compared with id,
     * which works because each one is below 127, the byte maximum.
     */
    public static final byte ITEM_ID_JXSH = 40;
    public static final byte ITEM_ID_ON_OFF = 46;
    public static final byte ITEM_ID_LANGUAGE = 47;
    public static final byte ITEM_ID_TIMEZONE_ONLY = 48;
    public static final byte ITEM_ID_FACTORY_DEFAULT1 = 49;
    public static final int ITEM_ID_REMOTE_OPEN = 50;
    public static final byte ITEM_ID_REMOTE_RECORD_AQSH = 51;
    public static final byte ITEM_ID_NIGHT_MODE = 52;
    public static final byte ITEM_ID_CACHE_CMD = 58;
    public static final byte ITEM_ID_FAMILY_MEMBERS = 59;
    public static final int ITEM_ID_WIFI = 60;
    public static final int ITEM_ID_DEVICE_COLLECT_SMS = 61;
    public static final int ITEM_CANCEL_ACCOUNT = 62;
    public static final int ITEM_TEMPERATURE = 63;
    /**
     * Sentinel id with no case in getInstance, so getInstance(ITEM_NULL) gives icon 0, label 0 and
     * null data.
     */
    public static final int ITEM_NULL = -1;

    /**
     * Holds the requested id even when getInstance has no case for it, so the id alone does not
     * prove the icon and label were set.
     */
    public int id;
    public int icon;
    public int label;
    /**
     * Text value shown with the row. getInstance sets it to an empty string for the SOS, voice,
     * work and DND ids and to null for every other handled id, so readers must cope with both.
     */
    public String data;

    public SettingItem(int id, int icon, int label, String data) {
        this.id = id;
        this.icon = icon;
        this.label = label;
        this.data = data;
    }

    /**
     * Private, so that outside this class items come only from getInstance or from the full
     * constructor.
     */
    private SettingItem() {

    }

    /**
     * Builds a new item on every call with no caching, so callers can mutate the result freely.
     * The switch fills icon, label and data for each handled id. An unmatched id such as 20
     * returns with icon 0, label 0 and data null. Example: getInstance(ITEM_ID_WIFI), which is 60,
     * gives icon home_device_ic_wifi, label wifi_settings and data null.
     */
    public static SettingItem getInstance(int itemId) {
        SettingItem retItem = new SettingItem();
        retItem.id = itemId;
        switch (itemId) {
            // The first four cases are the only ones that set data to an empty string rather than
            // null.
            case ITEM_ID_SOS:
                retItem.icon = R.drawable.setting_icon_sos;
                retItem.label = R.string.setting_sos;
                retItem.data = "";
                break;
            case ITEM_ID_WORK:
                retItem.icon = R.drawable.setting_icon_workmode;
                retItem.label = R.string.setting_workmode;
                retItem.data = "";
                break;
            // ITEM_ID_VOICE (1) is listed after ITEM_ID_WORK (2), which is harmless because case
            // order does not affect dispatch.
            case ITEM_ID_VOICE:
                retItem.icon = R.drawable.setting_icon_voice_listener;
                retItem.label = R.string.setting_voice_listener;
                retItem.data = "";
                break;
            case ITEM_ID_DND:
                retItem.icon = R.drawable.class_mode_icon;
                retItem.label = R.string.class_mode_title;
                retItem.data = "";
                break;
            case ITEM_ID_SMS:
                retItem.icon = R.drawable.setting_icon_message;
                retItem.label = R.string.message_remind;
                retItem.data = null;
                break;
            case ITEM_ID_PHONE:
                retItem.icon = R.drawable.setting_icon_telephone;
                retItem.label = R.string.phone_book;
                retItem.data = null;
                break;
            case ITEM_ID_PUSH:
                retItem.icon = R.drawable.setting_icon_push_switch;
                retItem.label = R.string.push_switch;
                retItem.data = null;
                break;
            case ITEM_ID_WHITE:
                retItem.icon = R.drawable.setting_icon_telebook;
                retItem.label = R.string.baby_contacts;
                retItem.data = null;
                break;
            case ITEM_ID_PROFILE:
                retItem.icon = R.drawable.setting_icon_profiles;
                retItem.label = R.string.setting_profiles_mode;
                retItem.data = null;
                break;
            case ITEM_ID_REMOTE_SHUTDOWN:
                retItem.icon = R.drawable.setting_icon_shutdown;
                retItem.label = R.string.setting_shutdown;
                retItem.data = null;
                break;
            case ITEM_ID_RESTORE_DEFAULT:
                retItem.icon = R.drawable.setting_icon_restore_default_workmode;
                retItem.label = R.string.setting_restore_default_workmode;
                retItem.data = null;
                break;
            case ITEM_ID_FRIENDS:
                retItem.icon = R.drawable.friend_headimg;
                retItem.label = R.string.touch_friends;
                retItem.data = null;
                break;
            case ITEM_ID_CLOCK:
                retItem.icon = R.drawable.home_menu_alarm;
                retItem.label = R.string.device_alarm;
                retItem.data = null;
                break;
            case ITEM_ID_DRAG:
                retItem.icon = R.drawable.ic_drag;
                retItem.label = R.string.drag_reminder;
                retItem.data = null;
                break;
            case ITEM_ID_FIND_DEVICE:
                retItem.icon = R.drawable.setting_icon_look_for_watch;
                retItem.label = R.string.find_device;
                retItem.data = null;
                break;
            // This case sets no icon, so the logout row keeps icon 0 while still getting a label.
            case ITEM_ID_LOGIN_OUT:
                retItem.label = R.string.login_out;
                retItem.data = null;
                break;
            // Shares the ic_language drawable with ITEM_ID_LANGUAGE, so only the label tells these
            // two rows apart.
            case ITEM_ID_TIMEZONE:
                retItem.icon = R.drawable.ic_language;
                retItem.label = R.string.language_timezone;
                retItem.data = null;
                break;
            case ITEM_ID_LBS_PUSH:
                retItem.icon = R.drawable.lbs;
                retItem.label = R.string.trail_base_station_switch;
                retItem.data = null;
                break;
            case ITEM_ID_FALLS:
                retItem.icon = R.drawable.ic_alarm_falls_heart;
                retItem.label = R.string.remind_falls_heart;
                retItem.data = null;
                break;
            // ITEM_ID_JXSH is a byte constant; it is valid as a case label because it is a
            // compile-time constant assignable to int.
            case ITEM_ID_JXSH:
                retItem.icon = R.drawable.home_device_ic_jxsh;
                retItem.label = R.string.security_title;
                retItem.data = null;
                break;
            case ITEM_ID_SWITCH:
                retItem.icon = R.drawable.device_ic_switch;
                retItem.label = R.string.toggle_settings;
                retItem.data = null;
                break;
            case ITEM_ID_ON_OFF:
                retItem.icon = R.drawable.home_device_ic_onoff;
                retItem.label = R.string.onoff;
                retItem.data = null;
                break;
            case ITEM_ID_APN:
                retItem.icon = R.drawable.icon_apn_set;
                retItem.label = R.string.apn_set_title;
                retItem.data = null;
                break;
            case ITEM_ID_LANGUAGE:
                retItem.icon = R.drawable.ic_language;
                retItem.label = R.string.language_selection;
                retItem.data = null;
                break;
            case ITEM_ID_TIMEZONE_ONLY:
                retItem.icon = R.drawable.home_device_time_zone;
                retItem.label = R.string.timezone_selection;
                retItem.data = null;
                break;
            case ITEM_ID_FACTORY_DEFAULT1:
                retItem.icon = R.drawable.home_device_ic_factory_default;
                retItem.label = R.string.factory_default1;
                retItem.data = null;
                break;
            case ITEM_ID_REMOTE_OPEN:
                retItem.icon = R.drawable.app_device_ic_remote_open;
                retItem.label = R.string.app_remote_open;
                retItem.data = null;
                break;
            case ITEM_ID_REMOTE_RECORD_AQSH:
                retItem.icon = R.drawable.app_icon_remote_record;
                retItem.label = R.string.remote_record;
                retItem.data = null;
                break;
            case ITEM_ID_NIGHT_MODE:
                retItem.icon = R.drawable.device_night_mode_icon;
                retItem.label = R.string.night_mode;
                retItem.data = null;
                break;
            case ITEM_ID_CACHE_CMD:
                retItem.icon = R.drawable.icon_cache_cmd;
                retItem.label = R.string.cache_cmd;
                retItem.data = null;
                break;
            case ITEM_ID_FAMILY_MEMBERS:
                retItem.icon = R.drawable.device_family_member_icon_normal;
                retItem.label = R.string.family_members;
                retItem.data = null;
                break;
            case ITEM_ID_WIFI:
                retItem.icon = R.drawable.home_device_ic_wifi;
                retItem.label = R.string.wifi_settings;
                retItem.data = null;
                break;
            case ITEM_ID_DEVICE_COLLECT_SMS:
                retItem.icon = R.drawable.collect_sms_icon;
                retItem.label = R.string.collect_sms_home_title;
                retItem.data = null;
                break;
            case ITEM_CANCEL_ACCOUNT:
                retItem.icon = R.drawable.cancel_acc_icon;
                retItem.label = R.string.question_cancellation_account;
                retItem.data = null;
                break;
            // Last handled id. Any new constant needs its own case here, or it gets the zero and
            // null defaults.
            case ITEM_TEMPERATURE:
                retItem.icon = R.drawable.ic_device_temp;
                retItem.label = R.string.temp_title;
                retItem.data = null;
                break;
        }
        return retItem;
    }

}
