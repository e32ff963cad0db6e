/*
 * Full-screen FrameLayout added over an activity that, on each touch-down, reads KeyboardHelper's
 * shared visibility flags. If the keyboard or the panel is showing and the touch lands above the
 * focused view, it hides whichever is showing. It then returns the result of this view's own
 * onTouchEvent.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage.keySoft;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CloseKeyboardOnOutsideContainer extends FrameLayout {
	private Activity activity;
	private KeyboardListener listener;
	private KeyboardHelper helper;

	/**
	 * Only this constructor stores the activity that touch handling reads.
	 */
	public CloseKeyboardOnOutsideContainer(Activity activity) {
		this(activity, null);
		this.activity = activity;
	}

	public void setListeners(KeyboardListener listener, KeyboardHelper helper) {
		this.listener = listener;
		this.helper = helper;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Without setListeners a new helper is made; its visibility flags are static, so it reads
		// the same state as any other helper.
		if (helper == null) {
			helper = new KeyboardHelper();
		}
		boolean isKeyboardVisible = helper.isKeyboardVisible();
		boolean isPanelVisible = helper.isPanelVisible();
		// Only ACTION_DOWN is checked, so one gesture triggers hiding at most once.
		if ((isKeyboardVisible || isPanelVisible) && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int y = (int)ev.getRawY();
			boolean isOutside = helper.isTouchOutside(activity, y);
			if (isOutside) {
				if (isKeyboardVisible) {
					helper.hideKeyboard(activity.getCurrentFocus());
				}
				if (isPanelVisible) {
					helper.hidePanel(listener);
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	public CloseKeyboardOnOutsideContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CloseKeyboardOnOutsideContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
