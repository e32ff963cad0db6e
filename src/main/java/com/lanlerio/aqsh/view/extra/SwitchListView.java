/*
 * A view that exposes one SwitchCompat together with a RecyclerView.
 */
package com.lanlerio.aqsh.view.extra;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.ui.common.core.CoreView;

public interface SwitchListView extends CoreView {
    SwitchCompat getSwitch();
    RecyclerView getRecyclerView();
}
