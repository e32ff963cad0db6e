package com.lanlerio.aqsh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanlerio.aqsh.activity.AdvertisementWebViewActivity;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.Advertise2;
import com.lanlerio.aqsh.event.EventTracker;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

/**
 * Bookkeeping of the app's own ads, kept in the preferences: per ad, how often it was chosen,
 * shown, loaded and clicked; per ad place, which ad is chosen and when one was last shown.
 * Shown and clicked ads are also reported to the server (EventTracker, through ActionService). A
 * click on an own ad opens its page.
 */
public class AdvertiseUtils {

    private AdvertiseUtils() {
    }

    private static PreferenceHelper prefs(Context context) {
        Context c = context != null ? context : AQSHApplication.getInstance();
        return c == null ? null : PreferenceHelper.getDefault(c);
    }

    private static void count(Context context, String event, Advertise2 adv) {
        PreferenceHelper p = prefs(context);
        if (p == null || adv == null) {
            return;
        }
        String key = "AD_" + event + "_COUNT_" + adv.id;
        p.putInt2(key, p.getIntOr(key, 0) + 1);
        LogHelper.info("ad " + adv.id + " " + event);
    }

    /**
     * An ad was picked for its place.
     */
    public static void recordAdSelected(Advertise2 adv) {
        count(null, "SELECTED", adv);
        PreferenceHelper p = prefs(null);
        if (p != null && adv != null) {
            p.putLong2("AD_SELECTED_" + adv.ad_pos, adv.id);
        }
    }

    /**
     * The picked ad is on screen.
     */
    public static void recordAdShown(Advertise2 adv) {
        count(null, "SHOWN", adv);
        markShown(adv);
        report(EventTracker.AD_SHOWN, adv);
    }

    /**
     * Hands the shown / clicked ad to ActionService, which reports it to the server.
     */
    private static void report(int code, Advertise2 adv) {
        if (adv != null) {
            RxBus.getInstance().post(new EventTracker(code, adv));
        }
    }

    /**
     * Notes the time an ad was last shown in this ad's place.
     */
    public static void markShown(Advertise2 adv) {
        PreferenceHelper p = prefs(null);
        if (p != null && adv != null) {
            p.putLong2("AD_SHOWN_TIME_" + adv.ad_pos, System.currentTimeMillis());
        }
    }

    /**
     * Forgets the choice and the shown time of this ad's place.
     */
    public static void clearAdState(Advertise2 adv) {
        PreferenceHelper p = prefs(null);
        if (p != null && adv != null) {
            p.putLong2("AD_SELECTED_" + adv.ad_pos, 0);
            p.putLong2("AD_SHOWN_TIME_" + adv.ad_pos, 0);
        }
    }

    /**
     * The ad's page finished loading.
     */
    public static void reportLoaded(Advertise2 adv) {
        count(null, "LOADED", adv);
    }

    public static void recordClick(Activity activity, Advertise2 adv) {
        count(activity, "CLICKED", adv);
        report(EventTracker.AD_CLICKED, adv);
    }

    /**
     * A tap on an own ad: counted, then its page opens in the ad screen.
     */
    public static void handleAdClick(Context context, Advertise2 adv) {
        if (adv == null || TextUtils.isEmpty(adv.ad_url)) {
            return;
        }
        count(context, "CLICKED", adv);
        report(EventTracker.AD_CLICKED, adv);
        Intent intent = new Intent(context, AdvertisementWebViewActivity.class);
        intent.putExtra("PARAM", adv);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
