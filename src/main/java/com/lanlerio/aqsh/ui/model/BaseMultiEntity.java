/*
 * Wraps any payload together with an int view type, so a multi-type list adapter can pick a row
 * layout through getItemType.
 */
package com.lanlerio.aqsh.ui.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BaseMultiEntity<T> implements MultiItemEntity {
    public T t;
    public int type;

    public BaseMultiEntity(T data, int type) {
        this.t = data;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
