/*
 * Drives the sign-up screen: it wires the language and server pickers, loads the image captcha,
 * submits registration and can pick a server from the device location. onCreate reads whether a
 * server was already chosen and then calls loadLocaleInfo. That method restores the language index
 * from preferences and either shows a prompt or re-applies the server whose base URL matches the
 * saved one. languageIndex and serverIndex are shared between the picker dialogs, applyLanguage
 * and selectServer. selectServer pushes the chosen server's URLs into ApiClient, starts
 * CoreService and sets serverSelected. Network and location work runs on the io scheduler and is
 * handed to registerSubscription under a key.
 */
package com.lanlerio.aqsh.ui.fun.register;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import app.api.client.ApiClient;
import app.config.ServerConfig;
import lib.common.map.option.listener.LocationListener2;

import com.lanlerio.aqsh.config.language.LanguageRegistry;
import com.lanlerio.aqsh.module.bean.language.item.LanguageItem;
import com.lanlerio.aqsh.helper.view.login.dialog.LanguageSelectDialog;
import com.lanlerio.aqsh.helper.view.login.dialog.ServerSelectDialog;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.service.CoreService;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.AppSettings;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.aqsh.utils.CountryRegions;
import com.lanlerio.map.utils.BaseMapUtils;
import com.lanlerio.securitysdk.response.CreateImgCheckCodeInfoResponse;
import com.lanlerio.securitysdk.response.SignUpResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SignUpPresenter extends BaseAction<SignUpView> implements SignUpAction, View.OnClickListener {

    /**
     * Index into LanguageRegistry.languages, set by loadLocaleInfo or by the language dialog
     * before applyLanguage reads it.
     */
    private int languageIndex = 0;
    /**
     * Index into ServerConfig.servers; it starts at 0 and is set by the server dialog or by
     * selectServerByName before selectServer reads it.
     */
    private int serverIndex;
    /**
     * True once selectServer has run or onCreate found a saved selection; startLocating checks it
     * so a location fix never overrides a server already chosen.
     */
    public boolean serverSelected;

    SignUpPresenter(SignUpView signUpView) {
        super(signUpView);
    }

    /**
     * Applies the server at serverIndex. It saves the index under "ADGROUP", starts CoreService
     * with the MQTT URL, points ApiClient at the server's URLs, subscribes notifications, updates
     * the label, sets the flag and saves the server prefs. An out-of-range index only logs and
     * changes nothing.
     */
    private void selectServer() {
        LogHelper.printLog("-----------选择了服务器----------------");
        if (serverIndex < ServerConfig.servers.size()) {
            PreferenceHelper helper = PreferenceHelper.getDefault(mView.getContext());
            helper.putString2("ADGROUP", String.valueOf(serverIndex));
            ServerConfig.Server s = ServerConfig.servers.get(serverIndex);
            LogHelper.printLog("-----------选定服务器----------------" + s.nameResId);
            CoreService.launch(mView.getContext(), s.mqttUrl);

            ApiClient.setBaseUrl(s.baseUrl);
            ApiClient.setCollectionUrl(s.collectionUrl);
            ApiClient.setBindUrl(s.bindUrl);
            NotifyReceiver.subscribe(mView.getContext());
            TextView tv = mView.getServerView();
            if (tv != null) {
                tv.setText(s.nameResId);
            }
            serverSelected = true;

            AccountHelper.saveServerPrefs(helper);
        } else {
            LogHelper.debug("LiXian 请确定服务器位置标识？ serverIndex = " + serverIndex);
        }
    }

    /**
     * Looks for the first server whose baseUrl equals sName. For example, with base URLs A and B
     * and sName B, serverIndex becomes 1 and the server is applied. With no match, nothing
     * changes.
     */
    private void selectServerByName(String sName) {
        for (int i = 0; i < ServerConfig.servers.size(); i++) {
            if (ServerConfig.servers.get(i).baseUrl.equals(sName)) {
                LogHelper.printLog("------------当前服务器为--------------" + sName);
                serverIndex = i;
                selectServer();
                break;
            }
        }
    }

    /**
     * Applies the language at languageIndex; an out-of-range index only logs.
     */
    private void applyLanguage() {
        if (languageIndex < LanguageRegistry.languages.size()) {
            LanguageItem item = LanguageRegistry.languages.get(languageIndex);
            LogHelper.printLog("----------onItemSelected----------- language: " + item.code + ", " + item.displayName);

            Resources resources = mView.getContext().getResources();
            Configuration config = resources.getConfiguration();
            // Compares locale strings, so an item locale "en" against a configuration locale "en"
            // skips the persist and reconfigure steps.
            if (!item.locale.toString().equals(config.locale.toString())) {
                LogHelper.printLog("------语言环境改变了---------" + item.locale);

                AppSettings.getInstance().setLanguage(item.locale.toString());
                ApiClient.setLanguage(item);

                config.locale = item.locale;
                // Rewrites the shared Resources configuration and drops cached layouts so that
                // later string and layout lookups use the new locale.
                resources.updateConfiguration(config, resources.getDisplayMetrics());
                resources.flushLayoutCache();
                TextView tv = mView.getLanguageView();
                if (tv != null) {
                    tv.setText(item.displayName);
                }
            }

            // Runs even when the locale did not change, so the labels are refreshed after every
            // selection.
            mView.updateLabels();
        } else {
            LogHelper.debug("LiXian 请确定语言位置标识？ languageIndex = " + languageIndex);
        }
    }

    /**
     * Volatile because the location callback writes it while the io worker in startLocating polls
     * it.
     */
    private volatile boolean locationFound;
    /**
     * Callers run on worker or callback threads, so closing is posted to the UI thread; this
     * requires mView to be an Activity.
     */
    private void closeDialogOnUiThread(final String sMessage) {
        ((Activity) mView).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.closeDialog();
            }
        });
    }

    @Override
    public void refreshCaptcha(String mUdid) {
        registerSubscription("sendImgVCode", ApiClient.queryCreateImgCheckCode("KHDIW")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CreateImgCheckCodeInfoResponse>() {
                    @Override
                    public void onNext(CreateImgCheckCodeInfoResponse response) {
                        super.onNext(response);

                        mView.onCaptchaLoaded(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // A null response tells the view that loading the captcha failed.
                        mView.onCaptchaLoaded(null);
                    }
                })
        );
    }

    @Override
    public void loadLocaleInfo() {
        TextView tv = mView.getLanguageView();
        if (tv != null) {
            tv.setOnClickListener(this);
        }

        tv = mView.getServerView();
        if (tv != null) {
            tv.setOnClickListener(this);
        }

        PreferenceHelper helper = PreferenceHelper.getDefault(mView.getContext());
        // Falls back to "en" when no language is saved; if no registry locale string matches,
        // languageIndex keeps its current value.
        String language = helper.getStringOr("LANGUAGE", "en");
        for (int i = 0; i < LanguageRegistry.languages.size(); i++) {
            LanguageItem item = LanguageRegistry.languages.get(i);
            if (item.locale.toString().equals(language)) {
                LogHelper.printLog("------------当前语言为--------------" + language);
                mView.getLanguageView().setText(item.displayName);
                languageIndex = i;
                break;
            }
        }

        // When a selection was saved, the server matching the stored base URL is applied again, so
        // ApiClient and CoreService are configured once more on each screen creation.
        if (!serverSelected) {
            mView.getServerView().setText(R.string.please_choose);
        } else {
            selectServerByName(AppSettings.getInstance().getBaseUrl());
        }
    }

    public void startLocating() {
        mView.showLoadingDialog("定位中");
        locationFound = false;

        // Observable.just(1) only serves to run the blocking wait below on the io scheduler; the
        // value 1 carries no meaning.
        registerSubscription("getLocation", Observable.just(1).map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer integer) {
                long s = System.currentTimeMillis();
                BaseMapUtils.requestLocation(mView.getContext(), new LocationListener2() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Set before geocoding so the waiting loop stops as soon as any callback
                        // arrives, even if the lookup later fails.
                        locationFound = true;
                        boolean b = false;
                        if (location != null) {
                            LogHelper.printLog("onLocationChanged: 定位成功");
                            final double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                            LogHelper.printLog("latitude: " + latitude);
                            LogHelper.printLog("longitude: " + longitude);
                            try {
                                //使用地址解析类
                                Geocoder gcd = new Geocoder(mView.getContext(), Locale.getDefault());
                                //解析经纬度数据
                                List<Address> adds = gcd.getFromLocation(latitude, longitude, 1);
                                if (null != adds && adds.size() > 0) {
                                    // 获取地址信息
                                    final Address address = adds.get(0);
                                    LogHelper.info("mCountryCode=" + address.getCountryCode() + ",mCountryName=" + address.getCountryName());

                                    // A server the user already picked wins over the location.
                                    // Otherwise the region for the country code supplies a base
                                    // URL, applied on the UI thread because selectServer updates
                                    // views.
                                    if (serverSelected) {
                                        LogHelper.info("已经选定服务器");
                                    } else {
                                        b = true;
                                        ((Activity) mView).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                selectServerByName(CountryRegions.getRegionForCountry(address.getCountryCode()).baseUrl);
                                            }
                                        });
                                    }
                                } else {
                                    LogHelper.info("没有获取到位置");
                                }
                            } catch (IOException e) {
                                b = false;
                                e.printStackTrace();
                            }
                        } else {
                            LogHelper.info("定位失败");
                        }

                        // Whatever the outcome of the callback, the loading dialog is closed here.
                        if (b) {
                            closeDialogOnUiThread("");
                        } else {
                            closeDialogOnUiThread("");
                        }
                    }
                });

                // Polls every 400 ms for up to 5000 ms. For example, a callback at 1.2 s ends the
                // loop at the next check, around 1.2–1.6 s. An interrupt is only logged and
                // polling continues.
                while (true) {
                    if (System.currentTimeMillis() - s < 5000 && !locationFound) {
                        try {
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                LogHelper.info("定位结束：" + locationFound);
                // On timeout no callback has closed the dialog yet, so it is closed here.
                if (!locationFound) {
                    closeDialogOnUiThread("");
                }
                return 1;
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<>()));
    }

    //提交注册对话框
    @Override
    public void submitSignUp(String loginName, String password, String code, String imgCheckCode) {
        mView.showLoadingDialog();
        registerSubscription("verifyVCode", ApiClient.signUpRequest(loginName, code, password, "1.0.3", 330, "aaagg11115", "KHDIW", imgCheckCode, AppUtils.getDeviceId(mView.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SignUpResponse>() {
                    @Override
                    public void onNext(SignUpResponse response) {
                        super.onNext(response);
                        mView.closeDialog();
                        // Only status 1 counts as success. The user id and login name are stored
                        // on the current user before onSignUpSuccess runs, so the success handler
                        // can read them.
                        if (response.status == 1) {
                            //传UserId
                            mView.getApp().getCurrentUser().userId = response.user_id;
                            //保存登录名到用户信息
                            mView.getApp().getCurrentUser().loginname = loginName;
                            mView.onSignUpSuccess(loginName, password);
                        } else {
                            // Any other status goes to the view together with the server message
                            // and the full response.
                            mView.onSignUpFailed(loginName, password, response.status, response.message, response);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On a transport error this method only closes the loading dialog.
                        mView.closeDialog();

                    }
                })
        );
    }

    @Override
    public void onClick(View v) {
        // Each picker opens with the current index preselected; a selection stores the new index
        // first and then applies it.
        switch (v.getId()) {
            case R.id.act_sign_up_tv_language:
                LanguageSelectDialog dialog = new LanguageSelectDialog((Activity) mView, languageIndex);
                dialog.setOnSelectListener(new LanguageSelectDialog.LanguageSelectListener() {
                    @Override
                    public void onSelected(int i) {
                        languageIndex = i;

                        applyLanguage();
                    }
                });
                dialog.show(mView.getActivity().getWindow().getDecorView());

                break;

            case R.id.act_sign_up_tv_server:
                ServerSelectDialog dialogSV = new ServerSelectDialog((Activity) mView, serverIndex);
                dialogSV.setOnSelectListener(new ServerSelectDialog.ServerSelectListener() {
                    @Override
                    public void onSelected(int nIndex) {
                        serverIndex = nIndex;
                        selectServer();
                    }
                });
                dialogSV.show(mView.getActivity().getWindow().getDecorView());
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read before loadLocaleInfo because that method branches on serverSelected.
        serverSelected = AccountHelper.isServerSelected(PreferenceHelper.getDefault(mView.getContext()));
        loadLocaleInfo();
    }
}
