/*
 * Moves a device's safe-zone fences between the server, the local SafeZoneDao store and callers as
 * RxJava streams. fetchSafeZones pulls the list from the server and stamps each zone with the
 * device's did, while loadSafeZones reads the stored list for that did instead. saveSafeZones and
 * convertZoneCoordinates return Func1 steps for use with map in such a stream. The first persists
 * the list under a user name, and the second converts each zone's lat and lng from WGS-84 to
 * GCJ-02 in place. sendSafeZoneFence converts in the opposite direction before uploading.
 */
package com.lanlerio.aqsh.utils.devicerequest;

import com.lanlerio.aqsh.cache.db.SafeZoneDao;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.SafeZone;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.utils.CoordinateUtils;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindRailResponse;

import java.util.ArrayList;
import java.util.List;

import app.api.client.ApiClient;

import rx.Observable;
import rx.functions.Func1;

public class SafeZoneCommands {

    public static Observable<BaseResponse> sendZoneRail(String didId, String did, int status) {
        return ApiClient.deleteRail(didId, did, status);
    }

    public static Observable<List<SafeZone>> fetchSafeZones(final User user, final Device device) {

        return ApiClient.queryRailInfo(device.didId, device.did, user.loginname)
                .map(new Func1<FindRailResponse, List<SafeZone>>() {
                    @Override
                    public List<SafeZone> call(FindRailResponse findRailResponse) {
                        // Only a status of 1 is taken as success. Any other status yields an empty
                        // list rather than null, so downstream steps can iterate without a null
                        // check.
                        if (findRailResponse.status == 1) {
                            // 设置did
                            for (SafeZone Zone1 : findRailResponse.data) {
                                // Sets did on each zone so that the list records which device it
                                // came from, matching the did that loadSafeZones later queries by.
                                Zone1.did = device.did;
                            }
                            return findRailResponse.data;
                        }
                        return new ArrayList<>(0);
                    }
                });
    }

    public static Observable<List<SafeZone>> loadSafeZones(Device device) {
        // Wrapping the device in just defers the database read into map, so it runs when and where
        // the subscriber subscribes rather than when this method is called.
        return Observable.just(device).map(new Func1<Device, List<SafeZone>>() {
            @Override
            public List<SafeZone> call(Device device) {
                return new SafeZoneDao().loadByDid(device.did);
            }
        });
    }

    public static Observable<BaseResponse> sendSafeZoneFence(String didId, String did, long len, int id, String userName, int type,
                                                             String modified, String street, double lat, double lng, int radius) {
        // The incoming coordinates are converted from GCJ-02 to WGS-84 before upload. The result
        // is read in the same [lat, lng] order in which it is passed, as convertZoneCoordinates
        // also does.
        double[] geo = CoordinateUtils.gcj02ToWgs84(lat, lng);
        return ApiClient.updateLocationRecord(didId, did, len, id, userName, type, modified,
                street, geo[0], geo[1], radius);
    }

    /**
     * 暂存设备的围栏。
     */
    public static Func1<List<SafeZone>, List<SafeZone>> saveSafeZones(final String userName) {
        return new Func1<List<SafeZone>, List<SafeZone>>() {

            @Override
            public List<SafeZone> call(List<SafeZone> SafeZoneList) {
                // Each call creates a fresh dao and calls setUserName before saveZones. The same
                // list instance is then passed downstream unchanged.
                SafeZoneDao dao = new SafeZoneDao();
                dao.setUserName(userName);
                dao.saveZones(SafeZoneList);
                return SafeZoneList;
            }
        };
    }

    /**
     * 围栏坐标转换为 Gcj-02
     */
    public static Func1<List<SafeZone>, List<SafeZone>> convertZoneCoordinates() {
        return new Func1<List<SafeZone>, List<SafeZone>>() {
            @Override
            public List<SafeZone> call(List<SafeZone> Zones) {
                for (SafeZone Zone1 : Zones) {
                    // Mutates the zones in place and returns the same list, so applying this step
                    // twice to one list would shift the coordinates twice.
                    double[] coord = CoordinateUtils.wgs84ToGcj02(Zone1.lat, Zone1.lng);
                    Zone1.lat = coord[0];
                    Zone1.lng = coord[1];
                }
                return Zones;
            }
        };
    }
}
