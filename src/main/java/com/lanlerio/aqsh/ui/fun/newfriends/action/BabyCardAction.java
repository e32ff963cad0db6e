package com.lanlerio.aqsh.ui.fun.newfriends.action;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.dao.BabyInfoDao;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.fun.newfriends.b.BabyInfoView;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.securitysdk.response.FindBabyInfoResponse;

import app.api.client.ApiClient;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The baby card of the current watch: the wearer's avatar (stored copy, else the server's), the
 * card's name and phone (upDeviceCardInfo) and a new avatar (v2_file_upload, type 1 = the watch).
 */
public class BabyCardAction extends BaseAction<BabyInfoView> {

    public BabyCardAction(BabyInfoView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadBabyInfo();
    }

    private void loadBabyInfo() {
        final Device device = mView.getApp().getCurrentDevice();
        registerSubscription("findBabyInfo", Observable.just(device.did)
                .flatMap(new Func1<String, Observable<BabyInfo>>() {
                    @Override
                    public Observable<BabyInfo> call(String did) {
                        BabyInfo stored = new BabyInfoDao().findByDid(did);
                        if (stored != null) {
                            return Observable.just(stored);
                        }
                        return ApiClient.queryBabyInfo(device.didId, did).map(new Func1<FindBabyInfoResponse, BabyInfo>() {
                            @Override
                            public BabyInfo call(FindBabyInfoResponse response) {
                                if (response.status != 1 || response.data == null || response.data.isEmpty()) {
                                    return null;
                                }
                                BabyInfo info = response.data.get(0).parseBabyInfo();
                                info.setDid(device.did);
                                new BabyInfoDao().save(info);
                                return info;
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BabyInfo>(null) {
                    @Override
                    public void onNext(BabyInfo babyInfo) {
                        mView.showBabyInfo(babyInfo);
                    }
                }));
    }

    public void sendBabyCard(final String name, final String phone) {
        Device device = mView.getApp().getCurrentDevice();
        registerSubscription("upDeviceCard", ApiClient.updateDeviceCard(device.did, device.didId, name, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        mView.closeDialog();
                        if (response.status == 1) {
                            mView.showCommandResult(name, phone);
                        } else {
                            mView.showShortToast(response.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closeDialog();
                    }
                }));
    }

    /** Uploads the cropped avatar; once stored, the local file is shown (and kept for the watch). */
    public void uploadHeadImage(final String path) {
        final Device device = mView.getApp().getCurrentDevice();
        final String uploadTime = String.valueOf(System.currentTimeMillis());
        mView.showLoadingDialog();
        registerSubscription("uploadHeadImage", ApiClient.uploadFileRequest(device.didId, device.did,
                        mView.getApp().getCurrentUser().userId, (byte) 1, (byte) 1, new File(path), uploadTime)
                .map(new Func1<BaseResponse, BabyInfo>() {
                    @Override
                    public BabyInfo call(BaseResponse response) {
                        if (response.status != 1) {
                            throw new RuntimeException(response.message);
                        }
                        BabyInfoDao dao = new BabyInfoDao();
                        BabyInfo info = dao.findByDid(device.did);
                        if (info == null) {
                            info = new BabyInfo();
                            info.setDid(device.did);
                        }
                        info.upload_time = uploadTime;
                        info.local = path;
                        dao.save(info);
                        AQSHApplication.getInstance().reloadBabyInfos();
                        return info;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BabyInfo>(mView) {
                    @Override
                    public void onNext(BabyInfo babyInfo) {
                        mView.closeDialog();
                        mView.showBabyInfo(babyInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.closeDialog();
                        mView.showShortToast(e.getMessage());
                    }
                }));
    }
}
