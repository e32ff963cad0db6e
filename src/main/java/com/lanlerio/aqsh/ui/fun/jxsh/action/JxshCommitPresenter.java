/*
 * Sends an edited entry for the current device to the server and reports the outcome to an
 * EditWifiView. saveEntry opens a loading dialog and runs the JxshService update on the io
 * scheduler. It handles the response on the main thread, where only a status of 1 counts as
 * success.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.action;

import com.lanlerio.aqsh.cache.db.dao.JxshDao;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.data.entity.JxshEntry;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.EditWifiPresenter;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.EditWifiView;
import com.lanlerio.aqsh.ui.fun.jxsh.model.JxshService;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JxshCommitPresenter extends BaseAction<EditWifiView> implements EditWifiPresenter {

    private JxshDao store;
    public JxshCommitPresenter(EditWifiView view) {
        super(view);
        if (store == null) store = new JxshDao();
    }

    @Override
    public void saveEntry(final JxshEntry entry) {
        mView.showLoadingDialog(R.string.committing);
        registerSubscription("updateWifiInfo", JxshService.updateEntry(mView.getApp().getCurrentDevice(), entry)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        // On success the toast comes first, then onSaveSuccess receives the same
                        // entry object that was sent. Any other status just shows the failure
                        // toast and never calls the view back.
                        if (baseResponse.status == 1) {
                            mView.showShortToast(R.string.commit_success);
                            mView.onSaveSuccess(entry);
                        } else {
                            mView.showShortToast(R.string.commit_fail);
                        }
                    }
                }));
    }
}
