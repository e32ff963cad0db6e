package com.lanlerio.aqsh.module.biz.account.action;

import app.api.client.ApiClient;
import app.net.api.subscriber.ErrorHandler;

import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.rx.ResponseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.core.CoreView;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends the new password of the signed-in account. On success the stored login password becomes
 * the new one (auto-login and the next "original password" check use it) and the screen closes.
 */
public class ModifyPasswordAction extends BaseAction<CoreView> {

    public ModifyPasswordAction(CoreView view) {
        super(view);
    }

    public void modifyPassword(final String newPassword) {
        User user = mView.getApp().getCurrentUser();
        mView.showLoadingDialog();
        registerSubscription("modifyPassword", ApiClient.updateUserPassword(user.getUserId(),
                        mView.getApp().getCurrentDevice().did, newPassword, user.getLoginname())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        mView.closeDialog();
                        if (response.status == 1) {
                            AccountHelper.savePassword(newPassword, PreferenceHelper.getDefault(mView.getContext()));
                            mView.showShortToast(R.string.modify_password_success);
                            if (mView.getActivity() != null) {
                                mView.getActivity().finish();
                            }
                        } else if (response.status > 0) {
                            mView.showShortToast(R.string.modify_password_failed);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        new ErrorHandler(mView).call(e);
                    }
                }));
    }
}
