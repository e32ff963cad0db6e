/*
 * View contract for the entry list screen, with a separate call for when there are no entries.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.contract;

import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.FragmentNavigator;

import java.util.List;

public interface WifiListView extends FragmentNavigator {
    void showEmpty();

    void showEntries(List<JxshEntry> entries);
}
