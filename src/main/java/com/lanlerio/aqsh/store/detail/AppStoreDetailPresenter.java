/*
 * Drives the app-store detail screen for one app on the currently selected device: it fills the
 * view's text fields, wires the action, uninstall and enable/disable buttons, and sends device
 * commands through ApiClient on the io scheduler with results handled on the main thread. Each
 * command shows loadingDialog, then on reply updates fields of the shared AppInfoModel (status,
 * dl_type, app_disable), refreshes the view and shows an AppTaskManager message or a tip dialog.
 * The action button branches on app.status and gates downloads on support_flag and on the free RAM
 * kept in the AppStoreStorage singleton, which downloadApp lowers after each accepted request. The
 * category label grid is set up only when a preference flag equals "1".
 */
package com.lanlerio.aqsh.store.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.api.client.ApiClient;
import app.common.net.subscriber.ResponseSubscriber;

import com.lanlerio.aqsh.appstore.adapter.AppStoreClassfyLabelAdapter;
import com.lanlerio.aqsh.data.entity.AppInfoModel;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.store.AppStoreStorage;
import com.lanlerio.aqsh.store.contract.AppDetailsAction;
import com.lanlerio.aqsh.store.contract.AppDetailsView;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.ui.common.dialog.SgAlertDialog;
import com.lanlerio.aqsh.utils.AppTaskManager;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.aqsh.utils.DialogHelper;
import com.lanlerio.aqsh.utils.SpaceItemDecoration;
import com.lanlerio.securitysdk.response.AppDetailResponse;
import com.lanlerio.securitysdk.response.BaseResponse;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 云店 应用详情操作类
 */
public class AppStoreDetailPresenter extends BaseAction<AppDetailsView> implements AppDetailsAction {

    /**
     * Built lazily on the first showDownloadTypePopup call and reused after that; every button in
     * it dismisses it through onDownloadTypeClick.
     */
    private PopupWindow downloadTypePopup;
    /**
     * Created only in onCreate's guarded branch; updateClassifyLabels, reached only from that same
     * branch via loadAppDetail, relies on it being set.
     */
    private AppStoreClassfyLabelAdapter classifyAdapter;


    @Override
    public void onCreate() {
        super.onCreate();

        // Comparing from the "1" literal keeps a missing preference value (null) from throwing and
        // simply skips the label setup.
        if ("1".equals(PreferenceHelper.getDefault(mView.getContext()).getString("yyscyyflgnkg"))) {
            if (mView.getAppInfo() != null) {
                mView.getLabelListView().setVisibility(View.VISIBLE);
                // Three columns to match the at most three labels updateClassifyLabels keeps.
                mView.getLabelListView().setLayoutManager(new GridLayoutManager(mView.getContext(), 3));
                mView.getLabelListView().addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(mView.getContext(), 4f), 3));

                // The adapter receives the same classifyLabels list that updateClassifyLabels
                // later clears and refills in place.
                classifyAdapter = new AppStoreClassfyLabelAdapter(mView.getContext(), classifyLabels);
                mView.getLabelListView().setAdapter(classifyAdapter);

                // Labels are filled asynchronously once the detail reply arrives; until then the
                // grid is empty.
                loadAppDetail(mView.getAppInfo().app_uid);

            }
        }
    }

    /**
     * One loading dialog serves every request method: each shows it before sending and dismisses
     * it first thing in its reply callback.
     */
    public AppStoreDetailPresenter(AppDetailsView view) {
        super(view);
        loadingDialog = DialogHelper.with(mView.getContext()).createLoadingDialog(R.string.command_sending);
    }

    /**
     * 显示下载完成提示
     *
     * @param dlType
     */
    private void showCompleteTip(String dlType) {
        // Type "1" (Wi-Fi) and "2" (4G) each have their own do-not-remind preference key; once a
        // key is set the tip is skipped and the view is just refreshed, otherwise the tip dialog's
        // dismiss listener does the refresh. Any other type does neither.
        if ("1".equals(dlType)) {
            if (!PreferenceHelper.getDefault(mView.getContext()).getBoolean("ins_complete_dnrma_wifi")) {
                showTipDialog(getString(R.string.app_store_txt_complete_tip_wifi), "ins_complete_dnrma_wifi");
            } else {
                mView.refreshView();
            }
        } else if ("2".equals(dlType)) {
            if (!PreferenceHelper.getDefault(mView.getContext()).getBoolean("ins_complete_dnrma_lte")) {
                showTipDialog(getString(R.string.app_store_txt_complete_tip_lte), "ins_complete_dnrma_lte");
            } else {
                mView.refreshView();
            }
        }
    }

    /**
     * 显示禁用提示
     */
    private void showDisableTip() {
        // Only shown until its key is stored; disableApp has already refreshed the view before
        // calling this, so the skipped case needs no refresh.
        if (!PreferenceHelper.getDefault(mView.getContext()).getBoolean("disable_app_show_result")) {
            showTipDialog(getString(R.string.app_store_txt_app_disable_tip), "disable_app_show_result");
        }
    }

    /**
     * 下载类型（4G/Wi-Fi）点击事件
     *
     * @param v
     */
    private void onDownloadTypeClick(View v) {
        AppInfoModel app = mView.getAppInfo();
        if (v != null && app != null) {
            // The cancel button matches no case, so it only reaches the dismiss below.
            switch (v.getId()) {
                case R.id.act_app_store_download_type_btn_wifi:
                    downloadApp(app, "1");
                    break;
                case R.id.act_app_store_download_type_btn_lte:
                    downloadApp(app, "2");
                    break;
            }
        }

        // Dismissing also fires the popup's dismiss listener, which restores the window alpha.
        if (downloadTypePopup != null) downloadTypePopup.dismiss();
    }

    private String getString(int resId) {
        return mView.getContext().getString(resId);
    }

    /**
     * 按钮栏点击事件
     */
    private void onActionClick() {
        // Status 0 or 3 leads through the support and RAM checks to the download-type popup, 1
        // shows the download-complete dialog, 4 reports an uninstall in progress, and any other
        // status does nothing.
        AppInfoModel app = mView.getAppInfo();
        if (app != null) {
            switch (app.status) {
                case 0:
                case 3:
                    if (isSupported()) {
                        if (hasEnoughRam(app)) {
                            // The activity's content root serves as the popup anchor.
                            showDownloadTypePopup(mView.getActivity().findViewById(android.R.id.content));
                        } else {
                            showMessageDialog(getString(R.string.app_store_txt_not_enough_ram_tip));
                        }
                    } else {
                        showMessageDialog(getString(R.string.app_store_txt_not_support_tip));
                    }
                    break;
                case 1:
                    showDownloadCompleteDialog(app);
                    break;
                case 4:
                    showMessageDialog(getString(R.string.app_store_txt_uninstalling_tip));
                    break;
            }
        }
    }

    /**
     * 禁用应用
     */
    private void disableApp() {

        loadingDialog.show();

        // Captured as final so the reply callback updates this same model object even if the view
        // later holds another.
        final AppInfoModel appInfo = mView.getAppInfo();

        Device d = mView.getApp().getCurrentDevice();
        // Flag "2" is sent here and "1" in enableApp; on success app_disable is set to the same
        // value, matching the button handler that treats 1 as enabled.
        registerSubscription(ApiClient.setStoreAppDisabled(d.did, d.didId, appInfo.app_uid, "2").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseResponse>() {
                    @Override
                    protected void accept(BaseResponse response) {
                        loadingDialog.dismiss();
                        if (response != null) {
                            switch (response.status) {
                                // Reply status 1 means accepted, 3 gets the device_off_online
                                // toast, and any other status, like a null reply, shows the
                                // send-failure message.
                                case 1:
                                    appInfo.app_disable = 2;
                                    mView.refreshView();
                                    showDisableTip();
                                    break;
                                case 3:
                                    mView.showShortToast(R.string.device_off_online);
                                    break;
                                default:
                                    AppTaskManager taskManager_error = AppTaskManager.getInstance();
                                    taskManager_error.setText(mView.getContext().getString(R.string.app_store_txt_commend_send_fail));
                                    taskManager_error.show();
                                    break;
                            }
                        } else {
                            AppTaskManager taskManager_error = AppTaskManager.getInstance();
                            taskManager_error.setText(mView.getContext().getString(R.string.app_store_txt_commend_send_fail));
                            taskManager_error.show();
                        }
                    }
                }));
    }

    /**
     * 启用应用
     */
    private void enableApp() {
        // Same request as disableApp with flag "1"; it differs only in announcing success through
        // AppTaskManager instead of a tip dialog and in using the send_failed text for failures.
        loadingDialog.show();

        final AppInfoModel appInfo = mView.getAppInfo();

        Device d = mView.getApp().getCurrentDevice();
        registerSubscription(ApiClient.setStoreAppDisabled(d.did, d.didId, appInfo.app_uid, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) {
                        loadingDialog.dismiss();
                        if (response != null) {
                            switch (response.status) {
                                case 1:
                                    appInfo.app_disable = 1;

                                    AppTaskManager taskManager_success = AppTaskManager.getInstance();
                                    taskManager_success.setText(mView.getContext().getString(R.string.send_success));
                                    taskManager_success.show();
                                    mView.refreshView();
                                    break;
                                case 3:
                                    mView.showShortToast(R.string.device_off_online);
                                    break;
                                default:
                                    AppTaskManager taskManager_error = AppTaskManager.getInstance();
                                    taskManager_error.setText(mView.getContext().getString(R.string.send_failed));
                                    taskManager_error.show();
                                    break;
                            }
                        } else {
                            AppTaskManager taskManager_error = AppTaskManager.getInstance();
                            taskManager_error.setText(mView.getContext().getString(R.string.send_failed));
                            taskManager_error.show();
                        }
                    }
                }));
    }

    /**
     * 加载应用详情
     */
    private void loadAppDetail(String appUid) {

        Device device = mView.getApp().getCurrentDevice();

        // Unlike the other requests, this one is registered under the name "getAppDetailsByUid".
        registerSubscription(
                "getAppDetailsByUid",
                ApiClient.queryAppDetail(device.did, device.didId, appUid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ResponseSubscriber<AppDetailResponse>() {
                            @Override
                            public void accept(AppDetailResponse response) {
                                // Only status 1 with a non-null category_arr is used: the labels
                                // are stored on the shared model and the first three shown.
                                if (response.status == 1 && response.data.category_arr != null) {
                                    mView.getAppInfo().category_arr = response.data.category_arr;
                                    updateClassifyLabels(mView.getAppInfo().category_arr);
                                }
                            }
                        }, new ResponseSubscriber<Throwable>() {
                            // Errors are swallowed here, so a failed load leaves the label grid as
                            // it was.
                            @Override
                            protected void accept(Throwable throwable) {
                            }
                        }));

    }

    /**
     * 检测RAM是否足够
     *
     * @param appInfo 应用详情  包含大小
     * @return
     */
    private boolean hasEnoughRam(AppInfoModel appInfo) {

        // A missing app counts as not fitting, so the action button shows the not-enough-RAM tip.
        if (appInfo == null) {
            return false;
        }

        float ramFree = AppStoreStorage.getInstance().getRamFree();

        // Example: ramFree 100 and size 60 leaves 40, so it fits; size 120 leaves -20, so it does
        // not; an exact match (remainder 0) still fits.
        return ramFree - appInfo.size >= 0;
    }

    /**
     * 是否支持此应用
     *
     * @return
     */
    private boolean isSupported() {

        AppInfoModel appInfo = mView.getAppInfo();

        // Only support_flag "1" counts as supported; null or any other value sends the user to the
        // not-supported tip.
        return appInfo != null && "1".equals(appInfo.support_flag);
    }

    /**
     * 标记为下载中
     *
     * @param appInfo
     */
    private void markDownloading(AppInfoModel appInfo) {
        // Only status 0 moves to 1; an app in status 3 that is downloaded keeps status 3.
        if (appInfo != null && appInfo.status == 0) {
            appInfo.status = 1;
        }
    }

    /**
     * 请求进行中显示的对话框
     */
    private Dialog loadingDialog;

    /**
     * 显示提示框
     *
     * @param message
     * @param key
     */
    private void showTipDialog(String message, final String key) {
        // The listener given to newInstance stores key as true, which showCompleteTip and
        // showDisableTip check before showing this tip again.
        SgAlertDialog dialog = SgAlertDialog.newInstance(message, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.getDefault(mView.getContext()).putBoolean2(key, true);
            }
        });
        // The view is refreshed on any way the dialog closes, so the screen reflects the state
        // change made before the tip.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mView.refreshView();
            }
        });
        dialog.setCancelText(R.string.app_store_txt_do_not_remind);
        dialog.setEnsureText(R.string.app_store_txt_i_know);
        dialog.setCancelTextColor(R.color.textBlack);
        dialog.setEnsureTextColor(R.color.textBlack);
        dialog.setBoldCancel(true);
        dialog.setBoldEnsure(true);

        dialog.show(mView.getActivity().getSupportFragmentManager(), "");

    }

    /**
     * 显示提示框
     *
     * @param message
     */
    private void showMessageDialog(String message) {
        SgAlertDialog dialog = SgAlertDialog.newInstance(message);
        // Leaves a single button, the cancel one labelled as an acknowledgement.
        dialog.setEnsureVisible(false);
        dialog.setCancelText(R.string.app_store_txt_i_know);
        dialog.setCancelTextColor(R.color.textBlack);
        dialog.setBoldCancel(true);
        dialog.show(mView.getActivity().getSupportFragmentManager(), "");
    }

    /**
     * 显示卸载确认框
     *
     * @param appInfo
     */
    private void showUninstallDialog(final AppInfoModel appInfo) {

        // The listener passed to newInstance is what runs uninstallApp; the confirm label is set
        // as the cancel text and the acknowledgement as the ensure text.
        SgAlertDialog dialog = SgAlertDialog.newInstance(getString(R.string.app_store_txt_uninstall_tip), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstallApp(appInfo);
            }
        });
        dialog.setTitle(getString(R.string.app_store_txt_uninstall_title));
        dialog.setCancelText(R.string.app_store_txt_confirm);
        dialog.setEnsureText(R.string.app_store_txt_i_know);
        dialog.setEnsureTextColor(R.color.textBlack);
        dialog.setCancelTextColor(R.color.textBlack);
        dialog.setBoldTitle(true);
        dialog.setBoldEnsure(true);
        dialog.setBoldCancel(true);
        dialog.show(mView.getActivity().getSupportFragmentManager(), "");
    }

    /**
     * 显示下载完成后的消息框
     *
     * @param appInfo
     */
    private void showDownloadCompleteDialog(AppInfoModel appInfo) {
        String message;
        // Only dl_type "2" gets the 4G text; "1", null or any other value gets the Wi-Fi text.
        if ("2".equals(appInfo.dl_type)) {
            message = getString(R.string.app_store_txt_complete_tip_lte);
        } else {
            message = getString(R.string.app_store_txt_complete_tip_wifi);
        }

        // The listener reopens the download-type popup so the user can resend the download with
        // the other type.
        SgAlertDialog dialog = SgAlertDialog.newInstance(message, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadTypePopup(mView.getActivity().findViewById(android.R.id.content));
            }
        });
        dialog.setCancelText(R.string.app_store_txt_change_download_type);
        dialog.setEnsureText(R.string.app_store_txt_i_know);
        dialog.setCancelTextColor(R.color.textBlack);
        dialog.setEnsureTextColor(R.color.textBlack);
        dialog.setBoldCancel(true);
        dialog.setBoldEnsure(true);
        dialog.show(mView.getActivity().getSupportFragmentManager(), "");
    }

    /**
     * 标签集合
     */
    private List<String> classifyLabels = new ArrayList<>();

    /**
     * 下载应用
     *
     * @param appInfo
     * @param downloadType 1.WiFi|2.4G
     */
    public void downloadApp(final AppInfoModel appInfo, final String downloadType) {

        // downloadType is "1" for Wi-Fi or "2" for 4G and is sent unchanged to
        // updateStoreAppVersion.
        loadingDialog.show();

        Device d = mView.getApp().getCurrentDevice();
        registerSubscription(ApiClient.updateStoreAppVersion(d.did, d.didId, appInfo.app_uid, downloadType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) {
                        loadingDialog.dismiss();
                        if (response != null) {
                            if (response.status == 1) {
                                // On acceptance the chosen type is recorded so
                                // showDownloadCompleteDialog can show the matching text later.
                                appInfo.dl_type = downloadType;
                                float ramFree = AppStoreStorage.getInstance().getRamFree();
                                // Reserves the app's size in the shared free-RAM figure: 100 free
                                // minus a 60 app leaves 40, so a second 60 app then fails
                                // hasEnoughRam.
                                ramFree -= appInfo.size;
                                AppStoreStorage.getInstance().setRamFree(ramFree);
                                markDownloading(appInfo);
                                // A non-1 status skips all of this and only the loading dialog is
                                // dismissed.
                                showCompleteTip(downloadType);
                            }
                        } else {
                            AppTaskManager taskManager_error = AppTaskManager.getInstance();
                            taskManager_error.setText(mView.getContext().getString(R.string.app_store_txt_commend_send_fail));
                            taskManager_error.show();
                        }

                    }
                }));

    }

    /**
     * 卸载应用
     *
     * @param appInfo
     */
    private void uninstallApp(final AppInfoModel appInfo) {

        loadingDialog.show();
        Device d = mView.getApp().getCurrentDevice();
        registerSubscription(ApiClient.deleteStoreApp(d.did, d.didId, appInfo.app_uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) {
                        loadingDialog.dismiss();
                        if (response != null) {
                            if (response.status == 1) {
                                AppTaskManager taskManager_success = AppTaskManager.getInstance();
                                taskManager_success.setText(getString(R.string.app_store_txt_commend_send_success));
                                taskManager_success.show();
                                // Status 4 makes a later action click show the uninstalling tip,
                                // and getStatusText maps 4 to the installed text with its version.
                                appInfo.status = 4;
                                // Hides the uninstall button so the same request is not sent twice
                                // from this screen.
                                mView.setUninstallVisibility(View.GONE);
                                mView.refreshView();
                            } else {
                                AppTaskManager taskManager_error = AppTaskManager.getInstance();
                                taskManager_error.setText(getString(R.string.app_store_txt_commend_send_fail));
                                taskManager_error.show();
                            }
                        } else {
                            AppTaskManager taskManager_error = AppTaskManager.getInstance();
                            taskManager_error.setText(getString(R.string.app_store_txt_commend_send_fail));
                            taskManager_error.show();
                        }
                    }
                }));

    }


    /**
     * 更新标签
     *
     * @param labels
     */
    private void updateClassifyLabels(List<AppInfoModel.ClassfyLabel> labels) {
        // Refills the list the adapter already holds, keeping at most the first three names: 5
        // labels give 3, 2 give 2, an empty list gives none.
        classifyLabels.clear();
        int maxCount;
        if (labels.size() < 3) {
            maxCount = labels.size();
        } else {
            maxCount = 3;
        }

        for (int i = 0; i < maxCount; i++) {
            classifyLabels.add(labels.get(i).name);
        }

        classifyAdapter.setData(classifyLabels);
    }

    /**
     * 获取对应状态描述
     *
     * @param status
     * @return
     */
    public String getStatusText(int status, AppInfoModel appInfoModel) {
        // 2 and 4 show the installed text with a_verno, 1 the waiting-for-update text; 0 shows the
        // upgrade-system tip when support_flag is "0", the waiting text when flag is "2", else not
        // installed; 3 and any other value fall to not installed. Each branch of case 0 returns,
        // so it never falls through to default.
        switch (status) {
            case 2:
            case 4:
                return String.format(getString(R.string.act_app_store_txt_installed_tip), appInfoModel.a_verno);
            case 1:
                return String.format(getString(R.string.act_app_store_txt_wait_updated), appInfoModel.a_verno);
            case 0:

                if ("0".equals(appInfoModel.support_flag)) {
                    return getString(R.string.app_store_txt_upgrade_system_tip);
                } else {
                    if ("2".equals(appInfoModel.flag)) {
                        return String.format(getString(R.string.act_app_store_txt_wait_updated), appInfoModel.a_verno);
                    } else {
                        return getString(R.string.act_app_store_txt_not_installed);
                    }
                }


            default:
                return getString(R.string.act_app_store_txt_not_installed);
        }
    }


    @Override
    public void onStart() {
        super.onStart();


        AppInfoModel appInfo = mView.getAppInfo();

        if (appInfo != null) {
            TextView detailView = mView.getDescriptionView();
            if (detailView != null) detailView.setText(appInfo.descr);

            TextView nameView = mView.getNameView();
            if (nameView != null) nameView.setText(appInfo.name);

            // The model is passed as well so the status text can include its version and flags.
            String statusText = getStatusText(appInfo.status, appInfo);

            TextView statusView = mView.getStatusView();
            if (statusView != null) statusView.setText(statusText);

            // The size is shown with an "M" suffix as stored, with no unit conversion.
            String sizeText = appInfo.size + "M";

            TextView sizeView = mView.getSizeView();
            if (sizeView != null) sizeView.setText(sizeText);
        }

        TextView actionView = mView.getActionView();
        if (actionView != null) {
            // 绑定点击事件
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick();
                }
            });
        }

        TextView uninstallView = mView.getUninstallView();
        if (uninstallView != null) {
            uninstallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The app is read at click time, not captured here, so a later replaced model
                    // is the one used.
                    if (mView.getAppInfo() != null)
                        showUninstallDialog(mView.getAppInfo());
                }
            });
        }

        Button btnDisable = mView.getDisableButton();
        if (btnDisable != null) {
            btnDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AppInfoModel app = mView.getAppInfo();
                    // app_disable 1 means enabled and sends disable; any other value, including 2,
                    // sends enable.
                    if (app != null && app.app_disable == 1) { //已启用

                        disableApp();
                    } else if (app != null) {
                        enableApp();
                    }
                }
            });
        }
    }

    /**
     * 设置窗口透明度
     *
     * @param alpha 透明度 0 - 1
     */
    public void setWindowAlpha(float alpha) {
        // Requires the view implementation to be an Activity; any other implementation makes this
        // cast throw ClassCastException.
        WindowManager.LayoutParams params = ((Activity) mView).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) mView).getWindow().setAttributes(params);
    }


    /**
     * 显示下载类型选择窗口
     */
    public void showDownloadTypePopup(View container) {
        // A null anchor makes this a no-op, so no dimming happens without a popup.
        if (container == null) return;

        if (downloadTypePopup == null) {
            View contentView = LayoutInflater.from(mView.getContext()).inflate(R.layout.act_app_store_download_type_window, null);
            Button download4GBtn = (Button) contentView.findViewById(R.id.act_app_store_download_type_btn_lte);
            Button downloadWifiBtn = (Button) contentView.findViewById(R.id.act_app_store_download_type_btn_wifi);
            Button cancelBtn = (Button) contentView.findViewById(R.id.act_app_store_download_type_btn_cancel);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadTypeClick(v);
                }
            };

            download4GBtn.setOnClickListener(listener);
            downloadWifiBtn.setOnClickListener(listener);
            cancelBtn.setOnClickListener(listener);

            // The last argument makes the popup focusable, so it takes key and touch focus while
            // shown.
            downloadTypePopup = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true
            );
            // A background together with outside-touchable lets a tap outside the popup dismiss
            // it, which in turn restores the alpha.
            downloadTypePopup.setBackgroundDrawable(new ColorDrawable(0));
            downloadTypePopup.setOutsideTouchable(true);
            downloadTypePopup.setTouchable(true);


            downloadTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
        }
        // Dims the whole window behind the popup; the dismiss listener sets it back to 1.
        setWindowAlpha(0.5f);
        // The gravity overload of showAsDropDown exists only from API 19; older versions use the
        // plain offset form.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // The negative vertical offset lifts the popup 152dp above the anchor's bottom edge.
            downloadTypePopup.showAsDropDown(container, 0, -DensityUtils.dp2px(mView.getContext(), 152f), Gravity.BOTTOM);
        } else {
            downloadTypePopup.showAsDropDown(container, 0, -DensityUtils.dp2px(mView.getContext(), 152f));
        }

    }
}
