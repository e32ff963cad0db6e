package com.lanlerio.aqsh.contract;

import com.lanlerio.aqsh.view.MapListView;

/**
 * The safe-zone list screen: the zones' map above their list (see MapListView).
 */
public interface SafeZoneView extends MapListView {
}
