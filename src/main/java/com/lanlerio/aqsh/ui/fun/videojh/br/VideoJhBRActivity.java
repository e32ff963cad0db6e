package com.lanlerio.aqsh.ui.fun.videojh.br;

import com.lanlerio.anychatcall.AnyChatVideoChatActivity;
import com.lanlerio.im.base.IVideoChatAction;

/**
 * Video monitoring of a watch over AnyChat (opened by VideoJhActivity with action Dial): the AnyChat
 * call screen driven by this package's VideoChatPresenter; the call is kept as a monitoring record
 * when the screen closes.
 */
public class VideoJhBRActivity extends AnyChatVideoChatActivity {

    @Override
    public IVideoChatAction getAction() {
        return new VideoChatPresenter(this);
    }

    @Override
    public void finish() {
        // 0 (the watch's video never arrived) saves nothing.
        saveJhRecord(talkStartTime);
        super.finish();
    }
}
