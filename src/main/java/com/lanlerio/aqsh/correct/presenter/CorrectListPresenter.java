/*
 * Loads the position-correction list for one device and user and hands it to the view.
 * findPositionCorrects fetches from the server. On status 1 it stamps each entry with the user id
 * and did and saves them. For every status it then returns the locally stored list, so the local
 * store stands in when the server reports another status. findAllCorrects reads only the local
 * store. When that store is empty, it seeds and saves two default entries, home and either school
 * or park. Both methods deliver their result on the main thread through showCorrectList.
 */
package com.lanlerio.aqsh.correct.presenter;

import com.lanlerio.aqsh.config.device.DeviceModels;
import com.lanlerio.aqsh.core.db.dao.PositionQuery;
import com.lanlerio.aqsh.correct.view.CorrectListAction;
import com.lanlerio.aqsh.correct.view.CorrectListView;
import com.lanlerio.aqsh.data.entity.CorrectEntry;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.PositionCorrectResponse;

import java.util.ArrayList;
import java.util.List;

import app.api.client.ApiClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CorrectListPresenter extends BaseAction<CorrectListView> implements CorrectListAction {

    /**
     * Shared by both methods. It is written with server or default entries and read to build every
     * list shown.
     */
    private PositionQuery correctDao;

    public CorrectListPresenter(CorrectListView correctListView) {
        super(correctListView);
        if (correctDao == null) {
            correctDao = new PositionQuery();
        }
    }

    @Override
    public void findPositionCorrects(final String did, final String token, final long userId) {
        // The map step runs on the io scheduler, so both the save and the read happen off the main
        // thread.
        registerSubscription("findPositionCorrectInfo", ApiClient.queryPositionCorrect(did, token)
                .map(new Func1<PositionCorrectResponse, List<CorrectEntry>>() {
                    @Override
                    public List<CorrectEntry> call(PositionCorrectResponse positionCorrectResponse) {

                        // Server entries get the caller's userId and did before saving, so the
                        // findAll(userId, did) call below returns them.
                        if (positionCorrectResponse.status == 1) {
                            List<CorrectEntry> entries = new ArrayList<>();
                            for (CorrectEntry entry : positionCorrectResponse.data) {
                                entry.userId = userId;
                                entry.did = did;

                                entries.add(entry);
                            }

                            correctDao.saveAll(entries);
                        }

                        // Reached for every status. A response other than 1 skips the save and
                        // returns whatever is already stored.
                        return correctDao.findAll(userId, did);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<CorrectEntry>>() {
                    @Override
                    public void onNext(List<CorrectEntry> correctEntries) {
                        super.onNext(correctEntries);
                        mView.showCorrectList(correctEntries);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);

                        // A network or mapping error gives the view null instead of a list.
                        mView.showCorrectList(null);
                    }
                }));
    }

    @Override
    public void findAllCorrects(final String did) {
        // getUserId is read when the chain is built, on the calling thread; only the map runs on
        // io.
        registerSubscription("findAllCorrect", Observable.just(mView.getApp().getCurrentUser().getUserId()).map(new Func1<Long, List<CorrectEntry>>() {
            @Override
            public List<CorrectEntry> call(Long userId) {
                List<CorrectEntry> lists = correctDao.findAll(userId, did);

                // A null result from the store is treated as an empty list.
                if (lists == null) {
                    lists = new ArrayList<>();
                }

                if (lists.isEmpty()) {
                    // deviceType is 2 for park models and 1 otherwise. It picks the label of the
                    // second default and is stored on both entries. Example: a park model yields a
                    // home entry and a park entry, both with type 2.
                    int deviceType = DeviceModels.isParkType(mView.getApp().findDeviceByDid(did).model) ? 2 : 1;
                    String schoolOrPark = deviceType == 2 ?
                            mView.getString(R.string.correct_type_park).toString() :
                            mView.getString(R.string.correct_type_school).toString();

                    lists.add(CorrectEntry.getEntry(1, mView.getString(R.string.correct_type_home).toString(), userId, did, deviceType));
                    lists.add(CorrectEntry.getEntry(2, schoolOrPark, userId, did, deviceType));

                    // Saving the defaults means the next call finds a non-empty list and does not
                    // seed again.
                    correctDao.saveAll(lists);
                }

                return lists;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<CorrectEntry>>() {
                    @Override
                    public void onNext(List<CorrectEntry> correctEntries) {
                        super.onNext(correctEntries);

                        mView.showCorrectList(correctEntries);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors reach only the base subscriber; unlike findPositionCorrects, the
                        // view is not updated.
                        super.onError(throwable);
                    }
                }));
    }
}
