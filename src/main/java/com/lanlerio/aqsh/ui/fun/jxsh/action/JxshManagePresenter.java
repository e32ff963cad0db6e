/*
 * Drives a list screen of a device's entries through a SetWifiView. fetchEntries reads entries
 * from the server through JxshService and runs them through mergeIcons. fetchAlarms reads the
 * locally stored entries, and both methods pass the list, or null on error, to showEntries.
 * showEntry deletes one entry on the server by its did and num. Only when the server reports
 * status 1 does it remove the entry from the local JxshDao and hand it back to the view. Each of
 * the three requests runs on the io scheduler and delivers on the main thread.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.action;

import com.lanlerio.aqsh.cache.db.dao.JxshDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshAction;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.SetWifiPresenter;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.SetWifiView;
import com.lanlerio.aqsh.ui.fun.jxsh.model.JxshService;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;

import java.util.List;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class JxshManagePresenter extends BaseRefreshAction<SetWifiView> implements SetWifiPresenter {

    /**
     * The local store, used to drop an entry after the server confirms its deletion.
     */
    private JxshDao store;

    public JxshManagePresenter(SetWifiView view) {
        super(view);
        if (store == null) store = new JxshDao();
    }

    @Override
    public void fetchEntries(Device device) {
        // mergeIcons runs as a map step before the subscriber, so the view only ever receives the
        // list after that step.
        registerSubscription("findSetWifiInfo", JxshService.fetchEntries(device)
                .map(JxshService.mergeIcons(device))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<JxshEntry>>() {
                    @Override
                    public void onNext(List<JxshEntry> entries) {
                        super.onNext(entries);
                        mView.showEntries(entries);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the view receives null instead of a list, so showEntries must
                        // accept null.
                        mView.showEntries(null);
                    }
                }));
    }


    @Override
    public void fetchAlarms(final Device device) {
        // Reads the entries stored locally for the device rather than asking the server, then
        // shows them the same way fetchEntries does.
        registerSubscription("loadSetWifiInfo", JxshService.loadLocalEntries(device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<JxshEntry>>() {
                    @Override
                    public void onNext(List<JxshEntry> jxshEntries) {
                        super.onNext(jxshEntries);
                        mView.showEntries(jxshEntries);
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showEntries(null);
                    }
                }));
    }

    @Override
    public void showEntry(final JxshEntry entry) {
        mView.showLoadingDialog(R.string.education_deleteing);
        // The server response is reduced to a Boolean that is true only for status 1. A false
        // result and a thrown error both end in the device-offline message.
        registerSubscription("delJxshInfo", ApiClient.deleteJxsh(entry.did ,entry.num)
                .map(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse baseResponse) {
                        return baseResponse.status == 1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        super.onNext(success);
                        if (success) {
                            mView.showShortMessage(R.string.delete_success);
                            // The local copy is removed only after the server confirms, so a
                            // failed or erroring request leaves the local store untouched.
                            store.delete(entry);
                            mView.showEntry(entry);
                        } else {
                            mView.showShortMessage(R.string.device_off_online);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showShortMessage(R.string.device_off_online);
                    }
                }));
    }
}
