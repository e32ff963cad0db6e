/*
 * Generic callback reporting that the item at a numbered position was updated.
 */
package com.lanlerio.aqsh.h.callback;

public interface ItemUpdateListener<T> {
    void onItemUpdated(int localNum, T target);
}
