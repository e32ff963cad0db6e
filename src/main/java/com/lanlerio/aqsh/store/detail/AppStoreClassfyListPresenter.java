package com.lanlerio.aqsh.store.detail;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanlerio.aqsh.appstore.adapter.AppStoreAppAdapter;
import com.lanlerio.aqsh.data.entity.AppInfoModel;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.store.contract.AppStoreClassfyListView;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.sekyo.R;
import com.lanlerio.securitysdk.response.AppStoreAppInfo;

import java.util.ArrayList;
import java.util.List;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The current watch's apps of one category; a tapped app opens its detail page, whose result
 * updates the row.
 */
public class AppStoreClassfyListPresenter extends BaseAction<AppStoreClassfyListView> {

    private final List<AppInfoModel> apps = new ArrayList<>();
    private AppStoreAppAdapter adapter;

    public AppStoreClassfyListPresenter(AppStoreClassfyListView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        adapter = new AppStoreAppAdapter(mView.getContext(), apps);
        adapter.setOnAppClickListener(new AppStoreAppAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(AppInfoModel app) {
                AppStorePresenter.openDetail(mView, app, null, false);
            }
        });
        mView.getAppList().setLayoutManager(new LinearLayoutManager(mView.getContext()));
        mView.getAppList().setAdapter(adapter);
        loadApps();
    }

    private void loadApps() {
        Device d = mView.getApp().getCurrentDevice();
        if (d == null) {
            return;
        }
        mView.showLoadingDialog();
        registerSubscription("queryAppInfoWithType", ApiClient.queryAppInfoWithType(d.did, d.didId, "", mView.getCategoryId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AppStoreAppInfo>() {
                    @Override
                    public void onNext(AppStoreAppInfo response) {
                        super.onNext(response);
                        mView.closeDialog();
                        apps.clear();
                        if (response.status == 1 && response.data != null) {
                            apps.addAll(response.data);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closeDialog();
                        mView.showShortToast(R.string.app_store_txt_commend_send_fail);
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AppStorePresenter.applyDetailResult(apps, requestCode, resultCode, data)) {
            adapter.notifyDataSetChanged();
        }
    }
}
