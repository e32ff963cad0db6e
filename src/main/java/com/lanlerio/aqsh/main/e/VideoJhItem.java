/*
 * Device menu entry titled by video_jh; open() passes the video_jh route to the inherited
 * openRoute helper rather than the router.
 */
package com.lanlerio.aqsh.main.e;

import android.content.Context;

import com.lanlerio.sekyo.R;

public class VideoJhItem extends DeviceMenuItem {

    public VideoJhItem(Context context) {
        super(context, R.string.video_jh, R.drawable.home_device_ic_video_jh);
    }

    @Override
    public void open() {
        openRoute("SecurityGuard://video_jh");
    }
}
