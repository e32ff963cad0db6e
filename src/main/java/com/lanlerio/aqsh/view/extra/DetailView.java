/*
 * A refreshable list that can be switched into edit mode and can show an empty state.
 */
package com.lanlerio.aqsh.view.extra;

import android.view.View;

import com.lanlerio.aqsh.view.RefreshListView;

public interface DetailView extends RefreshListView {

    void setEditable(boolean isEdit);

    void showEmptyState();

    View getEmptyView();

}
