/*
 * Callbacks the chat presenter uses to return stored or loaded messages, member info, family
 * member counts and the end of a clear. The view also supplies the current device and the chat
 * flag, which the presenter uses to filter queries and to stamp the messages it builds.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage;

import com.lanlerio.aqsh.data.entity.ChatMessage;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;
import com.lanlerio.aqsh.ui.common.core.FragmentNavigator;

import java.util.List;

public interface ChatMessageView extends FragmentNavigator {

    /**
     * 重新加载本地数据库数据
     * @param chatMessages 数据库消息列表
     * @param isRefresh true下拉刷新，false初始化加载
     */
    void onMessagesLoaded(List<ChatMessage> chatMessages, boolean isRefresh);

    /**
     * 得到当前关注设备
     * @return
     */
    Device getCurrentDevice();

    /**
     * 显示用户设备信息
     * */
    void showUserDeviceInfos(List<UserDeviceInfo> deviceUserInfos);

    /**
     * 显示家庭成员数量
     * @param count 成员数量
     */
    void showFamilyMemberCount(int count);

    /**
     * 消息聊天消息类型
     * @return
     */
    int getChatFlag();

    /**
     * 清除完成回调
     * */
    void onClearFinished();

}
