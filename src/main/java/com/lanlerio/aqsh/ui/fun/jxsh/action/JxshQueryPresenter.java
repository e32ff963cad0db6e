/*
 * Loads a device's entries for a SecurityView, either from local storage (loadEntries) or from the
 * server through mergeIcons (loadAlarms), then chains one alarm-info request. The alarm request
 * starts only from the entries' onNext, so it never runs if loading the entries fails. That
 * request passes a null watcher id, the value 300, the shared JxshDao and the current user's id to
 * JxshService.fetchAlarms. Its result, or null on error, goes to showAlarm after the dialog is
 * closed.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.action;

import com.lanlerio.aqsh.cache.db.dao.JxshDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.AlarmInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.SecurityPresenter;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.SecurityView;
import com.lanlerio.aqsh.ui.fun.jxsh.model.JxshService;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JxshQueryPresenter extends BaseAction<SecurityView> implements SecurityPresenter {

    /**
     * Created once per presenter and passed into every alarm fetch this presenter makes.
     */
    private JxshDao store;
    public JxshQueryPresenter(SecurityView view) {
        super(view);
        if (store == null) store = new JxshDao();
    }

    @Override
    public void loadEntries(final Device device) {
        registerSubscription("loadSetWifiInfo", JxshService.loadLocalEntries(device)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<JxshEntry>>() {
                    @Override
                    public void onNext(List<JxshEntry> jxshEntries) {
                        super.onNext(jxshEntries);
                        mView.showEntries(jxshEntries);
                        // Entries are shown before alarms are requested, so the list appears even
                        // if the alarm request later fails.
                        fetchAlarmInfo(null, device);
                    }

                }));
    }

    @Override
    public void loadAlarms(final Device device) {
        registerSubscription("findSetWifiInfo", JxshService.fetchEntries(device)
                .map(JxshService.mergeIcons(device))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<JxshEntry>>() {
                    @Override
                    public void onNext(List<JxshEntry> entries) {
                        super.onNext(entries);
                        mView.showEntries(entries);
                        fetchAlarmInfo(null, device);
                    }

                }));
    }

    /**
     * Both callers pass null for watcherId. The dialog is closed on success and on error alike,
     * but not when loading the entries fails, because this method is then never reached.
     */
    private void fetchAlarmInfo(String watcherId, final Device device) {
        registerSubscription("findJxshInfo", JxshService.fetchAlarms(device, watcherId, 300 , store, mView.getApp().getCurrentUser().userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AlarmInfo>() {
                    @Override
                    public void onNext(AlarmInfo alarmInfo) {
                        super.onNext(alarmInfo);
                        mView.closeDialog();
                        mView.showAlarm(alarmInfo);

                    }
                    @Override
                    public void onError(Throwable e1) {
                        super.onError(e1);
                        mView.closeDialog();
                        mView.showAlarm(null);
                    }
                }));
    }
}
