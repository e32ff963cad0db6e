/*
 * Sends position corrections to the server and keeps a local copy of each accepted one in a
 * PositionQuery store. It also reads stored corrections back for the view. Add and update both
 * show a loading dialog and call ApiClient on the io scheduler. They then switch on the response
 * status on the main thread: status 1 saves locally and notifies the view, status 0 reports a busy
 * server, and any other value reports failure. Network or parsing errors close the dialog and show
 * a no-connection toast. The lookup queries the local store on io and passes the entry, or null on
 * error, to the view.
 */
package com.lanlerio.aqsh.correct.presenter;

import com.lanlerio.aqsh.core.db.dao.PositionQuery;
import com.lanlerio.aqsh.correct.view.CorrectInfoAction;
import com.lanlerio.aqsh.correct.view.CorrectInfoView;
import com.lanlerio.aqsh.data.entity.CorrectEntry;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.util.DateUtils2;

import java.util.Date;

import app.api.client.ApiClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CorrectInfoPresenter extends BaseAction<CorrectInfoView> implements CorrectInfoAction {
    /**
     * Local store for corrections. It is written after the server confirms an add or update and
     * read by findCorrectInfo.
     */
    private PositionQuery correctDao;

    public CorrectInfoPresenter(CorrectInfoView correctInfoView) {
        super(correctInfoView);

        // The field has no initializer, so each presenter creates its own PositionQuery here.
        if (correctDao == null) {
            correctDao = new PositionQuery();
        }
    }

    /**
     * The date is sent as "yyyy-MM-dd HH:mm:ss". ApiClient receives type before num, which is the
     * reverse of this method's parameter order.
     */
    @Override
    public void addPositionCorrect(final String did, final String token, final int num, final int type, final double lat, final double log, final String address, Date date) {
        mView.showLoadingDialog();

        registerSubscription("addPositionCorrectInfo", ApiClient.addPositionCorrect(did, token,
                type, num, lat, log, address, DateUtils2.formatDate("yyyy-MM-dd HH:mm:ss", date))
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // The dialog is closed before the switch, so it is dismissed for every
                        // status, not only on success.
                        mView.closeDialog();

                        switch (baseResponse.status) {
                            // On status 1 the entry is stored locally with status 1 before the
                            // toast and the onCorrectSaved callback.
                            case 1:
                                //add success
                                saveCorrectEntry(did, num, type, lat, log, address, 1);
                                mView.showShortToast(R.string.correct_success);
                                mView.onCorrectSaved();
                                break;
                            // Status 0 leaves the local store untouched and does not call
                            // onCorrectSaved.
                            case 0:
                                mView.showShortToast(R.string.busy_server);
                                break;
                            default:
                                mView.showShortToast(R.string.correct_correct_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any failure, whatever its cause, closes the dialog and shows the same
                        // no-connection toast.
                        super.onError(throwable);
                        mView.closeDialog();

                        mView.showShortToast(R.string.no_net_connected);
                    }
                }));
    }

    /**
     * status is sent to the server and stored locally as given. A value of 1 selects the "change"
     * messages and any other value selects the "clear" messages, so a successful update with
     * status 0 shows correct_clear_success.
     */
    @Override
    public void updatePositionCorrect(final String did, final String token, final int num, final int type, final double lat, final double log, final String address, final int status) {
        mView.showLoadingDialog();

        registerSubscription("upPositionCorrectInfo", ApiClient.updatePositionCorrect(did, token,
                type, num, lat, log, address, status)
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        mView.closeDialog();

                        switch (baseResponse.status) {
                            case 1:
                                //update success
                                saveCorrectEntry(did, num, type, lat, log, address, status);
                                if (status == 1) {
                                    mView.showShortToast(R.string.correct_change_success);
                                } else {
                                    mView.showShortToast(R.string.correct_clear_success);
                                }

                                mView.onCorrectSaved();
                                break;
                            case 0:
                                mView.showShortToast(R.string.busy_server);
                                break;
                            default:
                                if (status == 1) {
                                    mView.showShortToast(R.string.correct_change_fail);
                                } else {
                                    mView.showShortToast(R.string.correct_clear_fail);
                                }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mView.closeDialog();
                        mView.showShortToast(R.string.no_net_connected);
                    }
                }));
    }

    /**
     * Runs the database lookup on the io scheduler. The did emitted by just only starts the chain;
     * the query uses the captured arguments. No loading dialog is shown here.
     */
    @Override
    public void findCorrectInfo(final int type, final String did, final long userId) {
        registerSubscription("findCorrectInfo", Observable.just(did).map(new Func1<String, CorrectEntry>() {
            @Override
            public CorrectEntry call(String deviceId) {
                return correctDao.find(userId, did, type);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<CorrectEntry>() {
            @Override
            public void onNext(CorrectEntry correctEntry) {
                super.onNext(correctEntry);

                mView.showCorrectInfo(correctEntry);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);

                // On a failed query the view receives null, so showCorrectInfo must handle a null
                // entry.
                mView.showCorrectInfo(null);
            }
        }));
    }

    /**
     * Builds the local record: lat and log go to lat_correct and lng_correct, and address goes to
     * name. userId comes from the app's current user, not from the caller. This method is called
     * from onNext, so the save runs on the main thread.
     */
    private void saveCorrectEntry(String did, int num, int type, double lat, double log, String address, int status) {
        CorrectEntry entry = new CorrectEntry();
        entry.did = did;
        entry.num = num;
        entry.type = type;
        entry.lat_correct = lat;
        entry.lng_correct = log;
        entry.name = address;
        entry.status = status;
        entry.userId = mView.getApp().getCurrentUser().getUserId();

        correctDao.save(entry);
    }
}
