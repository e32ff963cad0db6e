package com.lanlerio.aqsh.presenter.contract;

import android.widget.ImageView;
import android.widget.TextView;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * 文件描述：用户详情View接口
 */
public interface ProfileView extends CoreView {
    /**
     * 刷新用户信息
     */
    void refreshProfile();

    /**
     * 设置昵称
     */
    void setNickName(String nickName);

    /**
     * 获取用户头像
     */
    ImageView getIvAvatar();

    /**
     * 获取用户昵称
     */
    TextView getTvNickName();
}
