package com.lanlerio.aqsh.ui.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines between the items of a list or grid: a line below each item, and in a grid also
 * one to the right of each item. The divider is a drawable (its intrinsic height/width is the
 * thickness) or, without one, a 1 px light grey line.
 */
public class BaseItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int thickness;

    public BaseItemDecoration(Context context) {
        this(context, 0);
    }

    public BaseItemDecoration(Context context, int dividerRes) {
        Drawable d = dividerRes != 0 ? ContextCompat.getDrawable(context, dividerRes) : null;
        if (d == null) {
            d = new ColorDrawable(Color.rgb(0xE0, 0xE0, 0xE0));
        }
        divider = d;
        int size = Math.max(d.getIntrinsicHeight(), d.getIntrinsicWidth());
        thickness = size > 0 ? size : 1;
    }

    private boolean isGrid(RecyclerView parent) {
        return parent.getLayoutManager() instanceof GridLayoutManager;
    }

    private boolean isHorizontalList(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof LinearLayoutManager && !(lm instanceof GridLayoutManager)
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isGrid(parent)) {
            outRect.set(0, 0, thickness, thickness);
        } else if (isHorizontalList(parent)) {
            outRect.set(0, 0, thickness, 0);
        } else {
            outRect.set(0, 0, 0, thickness);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean grid = isGrid(parent);
        boolean horizontal = isHorizontalList(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!horizontal) {
                int top = child.getBottom() + lp.bottomMargin;
                divider.setBounds(child.getLeft(), top, child.getRight() + (grid ? thickness : 0), top + thickness);
                divider.draw(c);
            }
            if (grid || horizontal) {
                int left = child.getRight() + lp.rightMargin;
                divider.setBounds(left, child.getTop(), left + thickness, child.getBottom());
                divider.draw(c);
            }
        }
    }
}
