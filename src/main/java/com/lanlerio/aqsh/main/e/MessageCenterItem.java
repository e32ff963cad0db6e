/*
 * Device menu entry for the message center that reports a fixed sort order of 2 and, when opened,
 * hands the alarm info route to openRoute.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.lanlerio.sekyo.R;

public class MessageCenterItem extends DeviceMenuItem {

    public MessageCenterItem(Context context) {
        super(context, R.string.message_center, R.drawable.main_icon_device_msg_normal);
    }

    @Override
    public int getSortOrder() {
        return 2;
    }

    @Override
    public void open() {
        openRoute("SecurityGuard://device/alarmInfo");
    }
}
