package com.lanlerio.common.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向可以左右滑动的列表
 */

public class HorizonSlideRecycleView extends RecyclerView {

    public HorizonSlideRecycleView(Context context) {
        this(context, null);
    }

    public HorizonSlideRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizonSlideRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private SelectedPageChangeListener listener;
    private PagerSnapHelper snapHelper;
    public void setSelectedPageChangeListener(SelectedPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first true has an effect; false neither removes the scroll listener nor detaches an
     * earlier snap helper.
     */
    public void setSnapEnabled(boolean enabled) {
        if (enabled && snapHelper == null) {
            addOnScrollListener(scrollListener);
            snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(this);
        }
    }

    public interface SelectedPageChangeListener {
        void onPageSelected(int index);
    }

    /**
     * When scrolling stops, reports the page the snap helper snapped to as the selected page.
     */
    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //计算当前展示页
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Other layout managers get no callback at all.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    // This is RecyclerView.NO_POSITION (-1) when no item is visible; it is passed on
                    // as is.
                    View snapView = snapHelper.findSnapView(linearLayoutManager);
                    int position = snapView == null ? RecyclerView.NO_POSITION : linearLayoutManager.getPosition(snapView);
                    if (listener != null) {
                        listener.onPageSelected(position);
                    }
                }
            }
        }
    };
}
