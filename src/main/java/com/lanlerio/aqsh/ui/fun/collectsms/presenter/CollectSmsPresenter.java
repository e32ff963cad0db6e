package com.lanlerio.aqsh.ui.fun.collectsms.presenter;

import app.api.client.ApiClient;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.collectsms.view.CollectSmsView;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.CollectSmsListResponse;
import com.lanlerio.sekyo.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter for the collected-SMS screen. Each request shows the loading dialog first and closes
 * it in onNext, so the dialog stays open only for the duration of a request.
 */
public class CollectSmsPresenter extends BaseAction<CollectSmsView> implements ActionLifecycle {
    public CollectSmsPresenter(CollectSmsView view) {
        super(view);
    }

    /**
     * Queries messages for the current device, filtered by keyWord. This requires a current device
     * to be set on the app. Network work runs on the io scheduler and the results are delivered on
     * the main thread, because the view is touched.
     */
    public void loadDidMessages(String keyWord) {
        mView.showLoadingDialog();
        registerSubscription("findDidMessageInfo", ApiClient.queryCollectSms(mView.getApp().getCurrentDevice().did, keyWord)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<CollectSmsListResponse>(mView) {
                    @Override
                    public void onNext(CollectSmsListResponse response) {
                        super.onNext(response);
                        mView.closeDialog();
                        // Only status 1 fills the list. Any other status closes the dialog and
                        // leaves the list unchanged, with no message shown.
                        if (response.status == 1) {
                            mView.showMessages(response.data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    /**
     * Sends the new setting type for the current device. Status 1 reports success and closes the
     * page, status 2 means the device is offline, and every other status counts as a failure.
     */
    public void updateDidMessageSetting(int type) {
        mView.showLoadingDialog();
        registerSubscription("upDidMessageSetInfo", ApiClient.updateDidMessageSetInfo(mView.getApp().getCurrentDevice().did, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView){
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        mView.closeDialog();
                        switch (response.status){
                            case 1:
                                // onSetSuccess runs before finish, so the view can still react
                                // while the page is open.
                                mView.onSetSuccess();
                                mView.finish();
                                break;
                            case 2:
                                mView.showShortToast(R.string.device_out_of_line);
                                break;
                            default:
                                mView.showShortToast(R.string.act_whitelist_not_active_setting_fail);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }
}
