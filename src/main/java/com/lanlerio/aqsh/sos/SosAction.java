package com.lanlerio.aqsh.sos;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.helper.base.request.common.BaseAction;

public interface SosAction extends BaseAction {

    /**
     * 更新sos号码
     *
     * @param user 当前用户
     * @param device 当前设备
     * @param setting 设置参数
     */
    void updateSosNumbers(User user, Device device, Setting setting);

    // 加载设备imei
    void loadImei();
}
