package com.lanlerio.aqsh.ui.fun.newfriends.action;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.InteractEntry;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.newfriends.b.InteractView;
import com.lanlerio.securitysdk.response.InteractResponse;

import app.api.client.ApiClient;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Pages through the current watch's interactions with its friends, newest first. The server
 * answers the page older than c_time (the create_time of the last row shown; empty for the newest
 * page); an empty page means the end is reached.
 */
public class InteractAction extends BaseAction<InteractView> {

    public InteractAction(InteractView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        refreshInteracts();
    }

    public void refreshInteracts() {
        loadInteracts(true);
    }

    /**
     * @param refresh true: the newest page replaces the list; false: the next older page is added.
     */
    public void loadInteracts(final boolean refresh) {
        final List<InteractEntry> list = mView.getInteractList();
        String before = refresh || list.isEmpty() ? "" : list.get(list.size() - 1).create_time;
        Device device = mView.getApp().getCurrentDevice();
        registerSubscription("findInteract", ApiClient.queryInteract(device.did, before)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<InteractResponse>(mView) {
                    @Override
                    public void onNext(InteractResponse response) {
                        super.onNext(response);
                        if (response.status == 1) {
                            if (refresh) {
                                list.clear();
                            }
                            if (response.data == null || response.data.isEmpty()) {
                                mView.showLoading();
                            } else {
                                list.addAll(response.data);
                            }
                        } else {
                            mView.showShortToast(response.message);
                        }
                        mView.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoading();
                    }
                }));
    }
}
