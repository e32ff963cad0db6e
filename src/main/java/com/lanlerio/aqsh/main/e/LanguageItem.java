/*
 * Device menu entry for language selection; opening it sends the item's context to the language
 * setting route through the router directly.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.sekyo.R;

public class LanguageItem extends DeviceMenuItem {

    public LanguageItem(Context context) {
        super(context, R.string.language_selection, R.drawable.ic_language);
    }

    @Override
    public void open() {
        Routers.open(getContext(), "SecurityGuard://setting/language");
    }
}
