package com.lanlerio.im;

import android.content.Context;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.im.utils.VideoConfig;

import io.rong.imlib.RongIMClient;

/**
 * Set-up of the RongCloud IM client used by the RongYun video calls.
 */
public class RongYunSDK {

    /** The app's RongCloud key (given by the vendor's console; a placeholder here). */
    public static final String APP_KEY = "YOUR_RONG_APP_KEY";

    private RongYunSDK() {
    }

    /**
     * Starts the IM client once per process (VideoConfig.isSDKInit) and opens the video settings.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (VideoConfig.getInstance().getContext() == null) {
            VideoConfig.init(app);
        }
        if (!VideoConfig.getInstance().isSDKInit()) {
            RongIMClient.init(app, APP_KEY);
            VideoConfig.getInstance().setSDKInit();
        }
        checkLogEnable();
    }

    /**
     * Applies the user's RongCloud log setting (User.ry_config, "flag-sizeMB-upload") when a new one
     * came in (login or push type 47 clear the "expired" mark); it is applied once.
     */
    public static void checkLogEnable() {
        VideoConfig config = VideoConfig.getInstance();
        if (config.isRYLogConfigExpired()) {
            return;
        }
        AQSHApplication application = AQSHApplication.getInstance();
        User user = application != null ? application.getCurrentUser() : null;
        if (user == null) {
            return;
        }
        config.setEnableRongSDKLog(user.ry_config);
        config.setRYLogConfigExpired(true);
    }
}
