package com.lanlerio.aqsh.ui.fun.videojh.jf;

import com.lanlerio.jccall.JcVideoChatActivity;

/**
 * Video monitoring of a watch over a Juphoon one-to-one call to its IMEI (opened by VideoJhActivity
 * with action Dial, the room id and the call ticket): the Juphoon call screen; the call is kept as
 * a monitoring record when the screen closes.
 */
public class VideoJhIOTActivity extends JcVideoChatActivity {

    /** When the watch's video was first shown (0 while it has not). */
    private long talkStartTime;

    @Override
    public void enableToOperate() {
        super.enableToOperate();
        if (talkStartTime == 0) {
            talkStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void finish() {
        // 0 (the call never showed the watch) saves nothing.
        saveJhRecord(talkStartTime);
        super.finish();
    }
}
