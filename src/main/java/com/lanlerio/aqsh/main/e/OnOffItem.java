/*
 * Device menu entry for the on/off setting; open() routes directly through the router to the
 * device onOff page using the item's context.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.sekyo.R;

public class OnOffItem extends DeviceMenuItem {

    public OnOffItem(Context context) {
        super(context, R.string.onoff, R.drawable.main_icon_device_onoff);
    }

    @Override
    public void open() {
        Routers.open(getContext(), "SecurityGuard://device/onOff");
    }
}
