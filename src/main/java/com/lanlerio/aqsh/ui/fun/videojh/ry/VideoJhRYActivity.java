package com.lanlerio.aqsh.ui.fun.videojh.ry;

import com.lanlerio.im.activities.VideoChatActivity;

/**
 * Video monitoring of a watch over a RongCloud call (opened by VideoJhPresenter with action Dial and
 * the room, user, device-id, room-type and did extras, once the IM client is connected): the
 * RongCloud call screen; the call is kept as a monitoring record when the screen closes.
 */
public class VideoJhRYActivity extends VideoChatActivity {

    /** When the watch's video arrived (0 while it has not). */
    private long talkStartTime;

    @Override
    public void startCountTime() {
        super.startCountTime();
        if (talkStartTime == 0) {
            talkStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void finish() {
        // 0 (the watch never answered) saves nothing.
        saveJhRecord(talkStartTime);
        super.finish();
    }
}
