package com.lanlerio.aqsh.ui.fun.phonebook;

import android.view.View;

import com.lanlerio.aqsh.ui.common.core.ManagerView;

/**
 * View contract for a single phone book row.
 */
public interface PhoneBookRowView extends ManagerView {
    View getRootView();
    int indexOfName(String name);
}
