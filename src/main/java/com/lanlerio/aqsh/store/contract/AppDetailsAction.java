package com.lanlerio.aqsh.store.contract;

import com.lanlerio.aqsh.data.entity.AppInfoModel;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

/**
 * The detail page's action: install or update (Wi-Fi "1" / 4G "2"), uninstall, enable or disable.
 */
public interface AppDetailsAction extends ActionLifecycle {
    void downloadApp(AppInfoModel appInfo, String downloadType);
}
