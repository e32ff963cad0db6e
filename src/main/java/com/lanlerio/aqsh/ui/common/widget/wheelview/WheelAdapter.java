package com.lanlerio.aqsh.ui.common.widget.wheelview;

/**
 * The items a WheelView shows; an item is drawn with its toString().
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    /**
     * Position of the item, or -1 when it is not among the items.
     */
    int indexOf(T o);
}
