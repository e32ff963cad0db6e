/*
 * A screen that displays a list of cached command entries passed to it.
 */
package com.lanlerio.aqsh.view;

import com.lanlerio.aqsh.data.entity.CacheCmdEntry;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

import java.util.List;

public interface CacheCmdView extends ActivityNavigator {

    void showCacheCmds(List<CacheCmdEntry> apnList);
}
