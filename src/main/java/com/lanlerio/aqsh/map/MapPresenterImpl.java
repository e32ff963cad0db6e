/*
 * Presenter behind the map screen. It reads the selected device, current user and context from the
 * view, and asks PositionRepository for positions on an IO thread. Results go back to the view on
 * the main thread. Each request is registered with the base action under a string key, so it can
 * be removed by that key, as stopCycledQuery does for polling. The all-device and local loads both
 * turn their lists into a map keyed by device id before showing them.
 */
package com.lanlerio.aqsh.map;

import com.lanlerio.aqsh.cache.db.dao.SettingDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePosition;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.main.home.HomeSettingCache;
import com.lanlerio.aqsh.map.position.PositionRepository;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.BaseResponse;
import app.api.client.ApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MapPresenterImpl extends BaseAction<MapView2> implements MapPresenter {

    private SettingDao store;
    private User user;

    /**
     * Fetches the current user from the application on first use and caches it in the field, so
     * later calls reuse that same user.
     */
    private User getUser() {
        if (user == null) {
            user = mView.getApp().getCurrentUser();
        }
        return user;
    }

    MapPresenterImpl(MapView2 view) {
        super(view);
        if (store == null) {
            store = new SettingDao();
        }
    }

    /**
     * Queries the last position of the device now selected in the view and shows it; run on each
     * polling tick.
     */
    private void loadSelectedPosition() {
        String controlDid = mView.getSelectedDeviceId();

        Device device = mView.getSelectedDevice();

        final Observable<DevicePosition> observable = PositionRepository.getInstance().queryLastPosition(device, controlDid, mView.getContext())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        registerSubscription("findSelectedDeviceLastPosition", observable.subscribe(new BaseSubscriber<DevicePosition>() {
            @Override
            public void onNext(DevicePosition devicePosition) {
                super.onNext(devicePosition);
                mView.showPosition(devicePosition);
            }
        }));

    }

    /**
     * 加载所有设备位置信息
     */
    @Override
    public void loadAllPositions() {
        Device currentDevice = mView.getApp().getCurrentDevice();

        // The current device's did goes along with the user, so the app must have a current device
        // here or this line throws.
        final Observable<List<DevicePosition>> observable = PositionRepository.getInstance().queryAllLastPositions(getUser(), mView.getContext(), currentDevice.did)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        registerSubscription("findAllDeviceLastPosition", observable.subscribe(new BaseSubscriber<List<DevicePosition>>() {
            @Override
            public void onNext(List<DevicePosition> positions) {
                super.onNext(positions);
                // Indexes positions by device id for the view; null entries and entries without a
                // did are dropped, and if two share a did the later one wins.
                HashMap<String, DevicePosition> map = new HashMap<>();

                for (DevicePosition position : positions) {
                    if (position != null && position.did != null) {
                        map.put(position.did, position);
                    }
                }

                mView.showPositions(map);
            }
        }));
    }

    @Override
    public void stopCycledQuery() {
        unRegisterSubscription("startQueryLastPositionCycled");
    }

    @Override
    public void startCycledQuery() {
        // Emits 0, 1, 2 and so on, starting 20 seconds after subscribing, so the first reload
        // comes after 20 s rather than immediately.
        final Observable<Long> longObservable = Observable.interval(20, TimeUnit.SECONDS);

        registerSubscription("startQueryLastPositionCycled", longObservable.subscribe(new BaseSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                super.onNext(aLong);
                loadSelectedPosition();
            }
        }));
    }

    @Override
    public void loadMorePositions() {
        // Uses the repository's local-position query instead of the last-position queries, then
        // indexes the result exactly as loadAllPositions does.
        final Observable<List<DevicePosition>> observable = PositionRepository.getInstance().queryLocalPositions(getUser(), mView.getContext())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());


        registerSubscription("loadLastPositionByMore", observable.subscribe(new BaseSubscriber<List<DevicePosition>>() {
            @Override
            public void onNext(List<DevicePosition> positions) {
                super.onNext(positions);

                HashMap<String, DevicePosition> map = new HashMap<>();

                for (DevicePosition position : positions) {
                    if (position != null && position.did != null) {
                        map.put(position.did, position);
                    }
                }

                mView.showPositions(map);
            }
        }));
    }

    @Override
    public void modifyDevicePhone(final Device device, final String phone) {
        // Wrapping the device in just makes the API call get built when the item is emitted, which
        // happens on the IO thread set below.
        registerSubscription("modifyDevicePhone", Observable.just(device).flatMap(new Func1<Device, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> call(Device device) {
                return ApiClient.modifyDevicePhone(phone, device.getDid());
            }
        }).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                super.onNext(response);

                // Only a status of 1 stores the new phone in HomeSettingCache for this device; any
                // other status leaves the cached value unchanged.
                if (response.status == 1) {
                    HomeSettingCache.getInstance().putValue(device.did, phone);
                }

            }
        }));
    }
}
