/*
 * Drives a screen that shows a device's safe zones on a map and in a swipeable list. Local zones,
 * the server zone list, the last stored device position, baby info and device settings are read on
 * io threads, and their results are applied on the main thread. The single safeZones list backs
 * both the adapter and the map. Every load or change edits that list in place, then calls
 * notifyDataSetChanged, updateFooter and refreshMap. Toggle and delete change local data only
 * after the device command returns status 1, and add or edit screens come back through request
 * code 1001.
 */
package com.lanlerio.aqsh.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSwipeMenuQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.ItemTouchHelperEx;
import com.lanlerio.aqsh.adapter.SafeZoneAdapter;
import com.lanlerio.aqsh.cache.db.SafeZoneDao;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.cache.db.dao.DevicePositionDao;
import com.lanlerio.aqsh.cache.db.dao.SettingDao;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePosition;
import com.lanlerio.aqsh.data.entity.SafeZone;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.dialog.CommonDialog;
import com.lanlerio.aqsh.utils.CoordinateUtils;
import com.lanlerio.aqsh.utils.DeepLinkBuilder;
import com.lanlerio.aqsh.utils.devicerequest.SafeZoneCommands;
import com.lanlerio.aqsh.view.MapListView;
import com.lanlerio.map.callback.MapLoadedCallback;
import com.lanlerio.map.color.MapColors;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.SettingResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import sdk.core.map.camera.CameraUpdate;
import sdk.core.map.circle.CircleOptions;
import sdk.core.map.marker.MarkerOptions;
import sdk.core.map.options.MapOptions;
import sdk.core.map.view.MapView;
import sdk.core.net.request.RequestFactory;

/**
 * Serves as the adapter's action listener, so switch touches, row taps and swipe panels end up in
 * toggleSafeZone, editSafeZone and deleteSafeZone.
 */
public class SafeZonePresenter2 extends BaseAction<MapListView> implements SafeZoneAdapter.OnZoneActionListener {

    /**
     * The adapter receives this same instance in onCreate, so loads clear and refill it rather
     * than replace it. The capacity of 3 only sizes the backing array and does not cap the list.
     */
    private final List<SafeZone> safeZones = new ArrayList<>(3);
    /**
     * Assigned in onCreate, so any load callback that calls notifyDataSetChanged assumes onCreate
     * has already run.
     */
    private BaseQuickAdapter<SafeZone, BaseViewHolder> adapter;
    /**
     * Last position read from the local database, or null when none is stored. It centers the map
     * when there are no zones.
     */
    private DevicePosition devicePosition;
    /**
     * Filled from the local cache by loadBabyInfo. It stays null until then, or when no record
     * exists for the current device.
     */
    @Nullable
    private BabyInfo babyInfo;

    /**
     * Inflated once by updateFooter and reused after that. It is the add-zone row placed after the
     * list.
     */
    private View footerView;

    public SafeZonePresenter2(MapListView view) {
        super(view);
    }

    /**
     * Lazily creates the footer and restyles it from the zone count. With 3 or more zones it gets
     * the disabled color, and otherwise the selectable background. For example, deleting one of
     * three zones drops the count to 2, so the footer returns to the selectable background.
     */
    private void updateFooter() {
        if (footerView == null) {
            // Inflated with a null parent, so it can be attached on its own as the adapter footer
            // in onCreate.
            footerView = LayoutInflater.from(mView.getContext()).inflate(R.layout.device_layout_safe_zone_footer, null);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //添加安全区域
                    if (safeZones.size() < 3) {
                        // Request code 1001 is the one onActivityResult matches to reload the
                        // zones once an add finishes with RESULT_OK.
                        mView.openForResult("SecurityGuard://device/addSafeZone", 1001);
                    } else {
                        // The click handler checks the count itself, so the disabled background
                        // only changes the look and does not block taps.
                        mView.showShortToast(R.string.safe_zone_fulled);
                    }

                }
            });
        }
        // Threshold 2 here agrees with the < 3 test in the click handler, so the disabled look
        // appears exactly when adding is refused.
        if(safeZones.size() > 2 && footerView != null){
            footerView.setBackgroundResource(R.color.disable);
        }else{
            footerView.setBackgroundResource(R.drawable.sel_newtheme);
        }
    }

    /**
     * 显示经纬度
     */
    private void showLocation(DevicePosition devicePosition) {
        // Draws the position only while no zones are listed. Once zones exist, refreshMap frames
        // them instead, so a position that arrives late does not pull the camera away.
        if (devicePosition != null && safeZones.isEmpty()) {
            // The returned array is read as [latitude, longitude] in map coordinates.
            double[] gps = CoordinateUtils.toMapLatLng(mView.getContext(), devicePosition);

            // When the map view is not available nothing is drawn. Later, onMapLoaded calls
            // refreshLocation, which can reach this method again.
            MapView mapView = mView.getMapView();
            if (mapView != null) {
                //添加上一次的定位点
                MarkerOptions markerBuilder = MarkerOptions.create();
                // A fixed id keeps this marker apart from zone markers, which use their list index
                // as id.
                markerBuilder.setId("LATEST");
                markerBuilder.setLatitude(gps[0]);
                markerBuilder.setLongitude(gps[1]);
                // No label text is passed here, unlike zone markers, which carry the zone name.
                markerBuilder.setIconView(CoordinateUtils.createMarkerView(mView.getContext(), null, R.drawable.location_icon_gps, ResourcesCompat.getColor(mView.getContext().getResources(), R.color.location_text_color_gps,mView.getContext().getTheme())));
                mapView.addMarker(markerBuilder.build());

                //移动到该地点
                CameraUpdate cameraBuilder = CameraUpdate.create();

                cameraBuilder.setAnimate(true);
                // Same padding 150 and zoom 14 as the zone framing in refreshMap, so both views
                // look alike.
                cameraBuilder.setPadding(150);
                cameraBuilder.include((double) gps[0], (double) gps[1]);
                cameraBuilder.setZoom(14);
                cameraBuilder.setTiltEnabled(false);
                mapView.moveCamera(cameraBuilder.build());
            }

        }
    }

    /**
     * 查询是否需要时间提示
     */
    private void loadDeviceSetting() {
        // Reads the device's Setting from the local database on an io thread. A server request is
        // made only when nothing is cached. A default is then built, and settingId and lbsOpen are
        // copied from the first server entry.
        registerSubscription("findFilterSwitch", Observable.just(mView.getApp().getCurrentDevice())
                .map(new Func1<Device, Setting>() {
                    @Override
                    public Setting call(Device device) {
                        SettingDao settingDao = new SettingDao();
                        Setting setting = settingDao.findByDid(device.getDid());
                        if (setting == null) {
                            try {
                                // The default is built before the request, so a failed or refused
                                // request still returns a non-null Setting.
                                setting = Setting.initDefaultSetting(device.getDid());
                                // execute() runs the call synchronously, which is workable here
                                // because this map step runs on Schedulers.io().
                                Response<SettingResponse> response = RequestFactory.querySettingCall(device.getDidId(), device.getDid()).execute();
                                // Status 1 is treated as success, as in the toggle and delete
                                // responses. Only the first element of data is used.
                                if (response.isSuccessful() && response.body().status == 1) {
                                    SettingResponse.Setting dataSetting = response.body().getData().get(0);
                                    Setting netSetting = SettingResponse.parseSetting(dataSetting);
                                    if (netSetting != null) {
                                        setting.settingId = netSetting.settingId;
                                        setting.lbsOpen = netSetting.lbsOpen;
                                    }
                                }

                            } catch (IOException e) {
                                // The IOException is only printed, and the default setting built
                                // above is returned.
                                e.printStackTrace();
                            }
                        }
                        return setting;

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Setting>() {
                    @Override
                    public void onNext(Setting setting) {
                        super.onNext(setting);
                        // A null setting is ignored. Any upinterval other than exactly 60000 shows
                        // nothing.
                        if (setting != null && setting.upinterval == 60000) {
                            showSleepModeTip();
                        }

                    }
                }));
    }

    /**
     * 查询安全区域列表
     */
    private void loadSafeZoneList() {

        // Fetches zones from the server for the current user and device, converts their
        // coordinates, and saves them under the device did. The result then replaces the shared
        // list on the main thread. It runs alongside loadSafeZones, and since each onNext clears
        // and refills the list, whichever result arrives last is what is shown.
        registerSubscription("findSafeZone", SafeZoneCommands.fetchSafeZones(mView.getApp().getCurrentUser(), mView.getApp().getCurrentDevice())
                .map(SafeZoneCommands.convertZoneCoordinates())
                .map(SafeZoneCommands.saveSafeZones(mView.getApp().getCurrentDevice().did))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<SafeZone>>() {
                    @Override
                    public void onNext(List<SafeZone> safeZones) {
                        super.onNext(safeZones);
                        // The list is cleared before adding because it is shared with the adapter.
                        // A null result leaves it empty.
                        SafeZonePresenter2.this.safeZones.clear();
                        if (safeZones != null)
                            SafeZonePresenter2.this.safeZones.addAll(safeZones);
                        // The map is redrawn first, and updateFooter then styles the footer from
                        // the new count.
                        refreshMap();
                        adapter.notifyDataSetChanged();
                        updateFooter();

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the list keeps its previous contents, but the map is still
                        // redrawn. It shows those zones, or the device position when there are
                        // none.
                        refreshMap();
                    }
                }));
    }

    /**
     * 查询信息
     */
    private void loadBabyInfo() {
        LogHelper.printLog("-----------加载宝贝资料------------");
        // Reads the cached baby record on an io thread, stores it, and redraws the map. A missing
        // record arrives as null.
        registerSubscription("loadBabyInfo", Observable.just(mView.getApp().getCurrentUser())
                .map(new Func1<User, BabyInfo>() {
                    @Override
                    public BabyInfo call(User user) {
                        BabyInfoDao babyInfoDao = new BabyInfoDao();
                        // The lookup uses the current device's did, read at call time. The User
                        // argument passed in is not used.
                        return babyInfoDao.findByDid(mView.getApp().getCurrentDevice().did);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BabyInfo>() {
                    @Override
                    public void onNext(BabyInfo babyInfo) {
                        super.onNext(babyInfo);
                        LogHelper.printLog("-----------读取缓存宝贝资料成功，重新加载头像----------");
                        SafeZonePresenter2.this.babyInfo = babyInfo;
                        refreshMap();
                    }
                }));
    }

    /**
     * 加载最后一次的定位
     */
    private void loadDevicePosition() {
        // Registered without a key, unlike the other loads. The position is stored before
        // showLocation runs, so refreshLocation and refreshMap can reuse it later when no zones
        // exist.
        registerSubscription(Observable.just(mView.getApp().getCurrentDevice())
                .map(new Func1<Device, DevicePosition>() {
                    @Override
                    public DevicePosition call(Device device) {
                        DevicePositionDao dao = new DevicePositionDao();
                        return dao.findByDid(device.did);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DevicePosition>() {
                    @Override
                    public void onNext(DevicePosition devicePosition) {
                        super.onNext(devicePosition);
                        // Saved even when null, so later calls fall back correctly when no
                        // position is cached.
                        SafeZonePresenter2.this.devicePosition = devicePosition;
                        showLocation(devicePosition);
                    }
                }));
    }

    /**
     * 加载安全区域
     */
    private void loadSafeZones() {
        // Reads the zones held locally for the current device. Its onNext and onError follow the
        // same steps as in loadSafeZoneList, so the two sources update the list the same way.
        registerSubscription("loadSafeZone", SafeZoneCommands.loadSafeZones(mView.getApp().getCurrentDevice())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<SafeZone>>() {
                    @Override
                    public void onNext(List<SafeZone> safeZones) {
                        super.onNext(safeZones);
                        SafeZonePresenter2.this.safeZones.clear();
                        if (safeZones != null)
                            SafeZonePresenter2.this.safeZones.addAll(safeZones);
                        refreshMap();
                        adapter.notifyDataSetChanged();
                        updateFooter();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshMap();
                    }
                }));
    }

    /**
     * init runs before the message and button are set. The dialog is made non-cancelable and
     * offers only the acknowledge button.
     */
    private void showSleepModeTip() {
        //显示休眠模式提示
        CommonDialog dialog = new CommonDialog(mView.getContext());
        dialog.init();
        dialog.setMessage(mView.getContext().getString(R.string.sleep_mode_tip2));
        dialog.setPositiveButton(R.string.i_know, null);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 刷新地图
     */
    private void refreshMap() {
        // Rebuilds every overlay from the shared list: it clears the map, then adds a named marker
        // and a colored circle for each zone, then moves the camera. One zone is framed alone,
        // several zones are framed together, and with no zones it falls back to the device
        // position.
        MapView mapView = mView.getMapView();
        // Clearing also removes the LATEST position marker, so every call is a full redraw.
        mapView.clear();
        int size = safeZones.size();
        for (int i = 0; i < size; i++) {
            SafeZone safeZone = safeZones.get(i);

            // 设置marker
            MarkerOptions builder = MarkerOptions.create();
            // The marker and circle share the list index as id. For example, the second zone gets
            // id "1" for both.
            builder.setId(String.valueOf(i)); // 设置ID
            builder.setLatitude(safeZone.lat); // 纬度
            builder.setLongitude(safeZone.lng); // 经度
            builder.setIconView(CoordinateUtils.createMarkerView(mView.getContext(), safeZone.name, R.drawable.location_icon_gps, ResourcesCompat.getColor(mView.getContext().getResources(), R.color.location_text_color_gps,mView.getContext().getTheme()))); // 设置Icon
            // Places the icon horizontally centered and 0.83 of its height down on the zone
            // center.
            builder.setAnchor(0.5f, 0.83f);

            mapView.addMarker(builder.build());  // 添加到地图

            // 添加圆
            CircleOptions circleBuilder = CircleOptions.create();
            circleBuilder.setId(String.valueOf(i)); // ID
            circleBuilder.setLatitude(safeZone.lat); // 纬度
            circleBuilder.setLongitude(safeZone.lng); // 经度
            // Status 1 means enabled, which is also the state the list switch shows as checked.
            // Any other status gets the shadow color.
            circleBuilder.setFillColor(safeZone.status == 1 ? MapColors.routeColor: MapColors.shadowColor); // 按开关状态选颜色
            // radii is handled as meters, since the camera math below converts it with
            // metersToDegrees.
            circleBuilder.setRadius(safeZone.radii); // 半径
            mapView.addCircle(circleBuilder.build());
        }
        if (safeZones.size() == 1) {
            //移动到该地点
            SafeZone safeZone = safeZones.get(0);
            CameraUpdate cameraBuilder = CameraUpdate.create();

            // Adds a 20% margin around the circle. For example, radii 500 gives (int)(500 * 1.2f)
            // = 600 meters, which is converted to degrees and added north, south, east and west of
            // the center so the whole circle fits.
            double distance = CoordinateUtils.metersToDegrees((int) (safeZone.radii * 1.2f));
            cameraBuilder.include(safeZone.lat, safeZone.lng);
            cameraBuilder.include(safeZone.lat + distance, safeZone.lng);
            cameraBuilder.include(safeZone.lat - distance, safeZone.lng);
            cameraBuilder.include(safeZone.lat, safeZone.lng + distance);
            cameraBuilder.include(safeZone.lat, safeZone.lng - distance);
            cameraBuilder.setAnimate(false);
            cameraBuilder.setPadding(150);
            cameraBuilder.include(safeZone.lat, safeZone.lng);
            cameraBuilder.setZoom(14);
            cameraBuilder.setTiltEnabled(false);
            mapView.moveCamera(cameraBuilder.build());
        } else {
            // With no zones, the stored device position is shown. showLocation does nothing when
            // that position is null.
            if (safeZones.isEmpty()) {
                showLocation(devicePosition);
            } else {
                CameraUpdate cameraBuilder = CameraUpdate.create();
                cameraBuilder.setAnimate(false);
                cameraBuilder.setPadding(150);
                cameraBuilder.setZoom(14);
                cameraBuilder.setTiltEnabled(false);
                for (SafeZone safeZone : safeZones) {
                    // Null entries are skipped so the rest of the zones can still be framed.
                    if (safeZone != null) {
                        double distance = CoordinateUtils.metersToDegrees((int) (safeZone.radii * 1.2f));
                        cameraBuilder.include(safeZone.lat, safeZone.lng);
                        cameraBuilder.include(safeZone.lat + distance, safeZone.lng);
                        cameraBuilder.include(safeZone.lat - distance, safeZone.lng);
                        cameraBuilder.include(safeZone.lat, safeZone.lng + distance);
                        cameraBuilder.include(safeZone.lat, safeZone.lng - distance);
                    }
                }
                mapView.moveCamera(cameraBuilder.build());

            }
        }
    }

    /**
     * Sends the zone with its status inverted: 1 becomes 2, and any other value becomes 1. Only on
     * status 1 is the same SafeZone object flipped in place and saved. Because that object sits in
     * safeZones, the list and map show the new state without a reload.
     */
    @Override
    public void toggleSafeZone(final SafeZone zone) {
        mView.showLoadingDialog();

        registerSubscription("toggleAction", SafeZoneCommands.sendSafeZoneFence(mView.getApp().getCurrentDevice().didId, mView.getApp().getCurrentDevice().did, zone.id, zone.number, zone.name,
                zone.status == 1 ? 2 : 1, //状态取反
                zone.eastwest, zone.northsouth, zone.lat, zone.lng, zone.radii)
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        // Runs on the io thread, so the database update stays off the main thread.
                        // The later onNext sees the changed status.
                        if (baseResponse.status == 1) {
                            // Flips by the same rule as the request value, so local state matches
                            // what was sent.
                            if (zone.status == 1) {
                                zone.status = 2;
                            } else {
                                zone.status = 1;
                            }

                            SafeZoneDao dao = new SafeZoneDao();
                            dao.update(zone);
                        }
                        return baseResponse;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        // The server message is toasted on both success and failure. The list and
                        // map are refreshed only on status 1.
                        mView.showShortToast(baseResponse.message);
                        if (baseResponse.status == 1) {
                            adapter.notifyDataSetChanged();
                            updateFooter();
                            refreshMap();
                        }

                    }
                })
        );
    }

    /**
     * Opens the add-zone screen with the zone id as PARAM. It reuses request code 1001, so a
     * successful edit reloads both zone sources as an add does. The view must also implement
     * ActivityNavigator, or the cast throws ClassCastException.
     */
    @Override
    public void editSafeZone(final SafeZone safeZone) {
        ActivityNavigator activityNavigator = (ActivityNavigator) mView;
        DeepLinkBuilder builder = DeepLinkBuilder.create();
        builder.setPath("device/addSafeZone");
        builder.addParam("PARAM", safeZone.id);
        activityNavigator.openForResult(builder.build(), 1001);
    }

    /**
     * With no zones and a known position, only the position marker and camera are drawn, without
     * clearing the map. Otherwise the full redraw runs, and that redraw falls back to showLocation
     * when the list is empty.
     */
    public void refreshLocation() {
        if (safeZones.isEmpty() && devicePosition != null) {
            showLocation(devicePosition);
        } else {
            refreshMap();
        }
    }

    /**
     * Sends a removal for the zone's number. On status 1, the io step deletes the zone from the
     * database and the main-thread step drops it from the list. After that the footer can become
     * selectable again.
     */
    @Override
    public void deleteSafeZone(final SafeZone zone) {
        mView.showLoadingDialog();

        registerSubscription("deleteAction", SafeZoneCommands.sendZoneRail(mView.getApp().getCurrentDevice().didId, mView.getApp().getCurrentDevice().did, zone.number)
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        if (baseResponse.status == 1) {
                            SafeZoneDao dao = new SafeZoneDao();
                            dao.delete(zone);
                        }
                        return baseResponse;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        mView.showShortToast(baseResponse.message);
                        if (baseResponse.status == 1) {
                            // List.remove(Object) matches by equals against the zone taken from
                            // the list when the row was tapped.
                            safeZones.remove(zone);
                            adapter.notifyDataSetChanged();
                            updateFooter();
                            refreshMap();
                        }

                    }
                })
        );
    }

    /**
     * Only RESULT_OK with request 1001, from the footer add or editSafeZone, triggers a reload. A
     * canceled add or edit leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                loadSafeZones();
                loadSafeZoneList();
            }
        }
    }

    /**
     * The map callback, adapter and footer are all set up before any load starts, because load
     * callbacks call notifyDataSetChanged, updateFooter and refreshMap.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化地图
        MapView mapView = mView.getMapView();
        MapOptions optionsBuilder = MapOptions.create();
        optionsBuilder.setOnMapLoadedCallback(new MapLoadedCallback(mView.getContext(), mView.getMapView()) {
            @Override
            public void onMapLoaded() {
                // The base class's onMapLoaded runs only when neither zones nor a position are
                // known. refreshLocation runs in every case.
                if (safeZones.isEmpty() && devicePosition == null) {
                    super.onMapLoaded();
                }
                refreshLocation();
            }
        });
        mapView.setOptions(optionsBuilder.build());

        // Built over the shared safeZones list, so in-place changes made elsewhere show up once
        // notifyDataSetChanged is called.
        adapter = new BaseSwipeMenuQuickAdapter<SafeZone, BaseViewHolder>(R.layout.device_item_safe_zone, safeZones) {
            @Override
            protected void convert(final BaseViewHolder holder, SafeZone safeZone) {
                //滑动效果
                holder.addOnClickListener(R.id.slide_hide_panel);

                holder.setText(R.id.tv_name, safeZone.name);
                // The radius is passed unchanged into the format string for the range label.
                holder.setText(R.id.tv_range, mView.getContext().getString(R.string.format_safezone_range, safeZone.radii));

                //开关状态
                holder.setChecked(R.id.switch_compat, safeZone.status == 1);

                // Every touch on the switch is consumed, so the switch never flips by itself. Its
                // checked state changes only when rows are redrawn after a successful toggle
                // updates the status.
                holder.setOnTouchListener(R.id.switch_compat, new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Acts only on ACTION_DOWN, so one press sends one toggle even though move
                        // and up events follow.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            // The position can be -1 (NO_POSITION) while the layout changes, and
                            // positions at or past the list size are not zone rows, so both are
                            // rejected.
                            int position = holder.getAdapterPosition();
                            if (position < 0 || position >= safeZones.size())
                                return true;

                            LogHelper.info("----------开关-----------" + position);
                            toggleSafeZone(safeZones.get(position));
                        }
                        return true;
                    }
                });

            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions outside the zone list, such as the footer row, are ignored.
                if (position < 0 || position >= safeZones.size())
                    return false;

                //滑动删除等
                if (view.getId() == R.id.slide_hide_panel) {
                    LogHelper.info("------------删除------------" + position);
                    deleteSafeZone(safeZones.get(position));
                    return true;
                }
                return false;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The footer row has its own click handler, so out-of-range positions are dropped
                // here rather than opening the editor.
                if (position < 0 || position >= safeZones.size())
                    return;
                //修改界面
                LogHelper.info("------------修改------------" + position);
                editSafeZone(safeZones.get(position));
            }
        });

        //安全区域列表
        RecyclerView recyclerView = mView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(mView.getContext(), DividerItemDecoration.VERTICAL));

        //开启滑动效果
        ItemTouchHelperEx touchHelper = new ItemTouchHelperEx(new com.chad.library.adapter.base.callback.a_2(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, R.id.slide_layout));
        touchHelper.attachToRecyclerView(mView.getRecyclerView());

        // The footer is inflated lazily inside updateFooter, so this call must come before
        // adapter.addFooterView(footerView); otherwise null would be added.
        updateFooter();
        adapter.addFooterView(footerView);
        adapter.notifyDataSetChanged();

        // Second call after the footer is attached. The list is still empty at this point, so it
        // sets the selectable background.
        updateFooter();

        //加载最后一次定位
        loadDevicePosition();
        // Each of the five loads runs on an io thread, so their results can arrive in any order.
        // Each zone, position or baby-info result redraws on its own.
        loadSafeZones();
        loadSafeZoneList();
        loadBabyInfo();
        // Can open the sleep-mode dialog once the device setting is read, if its upinterval is
        // 60000.
        loadDeviceSetting();
    }

    /**
     * Adds nothing beyond the base class's onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
