/*
 * Screen for drawing a new safe zone on a map, with zoom buttons, a radius seek bar and its
 * progress label, a name field and an OK button. initViews binds these views, and the SetupView
 * getters hand them to SafeZonePresenter, which drives them. The activity itself only sets the
 * title and forwards each lifecycle callback to the map view. onCreate calls mapView.onCreate
 * right after super.onCreate, so initViews must already have assigned mapView by then.
 */
package com.lanlerio.aqsh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.common.map.view.MapView2;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.presenter.SafeZonePresenter;
import com.lanlerio.aqsh.view.SetupView;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.AppTaskManager;
import com.lanlerio.sekyo.R;

import net.qiujuer.genius.ui.widget.SeekBar;

/**
 * Registers the route "device/addSafeZone", which takes an int extra named "PARAM".
 */
@Router(intParams = "PARAM", value = "device/addSafeZone")
public class AddSafeZoneActivity extends BaseActivity<SafeZonePresenter> implements SetupView {

    private MapView2 mapView;

    private View scaleDownButton;

    private View scaleUpButton;

    private TextView okButton;

    private SeekBar seekBar;

    private TextView progressText;

    private EditText nameEdit;

    @Override
    public View getScaleDownButton() {
        return scaleDownButton;
    }

    @Override
    public TextView getProgressText() {
        return progressText;
    }

    @Override
    public View getScaleUpButton() {
        return scaleUpButton;
    }

    @Override
    public SafeZonePresenter getAction() {
        // Builds a new presenter on every call, so callers should keep the instance they receive.
        return new SafeZonePresenter(this);
    }

    @Override
    public SeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mapView = findViewById(R.id.map_view);
        scaleDownButton = findViewById(R.id.btnScaleDown);
        scaleUpButton = findViewById(R.id.btnScaleUp);

        seekBar = findViewById(R.id.seekbar);
        progressText = findViewById(R.id.safe_area_tv_current_progress);

        okButton = findViewById(R.id.btn_ok);
        // The OK button is shown here in code rather than relying on the layout's own visibility.
        okButton.setVisibility(View.VISIBLE);
        nameEdit = findViewById(R.id.et_name);
    }

    @Override
    public MapView2 getMapView() {
        return mapView;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(getTitleRes());
        // The map view needs every lifecycle callback forwarded to it, starting with the saved
        // state given here.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The app-wide AppTaskManager is released before the map view is destroyed.
        AppTaskManager.getInstance().release();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_add_safe_zone;
    }

    public int getTitleRes() {
        return R.string.safe_area;
    }

    @Override
    public EditText getNameEdit() {
        return nameEdit;
    }

    @Override
    public TextView getOkButton() {
        return okButton;
    }

}
