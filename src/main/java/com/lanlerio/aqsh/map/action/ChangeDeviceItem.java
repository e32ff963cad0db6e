/*
 * Map button that shows the single-device change icon and, when executed, forwards the click to
 * the listener's onChangeDeviceClicked if a listener was supplied.
 */
package com.lanlerio.aqsh.map.action;

import android.content.Context;

import com.lanlerio.sekyo.R;

public class ChangeDeviceItem extends MapActionItem {

    public ChangeDeviceItem(Context context, MapActionListener listener) {
        super(context, R.drawable.map_icon_change_device_sigle, listener);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void execute() {
        if (listener != null) {
            listener.onChangeDeviceClicked();
        }
    }
}
