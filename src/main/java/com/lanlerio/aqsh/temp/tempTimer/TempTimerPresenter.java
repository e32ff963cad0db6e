/*
 * Loads and saves timer entries for the current device and keeps a local cache in step with the
 * server. loadEntries shows cached entries first and then calls fetchEntries, which takes at most
 * two entries from the server, rewrites that device's cache and shows them. saveEntry posts one
 * entry and updates its cached row on success. After a save it either fetches again or, for a
 * rejected toggle, asks the view to undo it. Database and network work runs on the io scheduler
 * and results reach the view on the main thread, with failures passed to ErrorHandler.
 */
package com.lanlerio.aqsh.temp.tempTimer;

import app.api.client.ApiClient;
import com.lanlerio.aqsh.cache.db.dao.TimerMeasureCache;
import com.lanlerio.aqsh.data.entity.BTTimerMeasureEntry;
import com.lanlerio.aqsh.ui.common.core.BaseRefreshAction;
import com.lanlerio.securitysdk.response.BTTimerMeasureResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import app.net.api.subscriber.ErrorHandler;

class TempTimerPresenter extends BaseRefreshAction<TempTimerView> implements TempTimerAction {

    private TimerMeasureCache cache;

    TempTimerPresenter(TempTimerView view) {
        super(view);
        // The cache is created here and used by every load and save flow.
        if(cache == null) cache = new TimerMeasureCache();
    }

    private void fetchEntries(String did){
        registerSubscription("findBodyTempTimeSetInfo", ApiClient.queryBtTimerMeasure(did)  // 获取基本数据信息
                .map(new Func1<BTTimerMeasureResponse, List<BTTimerMeasureEntry>>() {
                    @Override
                    public List<BTTimerMeasureEntry> call(BTTimerMeasureResponse response) {
                        List<BTTimerMeasureEntry> list = new ArrayList<>();

                        // Only status 1 with data replaces the cache; anything else returns an
                        // empty list, which showEntries ignores, so the screen keeps its current
                        // slots.
                        if(response.status == 1
                                && response.data != null && !response.data.isEmpty()) {
                            for (BTTimerMeasureEntry item : response.data){
                                // Server items are tagged with the device id so the cache can
                                // later find and delete them by did.
                                item.did = did;
                                list.add(item);

                                // Keeps at most two entries to match the two slots on screen;
                                // three items from the server give a list of two.
                                if(list.size() == 2){
                                    break;
                                }
                            }

                            // Deletes before saving so that rows from an earlier fetch for this
                            // device do not stay beside the new ones.
                            cache.deleteByDid(did);
                            cache.saveAll(list);
                        }

                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BTTimerMeasureEntry>>() {
                    @Override
                    public void call(List<BTTimerMeasureEntry> btTimerMeasureEntries) {
                        mView.showEntries(btTimerMeasureEntries);
                    }
                }, new ErrorHandler(mView)));
    }

    @Override
    public void saveEntry(final BTTimerMeasureEntry entry, final boolean revertToggleOnReject) {
        mView.showLoadingDialog();
        registerSubscription("upBodyTempTimeSetInfo", ApiClient.postBtTimerMeasure(entry)   // 上传数据信息
                .map(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse response) {
                        if(response.status == 1) {
                            // Removes the cached row for this did and time_id before saving, so an
                            // edited entry replaces its earlier copy instead of adding a second
                            // one.
                            cache.deleteByTimeId(entry.did, entry.time_id);
                            cache.save(entry);
                            return true;
                        }

                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if(aBoolean){
                            mView.showShortToast(R.string.commit_success);

                            // An entry saved without a time_id triggers a fetch so the screen and
                            // cache pick up the server's entries for that device.
                            if(TextUtils.isEmpty(entry.time_id)){
                                fetchEntries(entry.did);
                            }
                        } else {
                            mView.showShortToast(R.string.device_out_of_line);

                            // Only the switch path asks for this; the view flips the slot at its
                            // selectedPosition back to its state before the tap.
                            if(revertToggleOnReject) {
                                mView.toggleEntryOpen();
                            }
                        }
                    }
                }, new ErrorHandler(mView)));
    }

    @Override
    public void loadEntries() {
        // The device id is read on the calling thread, before the cache work moves to the io
        // scheduler.
        final String did = mView.getApp().getCurrentDevice().did;
        registerSubscription("loadBodyTempTimeSetInfo", Observable.just(did)   // 获取基本数据信息
                .map(new Func1<String, List<BTTimerMeasureEntry>>() {
                    @Override
                    public List<BTTimerMeasureEntry> call(String did) {
                        List<BTTimerMeasureEntry> list = cache.findByDid(did);

                        // A null result from the cache becomes an empty list, which leaves the
                        // blank slots on screen.
                        if(list == null) {
                            list = new ArrayList<>();
                        }

                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BTTimerMeasureEntry>>() {
                    @Override
                    public void call(List<BTTimerMeasureEntry> entries) {
                        mView.showEntries(entries);
                        // The server fetch starts only after cached entries are shown, so the
                        // screen fills from the cache first and then updates.
                        fetchEntries(did);
                    }
                }, new ErrorHandler(mView)));
    }
}
