/*
 * View contract that shows either one entry or the whole entry list.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.contract;

import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.CommonView;

import java.util.List;

public interface SetWifiView extends CommonView {
    void showEntry(JxshEntry entry);

    void showEntries(List<JxshEntry> entries);
}
