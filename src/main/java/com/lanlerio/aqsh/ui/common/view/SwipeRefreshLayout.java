package com.lanlerio.aqsh.ui.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

/**
 * Pull-to-refresh around a RecyclerView that also asks for more when the list is scrolled to its
 * end (unless the LoadMode is DISABLED). While loading more, a spinner is drawn at the bottom;
 * the page calls setLoading(false) when the data has come.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {

    public interface OnRefreshListener2 extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    }

    /**
     * Asked for more items at the end of the list; a screen without paging may leave it empty.
     */
    public interface OnLoadListener {
        default void onLoad() {
        }
    }

    public enum LoadMode {
        ENABLED, DISABLED
    }

    private OnLoadListener onLoadListener;
    private LoadMode mode = LoadMode.ENABLED;
    private boolean loading;
    private boolean progressBarVisible = true;
    private boolean progressBarBottomVisible = true;
    private final CircularProgressDrawable bottomProgress;
    private RecyclerView target;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadIfAllowed();
            }
        }
    };

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomProgress = new CircularProgressDrawable(context);
        bottomProgress.setStyle(CircularProgressDrawable.DEFAULT);
        bottomProgress.setCallback(this);
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        attachTarget();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        attachTarget();
    }

    private void attachTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView && getChildAt(i) != target) {
                if (target != null) {
                    target.removeOnScrollListener(scrollListener);
                }
                target = (RecyclerView) getChildAt(i);
                target.addOnScrollListener(scrollListener);
            }
        }
    }

    private void startLoadIfAllowed() {
        if (mode == LoadMode.DISABLED || loading || isRefreshing() || onLoadListener == null) {
            return;
        }
        setLoading(true);
        onLoadListener.onLoad();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public void setMode(LoadMode mode) {
        this.mode = mode == null ? LoadMode.ENABLED : mode;
        if (this.mode == LoadMode.DISABLED) {
            setLoading(false);
        }
    }

    public LoadMode getMode() {
        return mode;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading && progressBarBottomVisible) {
            bottomProgress.start();
        } else {
            bottomProgress.stop();
        }
        invalidate();
    }

    /**
     * Whether the pull-to-refresh spinner is drawn; refreshing still works without it.
     */
    public void setProgressBarVisible(boolean visible) {
        progressBarVisible = visible;
        if (visible) {
            setColorSchemeColors(Color.rgb(0x21, 0x96, 0xF3));
            setProgressBackgroundColorSchemeColor(Color.WHITE);
        } else {
            setColorSchemeColors(Color.TRANSPARENT);
            setProgressBackgroundColorSchemeColor(Color.TRANSPARENT);
        }
    }

    public boolean isProgressBarVisible() {
        return progressBarVisible;
    }

    /**
     * Whether the load-more spinner is drawn at the bottom.
     */
    public void setProgressBarBottomVisible(boolean visible) {
        progressBarBottomVisible = visible;
        if (!visible) {
            bottomProgress.stop();
        } else if (loading) {
            bottomProgress.start();
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(@NonNull android.graphics.drawable.Drawable who) {
        return who == bottomProgress || super.verifyDrawable(who);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (loading && progressBarBottomVisible) {
            int size = (int) (32 * getResources().getDisplayMetrics().density);
            int left = (getWidth() - size) / 2;
            int top = getHeight() - size - size / 4;
            bottomProgress.setBounds(left, top, left + size, top + size);
            bottomProgress.draw(canvas);
        }
    }
}
