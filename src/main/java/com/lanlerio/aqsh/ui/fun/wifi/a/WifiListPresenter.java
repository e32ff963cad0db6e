/*
 * Drives the Wi-Fi list screen for a device: it reads which network the device is connected to,
 * loads the networks saved for it and deletes a saved one, reporting each outcome to a
 * WifiListView. Every operation is an RxJava chain run on the io scheduler, observed on the main
 * thread and registered with BaseAction under its own key. Saved entries arrive with ssid and
 * password encoded and are decoded in place before display. A delete re-encodes the ssid so that
 * it matches the stored form.
 */
package com.lanlerio.aqsh.ui.fun.wifi.a;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanlerio.aqsh.exception.ErrorCodeException;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.WifiEntry;
import com.lanlerio.aqsh.ui.fun.wifi.b.WifiListActions;
import com.lanlerio.aqsh.ui.fun.wifi.b.WifiListView;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindWifiInfoResponse;
import com.lanlerio.securitysdk.response.SearchWifiResponse;

import java.util.List;

import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WifiListPresenter extends BaseAction<WifiListView> implements WifiListActions {

    public WifiListPresenter(WifiListView args) {
        super(args);
    }

    @Override
    public void checkConnectedWifi(Device device) {
        // The connected-network query reuses ApiClient.searchWifi with a different command and
        // also passes through CmdResponseFunc.
        registerSubscription("checkingConnectedWifi", Observable.just(device)
                .flatMap(new Func1<Device, Observable<SearchWifiResponse>>() {
                    @Override
                    public Observable<SearchWifiResponse> call(Device device) {
                        String cmd = CommandBuilder.buildConnectedWifiCommand(device.did);
                        return ApiClient.searchWifi(cmd);
                    }
                })
                .map(new CmdResponseFunc<SearchWifiResponse>())
                .map(new Func1<SearchWifiResponse, WifiEntry>() {
                    @Override
                    public WifiEntry call(SearchWifiResponse searchWifiResponse) {
                        // A reply needs at least three items, with the ssid at index 1 and the
                        // bssid at index 2; anything shorter raises ErrorCodeException, which
                        // onError treats as no connection. The ssid here is used as received,
                        // without StringUtils.decode.
                        if (searchWifiResponse.data == null || searchWifiResponse.data.length < 3) {
                            throw new ErrorCodeException("------------暂无WIFI连接-----------");
                        }
                        WifiEntry wifiEntry = new WifiEntry();
                        wifiEntry.ssid = searchWifiResponse.data[1];
                        wifiEntry.bssid = searchWifiResponse.data[2];
                        return wifiEntry;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<WifiEntry>() {

                    @Override
                    public void onNext(WifiEntry wifiEntry) {
                        super.onNext(wifiEntry);
                        mView.showConnectedWifi(wifiEntry);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the no-connection case calls showNoConnectedWifi; other errors go
                        // to the base handler. Both paths then pass null to showConnectedWifi.
                        if (e instanceof ErrorCodeException) {
                            mView.showNoConnectedWifi();
                        } else {
                            super.onError(e);
                        }
                        mView.showConnectedWifi(null);
                    }
                }));
    }

    @Override
    public void loadSavedWifi(@NonNull Device device) {
        registerSubscription("loadWifiAlreadySet", Observable.just(device)
                .flatMap(new Func1<Device, Observable<List<WifiEntry>>>() {
                    @Override
                    public Observable<List<WifiEntry>> call(Device device) {
                        // The response is reduced to its data list. A null list makes the decode
                        // loop below throw, which ends in onError and a null list for the view.
                        return ApiClient.queryWifiInfo(device.did, device.didId)
                                .map(new Func1<FindWifiInfoResponse, List<WifiEntry>>() {
                                    @Override
                                    public List<WifiEntry> call(FindWifiInfoResponse response) {
                                        return response.data;
                                    }
                                });
                    }
                })
                .map(new Func1<List<WifiEntry>, List<WifiEntry>>() {
                    @Override
                    public List<WifiEntry> call(List<WifiEntry> wifiEntries) {
                        // Entries are changed in place, and only non-empty ssid and password
                        // values are decoded; null or empty fields are left as they are.
                        for (WifiEntry i : wifiEntries ) {
                            if (!TextUtils.isEmpty(i.password)) {
                                i.password = StringUtils.decode(i.password);
                            }
                            if (!TextUtils.isEmpty(i.ssid)) {
                                i.ssid = StringUtils.decode(i.ssid);
                            }
                        }
                        return wifiEntries;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<WifiEntry>>() {

                    @Override
                    public void onNext(List<WifiEntry> response) {
                        super.onNext(response);
                        mView.showSavedWifi(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures go to the base handler, and the view still receives a call,
                        // with null.
                        super.onError(e);
                        mView.showSavedWifi(null);
                    }
                }));
    }

    @Override
    public void deleteWifi(final WifiEntry wifiEntry, Device device) {
        String ssid;
        try {
            // The decoded ssid from loadSavedWifi is encoded again before being sent with the
            // bssid; if encoding throws, the raw ssid is sent.
            ssid = StringUtils.encode(wifiEntry.ssid.getBytes());
        } catch (Exception e) {
            ssid = wifiEntry.ssid;
        }
        registerSubscription("deleteWifiAction", ApiClient.deleteWifiInfo(device.did, device.didId, ssid, wifiEntry.bssid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        mView.showShortToast(baseResponse.message);
                        if (baseResponse.status == 1) {
                            // The message is toasted on every reply, and only status 1 hands the
                            // original, decoded entry object back to the view.
                            mView.onWifiDeleted(wifiEntry);
                        }
                    }

                }));
    }
}
