// Stand-in for the ItemTouchHelper extension of this BaseRecyclerViewAdapterHelper fork
// (com.chad.library.adapter.base.util): an androidx ItemTouchHelper over the callback it is given.
package com.chad.library.adapter.base.util;

import androidx.recyclerview.widget.ItemTouchHelper;

public class ItemTouchHelperEx extends ItemTouchHelper {

    public ItemTouchHelperEx(ItemTouchHelper.Callback callback) {
        super(callback);
    }
}
