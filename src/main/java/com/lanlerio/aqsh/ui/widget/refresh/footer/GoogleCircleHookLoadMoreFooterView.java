/*
 * Load-more footer for a swipe-to-load list that drives a circular progress spinner from the swipe
 * layout's callbacks. onFinishInflate must find the child with id googleProgress before any
 * callback runs, because every callback uses it. While the user drags, onMove fades the spinner in
 * and turns it with the drag distance. onLoadMore starts the spinner animation, onReset stops it
 * and restores full opacity, and onPrepare resets the arc before a new drag.
 */
package com.lanlerio.aqsh.ui.widget.refresh.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.lanlerio.aqsh.ui.widget.refresh.widget.GoogleCircleProgressView;
import com.lanlerio.sekyo.R;

public class GoogleCircleHookLoadMoreFooterView extends FrameLayout implements SwipeTrigger, SwipeLoadMoreTrigger {

    private GoogleCircleProgressView progressView;
    private int footerHeight;
    private int finalOffset;

    public GoogleCircleHookLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public GoogleCircleHookLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleCircleHookLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both sizes are read once, as whole pixels, and used as divisors in onMove.
        footerHeight = context.getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_google);
        finalOffset = context.getResources().getDimensionPixelOffset(R.dimen.load_more_final_offset_google);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressView = (GoogleCircleProgressView) findViewById(R.id.googleProgress);
        progressView.setColorSchemeResources(R.color.google_blue, R.color.google_red, R.color.google_yellow, R.color.google_green);
        progressView.setStartEndTrim(0.0F, 0.75F);
    }

    @Override
    public void onLoadMore() {
        progressView.start();
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        // Negated so that an upward drag, which arrives negative, gives a positive distance.
        yScrolled = -yScrolled;
        // Example: with footerHeight 60 px and yScrolled -30, alpha is 0.5. At -60 the spinner is
        // fully opaque, and ratios above 1 are passed on without clamping.
        float alpha = yScrolled / (float) footerHeight;
        ViewCompat.setAlpha(progressView, alpha);
        // Rotation follows the finger only before loading completes, so movement after completion
        // changes only opacity.
        if (!isComplete) {
            final float rotation = yScrolled / (float) finalOffset;
            progressView.setProgressRotation(rotation);
        }
    }

    @Override
    public void onPrepare() {
        progressView.setStartEndTrim(0.0F, 0.75F);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onReset() {
        progressView.stop();
        // Restores full opacity so the next appearance does not start from the faded value that
        // onMove left behind.
        ViewCompat.setAlpha(progressView, 1.0F);
    }
}
