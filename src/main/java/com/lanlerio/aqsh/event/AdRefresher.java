package com.lanlerio.aqsh.event;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.Advertise2;

/**
 * Advertisement cache events handled by ActionService: 103 query the ads again, 101 download the
 * image of advertise; 102 tells an image was downloaded, 104 that the ads were queried.
 */
public class AdRefresher extends BaseEvent {
    public static final int DOWNLOAD = 101;
    public static final int DOWNLOADED = 102;
    public static final int REFRESH = 103;
    public static final int QUERIED = 104;

    public Advertise2 advertise;

    public AdRefresher(int code, Advertise2 advertise) {
        setNumber(code);
        this.advertise = advertise;
    }

    public static void refresh() {
        RxBus.getInstance().post(new AdRefresher(REFRESH, null));
    }

    public static void download(Advertise2 advertise) {
        RxBus.getInstance().post(new AdRefresher(DOWNLOAD, advertise));
    }

    public static void postDownloaded(Advertise2 advertise) {
        RxBus.getInstance().post(new AdRefresher(DOWNLOADED, advertise));
    }

    public static void postQueried() {
        RxBus.getInstance().post(new AdRefresher(QUERIED, null));
    }
}
