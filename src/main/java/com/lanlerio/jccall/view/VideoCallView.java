package com.lanlerio.jccall.view;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * The one-to-one call screen as its presenter (jccall.action.VideoChatPresenter) drives it: the
 * watch's name and avatar views, the videos' head views, messages, the hang-up and the no-answer
 * check. The screen has one name and one avatar view for the watch, so the calling and talking
 * ones are those unless a screen has its own; answered means the watch's video is showing, and no
 * answer hangs up.
 */
public interface VideoCallView extends CoreView {

    Intent getIntent();

    TextView getTvNickName();

    ImageView getIvAvatar();

    ImageView getLocalHeadImage();

    ImageView getRemoteHeadImage();

    TextView getLocalUserName();

    TextView getRemoteUserName();

    boolean isOtherVideoShown();

    /** A message shown over the call (any thread). */
    void showMsg(String message);

    void requestHangUp();

    default TextView getTvCallingName() {
        return getTvNickName();
    }

    default TextView getTvTalkingName() {
        return getTvNickName();
    }

    default ImageView getIvCallingAvatar() {
        return getIvAvatar();
    }

    default ImageView getIvTalkingAvatar() {
        return getIvAvatar();
    }

    default boolean isAnswered() {
        return isOtherVideoShown();
    }

    default void onNoAnswer() {
        requestHangUp();
    }
}
