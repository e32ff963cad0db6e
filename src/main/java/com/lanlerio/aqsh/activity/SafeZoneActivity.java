/*
 * Safe-zone screen for a device, reached through "device/safeZone". It gives a RecyclerView and a
 * MapView2 to a SafeZonePresenter2. It passes activity results to the presenter and passes each
 * lifecycle callback to the map view, so the map follows the activity's create, resume, pause,
 * save and destroy states.
 */
package com.lanlerio.aqsh.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import lib.common.map.view.MapView2;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.contract.SafeZoneView;
import com.lanlerio.aqsh.presenter.SafeZonePresenter2;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

@Router("device/safeZone")
public class SafeZoneActivity extends BaseActivity<SafeZonePresenter2> implements SafeZoneView {
    private RecyclerView recyclerView;
    private MapView2 mapView;

    @Override
    public SafeZonePresenter2 getAction() {
        return new SafeZonePresenter2(this);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.mapView = (MapView2) findViewById(R.id.map_view);
    }

    @Override
    public MapView2 getMapView() {
        return this.mapView;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees every result after the base class handles it. Results from screens it
        // started are passed on unfiltered.
        this.mAction.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(getTitleRes());
        // The map view must get onCreate with the same saved state. It was bound by initViews,
        // which must run before this line.
        this.mapView.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Called after the base onDestroy so that the map releases its resources when the screen
        // ends.
        this.mapView.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // Paired with onResume below, so the map's paused state matches the activity's.
        this.mapView.onPause();
    }

    protected void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the map's state into the same bundle that a later onCreate passes back to
        // mapView.onCreate.
        this.mapView.onSaveInstanceState(outState);
    }

    public int getTitleRes() {
        return R.string.safe_area;
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_act_safe_zone;
    }
}
