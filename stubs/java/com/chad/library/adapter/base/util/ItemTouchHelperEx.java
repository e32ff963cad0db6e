// Stand-in for the ItemTouchHelper extension of this BaseRecyclerViewAdapterHelper fork
// (com.chad.library.adapter.base.util): hands on to androidx ItemTouchHelper; its callbacks carry the short
// names the code overrides:
//   f = Callback, i = SimpleCallback(dragDirs, swipeDirs);
//   E getMovementFlags, z onMove, B onSwiped, C onSelectedChanged, f clearView, v onChildDraw.
package com.chad.library.adapter.base.util;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelperEx extends ItemTouchHelper {

    public ItemTouchHelperEx(f callback) {
        super(callback);
    }

    public abstract static class f extends ItemTouchHelper.Callback {

        /** getMovementFlags */
        public abstract int E(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /** onMove */
        public abstract boolean z(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        /** onSwiped */
        public abstract void B(RecyclerView.ViewHolder viewHolder, int direction);

        /** onSelectedChanged */
        public void C(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        /** clearView */
        public void f(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        /** onChildDraw */
        public void v(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                      float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return E(recyclerView, viewHolder);
        }

        @Override
        public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return z(recyclerView, viewHolder, target);
        }

        @Override
        public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            B(viewHolder, direction);
        }

        @Override
        public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            C(viewHolder, actionState);
        }

        @Override
        public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            f(recyclerView, viewHolder);
        }

        @Override
        public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                      float dX, float dY, int actionState, boolean isCurrentlyActive) {
            v(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /** SimpleCallback: fixed drag and swipe directions. */
    public abstract static class i extends f {
        private final int dragDirs;
        private final int swipeDirs;

        public i(int dragDirs, int swipeDirs) {
            this.dragDirs = dragDirs;
            this.swipeDirs = swipeDirs;
        }

        @Override
        public int E(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(dragDirs, swipeDirs);
        }
    }
}
