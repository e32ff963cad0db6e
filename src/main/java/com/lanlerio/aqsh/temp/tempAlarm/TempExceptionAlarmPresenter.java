/*
 * Loads and saves a device's abnormal temperature alarm settings with RxJava. Repository and
 * network work runs on the io scheduler, and results reach the view on the main thread. Loading
 * has two stages: the stored entry, or a blank one, is shown first, then the server's copy is
 * fetched, saved locally and shown in its place. Saving posts the entry and stores it locally only
 * when the server reports status 1. Each subscription is registered under a name, and errors go to
 * ErrorHandler.
 */
package com.lanlerio.aqsh.temp.tempAlarm;

import app.net.api.subscriber.ErrorHandler;

import app.api.client.ApiClient;

import com.lanlerio.aqsh.cache.db.dao.BTExceptionAlarmRepository;
import com.lanlerio.aqsh.data.entity.BTExceptionAlarmEntry;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.sekyo.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class TempExceptionAlarmPresenter extends BaseAction<TempExceptionAlarmView> implements TempExceptionAlarmAction {

    /**
     * Local store of alarm entries, looked up by device id.
     */
    private BTExceptionAlarmRepository repository;

    TempExceptionAlarmPresenter(TempExceptionAlarmView view) {
        super(view);
        if (repository == null) {
            repository = new BTExceptionAlarmRepository();
        }
    }

    @Override
    public void loadAlarm(String did) {
        registerSubscription("loadTempExceptionInfo", Observable.just(did)
                .map(did1 -> {
                    BTExceptionAlarmEntry alarm = repository.findByDid(did1);
                    if (alarm == null) {
                        alarm = new BTExceptionAlarmEntry();
                        alarm.did = did;
                    }
                    return alarm;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(alarm -> {
                    mView.showAlarm(alarm);

                    // The network fetch starts only after the local result is shown, so the server
                    // copy arrives second and replaces it on screen.
                    loadWarnSetInfo(did);
                }, new ErrorHandler(mView)));
    }

    /**
     * 从网络获取体温报警设置
     *
     * @param did did
     */
    private void loadWarnSetInfo(String did) {
        registerSubscription("findBodyTempWarnSetInfo", ApiClient.queryBtExceptionAlarm(did)
                .map(bodyTempWarnSetInfoResponse -> {
                    BTExceptionAlarmEntry return_data = null;
                    // Only a status 1 reply with at least one entry counts. The first entry is
                    // used, tagged with the device id and saved.
                    if (bodyTempWarnSetInfoResponse.status == 1 && bodyTempWarnSetInfoResponse.data != null
                            && !bodyTempWarnSetInfoResponse.data.isEmpty()) {
                        return_data = bodyTempWarnSetInfoResponse.data.get(0);
                        return_data.did = did;
                        // 数据库里存储数据
                        repository.save(return_data);
                    }
                    // Any other reply yields a blank entry for the device, which the view then
                    // shows in place of the stored one.
                    if (return_data == null) {
                        return_data = new BTExceptionAlarmEntry();
                        return_data.did = did;
                    }
                    return return_data;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bodyTemWarnSetInfoEntry -> {
                    mView.showAlarm(bodyTemWarnSetInfoEntry);
                }, new ErrorHandler(mView)));

    }

    @Override
    public void updateAlarm(BTExceptionAlarmEntry entry) {
        mView.showLoadingDialog();

        registerSubscription("updateAlarmInfo", ApiClient.postBtExceptionAlarm(entry)
                .map(baseResponse -> {
                    // The local store is written only after the server returns status 1.
                    if (baseResponse.status == 1) {
                        repository.save(entry);
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // Success closes the screen. A false result shows the device-offline message
                    // and leaves the screen open.
                    if (aBoolean) {
                        mView.showShortToast(R.string.commit_success);
                        mView.finish();
                    } else {
                        mView.showShortMessage(R.string.device_out_of_line);
                    }
                }, new ErrorHandler(mView)));
    }
}
