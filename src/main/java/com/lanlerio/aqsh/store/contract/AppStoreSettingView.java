package com.lanlerio.aqsh.store.contract;

import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Switch;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * The watch's store settings: auto-upgrade, download over LTE (shown while auto-upgrade is on) and
 * install over Wi-Fi, saved with the save button.
 */
public interface AppStoreSettingView extends CoreView {
    Switch getAutoUpgradeSwitch();

    void updateLteVisibility();

    RadioButton getLteRadio();

    Button getSaveButton();

    void showLteLayout();

    Switch getWifiInstallSwitch();
}
