/*
 * Runs a find query for a device and parses the result into entries with a name and ssid,
 * reporting to a WifiListView. showError builds the find command for the given device id, falling
 * back to the current device when the id is empty, then queries the server and parses the flat
 * string list it returns. onWifiAdded registers one entry with a nickname on the server. When the
 * server accepts it, onWifiAdded saves a local record holding the server-assigned num, the user id
 * and the chosen icon.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.action;

import android.text.TextUtils;

import com.lanlerio.aqsh.cache.db.dao.JxshDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.SetNewWifiView;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.WifiListView;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.securitysdk.response.FindJxshResponse;
import com.lanlerio.securitysdk.response.FindSelectionWifiResponse;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

import app.api.client.cmd.CommandBuilder;
import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class JxshSearchPresenter extends BaseAction<WifiListView> implements SetNewWifiView {

    public JxshSearchPresenter(WifiListView view) {
        super(view);
    }

    @Override
    public void showError(String did) {
        // TextUtils.isEmpty treats null and "" alike, so callers may pass either to mean the
        // current device.
        did = TextUtils.isEmpty(did) ? mView.getApp().getCurrentDevice().did : did;
        String command = CommandBuilder.buildFindWifiCommand(did);
        mView.showLoadingDialog(R.string.searching);
        registerSubscription("findWifiInfo", ApiClient.querySelectionWifi(command)
                .map(new Func1<FindSelectionWifiResponse, List<JxshEntry>>() {
                    @Override
                    public List<JxshEntry> call(FindSelectionWifiResponse response) {
                        List<JxshEntry> entries = new ArrayList<>();
                        // Any code other than 200, or null or empty data, yields an empty list.
                        // That empty list still reaches onNext and shows the send-success message.
                        if (response.code == 200) {
                            List<String> data = response.data;
                            if (data != null && !data.isEmpty()) {
                                // data[1] holds the entry count, followed by name/ssid pairs
                                int num = Integer.valueOf(data.get(1));
                                JxshEntry entry;
                                // Entry i reads its name at index 2+2i and its ssid at 3+2i. For a
                                // count of 2 that means indices 2 and 3, then 4 and 5, so data
                                // needs at least 2+2*count items. A shorter list or a non-numeric
                                // count throws inside this map, which sends the subscriber to
                                // onError.
                                for (int i=0; i<num; i++) {
                                    entry = new JxshEntry();
                                    // Only the name goes through StringUtils.decode; the ssid is
                                    // kept as received.
                                    entry.name = StringUtils.decode(data.get(2 + (i * 2)));
                                    entry.ssid = data.get(3 + (i * 2));
                                    entries.add(entry);
                                }
                            }
                        }
                        return entries;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<JxshEntry>>() {
                    @Override
                    public void onNext(List<JxshEntry> entries) {
                        super.onNext(entries);
                        mView.showEntries(entries);
                        mView.showShortMessage(R.string.send_success);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showEntries(null);
                        mView.showShortMessage(R.string.device_off_online);
                    }
                }));
    }

    @Override
    public void onWifiAdded(final String did, final JxshEntry entry, final String nickname, final int icon) {
        mView.showLoadingDialog(R.string.committing);
        // The nickname is sent together with the entry's name and ssid. The icon is not part of
        // the request and is kept only in the local record.
        registerSubscription("addJxshInfo", ApiClient.addJxsh(did, entry.name, entry.ssid, nickname)
                .map(new Func1<FindJxshResponse, Boolean>() {
                    @Override
                    public Boolean call(FindJxshResponse response) {
                        if (response.status == 1) {
                            // The saved record is a new object holding the did, user id, server
                            // num, nickname and icon. It does not copy the name or ssid of the
                            // added entry, and it is saved inside this map step.
                            JxshEntry entry1 = new JxshEntry();
                            entry1.did = did;
                            entry1.userId = mView.getApp().getCurrentUser().userId;
                            entry1.num = response.num;
                            entry1.nick_name = nickname;
                            entry1.iconPosition = icon;
                            new JxshDao().save(entry1);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        super.onNext(success);
                        if (success) {
                            mView.showShortMessage(R.string.commit_success);
                            mView.showEmpty();
                        } else {
                            mView.showShortMessage(R.string.commit_fail);
                        }
                    }

                    // Any error, whether from the request or from the local save in the map step,
                    // is shown as the no-connection message.
                    @Override
                    public void onError(Throwable e1) {
                        super.onError(e1);
                        mView.showShortMessage(R.string.no_net_connected);
                    }
                }));
    }
}
