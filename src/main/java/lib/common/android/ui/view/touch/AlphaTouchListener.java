package lib.common.android.ui.view.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for views without a pressed state: the view fades by the given amount while a
 * finger is down on it and comes back on release. The touch is not consumed, so clicks still
 * reach the view's click listener.
 */
public class AlphaTouchListener implements View.OnTouchListener {

    private final float fade;

    /**
     * @param fade how much opacity the pressed view loses, 0..1 (0.2 shows it at 80 %)
     */
    public AlphaTouchListener(float fade) {
        this.fade = Math.max(0f, Math.min(1f, fade));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(1f - fade);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
