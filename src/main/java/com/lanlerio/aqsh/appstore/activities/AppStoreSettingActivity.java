/*
 * Store settings screen with an auto-upgrade switch, an LTE-download option and a Wi-Fi install
 * switch, plus a Save button in the title bar. The action from getAction reads and writes these
 * widgets through the getters. updateLteVisibility ties the visibility of the LTE row to the
 * auto-upgrade switch.
 */
package com.lanlerio.aqsh.appstore.activities;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.store.detail.AppStoreSettingPresenter;
import com.lanlerio.aqsh.store.contract.AppStoreSettingAction;
import com.lanlerio.aqsh.store.contract.AppStoreSettingView;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.sekyo.R;

@Router("appStoreSetting")
public class AppStoreSettingActivity extends BaseActivity<AppStoreSettingAction> implements AppStoreSettingView {

    private Switch autoUpgradeSwitch;

    private RelativeLayout lteDownloadLayout;

    private RadioButton lteDownloadRadio;

    private Switch wifiInstallSwitch;

    private Button saveButton;

    @Override
    protected void initViews() {
        super.initViews();

        autoUpgradeSwitch = (Switch) findViewById(R.id.act_app_store_setting_sw_auto_upgrade);
        saveButton = (Button) findViewById(R.id.title_right_btn);

        lteDownloadLayout = (RelativeLayout) findViewById(R.id.act_app_store_setting_rl_allow_download_by_lte);
        lteDownloadRadio = (RadioButton) findViewById(R.id.act_app_store_setting_rb_allow_download_by_lte);

        wifiInstallSwitch = (Switch) findViewById(R.id.act_app_store_setting_sw_auth_install_by_wifi);

        // The title bar's right button is reused as Save, so it is shown and relabelled here.
        if (null != saveButton) {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setText(R.string.app_store_txt_save);
        }

        // The whole row flips the radio in both directions, because tapping a checked RadioButton
        // does not uncheck it.
        if (null != lteDownloadLayout && null != lteDownloadRadio) {
            lteDownloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lteDownloadRadio.setChecked(!lteDownloadRadio.isChecked());
                }
            });
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_store_setting;
    }

    @Override
    public String getTitleString() {
        return getString(R.string.act_app_store_setting_title);
    }

    @Override
    public Switch getAutoUpgradeSwitch() {
        return autoUpgradeSwitch;
    }

    /**
     * Shows the LTE row only while auto-upgrade is on.
     */
    @Override
    public void updateLteVisibility() {
        if (null != lteDownloadLayout) {
            lteDownloadLayout.setVisibility(autoUpgradeSwitch.isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public RadioButton getLteRadio() {
        return lteDownloadRadio;
    }

    @Override
    public Button getSaveButton() {
        return saveButton;
    }

    /**
     * Shows the LTE row regardless of the auto-upgrade switch.
     */
    @Override
    public void showLteLayout() {
        if (null != lteDownloadLayout) {
            lteDownloadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Switch getWifiInstallSwitch() {
        return wifiInstallSwitch;
    }

    @Override
    public AppStoreSettingAction getAction() {
        return new AppStoreSettingPresenter(this);
    }

}
