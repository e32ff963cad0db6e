/*
 * Device menu entry that shows the language and time zone title and, when opened, routes straight
 * to the combined language and time zone page.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.sekyo.R;

public class LanguageTimeZoneItem extends DeviceMenuItem {

    public LanguageTimeZoneItem(Context context) {
        super(context, R.string.language_timezone, R.drawable.ic_language);
    }

    @Override
    public void open() {
        Routers.open(getContext(), "SecurityGuard://languageAndTimeZone");
    }
}
