package com.lanlerio.im;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.im.utils.VideoConfig;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;

/**
 * Looks for calls from the watches by asking the server for the rooms of the devices
 * (ry_findDidRoomCountInfo through VideoChatTaskProcessor, which opens the answer screen when a
 * room has someone in it). Used when pushes may not arrive. Actions:
 * start - poll the current device every {@link #POLL_INTERVAL} ms (checks at once);
 * stop - stop polling and end the service; pause / resume - hold polling during a call;
 * now - check the current device once; all - check every device of the user once.
 * No check is made while a call is on (VideoConfig.isOnPhone).
 */
public class VideoRoomCheckService extends Service {

    public static final String ACTION_START = "action.room.check.start";
    public static final String ACTION_STOP = "action.room.check.stop";
    public static final String ACTION_PAUSE = "action.room.check.pause";
    public static final String ACTION_RESUME = "action.room.check.resume";
    public static final String ACTION_NOW = "action.room.check.now";
    public static final String ACTION_ALL = "action.room.check.all";

    public static final long POLL_INTERVAL = 10 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean polling;
    private boolean paused;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (polling && !paused) {
                checkCurrentDevice();
            }
            if (polling) {
                handler.postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        LogHelper.info("VideoRoomCheckService " + action);
        if (ACTION_START.equals(action)) {
            paused = false;
            if (!polling) {
                polling = true;
                handler.post(pollTask);
            }
        } else if (ACTION_STOP.equals(action)) {
            polling = false;
            handler.removeCallbacks(pollTask);
            stopSelf();
        } else if (ACTION_PAUSE.equals(action)) {
            paused = true;
        } else if (ACTION_RESUME.equals(action)) {
            paused = false;
        } else if (ACTION_NOW.equals(action)) {
            checkCurrentDevice();
        } else if (ACTION_ALL.equals(action)) {
            checkAllDevices();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        polling = false;
        handler.removeCallbacks(pollTask);
        super.onDestroy();
    }

    private void checkCurrentDevice() {
        AQSHApplication app = AQSHApplication.getInstance();
        if (app == null || app.getCurrentUser() == null) {
            return;
        }
        Device device = app.getCurrentDevice();
        if (DeviceFeatureChecks.hasAnyRyFeature(device)) {
            check(device.did);
        }
    }

    private void checkAllDevices() {
        AQSHApplication app = AQSHApplication.getInstance();
        if (app == null || app.getCurrentUser() == null || app.getDevices() == null) {
            return;
        }
        for (Device device : new ArrayList<>(app.getDevices())) {
            if (DeviceFeatureChecks.hasAnyRyFeature(device)) {
                check(device.did);
            }
        }
    }

    private void check(String did) {
        if (VideoConfig.getInstance().isOnPhone()) {
            LogHelper.info("正在通话，不检查房间");
            return;
        }
        new VideoChatTaskProcessor(getApplicationContext(), did).checkRoom();
    }

    /**
     * Reply of ry_findDidRoomCountInfo: status 1 = ok, data = the device's rooms.
     */
    public static class CheckOnlineResponse {
        public int status;
        public String msg;
        public ArrayList<RoomInfo> data;
    }

    /**
     * One room: count = people in it, type "0" one-to-one / "1" group, room_num, start_time of the
     * call, ticket (Juphoon calls).
     */
    public static class RoomInfo {
        public int count;
        public String type;
        public String room_num;
        public String start_time;
        public String ticket;
    }
}
