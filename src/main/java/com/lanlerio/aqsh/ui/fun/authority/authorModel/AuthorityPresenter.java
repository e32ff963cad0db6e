/*
 * Sends allow or refuse decisions for a member's device access to the server and reports successes
 * to the view. Both public methods go through updateStatus and differ only in the state byte:
 * refuse sends 3 and allow sends 2.
 */
package com.lanlerio.aqsh.ui.fun.authority.authorModel;

import com.lanlerio.aqsh.cache.db.dao.UserDeviceInfoDao;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.data.entity.UserDeviceInfo;
import com.lanlerio.aqsh.event.EventHelper;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.BaseResponse;

import app.api.client.ApiClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AuthorityPresenter extends BaseAction<AuthorityView> {
    public AuthorityPresenter(AuthorityView view) {
        super(view);
    }

    private void updateStatus(final UserDeviceInfo userDeviceInfo, final byte state) {
        // The request runs on an IO thread. On a response with status 1, the map step writes the
        // new state into the entry and saves it twice before the result reaches the main thread.
        Observable<BaseResponse> observable = ApiClient.updateMemberState(userDeviceInfo.user_id, userDeviceInfo.did, state)
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse response) {
                        if (response.status == 1) {
                            userDeviceInfo.status = state;
                            UserDeviceInfoDao dao = new UserDeviceInfoDao();
                            dao.save(userDeviceInfo);
                            // 再保存一份 currentUserId 为 -1 的记录
                            userDeviceInfo.currentUserId = -1;
                            dao.save(userDeviceInfo);
                        }
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Allow and refuse are both registered under this one tag.
        registerSubscription("modifyAction", observable.subscribe(new BaseSubscriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse baseResponse) {
                super.onNext(baseResponse);
                // Only status 1 reaches the view; any other response leaves the dialog and its
                // queue unchanged.
                if (baseResponse.status == 1) {
                    mView.modifySuccessed(userDeviceInfo);
                    EventHelper.postEvent(3);
                }
            }
        }));
    }

    public void refuseAuthority(final UserDeviceInfo userDeviceInfo) {
        updateStatus(userDeviceInfo, (byte) 3);
    }

    public void allowAuthority(final UserDeviceInfo userDeviceInfo) {
        updateStatus(userDeviceInfo, (byte) 2);
    }
}
