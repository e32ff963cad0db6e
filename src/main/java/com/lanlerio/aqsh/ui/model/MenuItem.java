/*
 * Describes one entry of a menu grid as an int id plus a drawable resource id and a string
 * resource id. The ITEM_ID_ constants are the keys, and getInstance maps each key to its icon and
 * label. The three-argument constructor lets callers supply any pairing directly. All fields are
 * public and mutable, so an item can be changed after it is built.
 */
package com.lanlerio.aqsh.ui.model;

import com.lanlerio.sekyo.R;

public class MenuItem {
    public static final int ITEM_ID_SAFE_AREA = 0;
    public static final int ITEM_ID_DND = 1;
    public static final int ITEM_ID_FRIEND = 2;
    public static final int ITEM_ID_HEALTH = 3;
    public static final int ITEM_ID_ALARM_INFO = 4;
    public static final int ITEM_ID_LOVE_BONUS = 5;
    public static final int ITEM_ID_ALARM_CLOCK = 6;
    public static final int ITEM_ID_DEVICE_LIST = 7;
    public static final int ITEM_ID_MODIFY_PASSWORD = 8;
    public static final int ITEM_ID_SCHEDULE = 9;
    public static final int ITEM_ID_REMOTE_CAMERA = 10;
    public static final int ITEM_ID_DRAG = 11;
    public static final int ITEM_ID_VOICE = 12;
    public static final int ITEM_ID_VIDEO_CHAT = 13;

    /**
     * Holds one of the ITEM_ID_ constants; getInstance copies the requested id here unchanged,
     * even when no case matches it.
     */
    public int id;
    /**
     * Drawable resource id; it stays 0 when getInstance is given an id it has no case for.
     */
    public int icon;
    /**
     * String resource id for the caption; like icon, it is left at 0 for an unmatched id.
     */
    public int label;

    public MenuItem(int id, int icon, int label) {
        this.id = id;
        this.icon = icon;
        this.label = label;
    }

    /**
     * Leaves every field at 0, which matches ITEM_ID_SAFE_AREA but with no icon or label set.
     */
    public MenuItem() {

    }

    /**
     * Builds a fresh item on each call, and the switch fills icon and label for all fourteen ids
     * from 0 to 13. For example, getInstance(12) yields icon ic_item_voice and label
     * setting_voice_listener. getInstance(99) yields id 99 with icon and label both 0. Case order
     * has no effect because the switch dispatches by value.
     */
    public static MenuItem getInstance(int itemId) {

        MenuItem retItem = new MenuItem();
        retItem.id = itemId;
        switch (itemId) {
            case ITEM_ID_MODIFY_PASSWORD:
                // 修改密码
                retItem.icon = R.drawable.ic_item_modify_pwd;
                retItem.label = R.string.modify_password;
                break;
            case ITEM_ID_FRIEND:
                // 触屏好友
                retItem.icon = R.drawable.ic_item_friends;
                retItem.label = R.string.touch_friends;
                break;
            case ITEM_ID_HEALTH:
                // 健康
                retItem.icon = R.drawable.ic_item_health;
                retItem.label = R.string.health_title;
                break;
            case ITEM_ID_ALARM_INFO:
                retItem.icon = R.drawable.ic_item_alarm_info;
                retItem.label = R.string.message_center;
                break;
            case ITEM_ID_LOVE_BONUS:
                retItem.icon = R.drawable.ic_item_love;
                retItem.label = R.string.love_heart;
                break;
            case ITEM_ID_ALARM_CLOCK:
                retItem.icon = R.drawable.ic_item_alarm_clock;
                retItem.label = R.string.watch_clock;
                break;
            case ITEM_ID_DEVICE_LIST:
                retItem.icon = R.drawable.ic_item_device_list;
                retItem.label = R.string.device_list;
                break;
            case ITEM_ID_SAFE_AREA:
                retItem.icon = R.drawable.ic_item_safe_area;
                retItem.label = R.string.safe_area;
                break;
            case ITEM_ID_SCHEDULE:
                retItem.icon = R.drawable.ic_item_schedule;
                retItem.label = R.string.course;
                break;
            case ITEM_ID_DND:
                retItem.icon = R.drawable.ic_item_class_mode;
                retItem.label = R.string.class_mode_title;
                break;
            case ITEM_ID_REMOTE_CAMERA:
                retItem.icon = R.drawable.ic_item_remote_camera;
                retItem.label = R.string.photo_wall_title;
                break;
            case ITEM_ID_DRAG:
                retItem.icon = R.drawable.ic_item_drag;
                retItem.label = R.string.drag_reminder;
                break;
            case ITEM_ID_VOICE:
                retItem.icon = R.drawable.ic_item_voice;
                retItem.label = R.string.setting_voice_listener;
                break;
            case ITEM_ID_VIDEO_CHAT:
                retItem.icon = R.drawable.ic_item_video_chat;
                retItem.label = R.string.video_chat;
                break;
        }
        return retItem;
    }

}
