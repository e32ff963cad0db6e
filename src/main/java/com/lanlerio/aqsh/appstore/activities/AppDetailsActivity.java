/*
 * Shows one app's details from an intent bundle and drives its install and disable buttons from
 * the model's fee, status, flag and support fields. initViews reads the bundle, fills the title,
 * pager and icon, and then sets the buttons through updateButtons; refresh re-runs that step. The
 * getters pass the widgets and the model to the action built in getAction. Optional activity info
 * adds labels and a popup dialog. On finish, the app's id, status and download type go back to the
 * caller as the result.
 */
package com.lanlerio.aqsh.appstore.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.appstore.adapter.AppIntroductionAdapter;
import com.lanlerio.aqsh.store.contract.AppDetailsView;
import com.lanlerio.aqsh.store.contract.AppDetailsAction;
import com.lanlerio.aqsh.store.detail.AppStoreDetailPresenter;
import com.lanlerio.aqsh.data.entity.AppActInfoEntry;
import com.lanlerio.aqsh.data.entity.AppInfoModel;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.aqsh.utils.DeviceFeatureChecks;
import com.lanlerio.aqsh.utils.image.ImageLoader;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;

/**
 * Route name that the router annotation registers for this screen.
 */
@Router("appStoreDetail")
public class AppDetailsActivity extends BaseActivity<AppDetailsAction> implements AppDetailsView {

    private TextView appNameView;

    private TextView appStateView;

    private ImageView iconView;

    private TextView introView;

    private Button installButton;

    private ViewPager viewPager;

    private TextView rightTextView;

    private TextView appSizeView;

    private AppIntroductionAdapter introAdapter;

    private Button disableButton;

    private RecyclerView classifyList;

    /**
     * Model read from the bundle key appInfoKey; its fields decide every button state, and finish
     * reports them back.
     */
    private AppInfoModel appInfo;

    private ImageView hotLabelView;

    private ImageView activityLabelView;

    /**
     * Popup content and dialog are built on first use and then reused, so the close listener and
     * image load are set up only once.
     */
    private View actInfoView;

    private AppActInfoEntry actInfo;

    private Dialog actInfoDialog;


    @Override
    protected void initViews() {
        super.initViews();

        viewPager = (ViewPager) findViewById(R.id.act_app_detail_viewpager);

        introAdapter = new AppIntroductionAdapter(getContext());
        viewPager.setAdapter(introAdapter);

        rightTextView = (TextView) findViewById(R.id.tv_right);

        installButton = (Button) findViewById(R.id.act_app_detail_btn_install);
        appNameView = (TextView) findViewById(R.id.act_app_details_tv_app_name);
        appSizeView = (TextView) findViewById(R.id.act_app_details_tv_app_size);
        appStateView = (TextView) findViewById(R.id.act_app_details_tv_app_state);
        iconView = (ImageView) findViewById(R.id.act_app_details_iv_app_icon);
        introView = (TextView) findViewById(R.id.act_app_details_tv_app_introduction);
        disableButton = (Button) findViewById(R.id.act_app_details_btn_disable);

        TextView mTitleTxt = (TextView) findViewById(R.id.title_bar_title);
        if (mTitleTxt != null) {
            mTitleTxt.setTextSize(16);
        }
        // The right label gets its uninstall text here but stays hidden until an installed status
        // or an update flag makes it visible.
        if (null != installButton) {
            installButton.setTextSize(14);
            rightTextView.setText(R.string.app_store_txt_uninstall);
        }

        // The caller passes everything inside one nested bundle under bundleData: the icon list,
        // the app model and, optionally, activity info and an auto-show flag.
        Bundle bundle = getIntent().getBundleExtra("bundleData");
        ArrayList<AppInfoModel.Icons> iconsList = bundle.getParcelableArrayList("appIconListKey");
        appInfo = bundle.getParcelable("appInfoKey");

        // The title and pager are set only when a model is present, but the header icon is still
        // loaded from the icon list.
        if (null != appInfo) {
            resetTitle(appInfo.name);
            introAdapter.setIcons(iconsList);
        }

        loadIcon(iconsList);

        // This must run after disableButton is bound above, because refreshDisableButton writes to
        // it.
        updateButtons();

        hotLabelView = (ImageView) findViewById(R.id.act_app_details_iv_label_hot);
        activityLabelView = (ImageView) findViewById(R.id.act_app_details_iv_label_activity);

        actInfo = bundle.getParcelable("appActInfo");
        // With activity info, the activity label loads its remote icon and opens the popup on tap,
        // and the hot label gets a fixed drawable; with none, both labels are removed from layout.
        if (null != actInfo) {
            ImageLoader.loadBitmap(getContext(), actInfo.act_icon, activityLabelView);
            hotLabelView.setImageResource(R.drawable.act_app_store_ic_label_hot);
            activityLabelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActInfoDialog();
                }
            });

            // Set by the caller to open the popup as soon as the screen is built.
            if (bundle.getBoolean("autoShowActInfo")) {
                showActInfoDialog();
            }
        } else {
            activityLabelView.setVisibility(View.GONE);
            hotLabelView.setVisibility(View.GONE);
        }

        classifyList = findViewById(R.id.rv_classfy_label);
    }

    /**
     * Final state: flag "2" shows the updated text, anything else shows installed, and the button
     * is disabled so it can't be tapped again.
     */
    private void showInstalledState(String flag) {
        if (null != installButton && null != getResources()) {
            final Drawable installedBackground = getResources().getDrawable(R.drawable.act_app_detail_bottom_btn_installed_shape);
            installButton.setBackground(installedBackground);
            installButton.setTextColor(getResources().getColor(R.color.white));
            if ("2".equals(flag)) {
                installButton.setText(R.string.app_store_txt_updated);
            } else {
                installButton.setText(R.string.app_store_txt_installed);
            }
            installButton.setEnabled(false);
        }
    }

    /**
     * Flag "2" shows update text and reveals the right label. A deviceSupport of "0" only dims the
     * background to alpha 127 of 255; the button stays enabled either way.
     */
    private void showInstallState(String flag, String deviceSupport) {
        if (null != installButton && null != getResources()) {
            final Drawable installBackground = getResources().getDrawable(R.drawable.act_app_detail_bottom_btn_install_selector);
            installButton.setBackground(installBackground);
            if ("2".equals(flag)) {
                installButton.setText(R.string.app_store_txt_update);
                setRightTextVisibility(View.VISIBLE);
            } else {
                installButton.setText(R.string.act_app_store_txt_install);
            }
            installButton.setTextColor(getResources().getColor(R.color.white));
            // The alpha is set on the drawable just assigned above, so it must come after
            // setBackground.
            final Drawable background = installButton.getBackground();
            if ("0".equals(deviceSupport)) {
                background.setAlpha(127);
            } else {
                background.setAlpha(255);
            }
            installButton.setEnabled(true);
        }
    }

    /**
     * Fee overrides install status. A non-empty price is treated as a whole count in hundredths,
     * e.g. "1999" gives 1999 / 100.0F = 19.99, which is formatted into the purchase string; an
     * empty price leaves the button with blank text.
     */
    private void showPurchaseState(String price) {
        if (null != installButton && null != getResources()) {
            final Drawable purchaseBackground = getResources().getDrawable(R.drawable.act_app_detail_bottom_btn_purchase_bg_selector);
            installButton.setBackground(purchaseBackground);
            String purchaseString = getString(R.string.act_app_store_txt_purchase);
            String priceText = TextUtils.isEmpty(price) ? "" : String.format(purchaseString, String.valueOf(ParseUtils.parseIntOrZero(price) / 100.0F));
            installButton.setText(priceText);
            ColorStateList colors = getResources().getColorStateList(R.color.act_app_detail_bottom_btn_purchase_txt_selector);
            installButton.setTextColor(colors);
            installButton.setEnabled(true);
        }
    }

    /**
     * Pending install or update: flag "2" picks the update wording, the background is dimmed to
     * alpha 127, and the button stays enabled.
     */
    private void showWaitInstallState(String flag) {
        if (null != installButton && null != getResources()) {
            final Drawable waitingInstallBackground = getResources().getDrawable(R.drawable.act_app_detail_bottom_btn_install_selector);
            installButton.setBackground(waitingInstallBackground);
            installButton.setTextColor(getResources().getColor(R.color.white));
            if ("2".equals(flag)) {
                installButton.setText(R.string.app_store_txt_wait_update);
            } else {
                installButton.setText(R.string.act_app_store_txt_wait_to_install);
            }
            installButton.getBackground().setAlpha(127);
            installButton.setEnabled(true);
        }
    }

    /**
     * Picks the icon whose icon_type is "0", stopping at the first one found. If none matches, the
     * loop leaves the last item selected: for types "1","2" the "2" icon is used. An empty or null
     * list leaves the placeholder layout as it is.
     */
    private void loadIcon(ArrayList<AppInfoModel.Icons> iconsList) {
        if (null == iconsList || iconsList.size() <= 0) {
            return;
        }

        AppInfoModel.Icons currentIcons = null;

        for (AppInfoModel.Icons item : iconsList) {
            currentIcons = item;

            if ("0".equals(currentIcons.icon_type)) {
                break;
            }
        }

        // The chosen item can still be null when the list holds a null entry.
        if (null == currentIcons || null == iconView) {
            return;
        }

        Glide.with(getContext())
                .load(currentIcons.icon_url)
                .placeholder(R.drawable.act_app_store_system_info)
                .error(R.drawable.aio_image_fail_round)
                .into(iconView);
    }

    @Override
    public Button getInstallButton() {
        return installButton;
    }

    @Override
    public TextView getIntroView() {
        return introView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_detalis;
    }

    @Override
    public String getTitleString() {
        return "";
    }

    @Override
    public TextView getAppNameView() {
        return appNameView;
    }

    @Override
    public TextView getAppSizeView() {
        return appSizeView;
    }

    @Override
    public TextView getAppStateView() {
        return appStateView;
    }

    @Override
    public AppDetailsAction getAction() {
        return new AppStoreDetailPresenter(this);
    }

    /**
     * The disable button appears only when a current device exists, the ad feature check passes,
     * and the status is 2, or is 0 or 1 with flag "2". Otherwise it is removed from layout. An
     * app_disable of 1 gives purchase styling with the disable text; any other value gives install
     * styling with the enable text.
     */
    public void refreshDisableButton() {
        Device currentDevice = getApp().getCurrentDevice();
        boolean show = false;

        if (appInfo.status == 1 && "2".equals(appInfo.flag)) {
            show = true;
        } else if (appInfo.status == 2 || (appInfo.status == 0 && "2".equals(appInfo.flag))) {
            show = true;
        }

        if (currentDevice != null && DeviceFeatureChecks.isAdEnabled(currentDevice) && show) {
            disableButton.setVisibility(View.VISIBLE);

            if (appInfo.app_disable == 1) {
                final Drawable waitingInstallBackground = getResources().getDrawable(R.drawable.act_app_detail_bottom_btn_purchase_bg_selector);
                ColorStateList colors = getResources().getColorStateList(R.color.act_app_detail_bottom_btn_purchase_txt_selector);
                disableButton.setTextColor(colors);
                disableButton.setBackground(waitingInstallBackground);
                disableButton.setText(R.string.app_store_txt_app_disable);
            } else {
                final Drawable waitingInstallBackground = getResources().getDrawable(R.drawable.act_app_store_list_btn_install_shape);
                ColorStateList colors = getResources().getColorStateList(R.color.app_detail_btn_install_normal);
                disableButton.setTextColor(colors);
                disableButton.setBackground(waitingInstallBackground);
                disableButton.setText(R.string.app_store_txt_app_enable);
            }
        } else {
            disableButton.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds both buttons from the current appInfo fields, so model changes show on screen only
     * after this call.
     */
    @Override
    public void refresh() {
        updateButtons();
    }

    /**
     * APP的安装状态与按钮状态联动
     */
    public void updateButtons() {
        if (null != appInfo) {
            if ("1".equals(appInfo.fee_flag)) {
                showPurchaseState(appInfo.fee);
            } else {
                updateStatusButton(appInfo.status, appInfo.flag, appInfo.support_flag);
            }
            refreshDisableButton();
        }
    }

    /**
     * Status 0 and any unlisted value, such as 3, show the install state; 1 waits to install, 2 is
     * installed, and 4 waits to uninstall.
     */
    public void updateStatusButton(int status, String flag, String deviceSupport) {
        switch (status) {
            //没安装、待安装
            case 0:
                showInstallState(flag, deviceSupport);
                break;
            //已安装
            case 2:
                // The right label is revealed before the installed styling, so it shows for every
                // installed app, not only for updates.
                setRightTextVisibility(View.VISIBLE);
                showInstalledState(flag);
                break;
            //等待安装
            case 1:
                showWaitInstallState(flag);
                break;
            case 4:
                showWaitUninstallState();
                break;
            default:
                showInstallState(flag, deviceSupport);
                break;
        }
    }

    /**
     * Pending uninstall uses the dimmed install background (alpha 127) with the button left
     * enabled.
     */
    public void showWaitUninstallState() {
        if (null != installButton && null != getResources()) {
            final Drawable waitingInstallBackground = getResources().getDrawable(R.drawable.act_app_detail_bottom_btn_install_selector);
            installButton.setBackground(waitingInstallBackground);
            installButton.setTextColor(getResources().getColor(R.color.white));
            installButton.setText(R.string.app_store_txt_wait_uninstall);
            installButton.getBackground().setAlpha(127);
            installButton.setEnabled(true);
        }
    }

    @Override
    public AppInfoModel getAppInfo() {
        return appInfo;
    }

    /**
     * Null-safe, because the title bar may not contain the right label.
     */
    @Override
    public void setRightTextVisibility(int visibility) {
        if (getRightTextView() != null) {
            getRightTextView().setVisibility(visibility);
        }
    }

    @Override
    public TextView getRightTextView() {
        return rightTextView;
    }

    @Override
    public Button getDisableButton() {
        return disableButton;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return classifyList;
    }

    /**
     * Puts the latest model state into the result before closing, so the caller can update its own
     * list entry for this app.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("app_id_key", appInfo.app_uid);
        intent.putExtra("app_state_key", appInfo.status);
        intent.putExtra("app_download_type_key", appInfo.dl_type);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * The image is loaded only when the view is first inflated. Later calls show the same view
     * again inside the same dialog.
     */
    private void showActInfoDialog() {
        if (null == actInfoView) {
            actInfoView = LayoutInflater.from(this).inflate(R.layout.dialog_app_actinfo, null);
            ImageView img = (ImageView) actInfoView.findViewById(R.id.iv_app_actinfo_img);
            ImageView close = (ImageView) actInfoView.findViewById(R.id.iv_app_actinfo_close);
            ImageLoader.loadBitmap(getContext(), actInfo.act_img, img);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actInfoDialog != null) {
                        actInfoDialog.dismiss();
                    }
                }
            });
        }

        if (null == actInfoDialog) {
            actInfoDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        }

        showDialog(actInfoDialog, actInfoView);
    }

    /**
     * Centres the dialog window, stretches it to full width and clears any offsets before showing
     * it.
     */
    private void showDialog(Dialog dialog, View view) {
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

}
