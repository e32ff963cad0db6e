package com.lanlerio.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The container of a group video call: its visible children (one per participant's video) are
 * laid out as a grid of equal cells, one column for one child, two columns for 2-4, three for
 * more. Each cell is square unless the height is fixed by the parent.
 */
public class VideoViewLayout extends ViewGroup {

    public VideoViewLayout(Context context) {
        super(context);
    }

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int visibleCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }

    private static int columnsFor(int count) {
        if (count <= 1) {
            return 1;
        }
        return count <= 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = visibleCount();
        int columns = columnsFor(count);
        int rows = count == 0 ? 0 : (count + columns - 1) / columns;
        int cellWidth = columns > 0 ? width / columns : 0;
        int cellHeight = cellWidth;
        int height = rows * cellHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && rows > 0) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            cellHeight = height / rows;
        }
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columnsFor(visibleCount());
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cellWidth = child.getMeasuredWidth();
            int cellHeight = child.getMeasuredHeight();
            int left = (index % columns) * cellWidth;
            int top = (index / columns) * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
            index++;
        }
    }
}
