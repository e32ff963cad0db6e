/*
 * Reads and writes the current device's LBS switch for an LbsView. Loading uses the setting in
 * HomeSettingCache and fetches it only when it is missing. Saving sends the new state to the
 * server, and LbsUpdateMapper stores it locally when the server accepts it. The view's switch is
 * then set to the requested state, or set back to the old one on error.
 */
package com.lanlerio.aqsh.lbs;

import app.api.client.ApiClient;

import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.Setting;
import com.lanlerio.aqsh.main.home.HomeSettingCache;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.rx.ResponseStatusFunc;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.devicerequest.SettingCommands;
import com.lanlerio.securitysdk.response.BaseResponse;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LbsPresenter extends BaseAction<LbsView> implements LbsAction {

    LbsPresenter(LbsView view) {
        super(view);
    }

    @Override
    public void loadLbsSetting() {
        final String did = mView.getApp().getCurrentDevice().did;
        final Setting setting = HomeSettingCache.getInstance().getSetting(did);
        // A cached setting with settingId 0 is treated like a missing one, so the setting is
        // fetched and cached before the switch is set.
        if (setting == null || setting.settingId == 0) {
            registerSubscription("findSettingInfo", SettingCommands.fetchAndCacheSetting(mView.getApp().getCurrentDevice())
                    .subscribe(new BaseSubscriber<Setting>() {
                        @Override
                        public void onNext(Setting setting) {
                            super.onNext(setting);
                            if (null != setting) {
                                HomeSettingCache.getInstance().putSetting(did, setting);
                                mView.setLbsSwitchChecked(setting.lbsOpen);
                            }
                        }

                    }));
        } else {
            mView.setLbsSwitchChecked(setting.lbsOpen);
        }
    }

    @Override
    public void updateLbsSwitch(final boolean lbsOpen) {
        final Device device = mView.getApp().getCurrentDevice();
        Setting setting = HomeSettingCache.getInstance().getSetting(device.did);
        // Without a cached setting there is no settingId to send, so the tap is undone by putting
        // the switch back to its previous state.
        if (setting == null) {
            mView.setLbsSwitchChecked(!lbsOpen);
            return;
        }

        // 2 turns LBS on, 1 turns it off
        byte msg = (byte) (lbsOpen ? 2 : 1);
        mView.showLoadingDialog();
        // Because of subscribeOn, the request and both mappers run on the io scheduler, and
        // results reach the subscriber on the main thread, where the view can be touched.
        registerSubscription("updateFilterSwitch", ApiClient.saveLbsSwitch(device.getDidId(), device.getDid(), setting.settingId, msg)
                .map(new LbsUpdateMapper(device, lbsOpen))
                .map(new ResponseStatusFunc<BaseResponse>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        // A status other than 1 is thrown as an exception instead of being shown
                        // as success; 1 is the same accepted status that LbsUpdateMapper checks.
                        if (response.status != 1) {
                            throw new RuntimeException(response.message);
                        }
                        mView.setLbsSwitchChecked(lbsOpen);
                        mView.showShortToast(response.message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the switch is set to the opposite of the requested state,
                        // which is the value it had before the tap.
                        mView.setLbsSwitchChecked(!lbsOpen);
                    }
                }));
    }
}
