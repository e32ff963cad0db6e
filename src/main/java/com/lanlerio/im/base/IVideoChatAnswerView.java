package com.lanlerio.im.base;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * An incoming-call screen: the caller's avatar, name and the tip, and its launching intent.
 */
public interface IVideoChatAnswerView extends CoreView {

    Intent getIntent();

    void finish();

    ImageView getIvAvatar();

    TextView getTvNickName();

    TextView getTvTips();
}
