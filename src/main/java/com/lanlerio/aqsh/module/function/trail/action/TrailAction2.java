package com.lanlerio.aqsh.module.function.trail.action;

import com.lanlerio.aqsh.cache.db.dao.DevicePositionDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePosition;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.trail.fragment.TrailMapView;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Action of the trail map: shows where the watch was last seen once the map has loaded, and
 * keeps the info of the trail points drawn (keyed by record id).
 */
public class TrailAction2 extends BaseAction<TrailMapView> {

    private Map<Long, Map<String, Object>> recordInfos = new HashMap<>();

    public TrailAction2(TrailMapView view) {
        super(view);
    }

    /**
     * Reads the device's cached last position and marks it on the map. Nothing is drawn when
     * none is cached.
     */
    public void loadTrails(Device device) {
        registerSubscription("loadTrails", Observable.just(device)
                .map(new Func1<Device, DevicePosition>() {
                    @Override
                    public DevicePosition call(Device device) {
                        return new DevicePositionDao().findByDid(device.did);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<DevicePosition>() {
                    @Override
                    public void onNext(DevicePosition position) {
                        super.onNext(position);
                        mView.showDevicePosition(position);
                    }
                }));
    }

    public void setRecordInfos(Map<Long, Map<String, Object>> recordInfos) {
        this.recordInfos = recordInfos;
    }
}
