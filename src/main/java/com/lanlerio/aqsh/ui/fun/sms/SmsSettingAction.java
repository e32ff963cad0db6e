package com.lanlerio.aqsh.ui.fun.sms;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.mvp.module.setting.base.BaseAction;

/**
 * Booleans mean on when true. setting is the earlier one and may be null.
 */
public interface SmsSettingAction extends BaseAction {
    /**
     * 短信设置
     *
     * @param device  设备信息
     * @param setting 之前的
     */
    void applySmsSetting(Device device, Setting setting, String phone, boolean battery, boolean sos, boolean remove);

    /** The copy stored on the phone. */
    void loadSetting(Device device);

    /** The server's copy, stored on the phone as it arrives. */
    void requestSetting(Device device);
}
