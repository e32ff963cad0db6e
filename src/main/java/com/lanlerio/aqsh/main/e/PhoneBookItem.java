/*
 * Device menu entry for the phone book; open() hands the device phoneBook route to the inherited
 * openRoute helper instead of the router.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.lanlerio.sekyo.R;

public class PhoneBookItem extends DeviceMenuItem {

    public PhoneBookItem(Context context) {
        super(context, R.string.phone_book, R.drawable.main_icon_device_telephone_box);
    }

    @Override
    public void open() {
        openRoute("SecurityGuard://device/phoneBook");
    }
}
