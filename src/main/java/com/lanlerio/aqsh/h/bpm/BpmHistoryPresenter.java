/*
 * Loads pages of Bpm history records for a device from the API and hands the filtered readings to
 * the view. Each call picks a request form from the requested type and the id bounds seen so far.
 * The request and filtering run on an IO thread, and results arrive on the main thread. The minId
 * and maxId fields persist across calls and widen with every record received, so later paged loads
 * continue from the edges of what is already loaded.
 */
package com.lanlerio.aqsh.h.bpm;

import app.api.client.ApiClient;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.bpm.view.BpmDataView;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.bean.Bpm;
import com.lanlerio.securitysdk.response.FindBmpInfoResponse;
import com.lanlerio.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BpmHistoryPresenter extends BaseAction<BpmDataView> {
    /**
     * Smallest and largest record ids received so far; MAX_VALUE and 0 mean no record has been
     * seen yet.
     */
    private long minId = Long.MAX_VALUE;
    private long maxId = 0;

    public BpmHistoryPresenter(BpmDataView view) {
        super(view);
    }

    /**
     * 加载数据
     * @param type 刷新或者加载的类型
     */
    public void loadHistory(Device device, final byte type) {

        byte tmpType = type;
        // && binds tighter than ||, so either of two cases falls back to the plain form: a type 3
        // request with no maxId yet, or a type 2 request with no minId yet. For example, the first
        // type 2 call after construction sees minId == MAX_VALUE and uses the request without an
        // id.
        if (type == 3 && maxId == 0 || type == 2 && minId == Long.MAX_VALUE) {
            tmpType = 1;
        }

        Observable<FindBmpInfoResponse> observable;
        // Type 2 anchors on the lowest id seen and type 3 on the highest; every form asks for 10
        // records and passes the caller's original type.
        if (tmpType == 2) {
            observable = ApiClient.findBpmInfo(device.getDidId(), device.getDid(), (byte) 10, type, minId);
        } else if (tmpType == 3) {
            observable = ApiClient.findBpmInfo(device.getDidId(), device.getDid(), (byte) 10, type, maxId);
        } else {
            observable = ApiClient.findBpmInfo(device.getDidId(), device.getDid(), (byte) 10, type);
        }

        mView.showLoadingDialog();
        registerSubscription("loadHistoryData", observable
                .map(new Func1<FindBmpInfoResponse, List<Bpm>>() {
                    @Override
                    public List<Bpm> call(FindBmpInfoResponse findAqInfoResponse) {
                        // Any status other than 1 yields null, which the next step turns into an
                        // empty list.
                        if (findAqInfoResponse.status == 1) {
                            return findAqInfoResponse.data;
                        }

                        return null;
                    }
                })
                .map(new Func1<List<Bpm>, List<Bpm>>() {
                    @Override
                    public List<Bpm> call(List<Bpm> list) {
                        List<Bpm> dataset = new ArrayList<>();

                        if (list != null && !list.isEmpty()) {
                            for (Bpm bpm : list) {
                                // The bounds widen from every record, including ones dropped below
                                // because their bpm is not positive, so such a page still moves
                                // the paging position; this runs on the IO thread.
                                maxId = Math.max(maxId, bpm.id);
                                minId = Math.min(minId, bpm.id);

                                if (bpm.bpm > 0) {
                                    dataset.add(bpm);
                                }
                            }
                        }

                        return dataset;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<List<Bpm>>() {
                    // closeDialog is also called from onCompleted and onError, so each outcome
                    // dismisses the loading dialog shown before subscribing.
                    @Override
                    public void onNext(List<Bpm> listAqInfos) {
                        mView.showBpmList(type, listAqInfos);
                        mView.closeDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.closeDialog();
                    }

                    @Override
                    public void onError(Throwable tr) {
                        tr.printStackTrace();
                        LogHelper.logException("BpmHistoryPresenter", "onError---", tr);
                        mView.closeDialog();
                    }
                }));
    }

}
