/*
 * Searches the current device for nearby Wi-Fi networks and saves one of them to it, reporting
 * back to a WifiSearchView. Each operation builds an RxJava chain that starts from the given
 * object, makes the network call on the io scheduler and delivers to the view on the Android main
 * thread. searchWifi sends a command built from the device id and turns the reply array into
 * WifiEntry objects. setWifi encodes the ssid and password first and sends them with the chosen
 * entry's bssid; a successful save pops the back stack and flags a WifiActivity host for refresh.
 */
package com.lanlerio.aqsh.ui.fun.wifi.a;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.WifiEntry;
import com.lanlerio.aqsh.ui.fun.wifi.WifiActivity;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.SearchWifiResponse;

import java.util.ArrayList;
import java.util.List;

import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.wifi.b.WifiAddActions;
import com.lanlerio.aqsh.ui.fun.wifi.b.WifiSearchView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WifiAddPresenter extends BaseAction<WifiSearchView> implements WifiAddActions {

    public WifiAddPresenter(WifiSearchView args) {
        super(args);
    }

    @Override
    public void searchWifi(Device device) {
        // The search is registered under the key searchWifiList, and the reply passes through
        // CmdResponseFunc before it is parsed.
        registerSubscription("searchWifiList", Observable.just(device)
                .flatMap(new Func1<Device, Observable<SearchWifiResponse>>() {
                    @Override
                    public Observable<SearchWifiResponse> call(Device device) {
                        String cmd = CommandBuilder.buildSearchWifiCommand(device.did);
                        return ApiClient.searchWifi(cmd);
                    }
                })
                .map(new CmdResponseFunc<SearchWifiResponse>())
                .map(new Func1<SearchWifiResponse, List<WifiEntry>>() {
                    @Override
                    public List<WifiEntry> call(SearchWifiResponse searchWifiResponse) {
                        // Two or fewer items means no networks; throwing here sends the chain to
                        // onError, which hands null to the view.
                        if (searchWifiResponse.data.length <= 2) {
                            throw new RuntimeException("---------当前无Wifi设置----------");
                        }

                        // entries start at index 2 as ssid/bssid pairs
                        List<WifiEntry> result = new ArrayList<>((searchWifiResponse.data.length - 2) / 2);
                        // Items from index 2 alternate ssid then bssid, so a 6-item reply yields
                        // the pairs (2,3) and (4,5), giving two entries. Only the ssid is decoded,
                        // and each entry is tagged with the device id.
                        for (int i = 2; i < searchWifiResponse.data.length; i += 2) {
                            WifiEntry wifiEntry = new WifiEntry();
                            wifiEntry.ssid = StringUtils.decode(searchWifiResponse.data[i]);
                            wifiEntry.bssid = searchWifiResponse.data[i+1];
                            wifiEntry.did = device.did;
                            result.add(wifiEntry);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<List<WifiEntry>>(mView) {

                    @Override
                    public void onNext(List<WifiEntry> wifiEntries) {
                        super.onNext(wifiEntries);

                        mView.showSearchResult(wifiEntries);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, including the no-network case above, is shown as a null
                        // result instead of being passed to the base subscriber.
                        mView.showSearchResult(null);
                    }

                }));
    }

    @Override
    public void setWifi(Device device, WifiEntry wifiEntry, String wifiName, String password) {
        // Starts as the raw password so that, if encoding fails, the request still goes out with
        // the plain value; the ssid falls back to the raw entry ssid the same way. If the password
        // encodes and only the ssid then fails, the password stays encoded.
        String vPassword = password;
        String vSsid;
        try {
            vPassword = StringUtils.encode(password.getBytes());
            vSsid = StringUtils.encode(wifiEntry.ssid.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            vSsid = wifiEntry.ssid;
        }
        final String pwd = vPassword;
        final String ssid = vSsid;
        registerSubscription("setWifi", Observable.just(wifiEntry)
                .flatMap(new Func1<WifiEntry, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(WifiEntry entry) {
                        // The ssid sent is the selected entry's own, not text typed by the user,
                        // and the name is passed without encoding.
                        return ApiClient.updateWifi(device.did, device.didId, wifiName, ssid, entry.bssid, pwd);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        // The server message is toasted on every reply; only status 1 closes the
                        // screen and marks WifiActivity for refresh.
                        mView.showShortToast(baseResponse.message);
                        if (baseResponse.status == 1) {
                            // 设置成功
                            mView.getSupportFragmentManager().popBackStack();

                            if (mView.getBaseActivity() instanceof WifiActivity) {
                                ((WifiActivity) mView.getBaseActivity()).setNeedRefresh(true);
                            }
                        }
                    }

                }));
    }
}
