package com.lanlerio.im.activities;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.lanlerio.jccall.call.RenderViewManager;
import com.lanlerio.sekyo.R;

/**
 * The RongCloud group video-call screen (answered in VideoChatAnswerActivity for a group room): the
 * call screen of VideoChatActivity on the group layout, the parties' videos in a grid.
 */
public class VideoGroupChatActivity extends VideoChatActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_group_chat;
    }

    @Override
    protected void bindViews() {
        ivHangup = (ImageView) findViewById(R.id.act_video_group_chat_iv_hangup);
        tvCallTime = (TextView) findViewById(R.id.call_time);
        cbCloseCamera = (AppCompatCheckBox) findViewById(R.id.act_video_group_chat_cb_close_camera);
        cbMute = (AppCompatCheckBox) findViewById(R.id.act_video_group_chat_cb_mute);
        cbHandsfree = (AppCompatCheckBox) findViewById(R.id.act_video_group_chat_cb_handsfree);
        videoRoot = (ViewGroup) findViewById(R.id.act_video_chat_video_container);
        renderViewManager = new RenderViewManager();
    }
}
