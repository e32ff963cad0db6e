package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Multi item quick adapter
 */
public abstract class BaseMultiItemQuickAdapterImpl<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {


    public BaseMultiItemQuickAdapterImpl(List<T> data) {
        super(data);
        // Runs inside the super constructor chain, before any subclass field initializers, so
        // implementations must not depend on their own fields here.
        initItemTypes();
    }

    /**
     * Called from the constructor to register the item types
     */
    public abstract void initItemTypes();
}
