/*
 * Builds the RxJava 1 pipelines that read and write one device's entries and alarms through
 * ApiClient and the local JxshEntryDao. Each public method wraps the device in Observable.just and
 * maps or flatMaps it into a server query or a DAO read, so nothing runs until a caller
 * subscribes, and the work runs on whatever scheduler the subscriber picks. mergeIcons returns a
 * Func1 whose input and output match the list from fetchEntries, so it fits as a map step after
 * it; there it carries stored icon choices into the fresh list and rewrites the stored copy. Alarm
 * replies are decoded by turning each hex type string into a bit string and reading fixed
 * character positions.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.model;

import android.text.TextUtils;

import app.api.client.ApiClient;
import com.lanlerio.aqsh.cache.db.base.ContactDao;
import com.lanlerio.aqsh.cache.db.dao.JxshEntryDao;
import com.lanlerio.aqsh.data.entity.AlarmInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindAlarmInfoResponse;
import com.lanlerio.securitysdk.response.FindJxshResponse;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class JxshService {

    /**
     * Emits the entry list for the device's did when the reply status is 1 and null for any other
     * status, so later steps such as mergeIcons must tell null (a failed query) apart from an
     * empty list.
     */
    public static Observable<List<JxshEntry>> fetchEntries(Device device) {
        return Observable.just(device)
                .flatMap(new Func1<Device, Observable<List<JxshEntry>>>() {
                    @Override
                    public Observable<List<JxshEntry>> call(Device device) {
                        return ApiClient
                                .queryJxshById(device.did)
                                .map(new Func1<FindJxshResponse, List<JxshEntry>>() {
                                    @Override
                                    public List<JxshEntry> call(FindJxshResponse findJxshResponse) {
                                        if (findJxshResponse.status == 1) {
                                            return findJxshResponse.data;
                                        }
                                        return null;
                                    }
                                })
                                ;
                    }
                });
    }

    /**
     * Emits the first entry or exit alarm found, or null if there is none. An empty or null
     * keyword selects query mode 1; otherwise mode 3 is used with the keyword. earliestTime is
     * narrowed to a byte, so values outside -128..127 wrap, for example 200 becomes -56.
     */
    public static Observable<AlarmInfo> fetchAlarms(Device device, final String keyword, final int earliestTime, final JxshEntryDao dao, final long since) {
        return Observable.just(device)
                .flatMap(new Func1<Device, Observable<AlarmInfo>>() {
                    @Override
                    public Observable<AlarmInfo> call(Device device) {
                        return ApiClient
                                .queryAlarmInfo(device.did, device.didId, TextUtils.isEmpty(keyword) ? 1 : 3, (byte) earliestTime, keyword)
                                .map(new Func1<FindAlarmInfoResponse, List<FindAlarmInfoResponse.AlarmInfoGson>>() {
                                    @Override
                                    public List<FindAlarmInfoResponse.AlarmInfoGson> call(FindAlarmInfoResponse findAlarmInfoResponse) {
                                        // The reply's data list goes straight to alarmMapper,
                                        // which turns a null or empty list into a null result.
                                        return findAlarmInfoResponse.data;
                                    }
                                })
                                .map(alarmMapper(device, dao, since))
                                ;
                    }
                });
    }

    /**
     * Reads the stored entries from a new JxshEntryDao without touching the network.
     */
    public static Observable<List<JxshEntry>> loadLocalEntries(Device device) {
        return Observable.just(device)
                .map(new Func1<Device, List<JxshEntry>>() {
                    @Override
                    public List<JxshEntry> call(Device device) {
                        JxshEntryDao dao = new JxshEntryDao();
                        return dao.queryByDid(device.did);
                    }
                });
    }

    /**
     * Copies id, createtime and message from the reply item and sets the did and the given type;
     * the caller fills in number.
     */
    private static AlarmInfo buildAlarm(String did, FindAlarmInfoResponse.AlarmInfoGson gson, int type) {
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.alarmInfoId = gson.id;
        alarmInfo.createtime = gson.createtime;
        alarmInfo.did = did;
        alarmInfo.type = type;
        alarmInfo.message = gson.message;
        return alarmInfo;
    }

    /**
     * Maps the queried alarms to the first entry (type 7) or exit (type 8) alarm, or null if there is none.
     */
    private static Func1<List<FindAlarmInfoResponse.AlarmInfoGson>, AlarmInfo> alarmMapper(final Device device, final JxshEntryDao dao, final long since) {
        return new Func1<List<FindAlarmInfoResponse.AlarmInfoGson>, AlarmInfo>() {
            @Override
            public AlarmInfo call(List<FindAlarmInfoResponse.AlarmInfoGson> infoGsonList) {
                if (infoGsonList == null || infoGsonList.isEmpty())
                    return null;
                // Returns on the first item whose bits mark an entry or an exit, so later items
                // are never looked at; if both bits are set, entry wins.
                for (FindAlarmInfoResponse.AlarmInfoGson infoGson : infoGsonList) {
                    // bit 8 marks an entry, bit 7 an exit; bits 3..5 hold the entry number minus one
                    String typeBinary = toBinaryString(infoGson.type);
                    // Positions count characters from the left of the bit string, so charAt(8)
                    // needs a type of at least three hex digits or it throws
                    // StringIndexOutOfBoundsException. Example: type "1E8" gives 000111101000;
                    // position 8 is '1', so this is an entry, and substring(3, 6) is "111", which
                    // is 7, giving number 8, so numbers run from 1 to 8.
                    if (typeBinary.charAt(8) == '1') {
                        AlarmInfo alarmInfo = buildAlarm(device.did, infoGson, 7);
                        alarmInfo.number = Integer.valueOf(typeBinary.substring(3, 6), 2) + 1;
                        return alarmInfo;
                    } else if (typeBinary.charAt(7) == '1') {
                        AlarmInfo alarmInfo = buildAlarm(device.did, infoGson, 8);
                        alarmInfo.number = Integer.valueOf(typeBinary.substring(3, 6), 2) + 1;
                        return alarmInfo;
                    }
                }
                // 未找到回显的告警信息，不用处理
                return null;
            }
        };
    }

    /**
     * Returns a step that writes the server's entry list into the local store while keeping the
     * icon chosen on this device for each entry number.
     */
    public static Func1<List<JxshEntry>, List<JxshEntry>> mergeIcons(final Device device) {
        return new Func1<List<JxshEntry>, List<JxshEntry>>() {
            @Override
            public List<JxshEntry> call(List<JxshEntry> newDatas) {
                ContactDao<JxshEntry> dao = new JxshEntryDao();
                // An empty result clears the stored entries; a null one (a failed query) keeps them.
                // Both are returned unchanged.
                if (newDatas == null || newDatas.isEmpty()) {
                    if (newDatas != null) {
                        dao.deleteByDid(device.did);
                    }
                    return newDatas;
                }
                // 将配置着的自定义icon合并
                List<JxshEntry> allLocalEntris = dao.queryByDid(device.did);
                if (allLocalEntris != null && !allLocalEntris.isEmpty()) {
                    for (JxshEntry entry : newDatas) {
                        for (JxshEntry localEntry : allLocalEntris) {
                            if (localEntry.num == entry.num) {
                                entry.iconPosition = localEntry.iconPosition;
                                break;
                            }
                        }
                    }
                }

                // Deleting and then saving the whole list leaves the store holding exactly the new
                // list, so entries the server no longer returns are dropped.
                dao.deleteByDid(device.did);

                // 这里需要建立数据库与did的关联，更新前，先删除
                dao.saveAll(newDatas);

                return newDatas;
            }
        };
    }

    /**
     * Expands each hex digit to four bits, most significant first, so "A3" becomes 10100011.
     * Lowercase digits are accepted because the string is upper-cased first. Any other character
     * is dropped, which shifts every later bit position, and a null string throws
     * NullPointerException.
     */
    private static String toBinaryString(String hexString) {
        String toUpperCase = hexString.toUpperCase();
        String result = "";
        for (int i = 0; i < toUpperCase.length(); i++) {
            char c = toUpperCase.charAt(i);
            switch (c) {
                case '0':
                    result += "0000";
                    break;
                case '1':
                    result += "0001";
                    break;
                case '2':
                    result += "0010";
                    break;
                case '3':
                    result += "0011";
                    break;
                case '4':
                    result += "0100";
                    break;
                case '5':
                    result += "0101";
                    break;
                case '6':
                    result += "0110";
                    break;
                case '7':
                    result += "0111";
                    break;
                case '8':
                    result += "1000";
                    break;
                case '9':
                    result += "1001";
                    break;
                case 'A':
                    result += "1010";
                    break;
                case 'B':
                    result += "1011";
                    break;
                case 'C':
                    result += "1100";
                    break;
                case 'D':
                    result += "1101";
                    break;
                case 'E':
                    result += "1110";
                    break;
                case 'F':
                    result += "1111";
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Sends only num and nick_name to the server; after a status 1 reply the whole entry,
     * including iconPosition, is written to the local store. The reply is passed on unchanged
     * whatever its status, so the subscriber must check status itself.
     */
    public static Observable<BaseResponse> updateEntry(Device device, final JxshEntry jxshEntry) {
        return Observable.just(device)
                .flatMap(new Func1<Device, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(Device device) {
                        return ApiClient.updateJxsh(device.did, jxshEntry.num, jxshEntry.nick_name);
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse resp) {
                        if (resp.status == 1) {
                            new JxshEntryDao().update(jxshEntry);
                        }
                        return resp;
                    }
                });
    }
}
