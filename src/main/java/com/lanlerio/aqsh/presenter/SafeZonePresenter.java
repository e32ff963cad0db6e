/*
 * Runs the screen where the user places or edits one circular safe zone for the current device on
 * a map. onCreate sets up the map, loads the stored zones for the device on an io thread, and
 * picks the one whose id matches the intent's "PARAM" extra as selectedZone; it also wires the
 * name field, save button, radius buttons and seek bar. Every edit changes selectedZone in place
 * and then calls drawZones, which clears the map and redraws it from zones and selectedZone.
 * Saving gives the zone a number, rejects overlaps, sends the zone to the device, stores it
 * locally when the response status is 1, and finishes the activity with RESULT_OK.
 */
package com.lanlerio.aqsh.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import lib.common.map.camera.CameraBuilder;
import lib.common.map.circle.CircleBuilder;
import lib.common.map.marker.MarkerOptionsBuilder;
import lib.common.map.option.MapOptionsBuilder;
import lib.common.map.option.listener.OnMapClickListener;
import lib.common.map.view.MapView2;

import com.lanlerio.aqsh.exception.ErrorCodeException;
import com.lanlerio.aqsh.bus.SimpleTextWatcher;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePosition;
import com.lanlerio.aqsh.data.entity.SafeZone;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.cache.db.SafeZoneDao;
import com.lanlerio.aqsh.model.dao.device.DeviceDAO;
import com.lanlerio.aqsh.cache.db.dao.DevicePositionDao;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.AppTaskManager;
import com.lanlerio.aqsh.utils.CoordinateUtils;
import com.lanlerio.aqsh.utils.devicerequest.SafeZoneCommands;
import com.lanlerio.aqsh.view.SetupView;
import com.lanlerio.map.callback.MapLoadedCallback;
import com.lanlerio.map.color.MapColors;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

import net.qiujuer.genius.ui.widget.SeekBar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SafeZonePresenter extends BaseAction<SetupView> implements OnMapClickListener {
    /**
     * All zones drawn on the map. selectedZone is held here by reference, either from the loaded
     * list or added by onMapClick, so changes made through selectedZone appear on the next redraw.
     * The initial capacity of 3 is only a sizing hint.
     */
    private final List<SafeZone> zones = new ArrayList<SafeZone>(3);
    /**
     * Stays null until the user taps the map or the loaded list has a zone whose id equals the
     * "PARAM" extra. While it is null, the radius controls and save show a "set point first" hint
     * instead of acting.
     */
    private SafeZone selectedZone;
    /**
     * Filled by loadBabyInfo on the main thread; stays null if the lookup gives nothing.
     */
    @Nullable
    private BabyInfo babyInfo;
    /**
     * Last cached device position. It is loaded only when no zones are stored, and drawZones shows
     * it as a marker when the list is empty and nothing is selected.
     */
    private DevicePosition devicePosition;

    public SafeZonePresenter(SetupView view) {
        super(view);
    }

    /**
     * Draws marker "self1" at the device's cached position and centres the camera on it, but only
     * while there are no zones. Index 0 of the converted array is used as latitude and index 1 as
     * longitude. It does nothing for a null position or a null map view.
     */
    private void drawLastPosition(DevicePosition devicePosition) {
        LogHelper.printLog("---------drawLastPosition-----------" + devicePosition);
        if (devicePosition != null && zones.isEmpty()) {
            final double[] sectorCoordinates = CoordinateUtils.getPositionCoordinates(mView.getContext(), devicePosition);
            final MapView2 mapView = mView.getMapView();
            if (mapView != null) {
                LogHelper.printLog("------------drawLastPosition------SELF1----------");
                MarkerOptionsBuilder markerOptions = MarkerOptionsBuilder.create();
                markerOptions.setId("self1");
                markerOptions.setLatitude(sectorCoordinates[0]);
                markerOptions.setLongitude(sectorCoordinates[1]);
                // The marker has no label: null is passed where zone markers pass their name.
                markerOptions.setIcon(CoordinateUtils.createTrailMarkerView(mView.getContext(), null, R.drawable.location_icon_gps, ResourcesCompat.getColor(mView.getContext().getResources(), R.color.location_text_color_gps, mView.getContext().getTheme())));
                mapView.addMarker(markerOptions.build());
                MapView2 targetMapView = mView.getMapView();
                CameraBuilder camera1 = CameraBuilder.create();
                // The camera frames the single point at zoom 14 with padding 150 and animates the
                // move.
                camera1.includeCoordinates(sectorCoordinates);
                camera1.setZoom(14);
                camera1.setAnimated(true);
                camera1.setPadding(150);
                targetMapView.updateCamera(camera1.build());
            }
        }
    }

    /**
     * Clears the map and rebuilds every marker and circle from zones and selectedZone, so callers
     * only need to change that state and then call this method. Unlike drawLastPosition, it does
     * not check the map view for null.
     */
    private void drawZones() {
        MapView2 mapView = mView.getMapView();
        mapView.clear();
        // With no zones, the seek bar and radius text go back to 500, the same default radius that
        // onMapClick gives a new zone.
        if (zones.isEmpty()) {
            mView.getRadiusSeekBar().setProgress(500);
            mView.getRadiusText().setText(String.valueOf(500));
            // The device position is shown only when nothing is selected, so a chosen point is not
            // joined by the device marker.
            if (selectedZone == null && devicePosition != null) {
                drawLastPosition(devicePosition);
            }
        } else {
            int size = zones.size();
            for (int i = 0; i < size; i++) {
                SafeZone item = zones.get(i);
                // Zones are matched to the selection by id, not by reference. The match gets the
                // fixed id "self" for its marker and circle, and its name and radius are copied
                // into the name field, seek bar and radius text.
                if (selectedZone != null && selectedZone.id == item.id) {

                    /*
                     * 在地图上标注点
                     */
                    MarkerOptionsBuilder markerOptions = MarkerOptionsBuilder.create();
                    markerOptions.setId("self");
                    markerOptions.setLatitude(selectedZone.lat);
                    markerOptions.setLongitude(selectedZone.lng);

                    markerOptions.setIcon(CoordinateUtils.createTrailMarkerView(mView.getContext(), selectedZone.name, R.drawable.location_icon_gps, ResourcesCompat.getColor(mView.getContext().getResources(), R.color.location_text_color_gps, mView.getContext().getTheme())));
                    // The anchor sits at the icon's horizontal centre, 83% of the way down, so
                    // that point of the icon rests on the zone centre.
                    markerOptions.setAnchor(0.5f, 0.83f);
                    mapView.addMarker(markerOptions.build());


                    /*
                     * 画圆形
                     */
                    CircleBuilder circleBuilder = CircleBuilder.create();
                    circleBuilder.setId("self");
                    circleBuilder.setLatitude(selectedZone.lat);
                    circleBuilder.setLongitude(selectedZone.lng);
                    // Status 1 is drawn in the route colour and any other status in the shadow
                    // colour. onMapClick always sets status 1 on the zone it touches.
                    circleBuilder.setColor(selectedZone.status == 1 ? MapColors.routeColor : MapColors.shadowColor);
                    circleBuilder.setRadius(selectedZone.radii);

                    mapView.addCircle(circleBuilder.build());

                    mView.getNameEditText().setText(selectedZone.name);
                    mView.getRadiusSeekBar().setProgress(selectedZone.radii);
                    mView.getRadiusText().setText(String.valueOf(selectedZone.radii));
                } else {
                    // Zones that are not selected are keyed by their number instead of "self".
                    MarkerOptionsBuilder markerOptions = MarkerOptionsBuilder.create();
                    markerOptions.setId(String.valueOf(item.number));
                    markerOptions.setLatitude(item.lat);
                    markerOptions.setLongitude(item.lng);

                    markerOptions.setIcon(CoordinateUtils.createTrailMarkerView(mView.getContext(), item != null ? item.name : "", R.drawable.location_icon_gps, ResourcesCompat.getColor(mView.getContext().getResources(), R.color.location_text_color_gps, mView.getContext().getTheme())));
                    markerOptions.setAnchor(0.5f, 0.83f);

                    mapView.addMarker(markerOptions.build());

                    CircleBuilder circleBuilder = CircleBuilder.create();
                    circleBuilder.setId(String.valueOf(item.number));
                    circleBuilder.setRadius(item.radii);
                    circleBuilder.setLatitude(item.lat);
                    circleBuilder.setLongitude(item.lng);
                    circleBuilder.setColor(item.status == 1 ? MapColors.routeColor : MapColors.shadowColor);
                    mapView.addCircle(circleBuilder.build());
                }
            }

            /*
            * 刷新地图中心位置
            */
            if (selectedZone != null) {
                // The camera is framed around the selected circle with a 50% margin. For example,
                // radii 500 gives metersToDegrees(750), and the centre plus four points that far
                // north, south, east and west are included. The int cast truncates, so radii 333
                // gives 499.
                double maxDistance = CoordinateUtils.metersToDegrees((int) (selectedZone.radii * 1.5f));
                CameraBuilder mapAreaBuilder = CameraBuilder.create();
                mapAreaBuilder.include(selectedZone.lat, selectedZone.lng);
                mapAreaBuilder.include(selectedZone.lat + maxDistance, selectedZone.lng);
                mapAreaBuilder.include(selectedZone.lat - maxDistance, selectedZone.lng);
                mapAreaBuilder.include(selectedZone.lat, selectedZone.lng + maxDistance);
                mapAreaBuilder.include(selectedZone.lat, selectedZone.lng - maxDistance);

                mapAreaBuilder.setZoom(14);
                mapAreaBuilder.setPadding(150);
                mapAreaBuilder.setAnimated(true);
                mapView.updateCamera(mapAreaBuilder.build());

            } else {
                // With no selection, the bounds cover every non-null zone, each with a 20% margin
                // on its radius, so all circles fit on screen.
                CameraBuilder setupX_rootCameraBuilder = CameraBuilder.create();

                double exceedDistance;
                for (SafeZone safeZone : zones) {
                    if (safeZone != null) {
                        exceedDistance = CoordinateUtils.metersToDegrees((int) (safeZone.radii * 1.2f));
                        setupX_rootCameraBuilder.include(safeZone.lat, safeZone.lng);
                        setupX_rootCameraBuilder.include(safeZone.lat + exceedDistance, safeZone.lng);
                        setupX_rootCameraBuilder.include(safeZone.lat - exceedDistance, safeZone.lng);
                        setupX_rootCameraBuilder.include(safeZone.lat, safeZone.lng + exceedDistance);
                        setupX_rootCameraBuilder.include(safeZone.lat, safeZone.lng - exceedDistance);
                    }
                }

                setupX_rootCameraBuilder.setZoom(14);
                setupX_rootCameraBuilder.setPadding(150);
                setupX_rootCameraBuilder.setAnimated(true);
                mapView.updateCamera(setupX_rootCameraBuilder.build());
            }
        }
    }

    /**
     * Looks up the cached baby info for the current device on an io thread; the User passed into
     * map is not used in the lookup. On the main thread it stores the result and redraws. The
     * subscription is registered under the key "loadBabyInfo".
     */
    private void loadBabyInfo() {
        LogHelper.printLog("-----------加载宝贝资料------------");
        registerSubscription("loadBabyInfo", Observable.just(mView.getApp().getCurrentUser()).map(new Func1<User, BabyInfo>() {
            @Override
            public BabyInfo call(User user) {
                return new DeviceDAO().findBabyInfo(mView.getApp().getCurrentDevice().did);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<BabyInfo>() {
            @Override
            public void onNext(BabyInfo babyInfo) {
                super.onNext(babyInfo);
                LogHelper.printLog("-----------读取缓存宝贝资料成功，重新加载头像----------");
                SafeZonePresenter.this.babyInfo = babyInfo;
                drawZones();
            }
        }));
    }

    /**
     * Reads the cached position of the current device on an io thread, then stores and draws it on
     * the main thread. onCreate calls it only when the zone load leaves zones empty or fails.
     */
    private void loadDevicePosition() {
        registerSubscription(Observable.just(mView.getApp().getCurrentDevice()).map(new Func1<Device, DevicePosition>() {
            @Override
            public DevicePosition call(Device device) {
                return new DevicePositionDao().findByDid(device.did);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<DevicePosition>() {
            @Override
            public void onNext(DevicePosition devicePosition) {
                super.onNext(devicePosition);
                SafeZonePresenter.this.devicePosition = devicePosition;
                drawLastPosition(devicePosition);
                LogHelper.printLog("----------------------" + devicePosition);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogHelper.printLog("----------------------");
            }
        }));
    }

    /**
     * Needs a selected zone. The name is read again from the field, and the hemisphere letters
     * come from the sign of each coordinate: lng > 0 gives "E" and anything else, 0 included,
     * gives "W"; lat > 0 gives "N" and anything else gives "S".
     */
    private void saveSafeZone() {
        if (selectedZone == null) {
            AppTaskManager toastTask = AppTaskManager.getInstance();
            toastTask.setType(1);
            toastTask.setMessage(mView.getString(R.string.safe_area_set_point_first));
            toastTask.setGravity(55, 0, mView.getContext().getResources().getDimensionPixelOffset(R.dimen.titleBarHeight));
            toastTask.show();
        } else {
            selectedZone.name = mView.getNameEditText().getText().toString();
            selectedZone.eastwest = String.valueOf(selectedZone.lng > 0 ? "E" : "W");
            selectedZone.northsouth = String.valueOf(selectedZone.lat > 0 ? "N" : "S");
            if (TextUtils.isEmpty(selectedZone.name)) {
                mView.showShortToast(R.string.no_empty);
            } else {
                mView.showLoadingDialog();
                // The numbering and overlap check run inside flatMap, so they run on the io
                // scheduler chosen by subscribeOn. A throw here ends the chain in onError.
                registerSubscription("modifySafeZoneAction", Observable.just(mView.getApp().getCurrentDevice()).flatMap(new Func1<Device, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(Device device) {
                        int size1;

                        final List<SafeZone> safeZones = zones;
                        if (!safeZones.isEmpty()) {
                            size1 = safeZones.size();
                            int newNum = 1;
                            // A number of zero or less marks a zone that has no number yet. Each
                            // outer pass raises newNum at most once, when some zone already uses
                            // it, so after size1 passes it is the smallest free number. For
                            // example, numbers {2, 1, 0}: the first pass finds 1 and moves to 2,
                            // the second finds 2 and moves to 3, the third finds no 3, so the
                            // result is 3. For {1, 3, 0} the result is 2.
                            if (selectedZone.number <= 0) {

                                // 找出最小的未被占用的编号
                                for (int i = 0; i < size1; i++) {
                                    for (int j = 0; j < size1; j++) {
                                        if (safeZones.get(j).number == newNum) {
                                            newNum++;
                                            break;
                                        }
                                    }
                                }

                                selectedZone.number = newNum;
                            }

                            double distance;
                            for (SafeZone zone : safeZones) {
                                // The zone being saved is skipped by comparing numbers, not ids.
                                // Two zones overlap when the distance between centres is strictly
                                // less than the sum of their radii. For example, radii 500 and 500
                                // with a distance of 900 is rejected, while a distance of exactly
                                // 1000 is accepted.
                                if (zone.number != selectedZone.number) {
                                    distance = CoordinateUtils.calculateDistance(zone.lat, zone.lng, selectedZone.lat, selectedZone.lng);
                                    if (distance < selectedZone.radii + zone.radii) {
                                        throw new ErrorCodeException();
                                    }
                                }
                            }
                        } else {
                            // With no zones at all, the zone being saved becomes number 1.
                            selectedZone.number = 1;
                        }

                        // Sends every field of the zone, together with both identifiers of the
                        // current device, and returns the response observable.
                        return SafeZoneCommands.sendSafeZoneFence(mView.getApp().getCurrentDevice().didId, mView.getApp().getCurrentDevice().did, selectedZone.id, selectedZone.number, selectedZone.name, selectedZone.status, selectedZone.eastwest, selectedZone.northsouth, selectedZone.lat, selectedZone.lng, selectedZone.radii
                        );
                    }
                }).map(new Func1<BaseResponse, BaseResponse>() {
                    // 设置成功后将安全区域保存到本地
                    public BaseResponse saveResponse(BaseResponse baseResponse) {
                        // The zone is written to the local store only when the response status is
                        // 1. This happens before observeOn moves the result to the main thread.
                        if (baseResponse.status == 1) {
                            new SafeZoneDao().save(selectedZone);
                        }
                        return baseResponse;
                    }

                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return saveResponse(baseResponse);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        // The server message is shown on every response. On success the activity
                        // returns RESULT_OK with its own launch intent and closes.
                        mView.showShortToast(baseResponse.message);
                        if (baseResponse.status == 1) {
                            Intent intent = mView.getIntent();
                            Activity activity = mView.getActivity();
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The overlap rejection shows its own message. Every other error goes to
                        // the base network handler.
                        if (!(e instanceof ErrorCodeException)) {
                            super.onError(e);
                        } else {
                            mView.showShortToast(R.string.safe_zone_error_area);
                        }
                    }
                }));
            }
        }
    }

    @Override
    public void onMapClick(double latitude, double longitude) {
        if (selectedZone == null) {
            selectedZone = new SafeZone();
            selectedZone.lat = latitude;
            selectedZone.lng = longitude;
            selectedZone.did = mView.getApp().getCurrentDevice().did;
            selectedZone.name = mView.getNameEditText().getText().toString();
            selectedZone.radii = 500;
            zones.add(selectedZone);
        } else {
            selectedZone.lat = latitude;
            selectedZone.lng = longitude;
        }
        selectedZone.status = 1;
        drawZones();
    }

    /**
     * Public redraw entry point; the map-loaded callback in onCreate uses it.
     */
    public void refreshZones() {
        drawZones();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MapView2 mapView = mView.getMapView();
        // 设置地图默认设置
        MapOptionsBuilder builder = MapOptionsBuilder.create();
        // 设置地图完全加载完成之后回调
        builder.setOnMapLoadedCallback(new MapLoadedCallback(mView.getContext(), mView.getMapView()) {
            @Override
            public void onMapLoaded() {
                refreshZones();
            }
        });
        // 设置地图点击监听
        builder.setOnMapClickListener(this);
        // 设置数据
        mapView.setOptions(builder.build());
        // The extra is read as an int with default -1 and widened to long for comparison with zone
        // ids. Unless some zone has id -1, a missing extra leaves nothing selected.
        final long paramId = mView.getIntent().getIntExtra("PARAM", -1);
        // 加载保存在本地的安全区域
        registerSubscription("loadSafeZone", Observable.just(mView.getApp().getCurrentDevice()).map(new Func1<Device, List<SafeZone>>() {
            @Override
            public List<SafeZone> call(Device device) {
                return new SafeZoneDao().findByDid(device.did);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<List<SafeZone>>() {
            @Override
            public void onNext(List<SafeZone> safeZones) {
                super.onNext(safeZones);
                // The selection is picked before zones is replaced. If several zones match, the
                // last one wins. A null result leaves zones and the map unchanged.
                if (safeZones != null) {
                    for (SafeZone safeZone : safeZones) {
                        if (safeZone.id == paramId) {
                            selectedZone = safeZone;
                        }
                    }

                    zones.clear();
                    zones.addAll(safeZones);
                    drawZones();

                    // When nothing is stored, the device's last position is loaded so the map has
                    // something to centre on. The error path does the same.
                    if (zones.isEmpty()) {
                        loadDevicePosition();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (zones.isEmpty()) {
                    loadDevicePosition();
                }
            }
        }));

        EditText t = mView.getNameEditText();
        if (t != null) {
            // The IME Done action saves, just as the save button does.
            t.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;

                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        saveSafeZone();
                        handled = true;
                    }
                    return handled;
                }
            });
            mView.getNameEditText().addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Keeps selectedZone.name in step with the field. The save button turns the
                    // primary colour when a zone exists and grey when none does.
                    if (selectedZone != null && s != null) {
                        selectedZone.name = s.toString();

                        mView.getSaveButton().setTextColor(ResourcesCompat.getColor(mView.getContext().getResources(), R.color.colorPrimary, mView.getContext().getTheme()));
                    } else {
                        mView.getSaveButton().setTextColor(ResourcesCompat.getColor(mView.getContext().getResources(), R.color.grey_400, mView.getContext().getTheme()));
                    }
                }
            });
        }

        mView.getSaveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSafeZone();
            }
        });

        // The 200 to 2000 range matches the clamps used by the decrease and increase buttons.
        mView.getRadiusSeekBar().setMax(2000);
        mView.getRadiusSeekBar().setMin(200);
        mView.getDecreaseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedZone != null) {
                    // Steps down by 100 with a floor of 200: for example, 250 becomes 150 and is
                    // clamped to 200.
                    selectedZone.radii -= 100;
                    selectedZone.radii = Math.max(selectedZone.radii, 200);
                    drawZones();
                } else {
                    AppTaskManager toastTask = AppTaskManager.getInstance();
                    toastTask.setType(1);
                    toastTask.setMessage(mView.getString(R.string.safe_area_set_point_first));
                    toastTask.setGravity(55, 0, mView.getContext().getResources().getDimensionPixelOffset(R.dimen.titleBarHeight));
                    toastTask.show();
                }
            }
        });

        mView.getIncreaseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedZone != null) {
                    // Steps up by 100 with a ceiling of 2000: for example, 1950 becomes 2050 and
                    // is clamped to 2000.
                    selectedZone.radii += 100;
                    selectedZone.radii = Math.min(selectedZone.radii, 2000);
                    drawZones();
                } else {
                    AppTaskManager toastTask = AppTaskManager.getInstance();
                    toastTask.setType(1);
                    toastTask.setMessage(mView.getString(R.string.safe_area_set_point_first));
                    toastTask.setGravity(55, 0, mView.getContext().getResources().getDimensionPixelOffset(R.dimen.titleBarHeight));
                    toastTask.show();
                }
            }
        });

        mView.getRadiusSeekBar().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While nothing is selected, every touch is consumed so the bar cannot move. The
                // hint is shown only on ACTION_DOWN, so each gesture gives one toast.
                if (selectedZone == null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AppTaskManager toastTask = AppTaskManager.getInstance();
                        toastTask.setType(1);
                        toastTask.setMessage(mView.getString(R.string.safe_area_set_point_first));
                        toastTask.setGravity(55, 0, mView.getContext().getResources().getDimensionPixelOffset(R.dimen.titleBarHeight));
                        toastTask.show();
                    }
                    return true;
                }
                return false;
            }
        });

        mView.getRadiusSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar unit, int value, boolean fromUser) {
                // Only changes flagged as coming from the user write the radius and redraw.
                // drawZones itself calls setProgress, and without this check those calls could
                // loop back into drawZones.
                if (fromUser && selectedZone != null) {
                    selectedZone.radii = value;
                    drawZones();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar unit) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar unit) {

            }
        });

        // This first draw runs before the stored zones arrive. The zone load, the map-loaded
        // callback and loadBabyInfo each redraw again later.
        drawZones();
        loadBabyInfo();
    }
}
