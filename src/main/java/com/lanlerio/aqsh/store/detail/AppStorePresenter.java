package com.lanlerio.aqsh.store.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.appstore.adapter.AppStoreAppAdapter;
import com.lanlerio.aqsh.appstore.adapter.AppStoreClassfyLabelAdapter;
import com.lanlerio.aqsh.data.entity.AppActInfoEntry;
import com.lanlerio.aqsh.data.entity.AppInfoModel;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.aqsh.store.AppStoreStorage;
import com.lanlerio.aqsh.store.contract.AppStoreAction;
import com.lanlerio.aqsh.store.contract.AppStoreView;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.core.CoreView;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.aqsh.utils.image.ImageLoader;
import com.lanlerio.securitysdk.response.AppStoreAppInfo;
import com.lanlerio.securitysdk.response.AppStoreBannerResponse;
import com.lanlerio.securitysdk.response.AppStoreClassfyResponse;
import com.lanlerio.securitysdk.response.AppStoreRecommendResponse;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.client.ApiClient;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The store home of the current watch: its apps (with the watch's storage, kept in
 * AppStoreStorage for the detail page's RAM check), the recommended apps, the categories and the
 * promotions (the first one is the title picture). A tapped app opens its detail page, which
 * returns the app's new state.
 */
public class AppStorePresenter extends BaseAction<AppStoreView> implements AppStoreAction {

    public static final int REQUEST_DETAIL = 0x31;

    private final List<AppInfoModel> apps = new ArrayList<>();
    private final List<AppInfoModel> recommended = new ArrayList<>();
    private final List<AppInfoModel.ClassfyLabel> categories = new ArrayList<>();
    private final Map<String, AppActInfoEntry> promotions = new HashMap<>();
    /** app_uids of the recommended apps, in the server's order. */
    private final List<String> recommendedIds = new ArrayList<>();

    private AppStoreAppAdapter appAdapter;
    private AppStoreAppAdapter recommendAdapter;
    private AppStoreClassfyLabelAdapter classifyAdapter;

    public AppStorePresenter(AppStoreView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppStoreAppAdapter.OnAppClickListener open = new AppStoreAppAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(AppInfoModel app) {
                openDetail(mView, app, promotions.get(app.app_uid), false);
            }
        };
        appAdapter = new AppStoreAppAdapter(mView.getContext(), apps);
        appAdapter.setOnAppClickListener(open);
        mView.getAppList().setLayoutManager(new LinearLayoutManager(mView.getContext()));
        mView.getAppList().setAdapter(appAdapter);

        recommendAdapter = new AppStoreAppAdapter(mView.getContext(), recommended);
        recommendAdapter.setOnAppClickListener(open);
        mView.getRecommendList().setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mView.getRecommendList().setAdapter(recommendAdapter);

        classifyAdapter = new AppStoreClassfyLabelAdapter(mView.getContext(), null);
        classifyAdapter.setOnLabelClickListener(new AppStoreClassfyLabelAdapter.OnLabelClickListener() {
            @Override
            public void onLabelClick(int position) {
                AppInfoModel.ClassfyLabel label = categories.get(position);
                mView.getBaseActivity().open("SecurityGuard://appstore_classfylist?PARAM=" + Uri.encode(label.name)
                        + "&PARAM2=" + ParseUtils.parseIntOrZero(label.id));
            }
        });
        mView.getClassifyList().setLayoutManager(new GridLayoutManager(mView.getContext(), 4));
        mView.getClassifyList().setAdapter(classifyAdapter);

        mView.getRecommendGroup().setVisibility(View.GONE);
        mView.getClassifyGroup().setVisibility(View.GONE);
        mView.getTitleImageView().setVisibility(View.GONE);

        loadApps();
        loadCategories();
        loadPromotions();
    }

    private void loadApps() {
        Device d = mView.getApp().getCurrentDevice();
        if (d == null) {
            return;
        }
        mView.showLoadingDialog();
        // The app does not know the watch's software version; the server reads it by did.
        registerSubscription("queryAppInfo", ApiClient.queryAppInfo(d.did, d.didId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AppStoreAppInfo>() {
                    @Override
                    public void onNext(AppStoreAppInfo response) {
                        super.onNext(response);
                        mView.closeDialog();
                        if (response.status != 1) {
                            mView.showShortToast(TextUtils.isEmpty(response.message)
                                    ? mView.getContext().getString(R.string.app_store_txt_commend_send_fail) : response.message);
                            return;
                        }
                        applyStorage(response);
                        apps.clear();
                        if (response.data != null) {
                            apps.addAll(response.data);
                        }
                        appAdapter.notifyDataSetChanged();
                        showRecommended();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.closeDialog();
                        mView.showShortToast(R.string.app_store_txt_commend_send_fail);
                    }
                }));
        registerSubscription("queryAppStoreRecommend", ApiClient.queryAppStoreRecommend()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AppStoreRecommendResponse>() {
                    @Override
                    public void onNext(AppStoreRecommendResponse response) {
                        super.onNext(response);
                        recommendedIds.clear();
                        if (response.status == 1 && response.data != null) {
                            for (AppInfoModel app : response.data) {
                                recommendedIds.add(app.app_uid);
                            }
                        }
                        showRecommended();
                    }
                }));
    }

    /**
     * The watch's storage from the app list: ROM and RAM used and total (MB); free RAM is what the
     * detail page checks an app's size against.
     */
    private void applyStorage(AppStoreAppInfo info) {
        AppStoreStorage storage = AppStoreStorage.getInstance();
        storage.setStorageUsed(valueOr(info.rom_used));
        storage.setStorageTotal(valueOr(info.rom_total));
        storage.setRamUsed(valueOr(info.ram_used));
        storage.setRamTotal(valueOr(info.ram_total));
        storage.setRamFree(toFloat(info.ram_total) - toFloat(info.ram_used));
        float romFree = toFloat(storage.getStorageTotal()) - toFloat(storage.getStorageUsed());
        mView.getRemainingRomView().setText(mView.getContext().getString(R.string.act_app_store_txt_remaining_rom,
                String.valueOf(Math.max(0f, romFree))));
    }

    private static float toFloat(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0f : Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    private static String valueOr(String s) {
        return TextUtils.isEmpty(s) ? "0" : s;
    }

    /**
     * The recommended apps as the watch has them (with their state on the watch).
     */
    private void showRecommended() {
        recommended.clear();
        for (String id : recommendedIds) {
            for (AppInfoModel app : apps) {
                if (id != null && id.equals(app.app_uid)) {
                    recommended.add(app);
                }
            }
        }
        recommendAdapter.notifyDataSetChanged();
        mView.getRecommendGroup().setVisibility(recommended.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void loadCategories() {
        registerSubscription("queryAppStoreClassfy", ApiClient.queryAppStoreClassfy()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AppStoreClassfyResponse>() {
                    @Override
                    public void onNext(AppStoreClassfyResponse response) {
                        super.onNext(response);
                        categories.clear();
                        List<String> names = new ArrayList<>();
                        if (response.status == 1 && response.data != null) {
                            for (AppInfoModel.ClassfyLabel label : response.data) {
                                categories.add(label);
                                names.add(label.name);
                            }
                        }
                        classifyAdapter.setData(names);
                        mView.getClassifyGroup().setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                }));
    }

    private void loadPromotions() {
        registerSubscription("queryAppStoreBanner", ApiClient.queryAppStoreBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AppStoreBannerResponse>() {
                    @Override
                    public void onNext(AppStoreBannerResponse response) {
                        super.onNext(response);
                        promotions.clear();
                        if (response.status != 1 || response.data == null || response.data.isEmpty()) {
                            return;
                        }
                        for (AppActInfoEntry act : response.data) {
                            promotions.put(act.app_uid, act);
                        }
                        appAdapter.setPromotions(promotions);
                        recommendAdapter.setPromotions(promotions);
                        // The title picture is the first promotion; a tap opens its app with the
                        // promotion shown.
                        final AppActInfoEntry first = response.data.get(0);
                        mView.getTitleImageView().setVisibility(View.VISIBLE);
                        ImageLoader.loadBitmap(mView.getContext(), first.act_img, mView.getTitleImageView());
                        mView.getTitleImageView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppInfoModel app = findApp(apps, first.app_uid);
                                if (app != null) {
                                    openDetail(mView, app, first, true);
                                }
                            }
                        });
                    }
                }));
    }

    private static AppInfoModel findApp(List<AppInfoModel> list, String appUid) {
        for (AppInfoModel app : list) {
            if (appUid != null && appUid.equals(app.app_uid)) {
                return app;
            }
        }
        return null;
    }

    /**
     * Opens the detail page of the app ("appStoreDetail" with its bundle) for its result.
     */
    static void openDetail(CoreView view, AppInfoModel app, AppActInfoEntry act, boolean autoShowAct) {
        Activity activity = view.getActivity();
        Intent intent = Routers.resolve(activity, "SecurityGuard://appStoreDetail");
        if (intent == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("appInfoKey", app);
        bundle.putParcelableArrayList("appIconListKey",
                app.icons == null ? new ArrayList<AppInfoModel.Icons>() : new ArrayList<>(app.icons));
        if (act != null) {
            bundle.putParcelable("appActInfo", act);
            bundle.putBoolean("autoShowActInfo", autoShowAct);
        }
        intent.putExtra("bundleData", bundle);
        activity.startActivityForResult(intent, REQUEST_DETAIL);
    }

    /**
     * Puts the state the detail page returned (app_id_key, app_state_key, app_download_type_key)
     * on the app of the list; true when one was changed.
     */
    static boolean applyDetailResult(List<AppInfoModel> list, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_DETAIL || resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        AppInfoModel app = findApp(list, data.getStringExtra("app_id_key"));
        if (app == null) {
            return false;
        }
        app.status = data.getIntExtra("app_state_key", app.status);
        app.dl_type = data.getStringExtra("app_download_type_key");
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (applyDetailResult(apps, requestCode, resultCode, data)) {
            appAdapter.notifyDataSetChanged();
            showRecommended();
        }
    }
}
