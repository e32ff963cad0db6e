package com.lanlerio.aqsh.store.contract;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

/**
 * The store home's action: loads the watch's apps, the recommended apps and the categories, and
 * opens an app's detail page.
 */
public interface AppStoreAction extends ActionLifecycle {
}
