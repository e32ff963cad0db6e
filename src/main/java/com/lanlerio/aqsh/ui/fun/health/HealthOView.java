/*
 * Screen contract for a page that shows one oxygen entry together with a list of entries.
 */
package com.lanlerio.aqsh.ui.fun.health;

import com.lanlerio.aqsh.data.entity.HealthOEntry;
import com.lanlerio.aqsh.ui.common.core.FragmentNavigator;

import java.util.List;

public interface HealthOView extends FragmentNavigator, HealthView {
    void showOData(HealthOEntry data, List<HealthOEntry> oEntries);
}
