// Stand-in for the swipe-menu row of this BaseRecyclerViewAdapterHelper fork
// (com.chad.library.adapter.base.widget): a HorizontalScrollView whose content is the row followed by a
// menu (the last child of its single child). Released past half the menu's width it snaps open and tells
// the listener (onMenuOpened), otherwise it snaps shut; a touch first asks the listener to close other menus.
package com.chad.library.adapter.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class SlidingButtonView extends HorizontalScrollView {

    public interface OnSlidingButtonListener {
        void onMenuOpened(View view);

        void closeOtherMenus(SlidingButtonView view);
    }

    private OnSlidingButtonListener listener;
    private boolean open;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(OnSlidingButtonListener listener) {
        this.listener = listener;
    }

    private int menuWidth() {
        if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup)) {
            return 0;
        }
        ViewGroup content = (ViewGroup) getChildAt(0);
        return content.getChildCount() < 2 ? 0 : content.getChildAt(content.getChildCount() - 1).getWidth();
    }

    public boolean isMenuOpen() {
        return open;
    }

    public void openMenu() {
        smoothScrollTo(menuWidth(), 0);
        open = true;
        if (listener != null) {
            listener.onMenuOpened(this);
        }
    }

    public void closeMenu() {
        smoothScrollTo(0, 0);
        open = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.closeOtherMenus(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getScrollX() >= menuWidth() / 2 && menuWidth() > 0) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
