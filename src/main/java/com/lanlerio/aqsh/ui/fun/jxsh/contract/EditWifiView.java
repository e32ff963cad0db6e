/*
 * View contract that is told when an entry save succeeds and gets the saved entry back.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.contract;

import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.FragmentNavigator;

public interface EditWifiView extends FragmentNavigator {
    void onSaveSuccess(JxshEntry entry);
}
