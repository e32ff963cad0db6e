package com.lanlerio.aqsh.contract;

import com.lanlerio.aqsh.view.ListView2;

/**
 * The safe-zone list screen: the zones' map above their list (see ListView2).
 */
public interface SafeZoneView extends ListView2 {
}
