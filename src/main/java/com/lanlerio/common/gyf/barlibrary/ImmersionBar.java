package com.lanlerio.common.gyf.barlibrary;

import android.app.Activity;

/**
 * The status bar configuration object that e.w(activity) hands out; the calls are those of e.
 */
public class ImmersionBar extends e {

    public ImmersionBar(Activity activity) {
        super(activity);
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }
}
