package com.lanlerio.aqsh.store.contract;

import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.data.entity.AppInfoModel;
import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * The detail page of one app. The presenter names some views by their role (name, status, size,
 * description, action, uninstall, labels); those default to the screen's views of the same role.
 */
public interface AppDetailsView extends CoreView {
    Button getInstallButton();

    TextView getIntroView();

    TextView getAppNameView();

    TextView getAppSizeView();

    TextView getAppStateView();

    /** Shows the buttons for the app's current state. */
    void refresh();

    AppInfoModel getAppInfo();

    void setRightTextVisibility(int visibility);

    /** The title-bar text that uninstalls. */
    TextView getRightTextView();

    Button getDisableButton();

    /** The category labels. */
    RecyclerView getRecyclerView();

    default RecyclerView getLabelListView() {
        return getRecyclerView();
    }

    default void refreshView() {
        refresh();
    }

    default TextView getDescriptionView() {
        return getIntroView();
    }

    default TextView getNameView() {
        return getAppNameView();
    }

    default TextView getStatusView() {
        return getAppStateView();
    }

    default TextView getSizeView() {
        return getAppSizeView();
    }

    default TextView getActionView() {
        return getInstallButton();
    }

    default TextView getUninstallView() {
        return getRightTextView();
    }

    default void setUninstallVisibility(int visibility) {
        setRightTextVisibility(visibility);
    }
}
