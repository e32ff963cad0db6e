package com.lanlerio.aqsh.ui.fun.phonebook;

import android.view.View;

import com.lanlerio.aqsh.ui.manager.StatusLayoutManager;

import com.lanlerio.aqsh.ui.common.core.ManagerView;

/**
 * View contract for a single phone book row.
 */
public interface PhoneBookRowView extends ManagerView {
    View getRootView();
    int indexOfName(String name);

    /** The "add" button, enabled while the list has room for another entry. */
    View getAddButton();

    /** Switches between the list and its empty view. */
    StatusLayoutManager getStateLayout();
}
