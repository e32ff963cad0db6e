/*
 * A screen that exposes a MapView2 and a RecyclerView for callers to work with.
 */
package com.lanlerio.aqsh.view;

import androidx.recyclerview.widget.RecyclerView;

import lib.common.map.view.MapView2;

import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public interface MapListView extends ActivityNavigator {

    MapView2 getMapView();

    RecyclerView getRecyclerView();
}
