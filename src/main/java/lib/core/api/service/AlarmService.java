package lib.core.api.service;

import app.api.client.ApiClient;

import com.activeandroid.ActiveAndroid;
import com.lanlerio.aqsh.data.entity.AlarmInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.securitysdk.response.FindAlarmInfoResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Fetches a watch's alarms from the server into the local alarm table.
 */
public class AlarmService {

    /**
     * Loads up to count alarms newer than createtime ("yyyy-MM-dd HH:mm:ss", null for all) with
     * v2_findAlarmInfo (flag 1), stores them as unread and emits them; a failed status emits an
     * empty list. The server's type is a hex string.
     */
    public static Observable<List<AlarmInfo>> loadAlarmInfo(final Device device, String createtime, int count) {
        return ApiClient.queryAlarmInfo(device.did, device.didId, 1, count, createtime)
                .map(new Func1<FindAlarmInfoResponse, List<AlarmInfo>>() {
                    @Override
                    public List<AlarmInfo> call(FindAlarmInfoResponse response) {
                        List<AlarmInfo> alarms = new ArrayList<>();
                        if (response.status != 1 || response.data == null) {
                            return alarms;
                        }
                        for (FindAlarmInfoResponse.AlarmInfoGson gson : response.data) {
                            AlarmInfo info = new AlarmInfo();
                            info.alarmInfoId = gson.id;
                            info.did = device.did;
                            info.type = parseType(gson.type);
                            info.createtime = gson.createtime;
                            info.message = gson.message;
                            info.status = AlarmInfo.STATUS_UNREAD;
                            alarms.add(info);
                        }
                        ActiveAndroid.beginTransaction();
                        try {
                            for (AlarmInfo info : alarms) {
                                info.save();
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                        return alarms;
                    }
                });
    }

    private static int parseType(String type) {
        try {
            return Integer.parseInt(type.trim(), 16);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
