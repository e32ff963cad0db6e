/*
 * Drives a screen that sends a verification code to an email address, checks the code the user
 * types, and then opens ModifyPwdByEmailActivity with the email and code. A server must be chosen
 * before the check. It can be restored from settings at start, picked from a dialog, or derived
 * from the device's country after locate() gets a fix. Applying a server switches the ApiClient
 * URLs and launches CoreService, and applying a language changes the app's resource locale. The
 * fields are shared between click handlers, dialog callbacks and Rx subscribers. locate() polls on
 * an io thread and moves view work back to the UI thread.
 */
package com.lanlerio.aqsh.presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.core.location.event.callback.LocationCallback;
import app.api.client.ApiClient;
import app.config.ServerConfig;
import com.lanlerio.aqsh.activity.ModifyPwdByEmailActivity;
import com.lanlerio.aqsh.config.language.LanguageRegistry;
import com.lanlerio.aqsh.helper.view.login.dialog.LanguageSelectDialog;
import com.lanlerio.aqsh.helper.view.login.dialog.ServerSelectDialog;
import com.lanlerio.aqsh.module.bean.language.item.LanguageItem;
import com.lanlerio.aqsh.rx.BaseNetWorkSubscriber;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.service.CoreService;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.AppSettings;
import com.lanlerio.aqsh.utils.CountryRegions;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.aqsh.view.InputView;
import com.lanlerio.map.utils.BaseMapUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SignUpPresenter extends BaseAction<InputView> implements TextWatcher, View.OnClickListener {
    /**
     * True once a server has been applied or was stored as selected earlier. It blocks
     * verifyAndProceed when false and stops locate() from replacing a choice when true.
     */
    public boolean serverSelected;
    /**
     * Written by the location callback and read by the polling loop in locate() on an io thread.
     * It is volatile so that the loop sees the write.
     */
    private volatile boolean locationDone;
    /**
     * Index into ServerConfig.servers. It is only used after the range check in
     * applySelectedServer.
     */
    private int serverIndex;
    /**
     * Index into LanguageRegistry.languages. It stays 0 unless a stored language matches or the
     * user picks one.
     */
    private int languageIndex = 0;
    /**
     * Seconds left before the code button is enabled again. It is driven by startCountdown.
     */
    private int countdown;

    public SignUpPresenter(InputView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The flag must be read before restoreSelections, which branches on it to either show a
        // prompt or reapply the saved server.
        serverSelected = AccountHelper.isServerSelected(PreferenceHelper.getDefault(mView.getContext()));
        restoreSelections();

        registerOnClickListener(mView.getVCodeButton(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVCode();
            }
        });
        registerOnClickListener(mView.getSubmitButton(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndProceed();
            }
        });
        // Both fields share this watcher, so the submit button is re-evaluated after either one
        // changes.
        mView.getEmailEdit().addTextChangedListener(this);
        mView.getVCodeEdit().addTextChangedListener(this);
    }

    private void applySelectedServer() {
        LogHelper.printLog("-----------选择了服务器----------------");
        // An index outside the server list only logs, and nothing is persisted or switched.
        if (serverIndex < ServerConfig.servers.size()) {
            PreferenceHelper prefs = PreferenceHelper.getDefault(mView.getContext());
            // The chosen index is saved as a string under "ADGROUP".
            prefs.putString("ADGROUP", String.valueOf(serverIndex));
            ServerConfig.Server server = ServerConfig.servers.get(serverIndex);
            LogHelper.printLog("-----------选定服务器----------------" + server.nameResId);
            // Pushes the whole server choice out before marking it selected: the MQTT service, the
            // three API URLs and the notification subscription all switch to this entry.
            CoreService.launch(mView.getContext(), server.mqttUrl);
            ApiClient.setBaseUrl(server.baseUrl);
            ApiClient.setCollectionUrl(server.collectionUrl);
            ApiClient.setBindUrl(server.bindUrl);

            NotifyReceiver.subscribe(mView.getContext());

            TextView tvServer = mView.getServerView();
            if (tvServer != null) {
                tvServer.setText(server.nameResId);
            }
            // The flag is set both in memory and in preferences, so the next onCreate restores
            // this server through restoreSelections.
            serverSelected = true;
            AccountHelper.setServerSelected(prefs);
        } else {
            LogHelper.debug("Tomsen 请确定服务器位置标识？ serverIndex = " + serverIndex);
        }
    }

    /**
     * Compares the argument with each server's baseUrl, not with its name. The first match becomes
     * serverIndex and is applied, and if nothing matches, no state changes.
     */
    private void selectServerByName(String serverName) {
        for(int i = 0;i < ServerConfig.servers.size();i++) {
            if (ServerConfig.servers.get(i).baseUrl.equals(serverName)) {
                LogHelper.printLog("------------当前服务器为--------------" + serverName);
                serverIndex = i;
                applySelectedServer();
                break;
            }
        }
    }

    private void applyLanguage() {
        if (languageIndex < LanguageRegistry.languages.size()) {
            LanguageItem language = LanguageRegistry.languages.get(languageIndex);
            LogHelper.printLog("----------onItemSelected----------- language: " + language.code + ", " + language.name);
            Resources res = mView.getContext().getResources();
            Configuration config = res.getConfiguration();
            // Locales are compared by their string form. Picking the language already in use skips
            // the reconfiguration, but refreshLanguage below still runs.
            if (!language.locale.toString().equals(config.locale.toString())) {
                LogHelper.printLog("------语言环境改变了---------" + language.locale);
                AppSettings.getInstance().setLanguage(language.locale.toString());
                ApiClient.setLanguage(language);
                config.locale = language.locale;
                // Rewrites the resource configuration so later string lookups use the new locale,
                // then flushes cached layouts so inflated views pick it up.
                res.updateConfiguration(config, res.getDisplayMetrics());
                res.flushLayoutCache();
                TextView tv = mView.getLanguageView();
                if (tv != null) {
                    tv.setText(language.name);
                }
            }

            // Runs for any valid index, even when the locale was unchanged.
            mView.refreshLanguage();

        } else {
            LogHelper.debug("Tomsen 请确定语言位置标识？ languageIndex = " + languageIndex);
        }
    }

    /**
     * Validates the email field before the request: an empty field gives a toast, and a malformed
     * address gives an inline error on the field.
     */
    private void requestVCode() {
        final String email = mView.getEmailEdit().getText().toString();
        if (TextUtils.isEmpty(email)) {
            mView.showShortToast(R.string.no_empty);
            return;
        }
        if (!StringUtils.isValidEmail(email)) {
            mView.getEmailEdit().setError(mView.getContext().getString(R.string.error_format));
            return;
        }
        mView.showLoadingDialog();
        // The 330 argument is passed unchanged to both sendVerifyCode and checkVerifyCode.
        Subscription obtainVCode = ApiClient.sendVerifyCode(email, 330)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {

                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        // The server's message is shown for every status. Only status 1 starts the
                        // countdown, so after a failure the button stays usable.
                        mView.showShortToast(response.message);
                        if (response.status == 1) {
                            LogHelper.printLog("发送验证码成功");
                            startCountdown();
                        }
                    }
                });
        registerSubscription("sendVCode", obtainVCode);
    }

    private void showServerDialog() {
        SgAlertDialog dialog = SgAlertDialog.newInstance(mView.getContext().getString(R.string.please_choose_server), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setCancelVisible(false).setEnsureText(R.string.i_know);
        dialog.show(mView.getSupportFragmentManager(), null);
    }

    /**
     * Routes closeDialog to the UI thread, because the callers are the location callback and the
     * io polling thread in locate().
     */
    private void dismissDialog(final String locProvider) {
        ((Activity) mView).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.closeDialog();
            }
        });
    }

    /**
     * Disables the code button and ticks once per second from the start. The first tick shows 120,
     * and each tick shows the value and then decrements it. On the 121st tick, when countdown is
     * 0, the button is enabled and relabelled, so the lockout lasts about 120 seconds.
     */
    private void startCountdown(){
        mView.getVCodeButton().setEnabled(false);
        countdown = 120;
        Subscription updateStepState = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<Long>(){

            @Override
            public void onNext(Long aLong) {
                super.onNext(aLong);
                if (countdown <= 0) {
                    mView.getVCodeButton().setEnabled(true);
                    mView.getVCodeButton().setText(R.string.get_verify_code);
                    // Throwing from onNext is what ends the interval. RxJava routes the exception
                    // to onError and unsubscribes, so the timer stops.
                    throw new RuntimeException("重新发送验证码");
                }
                mView.getVCodeButton().setText(
                        String.format(Locale.getDefault(),
                                mView.getContext().getString(R.string.format_verify_code),
                                countdown));
                countdown--;
            }
        });
        registerSubscription("updateState", updateStepState);

    }

    /**
     * Checks run in order: server chosen, code non-empty, code format, email non-empty, email
     * format. The first failure shows its message and stops.
     */
    private void verifyAndProceed() {
        if (!serverSelected) {
            showServerDialog();
            return;
        }
        final String vcode = mView.getVCodeEdit().getText().toString();
        // Despite its name, phone holds the email field's text, and it is sent as the email.
        final String phone = mView.getEmailEdit().getText().toString();
        if (TextUtils.isEmpty(vcode)) {
            mView.showShortToast(R.string.no_empty);
            return;
        }
        if (!StringUtils.isValidVCode(vcode)) {
            mView.showShortToast(R.string.error_format);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            mView.showShortToast(R.string.no_empty);
            return;
        }
        if (!StringUtils.isValidEmail(phone)) {
            mView.showShortToast(R.string.error_format);
            return;
        }
        mView.showLoadingDialog();
        Subscription verifyVCode = ApiClient.checkVerifyCode(phone, vcode, 330)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetWorkSubscriber<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        // On success, the email and code travel as extras to the password-change
                        // screen. Any other status only shows the server's message.
                        if (response.status == 1) {
                            mView.closeDialog();
                            Intent intent = new Intent(mView.getContext(), ModifyPwdByEmailActivity.class);
                            intent.putExtra("email", phone);
                            intent.putExtra("vcode", vcode);
                            mView.getContext().startActivity(intent);
                        } else {
                            mView.showShortToast(response.message);
                        }
                    }
                });
        registerSubscription("verifyVCode", verifyVCode);
    }

    /**
     * Attaches this presenter as click listener to the language and server labels. It then
     * restores the saved language and, when one was already selected, reapplies the saved server.
     */
    public void restoreSelections() {

        TextView tv;
        if ((tv = mView.getLanguageView()) != null) {
            tv.setOnClickListener(this);
        }
        if ((tv = mView.getServerView()) != null) {
            tv.setOnClickListener(this);
        }

        // The saved value is compared with each language's locale string, with "en" used when
        // nothing is stored. With no match, languageIndex keeps its current value.
        String language = PreferenceHelper.getDefault(mView.getContext())
                .getString("LANGUAGE", "en");
        // 恢复语言设置
        for (int i = 0; i < LanguageRegistry.languages.size(); i++) {
            LanguageItem item = LanguageRegistry.languages.get(i);
            if (item.locale.toString().equals(language)) {
                LogHelper.printLog("------------当前语言为--------------" + language);
                TextView tvLanguage = mView.getLanguageView();
                tvLanguage.setText(item.name);
                languageIndex = i;
                break;
            }
        }


        // Without a prior selection the server label only shows a prompt. Otherwise the base URL
        // stored in AppSettings is looked up and fully reapplied, including launching CoreService.
        if (!serverSelected) {
            mView.getServerView().setText(R.string.please_choose);
        } else {
            selectServerByName(AppSettings.getInstance().getBaseUrl());
        }
    }

    /**
     * Shows a loading dialog, starts a location request, and blocks an io thread for up to 5
     * seconds waiting for the callback. The dialog is closed either by the callback or by the
     * timeout path. The map step always returns 1, and the value is not used.
     */
    public void locate() {
        mView.showLoadingDialog("定位中");
        // Reset before the request, so a result left from an earlier call cannot end this wait
        // early.
        locationDone = false;
        Subscription subscription = Observable.just(1)
                .map(new Func1<Integer, Integer>() {
                    @Override
                    public Integer call(Integer integer) {
                        long currentTimeMillis = System.currentTimeMillis();
                        LocationCallback locationListener = new LocationCallback() {
                            @Override
                            public void onLocationChanged(Location location) {
                                // Marked done before any geocoding, so the polling loop stops even
                                // while the address lookup is still running.
                                locationDone = true;
                                boolean mHasLocation = false;
                                if (location != null) {
                                    LogHelper.printLog("onLocationChanged: 定位成功");
                                    double latitude = location.getLatitude();
                                    double longitude = location.getLongitude();
                                    LogHelper.printLog("latitude: " + latitude);
                                    LogHelper.printLog("longitude: " + longitude);
                                    try {
                                        Geocoder mGeocoder = new Geocoder(mView.getContext(), Locale.getDefault());
                                        // Asks for at most one address. An empty result or an
                                        // IOException counts as no location.
                                        List<Address> addresses = mGeocoder.getFromLocation(latitude, longitude, 1);
                                        if (addresses != null && addresses.size() > 0) {
                                            final Address address = addresses.get(0);
                                            mHasLocation = true;
                                            LogHelper.info("mCountryCode=" + address.getCountryCode() + ",mCountryName=" + address.getCountryName());
                                            // A fix never replaces a server that was already
                                            // chosen.
                                            if (serverSelected) {
                                                LogHelper.info("已经选定服务器");
                                            } else {
                                                ((Activity) mView).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        selectServerByName(CountryRegions.getRegionForCountry(address.getCountryCode()).baseUrl);
                                                    }
                                                });
                                            }
                                        } else {
                                            mHasLocation = false;
                                            LogHelper.info("没有获取到位置");
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        mHasLocation = false;
                                    }
                                } else {
                                    LogHelper.info("定位失败");
                                }
                                // Either outcome closes the loading dialog.
                                if (mHasLocation) {
                                    dismissDialog("");
                                } else {
                                    dismissDialog("");
                                }
                            }
                        };
                        BaseMapUtils.requestLocation(mView.getContext(), locationListener);
                        // 最多等待5秒定位结果
                        while (System.currentTimeMillis() - currentTimeMillis < 5000 && !locationDone) {
                            try {
                                Thread.sleep(400);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        LogHelper.info("定位结束：" + locationDone);
                        // On timeout the dialog is closed here, because no callback did it.
                        if (!locationDone) {
                            dismissDialog("");
                        }
                        return 1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber());
        registerSubscription("getLocation", subscription);
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterSubscription("resetPwdAction");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is enabled only when the email is valid and the code is non-empty. This
        // handler never disables it again.
        String email = mView.getEmailEdit().getText().toString();
        String vcode = mView.getVCodeEdit().getText().toString();
        if (StringUtils.isValidEmail(email) && !TextUtils.isEmpty(vcode)) {
            mView.getSubmitButton().setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The language and server labels each open a picker at the
        // current index, and a pick stores the new index and applies it straight away.
        switch (v.getId()) {
            case R.id.act_sign_up_tv_language: {
                LanguageSelectDialog dialog = new LanguageSelectDialog((Activity) mView, languageIndex);
                dialog.setListener(new LanguageSelectDialog.LanguageSelectListener() {
                    @Override
                    public void onSelected(int position) {
                        languageIndex = position;
                        applyLanguage();
                    }
                });
                dialog.showAt(mView.getActivity().getWindow().getDecorView());
                break;
            }
            case R.id.act_sign_up_tv_server: {
                ServerSelectDialog dialog = new ServerSelectDialog((Activity) mView, serverIndex);
                dialog.setListener(new ServerSelectDialog.ServerSelectListener() {
                    @Override
                    public void onSelected(int position) {
                        serverIndex = position;
                        applySelectedServer();
                    }
                });
                dialog.showAt(mView.getActivity().getWindow().getDecorView());
            }
        }
    }
}
