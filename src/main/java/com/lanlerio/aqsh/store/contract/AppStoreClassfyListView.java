package com.lanlerio.aqsh.store.contract;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * The apps of one store category.
 */
public interface AppStoreClassfyListView extends CoreView {
    RecyclerView getAppList();

    int getCategoryId();
}
