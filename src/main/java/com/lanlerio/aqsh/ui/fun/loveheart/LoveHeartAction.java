/*
 * Sets the device's love-heart count in two server steps and then mirrors it locally. setLoveHeart
 * first sends a device command. Only when that response code is 200 does it update the stored
 * number for the current user and device. When that reply's status is 1, it writes the value into
 * the cached current user and saves the user. The chain runs on the IO scheduler, and the reply is
 * delivered on the main thread, where its message is shown as a toast.
 */
package com.lanlerio.aqsh.ui.fun.loveheart;

import app.api.client.ApiClient;
import app.api.client.cmd.CommandBuilder;

import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.CmdResponseFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.BaseCmdResponse;
import com.lanlerio.securitysdk.response.BaseResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoveHeartAction extends BaseAction<LoveHeartActivity> {
    /**
     * Package-private, so only code in this package, such as LoveHeartActivity.getAction, can
     * create it.
     */
    LoveHeartAction(LoveHeartActivity view) {
        super(view);
    }

    /**
     * LoveHeartActivity.submit clamps value to 0..99 before calling, and the cached copy is stored
     * as a byte, which holds that range unchanged.
     */
    public void setLoveHeart(int value) {
        mView.showLoadingDialog();
        registerSubscription("modifyLoveHeart", 
                ApiClient.sendCommand(CommandBuilder.buildLoveHeart(mView.getApp().getCurrentDevice().getDid(), value))
                .map(new CmdResponseFunc<>())
                .flatMap(new Func1<BaseCmdResponse, Observable<BaseResponse>>() {
                    @Override
                    public Observable<BaseResponse> call(BaseCmdResponse response) {
                        if(response.code != 200 ){
                            // Throwing here ends the chain with an error, so both the server
                            // number update and the local cache write are skipped.
                            throw new RuntimeException();
                        }
                        return ApiClient.updateNumberState(mView.getApp().getCurrentUser().getUserId(), mView.getApp().getCurrentDevice().getDid(), value);
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse response) {
                        // 同步修改后，本地显示改变 
                        if (response.status == 1) {
                            mView.getApp().getCurrentUser().setRedheart((byte) value);
                            // 更新user的缓存
                            User user = mView.getApp().getCurrentUser();
                            user.setRedheart((byte) value);
                            mView.getApp().saveUser(user);
                        }
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        mView.showShortToast(response.message);
                    }
                })
        );

    }


}
