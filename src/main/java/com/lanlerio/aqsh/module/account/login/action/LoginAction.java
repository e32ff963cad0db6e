package com.lanlerio.aqsh.module.account.login.action;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import app.api.client.ApiClient;
import app.config.ServerConfig;

import com.lanlerio.aqsh.activity.LoginActivity;
import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.config.language.LanguageRegistry;
import com.lanlerio.aqsh.event.AppEventBus;
import com.lanlerio.aqsh.helper.view.login.dialog.LanguageSelectDialog;
import com.lanlerio.aqsh.helper.view.login.dialog.ServerSelectDialog;
import com.lanlerio.aqsh.module.bean.language.item.LanguageItem;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.service.CoreService;
import com.lanlerio.aqsh.service.NotifyReceiver;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.utils.AccountHelper;
import com.lanlerio.aqsh.utils.AppSettings;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Login screen logic besides the login request itself: the language and region-server pickers,
 * and the wait for the device list after a login without a watch (status 4).
 */
public class LoginAction extends BaseAction<LoginActivity> implements View.OnClickListener {

    /** True once a region server is chosen; the login button asks for one until then. */
    public boolean serverReady;
    private int languageIndex;
    private int serverIndex;

    public LoginAction(LoginActivity view) {
        super(view);
    }

    /** Shows the stored language and server and makes both labels open their pickers. */
    public void initSettings() {
        mView.getLanguageView().setOnClickListener(this);
        mView.getServerView().setOnClickListener(this);
        PreferenceHelper prefs = PreferenceHelper.getDefault(mView.getContext());
        String language = prefs.getStringOr("LANGUAGE", "en");
        for (int i = 0; i < LanguageRegistry.languages.size(); i++) {
            LanguageItem item = LanguageRegistry.languages.get(i);
            if (item.locale.toString().equals(language)) {
                languageIndex = i;
                mView.getLanguageView().setText(item.displayName);
                break;
            }
        }
        if (AccountHelper.isServerSelected(prefs)) {
            String baseUrl = AppSettings.getInstance().getBaseUrl();
            for (int i = 0; i < ServerConfig.servers.size(); i++) {
                if (ServerConfig.servers.get(i).baseUrl.equals(baseUrl)) {
                    serverIndex = i;
                    selectServer();
                    mView.refreshTexts();
                    return;
                }
            }
        }
        mView.getServerView().setText(R.string.please_choose);
        mView.refreshTexts();
    }

    /** Offers the region servers when none is chosen yet. */
    public void loadServerList() {
        if (!serverReady) {
            showServerPicker();
        }
    }

    /**
     * After a login without a watch: the screen hears the answer of the "my binds waiting for
     * approval" request (AppEventBus type 2) and leads to binding or to the waiting requests.
     */
    public void requestDeviceList() {
        registerSubscription("deviceBindEvent", RxBus.getInstance().ofType(AppEventBus.class)
                .filter(new Func1<AppEventBus, Boolean>() {
                    @Override
                    public Boolean call(AppEventBus event) {
                        return event.action == AppEventBus.ACTION_AUTHOR && event.type == 2;
                    }
                })
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AppEventBus>() {
                    @Override
                    public void onNext(AppEventBus event) {
                        super.onNext(event);
                        mView.onDeviceBindEvent(event);
                    }
                }));
    }

    private void selectServer() {
        ServerConfig.Server s = ServerConfig.servers.get(serverIndex);
        PreferenceHelper prefs = PreferenceHelper.getDefault(mView.getContext());
        prefs.putString2("ADGROUP", String.valueOf(serverIndex));
        CoreService.launch(mView.getContext(), s.mqttUrl);
        ApiClient.setBaseUrl(s.baseUrl);
        ApiClient.setCollectionUrl(s.collectionUrl);
        ApiClient.setBindUrl(s.bindUrl);
        NotifyReceiver.subscribe(mView.getContext());
        mView.getServerView().setText(s.nameResId);
        serverReady = true;
        AccountHelper.saveServerPrefs(prefs);
    }

    private void applyLanguage() {
        LanguageItem item = LanguageRegistry.languages.get(languageIndex);
        Resources resources = mView.getResources();
        Configuration config = resources.getConfiguration();
        if (!item.locale.toString().equals(config.locale.toString())) {
            AppSettings.getInstance().setLanguage(item.locale.toString());
            ApiClient.setLanguage(item);
            config.locale = item.locale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            resources.flushLayoutCache();
        }
        mView.getLanguageView().setText(item.displayName);
        mView.refreshTexts();
    }

    private void showServerPicker() {
        ServerSelectDialog dialog = new ServerSelectDialog(mView, serverIndex);
        dialog.setOnSelectListener(new ServerSelectDialog.ServerSelectListener() {
            @Override
            public void onSelected(int position) {
                serverIndex = position;
                selectServer();
            }
        });
        dialog.show(mView.getWindow().getDecorView());
    }

    @Override
    public void onClick(View v) {
        if (v == mView.getServerView()) {
            showServerPicker();
        } else if (v == mView.getLanguageView()) {
            LanguageSelectDialog dialog = new LanguageSelectDialog(mView, languageIndex);
            dialog.setOnSelectListener(new LanguageSelectDialog.LanguageSelectListener() {
                @Override
                public void onSelected(int position) {
                    languageIndex = position;
                    applyLanguage();
                }
            });
            dialog.show(mView.getWindow().getDecorView());
        }
    }
}
