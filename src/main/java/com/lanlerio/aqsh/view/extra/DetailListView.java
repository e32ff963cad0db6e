package com.lanlerio.aqsh.view.extra;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * 这个接口用于一个简单的列表视图
 * <p/>
 * Interface for simple {@link RecyclerView} view
 */
public interface DetailListView extends CoreView {
    /**
     * The only member, so implementers just hand back their list.
     */
    RecyclerView getRecyclerView();
}
