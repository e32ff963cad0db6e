package com.lanlerio.aqsh.store.detail;

import android.view.View;
import android.widget.CompoundButton;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.store.contract.AppStoreSettingAction;
import com.lanlerio.aqsh.store.contract.AppStoreSettingView;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.securitysdk.response.AppStoreSetQueryResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The current watch's store settings (ds_findDidSetInfo / ds_upDidSetInfo): up_open auto-upgrade,
 * flow_open download over LTE, d_un_open install over Wi-Fi; each "2" on, "1" off.
 */
public class AppStoreSettingPresenter extends BaseAction<AppStoreSettingView> implements AppStoreSettingAction {

    public AppStoreSettingPresenter(AppStoreSettingView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mView.getAutoUpgradeSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mView.updateLteVisibility();
            }
        });
        mView.updateLteVisibility();
        mView.getSaveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        load();
    }

    private void load() {
        Device d = mView.getApp().getCurrentDevice();
        if (d == null) {
            return;
        }
        mView.showLoadingDialog();
        registerSubscription("queryAppStoreSetQuery", ApiClient.queryAppStoreSetQuery(d.did, d.didId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AppStoreSetQueryResponse>() {
                    @Override
                    public void onNext(AppStoreSetQueryResponse response) {
                        super.onNext(response);
                        mView.closeDialog();
                        if (response.status == 1 && response.data != null && !response.data.isEmpty()) {
                            AppStoreSetQueryResponse.StoreSetting s = response.data.get(0);
                            mView.getAutoUpgradeSwitch().setChecked("2".equals(s.up_open));
                            mView.getLteRadio().setChecked("2".equals(s.flow_open));
                            mView.getWifiInstallSwitch().setChecked("2".equals(s.d_un_open));
                            // LTE download that is on stays reachable, so it can be turned off.
                            if (mView.getLteRadio().isChecked()) {
                                mView.showLteLayout();
                            } else {
                                mView.updateLteVisibility();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closeDialog();
                    }
                }));
    }

    private static String onOff(boolean on) {
        return on ? "2" : "1";
    }

    private void save() {
        Device d = mView.getApp().getCurrentDevice();
        if (d == null) {
            return;
        }
        mView.showLoadingDialog();
        registerSubscription("postAppStoreSetting", ApiClient.updateStoreSetting(d.did, d.didId,
                onOff(mView.getAutoUpgradeSwitch().isChecked()), onOff(mView.getLteRadio().isChecked()),
                onOff(mView.getWifiInstallSwitch().isChecked()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        mView.closeDialog();
                        if (response.status == 1) {
                            mView.showShortToast(R.string.send_success);
                        } else if (response.status == 3) {
                            mView.showShortToast(R.string.device_off_online);
                        } else {
                            mView.showShortToast(R.string.send_failed);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closeDialog();
                        mView.showShortToast(R.string.send_failed);
                    }
                }));
    }
}
