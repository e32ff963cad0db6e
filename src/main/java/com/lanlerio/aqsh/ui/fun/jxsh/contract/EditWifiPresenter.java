/*
 * Presenter contract for saving one edited entry; EditWifiFragment calls saveEntry when the user
 * saves.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.contract;

import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;

public interface EditWifiPresenter extends ActionLifecycle {
    void saveEntry(JxshEntry jxshEntry);
}
