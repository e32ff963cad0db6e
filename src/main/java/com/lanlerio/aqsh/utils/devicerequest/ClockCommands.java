/*
 * Builds RxJava pipelines that read and write a device's clock settings through ApiClient. The
 * three query methods each forward the device's didId and did to one ApiClient lookup. setClock
 * and updateClock first send a device command that CommandBuilder builds from the Clock's fields,
 * and pass the reply through CmdResponseFunc. Only when that reply's code is 200 do they chain a
 * second ApiClient call that records the same clock fields under the given user. The type argument
 * goes into the command as a string and also picks which record call runs.
 */
package com.lanlerio.aqsh.utils.devicerequest;

import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.data.entity.Clock;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindClockResponse;
import com.lanlerio.securitysdk.response.FindVoiceTMClockInfoResponse;

import app.api.client.ApiClient;
import app.core.data.func.ResponseFunc;
import app.api.client.cmd.CommandBuilder;

import rx.Observable;

public class ClockCommands {

    public static Observable<FindClockResponse> queryClock(Device device) {
        return ApiClient.queryClockInfo(device.didId, device.did);
    }

    /**
     * Returns the same FindClockResponse type as queryClock, but reads through
     * ApiClient.findDrinkRemind instead of queryClockInfo.
     */
    public static Observable<FindClockResponse> queryClockAlt(Device device) {
        return ApiClient.findDrinkRemind(device.didId, device.did);
    }
    public static Observable<FindVoiceTMClockInfoResponse> queryVoiceClock(Device device) {
        return ApiClient.queryVoiceTmClockInfo(device.didId, device.did);
    }

    /**
     * 设置闹钟
     */
    public static Observable<BaseResponse> setClock(final Device device, final Clock clock, final int type, final long userId) {
        // The command takes its device id from clock.did, whereas the record calls below take
        // device.didId and device.did. The type is sent as its decimal string, so 2 becomes "2".
        return ApiClient.queryBaseCmd(CommandBuilder.buildSetClock(clock.did, String.valueOf(type),
                clock.clock_time, clock.clock_open, clock.clock_type, clock.clock_week))
                .map(new CmdResponseFunc<BaseCmdResponse>())
                .flatMap(new ResponseFunc<BaseCmdResponse, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> handle(BaseCmdResponse response) {
                        // The record request is issued only after the command reply carries code
                        // 200, so a command that does not reach that code never triggers a record
                        // call.
                        if (response.code == 200) {
                            // Types 2 and 3 each have their own record call. Every other value,
                            // for example 1 or 0, falls through to updateClock1.
                            if (type == 2) {
                                return ApiClient.updateClock2(userId, device.didId, device.did, clock.clock_time
                                        , clock.clock_type, clock.clock_open, clock.clock_week);
                            } else if (type == 3) {
                                return ApiClient.updateClock3(userId, device.didId, device.did, clock.clock_time,
                                        clock.clock_type, clock.clock_open, clock.clock_week);
                            } else {
                                return ApiClient.updateClock1(userId, device.didId, device.did, clock.clock_time,
                                        clock.clock_type, clock.clock_open, clock.clock_week);
                            }
                        }

                        return null;
                    }
                });
    }

    public static Observable<BaseResponse> updateClock(final Device device, final Clock clock, final int type, final long userId) {
        // Follows setClock step by step, but builds an update command and records the result
        // through the updateDrinkRemind calls instead of the updateClock ones.
        return ApiClient.queryBaseCmd(CommandBuilder.buildUpdateClock(clock.did, String.valueOf(type),
                clock.clock_time, clock.clock_open, clock.clock_type, clock.clock_week))
                .map(new CmdResponseFunc<BaseCmdResponse>())
                .flatMap(new ResponseFunc<BaseCmdResponse, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> handle(BaseCmdResponse response) {
                        if (response.code == 200) {
                            // Uses the same dispatch as setClock: 2 and 3 are matched, and
                            // anything else goes to updateDrinkRemind1.
                            if (type == 2) {
                                return ApiClient.updateDrinkRemind2(userId, device.didId, device.did, clock.clock_time
                                        , clock.clock_type, clock.clock_open, clock.clock_week);
                            } else if (type == 3) {
                                return ApiClient.updateDrinkRemind3(userId, device.didId, device.did, clock.clock_time,
                                        clock.clock_type, clock.clock_open, clock.clock_week);
                            } else {
                                return ApiClient.updateDrinkRemind1(userId, device.didId, device.did, clock.clock_time,
                                        clock.clock_type, clock.clock_open, clock.clock_week);
                            }
                        }
                        return null;
                    }
                });
    }
}
