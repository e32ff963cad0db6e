package com.lanlerio.jccall.view;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * An incoming call-SDK call screen as its presenter drives it: the watch's name, avatar and tip, the
 * call's room and device, and hanging up. The screens name some of these differently, so each name
 * falls back on another: the name view is getNicknameView, the call id is the room id, and the
 * room id and device did come from the launching intent unless the screen keeps its own, and a
 * hang-up (onHandOff) ends the call (hangUpCall), which closes the screen (onHangUp) unless the
 * screen waits for the call to end.
 */
public interface CallAnswerView extends CoreView {

    Intent getIntent();

    void finish();

    TextView getNicknameView();

    ImageView getIvAvatar();

    TextView getTvTips();

    default TextView getTvName() {
        return getNicknameView();
    }

    default TextView getTvNickname() {
        return getNicknameView();
    }

    default String getRoomId() {
        return getIntent().getStringExtra("lanlerio.io.RoomId");
    }

    default String getCallId() {
        return getRoomId();
    }

    /** (Not getDeviceId: Context has an int getDeviceId since API 34.) */
    default String getDeviceDid() {
        return getIntent().getStringExtra("lanlerio.io.deivce.id");
    }

    /** Extra text about the call, none by default. */
    default String getExtraInfo() {
        return null;
    }

    /** Text shown while the caller's info loads, none by default. */
    default String getPlaceholderText() {
        return null;
    }

    default void onHandOff() {
        hangUpCall();
    }

    default void hangUpCall() {
        onHangUp();
    }

    default void onHangUp() {
        finish();
    }
}
