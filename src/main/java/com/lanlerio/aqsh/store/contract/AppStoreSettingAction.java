package com.lanlerio.aqsh.store.contract;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

/**
 * Reads the watch's store settings into the view and saves them.
 */
public interface AppStoreSettingAction extends ActionLifecycle {
}
