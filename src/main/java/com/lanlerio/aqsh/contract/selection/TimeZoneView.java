package com.lanlerio.aqsh.contract.selection;

import com.lanlerio.aqsh.view.extra.SwitchListView;

/**
 * The time-zone screen: the zone list and the summer-time switch.
 */
public interface TimeZoneView extends SwitchListView {
}
