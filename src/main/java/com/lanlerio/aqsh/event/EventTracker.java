package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.Advertise2;

/**
 * Advertising events handled by ActionService: 1 the ad banner was tapped (the ad group is
 * uploaded), 1002 an ad was shown and 1001 an ad was clicked (a record of advertise is uploaded),
 * 1004 an ad event reported with extra; 1003 tells that the ads were queried.
 */
public class EventTracker extends BaseEvent {
    public static final int AD_GROUP_CLICK = 1;
    public static final int AD_CLICKED = 1001;
    public static final int AD_SHOWN = 1002;
    public static final int ADS_QUERIED = 1003;
    public static final int AD_REPORT = 1004;

    public Advertise2 advertise;
    public String extra;

    public EventTracker(int code, Advertise2 advertise) {
        setNumber(code);
        this.advertise = advertise;
    }

    public static void onAdClicked() {
        RxBus.getInstance().post(new EventTracker(AD_GROUP_CLICK, null));
    }

    public static void notifyQueried() {
        RxBus.getInstance().post(new EventTracker(ADS_QUERIED, null));
    }
}
