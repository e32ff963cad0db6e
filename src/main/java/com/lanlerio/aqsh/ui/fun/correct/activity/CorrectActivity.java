package com.lanlerio.aqsh.ui.fun.correct.activity;

import lib.common.map.camera.CameraBuilder;
import lib.common.map.marker.MarkerOptionsBuilder;
import lib.common.map.option.MapOptionsBuilder;
import lib.common.map.option.listener.DevicePositionCallback;
import lib.common.map.option.listener.InfoWindowClickListener;
import lib.common.map.option.listener.MapLoadedListener;
import lib.common.map.option.listener.MapPointListener;
import lib.common.map.view.MapView2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.core.db.dao.PositionQuery;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.config.device.DeviceModels;
import com.lanlerio.aqsh.data.entity.CorrectEntry;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePosition;
import com.lanlerio.aqsh.module.func.correct.action.CorrectInfoActionImpl;
import com.lanlerio.aqsh.correct.view.CorrectInfoAction;
import com.lanlerio.aqsh.correct.view.CorrectInfoView;
import com.lanlerio.aqsh.widget.popup.ClearChatPopup;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.ui.common.dialog.SgDialog;
import com.lanlerio.aqsh.utils.CoordinateUtils;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 校正位置页面
 */
@Router("correct")
public class CorrectActivity extends BaseActivity<CorrectInfoAction> implements CorrectInfoView, ClearChatPopup.PopupClickListener, View.OnClickListener {
    protected MapView2 mapView;
    protected TextView settingPositionText;
    protected ImageView moreIcon;
    protected TextView typeText;
    protected TextView changePositionText;

    /** 定位类型 */
    private int positionType;

    /**
     * Stays null until the server returns an existing correction. Many branches use null to mean
     * that nothing has been saved yet.
     */
    private CorrectEntry correctEntry;
    /** 设备当前定位的坐标 */
    private double[] devicePoint;
    // 定位点
    private DevicePosition devicePosition;
    private ClearChatPopup modifyPopup;
    // 用户自定义校正后的坐标
    private double customLatitude;
    /**
     * Set only when a map drag finishes. A value of 0 in either coordinate means no point was
     * picked, and currentPoint then uses the device point.
     */
    private double customLongitude;
    /**
     * Kept so leaving the page can cancel a toast that is still visible.
     */
    private Toast toast;

    @Override
    protected void initViews() {
        super.initViews();

        mapView = (MapView2) findViewById(R.id.map_view);
        settingPositionText = (TextView) findViewById(R.id.tv_setting_position);
        moreIcon = (ImageView) findViewById(R.id.iv_more);
        typeText = (TextView) findViewById(R.id.tv_type);
        changePositionText = (TextView) findViewById(R.id.tv_change_position);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_change_position).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                // The long toast would otherwise stay on screen after the page closes.
                if(toast != null) {
                    toast.cancel();
                }
                break;
            case R.id.tv_change_position:
                if(correctEntry != null){
                    showConfirmDialog(1, getString(R.string.correct_sure_position));
                }else{
                    showInputDialog();
                }
                break;
            case R.id.iv_more:
                showModifyPopup();
                break;
            case R.id.tv_tab_title:
                // Types 1 and 2 use fixed labels, so their names cannot be edited.
                if(positionType == 1 || positionType == 2) {
                    showShortToast(R.string.correct_home_school_no_change);
                }else{
                    showInputDialog();
                }
                dismissModifyPopup();
                break;
            case R.id.tv_msg:
                // Clearing (type 2) dereferences correctEntry, so it is offered only when an entry
                // exists.
                if(correctEntry != null) {
                    showConfirmDialog(2, getString(R.string.correct_sure_clear_position));
                }else{
                    showShortToast(R.string.unknow);
                }
                dismissModifyPopup();
                break;
            // This covers tv_cancel2 and any other popup view, which simply close the popup.
            default:
                dismissModifyPopup();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is bound in initViews, which must have run during super.onCreate before this
        // line.
        mapView.onCreate(savedInstanceState);

        devicePosition = (DevicePosition) getIntent().getSerializableExtra("PARAM");
        positionType = getIntent().getIntExtra("PARAM2", 0);

        MapOptionsBuilder optionsBuilder = MapOptionsBuilder.create();
        optionsBuilder.setMapLoadedListener(new MapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Correction info is requested only once the map has loaded, because
                // showCorrectInfo draws markers and moves the camera.
                if (devicePosition != null) {
                    mAction.loadCorrectInfo(positionType, devicePosition.did, getApp().getCurrentUser().getUserId());
                }
            }
        });
        optionsBuilder.setInfoWindowClickListener(new InfoWindowClickListener() {
            @Override
            public boolean onInfoWindowClick(String name, String title, String snippet, double latitude, double longitude) {
                return true;
            }
        });
        optionsBuilder.setMapPointListener(new MapPointListener() {
            @Override
            public void onMapMove(double latitude, double longitude) {
                // The correction marker follows the drag. It uses the saved name when one exists
                // and the type's short label otherwise.
                showMarker(correctEntry == null ? getPositionName(true) : correctEntry.name, devicePosition.did + positionType, R.drawable.ic_correct_selected_position,
                        R.color.textBlack2, latitude, longitude, 1);
            }

            @Override
            public void onMapMoveFinish(double latitude, double longitude) {
                // The stored point is the map centre, not the coordinates passed to the callback,
                // so the saved point matches the spot under the screen-centre marker.
                double[] centerPoint = mapView.getMapCenterPoint();
                showMarker(correctEntry == null ? getPositionName(true) : correctEntry.name, devicePosition.did + positionType, R.drawable.ic_correct_selected_position,
                        R.color.textBlack2, centerPoint[0], centerPoint[1], 1);
                customLatitude = centerPoint[0];
                customLongitude = centerPoint[1];
            }
        });
        optionsBuilder.setDevicePositionCallback(new DevicePositionCallback() {
            @Override
            public void onReady() {
                if(devicePosition == null){
                    showShortToast(R.string.correct_no_position);
                    finish();
                }else{
                    Device device = getApp().getDevice(devicePosition.did);
                    String name = device.nickname;

                    // devicePoint is assigned only here. currentPoint, showDefaultMarker and
                    // showCorrectInfo all read it, so they rely on this callback having run.
                    devicePoint = CoordinateUtils.getDevicePoint(getContext(), devicePosition);
                    // The device marker uses the bare did as its name. Correction markers use did
                    // followed by the type, for example type 3 adds a trailing "3", so the two
                    // names differ.
                    showMarker(name, devicePosition.did,
                            R.drawable.ic_correct_device_photo,
                            R.color.textBlack2,
                            devicePoint[0], devicePoint[1],
                            0);
                }
            }
        });
        mapView.setOptions(optionsBuilder.build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        mAction = null;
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
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public CorrectInfoAction getAction() {
        return new CorrectInfoActionImpl(this);
    }

    private void submitCorrection(String name){
        Device device = getApp().getDevice(devicePosition.did);
        // The model decides the coordinate type sent to the server: 2 for special models, 1
        // otherwise.
        int type = DeviceModels.isSpecialModel(device.model) ? 2 : 1;
        LatLng2 point = currentPoint();

        // A missing entry, or status 0, creates a new correction stamped with the position's date.
        // Otherwise the entry is updated, carrying the status set by the confirm dialog (1 for
        // set, 2 for clear).
        if(correctEntry == null || correctEntry.status == 0){
            mAction.addPositionCorrect(device.did, device.didId, positionType, type,
                    point.lat, point.lng, name, DateUtils2.parseDateOrNow("yyyy-MM-dd HH:mm:ss", devicePosition.positiondate));
        }else{
            mAction.updatePositionCorrect(device.did, device.didId, positionType, type,
                    point.lat, point.lng, name, correctEntry.status);
        }
    }

    private void dismissModifyPopup(){
        if(modifyPopup != null && modifyPopup.isShowing()){
            modifyPopup.dismiss();
        }
    }

    /**
     * The screen position is the centre of the map view when mapView is a View, and (0, 0)
     * otherwise.
     */
    private void showMarker(String markerDesc, String markerName, int resId, int textColor, double lat, double lng, int anchor) {
        int x = 0;
        int y = 0;
        if(mapView instanceof View) {
            View v = (View) mapView;
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            x = location[0] + v.getWidth() / 2;
            y = location[1] + v.getHeight() / 2;
        }

        MarkerOptionsBuilder markerBuilder = MarkerOptionsBuilder.create();
        markerBuilder.setName(markerName);
        markerBuilder.setLatitude(lat);
        markerBuilder.setLongitude(lng);
        markerBuilder.setScreenPosition(x, y);
        markerBuilder.setIcon(CoordinateUtils.createMarkerIcon(getContext(),
                markerDesc,
                resId,
                textColor));
        markerBuilder.setAnchor(anchor);
        mapView.addMarker(markerBuilder.build());
    }

    /**
     * simple returns the bare label, and otherwise the label wrapped in the correct_more_position
     * format. Type 5 and any other unlisted value use custom_position3.
     */
    private String getPositionName(boolean simple){
        String location;
        String locationSimple;
        if (positionType == 1) {
            location = getString(R.string.correct_more_position, getString(R.string.correct_type_home));
            locationSimple = getString(R.string.correct_type_home);
        } else if (positionType == 2) {
            location = getString(R.string.correct_more_position, getString(R.string.correct_type_school));
            locationSimple = getString(R.string.correct_type_school);
        } else if (positionType == 3) {
            location = getString(R.string.correct_more_position, getString(R.string.correct_custom_position1));
            locationSimple = getString(R.string.correct_custom_position1);
        } else if (positionType == 4) {
            location = getString(R.string.correct_more_position, getString(R.string.correct_custom_position2));
            locationSimple = getString(R.string.correct_custom_position2);
        } else {
            location = getString(R.string.correct_more_position, getString(R.string.correct_custom_position3));
            locationSimple = getString(R.string.correct_custom_position3);
        }
        return simple ? locationSimple : location;
    }

    /**
     * The custom point is used only when both coordinates are non-zero. A point picked exactly on
     * latitude 0 or longitude 0 therefore falls back to the device point.
     */
    private LatLng2 currentPoint(){
        LatLng2 point = new LatLng2();
        if(customLatitude == 0 || customLongitude == 0){
            point.lat = devicePoint[0];
            point.lng = devicePoint[1];
        }else{
            point.lat = customLatitude;
            point.lng = customLongitude;
        }

        return point;
    }

    private void measureView(View view) {
        // Measuring with UNSPECIFIED in both directions makes the view report its natural size
        // before it is attached.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * This is the "not yet set" state: the marker has no label and sits on the device point, with
     * the camera zoomed to 17 around it.
     */
    private void showDefaultMarker(String markerDesc) {
        typeText.setVisibility(View.GONE);
        settingPositionText.setVisibility(View.VISIBLE);
        moreIcon.setVisibility(View.GONE);
        settingPositionText.setText(markerDesc);
        changePositionText.setText(R.string.correct_sure_position2);

        String markerName = devicePosition.did + positionType;
        showMarker("", markerName, R.drawable.ic_correct_selected_position, R.color.textBlack2,
                devicePoint[0], devicePoint[1], 0);

        CameraBuilder cameraBuilder = CameraBuilder.create();
        cameraBuilder.includePoint(devicePoint);
        cameraBuilder.setAnimate(true);
        cameraBuilder.setDuration(150);
        cameraBuilder.setAutoZoom(false);
        cameraBuilder.setZoom(17f);
        mapView.moveCamera(cameraBuilder.build());
    }

    /**
     * 显示一个确认设定方式的对话框
     * @param type 1设定当前点；2清除当前坐标；3重新输入位置名称
     */
    private void showConfirmDialog(final int type, String tips) {
        SgAlertDialog dialog = SgAlertDialog.newInstance(tips,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's status is set to 1 before submitting, so the update sends "set"
                // rather than the previous status.
                if (type == 1) {
                    if (correctEntry != null) {
                        correctEntry.status = 1;
                        submitCorrection(correctEntry.name);
                    } else {
                        submitCorrection(getPositionName(true));
                    }
                } else if (type == 2) {
                    // Callers open type 2 only when correctEntry is non-null.
                    correctEntry.status = 2;
                    showLoadingDialog(R.string.clearing);
                    submitCorrection(correctEntry.name);
                } else if (type == 3) {
                    showInputDialog();
                }
            }
        });

        if (type == 1) {
            dialog.setEnsureText(R.string.ok);
        } else if(type == 2) {
            dialog.setEnsureText(R.string.correct_clear);
        } else if(type == 3) {
            dialog.setEnsureText(R.string.correct_input);
        }
        dialog.show(getSupportFragmentManager(), "");
    }

    /** 显示更多操作弹窗 */
    private void showModifyPopup(){
        // Returns early while the popup is open, so repeated taps do not stack popups.
        if(modifyPopup != null && modifyPopup.isShowing()){
            return;
        }

        View contentView = View.inflate(getContext(), R.layout.pop_correct_modify, null);
        // The popup spans the full width but only takes the content's measured height.
        measureView(contentView);
        ClearChatPopup.ClearChatPopupBuilder builder = new ClearChatPopup.ClearChatPopupBuilder(getContext());
        builder.setLayoutId(R.layout.pop_correct_modify);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, contentView.getMeasuredHeight());
        builder.setBackgroundAlpha(0.5f);
        builder.setAnimationStyle(R.style.DialogAnimation);
        builder.setPopupClickListener(CorrectActivity.this);
        modifyPopup = builder.build();
        modifyPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示一个设定位置名称的输入文本框
     */
    private void showInputDialog(){
        // Home and school skip naming and go straight to confirmation.
        if(positionType == 1 || positionType == 2) {
            showConfirmDialog(1, getString(R.string.correct_sure_position));
            return;
        }

        final SgDialog dialog = new SgDialog();
        View contentView = View.inflate(getContext(), R.layout.dialog_add_position, null);
        String title;
        String hint;
        if(correctEntry == null){
            title = getString(R.string.correct_position_name);
            hint = getString(R.string.correct_input_position, getPositionName(true));
        }else{
            title = getString(R.string.correct_modify_position_name);
            hint = getString(R.string.correct_input_new_position);
        }
        dialog.setContentView(title, contentView);
        final EditText input = (EditText) contentView.findViewById(R.id.ed_add_position);
        input.setHint(hint);

        dialog.setSureClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = input.getText().toString();
                PositionQuery query = new PositionQuery();
                // Names must be unique per user and device in the local position table. A clash
                // asks the user to enter another name.
                if(query.findByName(getApp().getCurrentUser().getUserId(), devicePosition.did, name) != null){
                    showConfirmDialog(3, getString(R.string.correct_name_no_double));
                }else {
                    // An empty input saves under the type's default short label.
                    if (TextUtils.isEmpty(input.getText().toString())) {
                        submitCorrection(getPositionName(true));
                    } else {
                        submitCorrection(name);
                    }
                }
                dismissInputSoft(input);
            }
        });
        dialog.setOnCancleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissInputSoft(input);
            }
        });
        dialog.setBoldTitle(true);
        dialog.setCancelVisible(true);
        dialog.setEnsureTextColor(R.color.green_a800);
        dialog.setCancelTextColor(R.color.textBlack);
        dialog.setTitleColor(R.color.textBlack);

        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onPopupInflated(View contentView, int layoutResId, int width) {
        if(layoutResId == R.layout.pop_correct_modify) {
            View changePosition = contentView.findViewById(R.id.tv_tab_title);
            // This mirrors the onClick rule: types 1 and 2 cannot rename.
            if(positionType == 1 || positionType == 2){
                changePosition.setVisibility(View.GONE);
            }else{
                changePosition.setOnClickListener(this);
            }
            contentView.findViewById(R.id.tv_msg).setOnClickListener(this);
            contentView.findViewById(R.id.tv_cancel2).setOnClickListener(this);
        }
    }

    @Override
    public void showCorrectInfo(CorrectEntry entry) {
        if (entry != null) {
            this.correctEntry = entry;
            moreIcon.setImageResource(R.drawable.ic_correct_more);

            // An entry with any status other than 1 is treated as unset, and its name is shown in
            // the prompt.
            if(entry.status != 1){
                showDefaultMarker(getString(R.string.correct_more_position, entry.name));
                return;
            }

            typeText.setVisibility(View.VISIBLE);
            moreIcon.setVisibility(View.VISIBLE);
            settingPositionText.setVisibility(View.GONE);
            changePositionText.setText(R.string.correct_change_position);

            Drawable drawable;
            if (entry.num == 1) {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_correct_home, getTheme());
            } else if (entry.num == 2) {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_correct_school, getTheme());
            } else {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_correct_other, getTheme());
            }
            if(drawable != null) {
                // setCompoundDrawables draws nothing unless the bounds are set, so the intrinsic
                // size is applied first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            typeText.setText(entry.name);
            typeText.setCompoundDrawables(drawable, null, null, null);
            typeText.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 8f));

            String markerDesc;
            double lat;
            double lng;
            // A correction coordinate of zero means no corrected point. The device point is then
            // used and the marker has no label.
            if(entry.lat_correct != 0 && entry.lng_correct != 0){
                markerDesc = entry.name;
                lat = entry.lat_correct;
                lng = entry.lng_correct;
            }else{
                markerDesc = "";
                lat = devicePoint[0];
                lng = devicePoint[1];
            }

            String markerName = entry.did + positionType;
            showMarker(markerDesc, markerName, R.drawable.ic_correct_selected_position, R.color.textBlack2,
                    lat, lng, 0);

            CameraBuilder cameraBuilder = CameraBuilder.create();
            if(devicePosition != null){
                // 以校正点为中心，把设备点及其对称点一并纳入视野
                double distanceLat = lat - devicePoint[0];
                double distanceLng = lng - devicePoint[1];
                cameraBuilder.includePoint(devicePoint);
                cameraBuilder.include(lat + distanceLat, devicePoint[1]);
                cameraBuilder.include(devicePoint[0], lng + distanceLng);
                cameraBuilder.include(lat + distanceLat, lng + distanceLng);
            }
            cameraBuilder.include(lat, lng);
            cameraBuilder.setAnimate(true);
            cameraBuilder.setDuration(150);
            cameraBuilder.setAutoZoom(false);
            cameraBuilder.setZoom(17f);
            cameraBuilder.setPadding(DensityUtils.dpToPxInt(this, 48));
            mapView.moveCamera(cameraBuilder.build());
        } else {
            showDefaultMarker(getPositionName(false));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_correct;
    }

    @Override
    public void showShortToast(int resId) {
        closeDialog();
        // The stored reference lets onClick and onCorrectSaved cancel it.
        toast = Toast.makeText(getContext(), resId, Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onCorrectSaved() {
        // The first tick, three seconds after saving, returns RESULT_OK with PARAM=true to the
        // caller and closes the page. The subscription is registered with the action under the key
        // "correctResult".
        mAction.registerSubscription("correctResult", Observable.interval(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        super.onNext(aLong);
                        Intent intent = getIntent();
                        intent.putExtra("PARAM", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        if(toast != null){
                            toast.cancel();
                        }
                    }
                }));
    }

    /**
     * Plain holder for the coordinates that submitCorrection sends.
     */
    static class LatLng2 {
        double lat;
        double lng;
    }
}
