/*
 * Loads device positions from the server or the local cache and hands them out as RxJava
 * observables. Server results pass through one chain: save to the position cache, merge into the
 * GPS cache, then fill empty address text by reverse geocoding. queryLastPosition emits one
 * device's position, and queryAllLastPositions emits the list for every device bound to a user.
 * queryLocalPositions reads only cached positions.
 */
package com.lanlerio.aqsh.map.position;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.cache.db.dao.DeviceDao;
import com.lanlerio.aqsh.cache.db.dao.DevicePositionDao;
import com.lanlerio.aqsh.cache.db.table.GpsPositionStore;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.DevicePosition;
import com.lanlerio.aqsh.data.entity.GpsPosition;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.main.home.HomeSettingCache;
import com.lanlerio.aqsh.utils.CoordinateUtils;
import com.lanlerio.map.utils.BaseMapUtils;
import com.lanlerio.securitysdk.response.FindLastPositionResponse;

import java.util.ArrayList;
import java.util.List;

import app.api.client.ApiClient;
import rx.Observable;
import rx.functions.Func1;

public class PositionRepository {

    /**
     * The holder class is loaded only on the first getInstance call, so the shared instance is
     * created lazily, and JVM class initialization creates it once.
     */
    private static class InstanceHolder {
        private static PositionRepository INSTANCE = new PositionRepository();
    }

    public static PositionRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @NonNull
    private synchronized List<DevicePosition> fillMissingAddresses(List<DevicePosition> devicePositions, Context context) {
        List<DevicePosition> result = new ArrayList<>(devicePositions.size());

        for (DevicePosition devicePosition : devicePositions) {
            if (TextUtils.isEmpty(devicePosition.devicePosition)) {   // 返回的位置信息为空，使用sdk反解析。
                HomeSettingCache.getInstance().getSetting(devicePosition.did);

                double[] coordinate = CoordinateUtils.getPositionCoordinates(context, devicePosition);
                devicePosition.devicePosition = BaseMapUtils.getAddress(context, coordinate[0], coordinate[1]);
                result.add(devicePosition);
            } else {
                result.add(devicePosition);
            }
        }

        return result;
    }

    /**
     * Pass-through step that writes the whole list to the position cache with a fresh DAO and
     * returns the same list unchanged.
     */
    private Func1<List<DevicePosition>, List<DevicePosition>> savePositionsMapper() {
        return new Func1<List<DevicePosition>, List<DevicePosition>>() {
            @Override
            public List<DevicePosition> call(List<DevicePosition> devicePositions) {
                DevicePositionDao cacheDao = new DevicePositionDao();
                cacheDao.saveAll(devicePositions);
                return devicePositions;
            }
        };
    }

    /**
     * Pass-through step that keeps the GPS cache current. Entries with datatype 1 are saved as GPS
     * records. For other entries with a did, any cached GPS record gets the newer battery value.
     * Example: one non-GPS entry with battery 40 for a device with a cached GPS record rewrites
     * that record with battery 40 and leaves the list unchanged.
     */
    private static Func1<List<DevicePosition>, List<DevicePosition>> mergeGpsPositionsMapper() {
        return new Func1<List<DevicePosition>, List<DevicePosition>>() {
            @Override
            public List<DevicePosition> call(List<DevicePosition> devicePositions) {
                ContactDao<GpsPosition> gpsDao = new GpsPositionStore();
                for (DevicePosition devicePosition : devicePositions) {
                    if (devicePosition.datatype == 1) {   // 该条数据为GPS，加入GPS缓存。
                        gpsDao.save(GpsPosition.parseFromDevicePosition(devicePosition));
                    } else if (!TextUtils.isEmpty(devicePosition.did)) {
                        // 如果定位类型不是GPS，则查找是否有缓存的GPS数据，如果有则更新其电量后重新缓存。
                        GpsPosition gpsPosition = gpsDao.findByDid(devicePosition.did);
                        if (gpsPosition != null) {
                            gpsPosition.battery = devicePosition.battery;
                            gpsDao.save(gpsPosition);
                        }
                    }
                }
                return devicePositions;
            }
        };
    }

    /**
     * 获取最后的位置信息
     */
    public Observable<DevicePosition> queryLastPosition(final Device device, final String lang, final Context context) {
        // Emits at most one position. If the list is empty after the address step, the filter
        // drops it and the observable completes without a value.
        return ApiClient.queryLastPosition(device.didId, device.did, lang)
                .map(new Func1<FindLastPositionResponse, List<DevicePosition>>() {
                    @Override
                    public List<DevicePosition> call(FindLastPositionResponse findLastPositionResponse) {
                        if (findLastPositionResponse.data != null && findLastPositionResponse.data.size() > 0) {
                            // Only the first entry gets the device's did, and only the first entry
                            // is emitted at the end, so the cache and GPS steps key it by this
                            // device.
                            findLastPositionResponse.data.get(0).did = device.did;
                        }

                        // status为2时，只更新缓存位置的电量。
                        if (findLastPositionResponse.status == 2 && findLastPositionResponse.battery > 0) {
                            DevicePositionDao positionDao = new DevicePositionDao();
                            DevicePosition position = positionDao.findByDid(device.did);
                            if (position == null) {
                                return new ArrayList<DevicePosition>();
                            }
                            position.battery = findLastPositionResponse.battery;
                            positionDao.save(position);

                            List<DevicePosition> positions = new ArrayList<>(1);
                            positions.add(position);
                            return positions;
                        } else {
                            // Null data becomes an empty list, so the later steps iterate an empty
                            // list instead of null.
                            return findLastPositionResponse.data != null
                                    ? findLastPositionResponse.data : new ArrayList<DevicePosition>();
                        }
                    }
                })
                .map(savePositionsMapper())
                .map(mergeGpsPositionsMapper())
                .map(new Func1<List<DevicePosition>, List<DevicePosition>>() {
                    @Override
                    public List<DevicePosition> call(List<DevicePosition> devicePositions) {
                        return fillMissingAddresses(devicePositions, context);
                    }
                })
                .filter(new Func1<List<DevicePosition>, Boolean>() {
                    @Override
                    public Boolean call(List<DevicePosition> devicePositions) {
                        return !devicePositions.isEmpty();
                    }
                })
                .map(new Func1<List<DevicePosition>, DevicePosition>() {
                    @Override
                    public DevicePosition call(List<DevicePosition> devicePositions) {
                        return devicePositions.get(0);
                    }
                });
    }

    /**
     * 获取所有设备上次的位置信息。
     */
    public Observable<List<DevicePosition>> queryAllLastPositions(User user, final Context context, final String lang) {
        // 使用用户绑定的设备列表查询所有上次的位置信息。
        return Observable.just(user)
                .flatMap(new Func1<User, Observable<FindLastPositionResponse>>() {
                    @Override
                    public Observable<FindLastPositionResponse> call(User user) {
                        DeviceDao deviceDao = new DeviceDao();
                        List<Device> devices = deviceDao.findByUserId(user.userId);

                        // Builds the did parameter by appending a comma after each did, e.g.
                        // devices "a" and "b" give "a,b,". A null device list gives an empty
                        // string, and the request is still sent.
                        StringBuilder dids = new StringBuilder();
                        if (devices != null) {
                            for (Device device : devices) {
                                dids.append(device.did).append(",");
                            }
                        }

                        return ApiClient.queryPositionsByIds(user.loginname, dids.toString(), lang);
                    }
                })
                .flatMap(new Func1<FindLastPositionResponse, Observable<List<DevicePosition>>>() {
                    @Override
                    public Observable<List<DevicePosition>> call(FindLastPositionResponse pagePositionResponse) {
                        List<DevicePosition> result = new ArrayList<>();

                        // Only status 1 with data yields entries. Any other reply becomes an empty
                        // list, which still runs through the later steps and is emitted as an
                        // empty list.
                        if (1 == pagePositionResponse.status && pagePositionResponse.data != null) {
                            result.addAll(pagePositionResponse.data);
                        }

                        return Observable.just(result);
                    }
                })
                .map(savePositionsMapper())
                .map(mergeGpsPositionsMapper())
                .map(new Func1<List<DevicePosition>, List<DevicePosition>>() {
                    @Override
                    public List<DevicePosition> call(List<DevicePosition> devicePositions) {
                        // 填充空缺地址后再次保存
                        devicePositions = fillMissingAddresses(devicePositions, context);
                        DevicePositionDao cacheDao = new DevicePositionDao();
                        cacheDao.saveAll(devicePositions);

                        return devicePositions;
                    }
                });
    }

    /**
     * Reads cached positions for every device bound to the user, skips devices with no cached
     * position, and fills empty addresses. The DAO reads happen inside flatMap, so they run only
     * when subscribed.
     */
    public Observable<List<DevicePosition>> queryLocalPositions(final User user, final Context context) {
        return Observable.just(user)
                .flatMap(new Func1<User, Observable<List<DevicePosition>>>() {
                    @Override
                    public Observable<List<DevicePosition>> call(User user) {
                        DeviceDao deviceDao = new DeviceDao();
                        List<Device> devices = deviceDao.findByUserId(user.userId);
                        // The exception thrown inside flatMap reaches the subscriber as onError.
                        // An empty device list does not throw and emits an empty list.
                        if (devices == null) {
                            throw new RuntimeException("-------------暂无设备绑定-------------");
                        }

                        List<DevicePosition> positions = new ArrayList<>(devices.size());
                        ContactDao<DevicePosition> positionDao = new DevicePositionDao();
                        for (Device device : devices) {
                            DevicePosition devicePosition = positionDao.findByDid(device.did);
                            if (devicePosition != null) {
                                positions.add(devicePosition);
                            }
                        }

                        return Observable.just(positions);
                    }
                })
                .map(new Func1<List<DevicePosition>, List<DevicePosition>>() {
                    @Override
                    public List<DevicePosition> call(List<DevicePosition> positions) {
                        return fillMissingAddresses(positions, context);
                    }
                });
    }
}
