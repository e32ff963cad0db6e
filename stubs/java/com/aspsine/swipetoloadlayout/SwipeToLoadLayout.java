// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): a ViewGroup around the children with ids
// swipe_refresh_header / swipe_target / swipe_load_more_footer. Pulling the target down past the header's
// height (or 64dp) refreshes, pulling it up past the footer's height loads more; setRefreshing(true) /
// setLoadingMore(true) do the same from code. The listeners hear onRefresh / onLoadMore.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.lanlerio.sekyo.R;

public class SwipeToLoadLayout extends ViewGroup {
    private static final float DRAG_RATIO = 0.5f;

    private View headerView;
    private View targetView;
    private View footerView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /** Target's vertical offset: > 0 pulled down (header shows), < 0 pulled up (footer shows). */
    private int offset;
    private final int touchSlop;
    private final int defaultTriggerOffset;
    private float downY;
    private float lastY;
    /** 1 while pulling down, -1 while pulling up, 0 when not dragging. */
    private int dragDirection;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTriggerOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = findViewById(R.id.swipe_refresh_header);
        targetView = findViewById(R.id.swipe_target);
        footerView = findViewById(R.id.swipe_load_more_footer);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean refresh) {
        if (refresh) {
            if (!refreshEnabled || refreshing) {
                return;
            }
            if (headerView instanceof SwipeTrigger) {
                ((SwipeTrigger) headerView).onPrepare();
            }
            startRefresh(true);
        } else if (refreshing) {
            refreshing = false;
            finish(headerView);
        }
    }

    public void setLoadingMore(boolean loadMore) {
        if (loadMore) {
            if (!loadMoreEnabled || loadingMore) {
                return;
            }
            if (footerView instanceof SwipeTrigger) {
                ((SwipeTrigger) footerView).onPrepare();
            }
            startLoadMore(true);
        } else if (loadingMore) {
            loadingMore = false;
            finish(footerView);
        }
    }

    private void startRefresh(boolean automatic) {
        refreshing = true;
        setOffset(headerView != null ? headerView.getMeasuredHeight() : 0, automatic);
        if (headerView instanceof SwipeTrigger) {
            ((SwipeTrigger) headerView).onRelease();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void startLoadMore(boolean automatic) {
        loadingMore = true;
        setOffset(footerView != null ? -footerView.getMeasuredHeight() : 0, automatic);
        if (footerView instanceof SwipeTrigger) {
            ((SwipeTrigger) footerView).onRelease();
        }
        if (footerView instanceof SwipeLoadMoreTrigger) {
            ((SwipeLoadMoreTrigger) footerView).onLoadMore();
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private void finish(View trigger) {
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onComplete();
        }
        setOffset(0, true);
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onReset();
        }
    }

    private void setOffset(int newOffset, boolean automatic) {
        offset = newOffset;
        View trigger = offset > 0 ? headerView : offset < 0 ? footerView : null;
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onMove(offset, refreshing || loadingMore, automatic);
        }
        requestLayout();
    }

    private int triggerOffset(View trigger) {
        return trigger != null && trigger.getMeasuredHeight() > 0 ? trigger.getMeasuredHeight() : defaultTriggerOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        if (targetView != null) {
            int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
            int hSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            targetView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), hSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                height = targetView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != targetView && child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        int bottom = top;
        if (targetView != null) {
            bottom = top + targetView.getMeasuredHeight();
            targetView.layout(left, top, left + targetView.getMeasuredWidth(), bottom);
        }
        if (headerView != null) {
            headerView.layout(left, top - headerView.getMeasuredHeight(), left + headerView.getMeasuredWidth(), top);
        }
        if (footerView != null) {
            footerView.layout(left, bottom, left + footerView.getMeasuredWidth(), bottom + footerView.getMeasuredHeight());
        }
    }

    private boolean canPullDown() {
        return refreshEnabled && !refreshing && !loadingMore && targetView != null && !targetView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return loadMoreEnabled && !refreshing && !loadingMore && targetView != null && !targetView.canScrollVertically(1);
    }

    /** Starts a drag once the finger has moved past the touch slop in a direction the layout can pull. */
    private boolean checkDrag(float y) {
        if (dragDirection == 0) {
            float dy = y - downY;
            if (dy > touchSlop && canPullDown()) {
                dragDirection = 1;
                if (headerView instanceof SwipeTrigger) {
                    ((SwipeTrigger) headerView).onPrepare();
                }
            } else if (dy < -touchSlop && canPullUp()) {
                dragDirection = -1;
                if (footerView instanceof SwipeTrigger) {
                    ((SwipeTrigger) footerView).onPrepare();
                }
            }
            lastY = y;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || targetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev.getY());
            default:
                return dragDirection != 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || targetView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev.getY())) {
                    float y = ev.getY();
                    int moved = offset + (int) ((y - lastY) * DRAG_RATIO);
                    lastY = y;
                    setOffset(dragDirection > 0 ? Math.max(0, moved) : Math.min(0, moved), false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                return true;
            default:
                return true;
        }
    }

    private void release(boolean up) {
        int direction = dragDirection;
        dragDirection = 0;
        if (direction > 0 && up && offset >= triggerOffset(headerView)) {
            startRefresh(false);
        } else if (direction < 0 && up && -offset >= triggerOffset(footerView)) {
            startLoadMore(false);
        } else if (direction != 0) {
            View trigger = direction > 0 ? headerView : footerView;
            setOffset(0, false);
            if (trigger instanceof SwipeTrigger) {
                ((SwipeTrigger) trigger).onReset();
            }
        }
    }
}
