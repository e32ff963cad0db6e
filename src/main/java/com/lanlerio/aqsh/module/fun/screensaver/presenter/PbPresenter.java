package com.lanlerio.aqsh.module.fun.screensaver.presenter;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.module.fun.screensaver.view.PbView;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.PbInfoResponse;
import com.lanlerio.sekyo.R;

import java.io.File;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Screensaver picture of the current watch: shows the one stored on the server (findPingbaoInfo),
 * uploads a new one (addPingbaoInfo) and deletes the stored one (delPingbaoInfo).
 */
public class PbPresenter extends BaseAction<PbView> {
    /** Upload flag: the picture is the watch's screensaver. */
    private static final int FLAG_SCREENSAVER = 1;

    /** Path of the picture the server has, null when there is none. */
    private String remotePath;

    public PbPresenter(PbView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadImage();
    }

    private Device device() {
        return mView.getApp().getDevice();
    }

    public void loadImage() {
        registerSubscription("findPingbaoInfo", ApiClient.queryPbInfo(device().did)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PbInfoResponse>() {
                    @Override
                    public void onNext(PbInfoResponse response) {
                        super.onNext(response);
                        remotePath = null;
                        if (response.status == 1 && response.data != null) {
                            // The latest upload is the one the watch shows.
                            for (PbInfoResponse.PbInfo info : response.data) {
                                if (info.path != null) remotePath = info.path;
                            }
                        }
                        if (remotePath != null) {
                            mView.showRemotePic(remotePath);
                            mView.showDeleteIcon();
                        } else {
                            mView.hideDeleteIcon();
                        }
                    }
                }));
    }

    public void uploadFile(File file) {
        mView.showLoadingDialog(R.string.uploading);
        registerSubscription("addPingbaoInfo", ApiClient.addPbInfo(device().did, device().didId, FLAG_SCREENSAVER, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(closeDialog())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        mView.showShortToast(response.status == 1 ? R.string.pb_save_success : R.string.pb_save_fail);
                        if (response.status == 1) {
                            loadImage();
                        }
                    }
                }));
    }

    public void deleteImage() {
        if (remotePath == null) {
            mView.hideDeleteIcon();
            return;
        }
        mView.showLoadingDialog();
        registerSubscription("delPingbaoInfo", ApiClient.deletePbInfo(device().did, device().didId, remotePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(closeDialog())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        mView.showShortToast(response.message);
                        if (response.status == 1) {
                            loadImage();
                        }
                    }
                }));
    }

    private Action0 closeDialog() {
        return new Action0() {
            @Override
            public void call() {
                mView.closeDialog();
            }
        };
    }
}
