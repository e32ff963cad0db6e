/*
 * Shows the user's devices on a map, with a horizontal pager of device cards, a column of map
 * function items and a one-shot fix of the phone's own location. The presenter (mAction) pushes
 * data in, either all at once through showPositions or one device at a time through showPosition.
 * Both write into the shared positions map, refresh the card adapter and then move the camera to
 * currentDevice. Camera and map-type calls are skipped until onMapLoaded sets mapLoaded, and
 * onMapLoaded then draws whatever positions arrived earlier. Map lifecycle calls are forwarded to
 * the MapContainer. Cycled position queries run between onResume and onPause, and the current
 * device's position is saved as the last location in onDestroy.
 */
package com.lanlerio.aqsh.map;

import lib.common.map.camera.CameraBuilder;
import lib.common.map.marker.MarkerOptionsBuilder;
import lib.common.map.option.MapOptions;
import lib.common.map.option.MapOptionsBuilder;
import lib.common.map.option.listener.InfoWindowClickListener;
import lib.common.map.option.listener.LocationListener2;
import lib.common.map.option.listener.MapLoadedListener;
import lib.common.map.option.listener.OnMapClickListener;
import sdk.map.core.view.MapContainer;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePosition;
import com.lanlerio.aqsh.data.entity.DevicePositionMemberEntry;
import com.lanlerio.aqsh.listener.DeviceAction;
import com.lanlerio.aqsh.event.MemberChangeEvent;
import com.lanlerio.aqsh.main.home.HomeSettingCache;
import com.lanlerio.aqsh.map.action.ChangeDeviceItem;
import com.lanlerio.aqsh.map.action.LocateDeviceItem;
import com.lanlerio.aqsh.map.action.MapActionItem;
import com.lanlerio.aqsh.map.action.MapActionListener;
import com.lanlerio.aqsh.map.action.MapTypeItem;
import com.lanlerio.aqsh.map.action.PhoneLocationItem;
import com.lanlerio.aqsh.map.action.SafeZoneItem;
import com.lanlerio.aqsh.map.action.TrailItem;
import com.lanlerio.aqsh.map.adapter.DeviceBaseInfoAdapter;
import com.lanlerio.aqsh.map.adapter.MapOtherFuncAdapter;
import com.lanlerio.aqsh.cache.db.DevicePositionMemberDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.ui.common.dialog.AlertDialogBuilder;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.utils.AppSettings;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.CoordinateUtils;
import com.lanlerio.common.wiget.HorizonSlideRecycleView;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.AppConfigHelper;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 谷歌地图上的设备定位页面
 */
@Router("home/map")
@RuntimePermissions
public class GoogleMapActivity extends BaseActivity<MapPresenter> implements MapView2, View.OnClickListener,
        DeviceAction, HorizonSlideRecycleView.SelectedPageChangeListener,
        MapLoadedListener, InfoWindowClickListener, OnMapClickListener,
        MapActionListener, LocationListener2, PhoneFragment.OnPhoneConfirmListener
{
    private RecyclerView otherFuncRecycler;
    private HorizonSlideRecycleView deviceInfoRecycler;
    private MapContainer googleMap;

    /**
     * Index of currentDevice in the app's device list; it is kept in step with the pager in
     * onPageSelected.
     */
    private int deviceIndex;
    private Device currentDevice;
    /**
     * Kept separately from funcs so that onPageSelected can point it at the newly selected device.
     */
    private LocateDeviceItem deviceLayer;
    private DeviceBaseInfoAdapter deviceInfoAdapter;
    private MapOtherFuncAdapter otherFuncAdapter;
    /**
     * Order matters: onFuncClick uses the adapter position as an index into this list.
     */
    private List<MapActionItem> funcs = new ArrayList<>();

    /**
     * Set once the map reports it has loaded. Together with a non-null googleMap it gates every
     * camera and map-type change.
     */
    private boolean mapLoaded;

    /**
     * Latest position per device did. It is replaced whole by showPositions or updated per device
     * by showPosition, and read by the adapter, the markers and the camera.
     */
    private final Map<String, DevicePosition> positions = new ConcurrentHashMap<>();

    /**
     * When true, all device markers are framed together and only the current device's marker is
     * drawn as tracked; otherwise every marker is drawn as tracked.
     */
    private boolean followDevice = false;
    /**
     * Position member entries keyed by did, loaded in initAdapters and extended by member change
     * events.
     */
    private Map<String, DevicePositionMemberEntry> memberMap = new HashMap<>();

    private boolean isMapNotReady() {
        return googleMap == null || !mapLoaded;
    }

    @Override
    protected void initViews() {
        super.initViews();

        deviceInfoRecycler = (HorizonSlideRecycleView) findViewById(R.id.map_act_recycler_device_info);
        otherFuncRecycler = (RecyclerView) findViewById(R.id.map_act_recycler_other_func);
        googleMap = (MapContainer) findViewById(R.id.map_act_google_map);

        findViewById(R.id.map_act_btn_refresh).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_map_google_map;
    }

    private void bindRouterHelper() {
        // Starts the location permission request through MapPermissionDispatcher; the rationale
        // and denial handlers below react to its outcome.
        MapPermissionDispatcher.requestLocation(this);
    }

    private void showAllDeviceMarkers() {
        // Every position is added as a marker and included in one camera bound, so the map zooms
        // to fit all devices in a single 150 ms animated move.
        CameraBuilder camera = CameraBuilder.create();
        camera.setAnimate(true);
        camera.setDuration(150);

        Iterator<Map.Entry<String, DevicePosition>> iterator = positions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DevicePosition> item = iterator.next();
            addDeviceMarker(item.getValue());

            // 计算展示区域坐标
            double[] coordinates = CoordinateUtils.getPositionCoordinates(getContext(), item.getValue());
            camera.include(coordinates);
        }

        // 设置镜头移动范围
        googleMap.moveCamera(camera.build());
        // The current device's marker is raised above the others after all markers are added.
        googleMap.setMarkerToTop(currentDevice.did);
    }

    /**
     * 添加某个设备的marker到地图上
     */
    private void addDeviceMarker(DevicePosition devicePosition) {
        // A position whose device is no longer in the app's list has its marker removed instead of
        // drawn, so stale devices disappear from the map.
        Device device = getApp().getDevice(devicePosition.did);
        if (device == null) {
            LogHelper.printLog("----------设备已不存在---------");
            googleMap.removeMarker(devicePosition.did);
            return;
        }

        // With followDevice on, only the current device's marker is styled as tracked. With it
        // off, the ternary always yields true.
        boolean isTrack = followDevice ? devicePosition.did.equals(currentDevice.did) : true;
        double[] coordinates = CoordinateUtils.getPositionCoordinates(getContext(), devicePosition);
        MarkerOptionsBuilder marker = MarkerOptionsBuilder.create();
        // The marker id is the did, so adding a marker again for the same device uses the same id,
        // and removeMarker and setMarkerToTop can find it by did.
        marker.setId(devicePosition.did);
        marker.setIcon(CoordinateUtils.createGoogleMarkerView(getContext(), device.nickname, isTrack, devicePosition.datatype));
        marker.setLatitude(coordinates[0]);
        marker.setLongitude(coordinates[1]);
        marker.setTitle(devicePosition.did);
        marker.setSnippet(devicePosition.did);
        marker.setAnchor(0.5f, 0.87f);
        googleMap.addMarker(marker.build());
    }

    private void initMapOptions() {
        MapOptionsBuilder builder = MapOptionsBuilder.create();
        // The listeners are registered before the map loads so that onMapLoaded, info window
        // clicks and map clicks all reach this activity.
        builder.setMapLoadedListener(this);
        builder.setInfoWindowClickListener(this);
        builder.setMapClickListener(this);
        MapOptions options = builder.build();
        googleMap.setOptions(options);
    }

    private void initFuncList() {
        deviceLayer = new LocateDeviceItem(getContext(), this);
        funcs.add(new ChangeDeviceItem(getContext(), this));
        funcs.add(deviceLayer);
        funcs.add(new PhoneLocationItem(getBaseActivity(), this));
        funcs.add(new SafeZoneItem(getBaseActivity()));
        funcs.add(new TrailItem(getBaseActivity()));
        funcs.add(new MapTypeItem(getBaseActivity(), this));
    }

    private void loadCurrentDevice() {
        currentDevice = getApp().getCurrentDevice();
        // List.indexOf returns -1 when the current device is not in the device list; the value is
        // later used to scroll the pager.
        deviceIndex = getApp().getDeviceList().indexOf(currentDevice);
    }

    private void saveLastPosition(DevicePosition devicePosition) {
        if (devicePosition != null) {
            // Coordinates are read through CoordinateUtils, the same as for the markers, so the
            // saved last location matches where the marker was drawn. A null position leaves the
            // stored location unchanged.
            double[] coordinates = CoordinateUtils.getPositionCoordinates(getContext(), devicePosition);
            AppSettings.getInstance().setLastLocation(coordinates[0], coordinates[1]);
        }
    }

    private void initAdapters() {
        deviceInfoAdapter = new DeviceBaseInfoAdapter(getContext(), getApp().getDeviceList());

        // Charge tips and member entries are only set up when the anti-lost config is on. Entries
        // are keyed by did, so a later entry for the same did replaces an earlier one.
        if (AppConfigHelper.isAntiLostOn(getContext())) {
            deviceInfoAdapter.setChargeTipEnabled(true);
            DevicePositionMemberDao memberDao = new DevicePositionMemberDao();
            List<DevicePositionMemberEntry> list = memberDao.findByUserId(getApp().getCurrentUser().userId);
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    DevicePositionMemberEntry entry = list.get(i);
                    memberMap.put(entry.did, entry);
                }
                deviceInfoAdapter.setMemberEntries(memberMap);
            }
        }
        deviceInfoAdapter.setListener(this);
        deviceInfoRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        deviceInfoRecycler.setSnapEnabled(true);
        deviceInfoRecycler.setSelectedPageChangeListener(this);
        deviceInfoRecycler.setAdapter(deviceInfoAdapter);
        // The pager opens on the current device, which is why loadCurrentDevice must run before
        // this method.
        deviceInfoRecycler.scrollToPosition(deviceIndex);
        // A zero change duration makes card updates, such as new positions, appear at once without
        // a change animation.
        deviceInfoRecycler.getItemAnimator().setChangeDuration(0);

        initFuncList();
        otherFuncRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        otherFuncAdapter = new MapOtherFuncAdapter(getContext(), this, funcs);
        otherFuncRecycler.setAdapter(otherFuncAdapter);
    }

    /**
     * 显示导航和拨打电话的选项
     */
    private void showNavigationDialog(final double latitude, final double longitude) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        // 去导航
        builder.create();
        builder.addItem(R.string.navigation, AlertDialogBuilder.ButtonColor.Blue, new AlertDialogBuilder.OnDialogButtonListener() {
            @Override
            public void onClick(int requestCode, int id) {
                startNavigation(latitude, longitude);
            }
        });
        // 拨打电话
        builder.addItem(R.string.call, AlertDialogBuilder.ButtonColor.Blue, new AlertDialogBuilder.OnDialogButtonListener() {
            @Override
            public void onClick(int requestCode, int id) {
                // The phone dialog gets the current device and its cached home setting. The number
                // the user confirms comes back through onPhoneConfirmed.
                PhoneFragment fragment = PhoneFragment.newInstance(GoogleMapActivity.this,
                        currentDevice, HomeSettingCache.getInstance().getValue(currentDevice.did));
                fragment.show(getSupportFragmentManager(), "PhoneFragment");
            }
        });
        builder.show();
    }

    private void setMapType(int mapType) {
        if (isMapNotReady()) {
            return;
        }
        googleMap.setMapType(mapType);
    }

    private void startNavigation(double latitude, double longitude) {
        // The navigation URI carries the destination as "lat,lng". For example, 1.5 and 2.5 give
        // "google.navigation:q=1.5,2.5".
        String googleMapSchemaUri = "google.navigation:q=" + latitude + "," + longitude;
        Uri uri = Uri.parse(googleMapSchemaUri);

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is limited to the Google Maps app package. If that app is missing,
        // startActivity throws and the catch shows the "not installed" toast.
        mapIntent.setPackage("com.google.android.apps.maps");
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(mapIntent);
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast(R.string.google_service_not_installed);
        }
    }

    /**
     * 镜头移动到当前设备
     */
    private void moveToCurrentDevice() {
        if (isMapNotReady()) {
            return;
        }

        // Does nothing when the current device has no position yet. Otherwise its marker is
        // redrawn and the camera zooms to 17 on it, dropping the current zoom.
        DevicePosition currentPosition = positions.get(currentDevice.did);
        if (currentPosition != null) {
            addDeviceMarker(currentPosition);

            double[] coordinates = CoordinateUtils.getPositionCoordinates(getContext(), currentPosition);
            CameraBuilder camera = CameraBuilder.create();
            camera.setTarget(coordinates[0], coordinates[1]);
            camera.setKeepZoom(false);
            camera.setAnimate(true);
            camera.setDuration(150);
            camera.setZoom(17.0f);
            googleMap.moveCamera(camera.build());
        }
    }

    /**
     * 当获取到新的坐标点时触发。
     */
    private void onPositionsUpdated() {
        // Full replacement: the adapter gets the whole map. The null check covers positions that
        // arrive before initAdapters has run.
        if (deviceInfoAdapter != null) {
            deviceInfoAdapter.setPositions(positions);
        }

        moveToCurrentDevice();
    }

    /**
     * 当获取到新的坐标点时触发。
     */
    private void onPositionUpdated() {
        if (deviceInfoAdapter != null) {
            // Single-device update: the adapter is told which device changed along with the whole
            // map.
            deviceInfoAdapter.updatePosition(positions, currentDevice);
        }

        moveToCurrentDevice();
    }

    @Override
    public void onChangeDeviceClicked() {
        // Each tap flips between framing all devices and following the current one, and the
        // function item state is toggled to match. With no positions yet, only the flag and item
        // state change.
        followDevice = !followDevice;
        otherFuncAdapter.toggleFunctionState(followDevice);

        if (!positions.isEmpty()) {
            if (followDevice) {
                showAllDeviceMarkers();
            } else {
                moveToCurrentDevice();
            }
        }
    }

    @Override
    public void onFuncClick(int position, int func) {
        switch (func) {
            case R.id.map_act_iv_other_func:
                // The position is bounds-checked before indexing funcs, so a stale adapter
                // position is ignored.
                if (position >= 0 && position < funcs.size()) {
                    funcs.get(position).execute();
                }
                break;

            case R.id.tv_correct_mistake:
                // 纠偏
                DevicePosition devicePosition = positions.get(currentDevice.did);
                // Opens the location correction screen through the router, passing the current
                // device's latest position from the positions map as the PARAM extra.
                Intent intent = Routers.resolve(getContext(), "SecurityGuard://locationCorrect");
                intent.putExtra("PARAM", devicePosition);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLocationEnabled() {
        // The loading dialog opened here is closed in onLocationChanged, which also stops location
        // updates, so each start gives a single fix.
        showLoadingDialog();
        googleMap.startLocation(this);
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void locateWithPermission() {
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showRationaleForRecord(final PermissionRequest request) {
        SgAlertDialog
                .newInstance(getString(R.string.tip_permission_map), (v) -> request.proceed(), (v) -> request.cancel())
                .setEnsureText(R.string.permission_allow)
                .setCancelText(R.string.permission_denied)
                .show(getSupportFragmentManager(), "");
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void onLocationPermissionDenied() {
        showShortToast(R.string.permission_has_been_denied);
        // Without location permission the activity closes.
        finish();
    }

    @Override
    public void onLocateFinished() {
    }

    @Override
    public void onLocationChanged(Location location) {
        googleMap.stopLocation();
        closeDialog();
        if (location != null) {
            MarkerOptionsBuilder marker = MarkerOptionsBuilder.create();
            // The phone's own position uses the fixed marker id "self", so it cannot share an id
            // with a device marker and a new fix reuses that id.
            marker.setId("self");
            marker.setIconRes(R.drawable.map_icon_slfe_position);
            marker.setLatitude(location.getLatitude());
            marker.setLongitude(location.getLongitude());
            googleMap.addMarker(marker.build());

            CameraBuilder camera = CameraBuilder.create();
            camera.setTarget(location.getLatitude(), location.getLongitude());
            camera.setAnimate(true);
            camera.setDuration(150);
            camera.setKeepZoom(false);
            camera.setZoom(17.0f);
            googleMap.moveCamera(camera.build());
        } else {
            showShortToast(R.string.location_self_failed);
        }
    }

    @Override
    public void onCameraMoved(double latitude, double longitude) {

    }

    @Override
    public void showPosition(DevicePosition position) {
        // Any single position update switches follow mode off and resets the function item, so the
        // camera returns to the current device.
        if (followDevice) {
            followDevice = false;
            otherFuncAdapter.toggleFunctionState(false);
        }
        positions.put(position.did, position);
        onPositionUpdated();
    }

    @Override
    public void onPhoneConfirmed(Device device, String phoneNo) {
        mAction.modifyDevicePhone(device, phoneNo);
        // 拨号
        if (!TextUtils.isEmpty(phoneNo)) {
            AppUtils.callPhone(this, phoneNo);
        }
    }

    @Override
    public String getSelectedDeviceId() {
        DevicePosition position = positions.get(currentDevice.did);
        // Returns "1" when a position is known for the current device and "0" otherwise, not a
        // device id.
        return position != null ? "1" : "0";
    }

    @Override
    public Device getSelectedDevice() {
        return currentDevice;
    }

    @Override
    public MapPresenter getAction() {
        return new MapPresenterImpl(this);
    }

    @Override
    public String getTitleString() {
        return getString(R.string.map);
    }

    @Override
    public void showPositions(@NonNull Map<String, DevicePosition> positionMap) {
        // positions is cleared and refilled rather than replaced, so the same map object stays
        // shared with the adapter.
        positions.clear();
        positions.putAll(positionMap);
        onPositionsUpdated();
    }

    @Override
    public void onPageSelected(int position) {
        // Pages outside the device list are ignored. For a list of 3 devices, only positions 0 to
        // 2 get past this check.
        if (position < 0 || position > getApp().getDeviceList().size() - 1) {
            return;
        }

        // The cycled query is restarted and currentDevice and deviceIndex are updated together
        // before the camera moves, so moveToCurrentDevice reads the newly selected device.
        mAction.startCycledQuery();
        currentDevice = getApp().getDeviceList().get(position);
        deviceIndex = position;

        if (deviceLayer != null) {
            deviceLayer.setDevice(currentDevice);
        }

        // 移动镜头
        moveToCurrentDevice();
    }

    @Override
    public boolean onMarkerInfoClick(String InfoWindowId, String deviceId, String markerId, double latitude, double longitude) {
        showNavigationDialog(latitude, longitude);
        // Returning true marks the info window click as handled after the navigation/call dialog
        // opens.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The location permission request runs again after any activity result, whatever the
        // request or result code.
        MapPermissionDispatcher.requestLocation(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.map_act_btn_refresh) {
            for (MapActionItem item : funcs) {
                // Only the first function item whose type is 4 is run; the loop returns right
                // after it.
                if (item.getType() == 4) {
                    item.execute();
                    return;
                }
            }
        }
    }

    @Override
    public void onMapTypeChanged(int mapType) {
        setMapType(mapType);
    }

    @Override
    public void onMapLoaded() {
        double[] coordinates = AppSettings.getInstance().getLastLocation();
        double latitude = coordinates[0];
        double longitude = coordinates[1];
        // Both coordinates equal to -2000 mean no last location was saved.
        if (latitude == -2000 && longitude == -2000) {
            // 没有保存的位置时显示默认位置
            CameraBuilder camera = CameraBuilder.create();
            camera.setTarget(22.567834575995036, 113.86763557645227);
            camera.setZoom(17.0f);
            camera.setAnimate(false);
            camera.setKeepZoom(false);
            googleMap.moveCamera(camera.build());
        } else {
            CameraBuilder camera = CameraBuilder.create();
            camera.setTarget(latitude, longitude);
            camera.setZoom(17.0f);
            camera.setAnimate(false);
            camera.setKeepZoom(false);
            googleMap.moveCamera(camera.build());
        }

        // mapLoaded must be set before setMapType and moveToCurrentDevice, because both return
        // early while isMapNotReady is true.
        mapLoaded = true;
        setMapType(AppSettings.getInstance().getMapKeyType());
        // Positions that came before the map was loaded are drawn now.
        moveToCurrentDevice();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // googleMap is used here, and it is only assigned in initViews.
        googleMap.onCreate(savedInstanceState);

        initMapOptions();
        bindRouterHelper();
        // The current device must be loaded before initAdapters, which scrolls the pager to
        // deviceIndex.
        loadCurrentDevice();

        initAdapters();

        mAction.loadMorePositions();
        mAction.loadAllPositions();

        registerSubscription("MemberChangeEvent", RxBus.getInstance().ofType(MemberChangeEvent.class)
            .filter(new Func1<MemberChangeEvent, Boolean>() {
                @Override
                public Boolean call(MemberChangeEvent event) {
                    // Only events of type 106 pass the filter; other MemberChangeEvent types are
                    // dropped.
                    if (event.type == 106) {
                        return true;
                    }
                    return false;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseSubscriber<MemberChangeEvent>() {
                @Override
                public void onNext(MemberChangeEvent event) {
                    super.onNext(event);
                    LogHelper.info("位置会员开启成功:" + event.did);

                    // A did already in memberMap is left as it is. A new did gets an entry with 0
                    // and the cards are rebuilt so the change shows.
                    DevicePositionMemberEntry entry = memberMap.get(event.did);
                    if (entry == null) {
                        entry = new DevicePositionMemberEntry(event.did, 0);
                        memberMap.put(event.did, entry);

                        if (deviceInfoAdapter != null) {
                            deviceInfoAdapter.setMemberEntries(memberMap);
                            deviceInfoAdapter.notifyDataSetChanged();
                        }
                    }
                }
            })
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The current device's position is saved before the map is destroyed, so the next
        // onMapLoaded can open the camera there.
        DevicePosition position = positions.get(currentDevice.did);
        saveLastPosition(position);

        googleMap.onDestroy();
        // Each function item drops its own subscriptions so that none of them outlive the
        // activity.
        for (MapActionItem func : funcs) {
            func.clearSubscriptions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        googleMap.onPause();
        // Position polling stops while the activity is in the background and starts again in
        // onResume.
        mAction.stopCycledQuery();
    }

    @Override
    protected void onResume() {
        super.onResume();
        googleMap.onResume();
        mAction.startCycledQuery();
    }
}
