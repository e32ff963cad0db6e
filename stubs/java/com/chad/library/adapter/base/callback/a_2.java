// Stand-in for the swipe-menu callback of this BaseRecyclerViewAdapterHelper fork
// (com.chad.library.adapter.base.callback): a horizontal swipe scrolls the row (itemView.scrollX) to reveal
// the view with id slideLayoutId, laid out just past the row's right edge; on release the row snaps open
// (past half the hidden width) or shut. Rows are never swiped away. With a BaseSwipeMenuQuickAdapter the
// opened row is handed to setOpenedHolder, which closes the one open before.
package com.chad.library.adapter.base.callback;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSwipeMenuQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class a_2 extends ItemTouchHelper.SimpleCallback {
    private final int slideLayoutId;
    private RecyclerView.ViewHolder swiping;
    private int startScrollX;

    public a_2(int dragDirs, int swipeDirs, int slideLayoutId) {
        super(dragDirs, swipeDirs);
        this.slideLayoutId = slideLayoutId;
    }

    private int hiddenWidth(RecyclerView.ViewHolder holder) {
        View slide = holder.itemView.findViewById(slideLayoutId);
        return slide == null ? 0 : slide.getWidth();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // never reached: the swipe threshold cannot be crossed
        viewHolder.itemView.scrollTo(0, 0);
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder != null) {
            swiping = viewHolder;
            startScrollX = viewHolder.itemView.getScrollX();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }
        if (!isCurrentlyActive || viewHolder != swiping) {
            return; // the recover animation back to dX 0 leaves the row where the finger left it
        }
        if (recyclerView.getAdapter() instanceof BaseSwipeMenuQuickAdapter && viewHolder instanceof BaseViewHolder) {
            ((BaseSwipeMenuQuickAdapter<?, ?>) recyclerView.getAdapter()).setOpenedHolder((BaseViewHolder) viewHolder);
        }
        int x = Math.max(0, Math.min(hiddenWidth(viewHolder), (int) (startScrollX - dX)));
        viewHolder.itemView.scrollTo(x, 0);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        int max = hiddenWidth(viewHolder);
        boolean open = max > 0 && viewHolder.itemView.getScrollX() >= max / 2;
        viewHolder.itemView.scrollTo(open ? max : 0, 0);
        if (swiping == viewHolder) {
            swiping = null;
        }
    }
}
