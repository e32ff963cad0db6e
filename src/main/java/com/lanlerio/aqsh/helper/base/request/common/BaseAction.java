package com.lanlerio.aqsh.helper.base.request.common;

import com.lanlerio.aqsh.data.entity.Device;

/**
 * Action of a setting screen: loads the watch's settings record for the view.
 */
public interface BaseAction extends com.lanlerio.aqsh.mvp.module.setting.base.BaseAction {

    /** The record kept on this phone. */
    void loadSetting(Device device);

    /** The record on the server (v2_findSetInfo), which then replaces the kept one. */
    void requestSetting(Device device);
}
