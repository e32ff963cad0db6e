/*
 * Detects the soft keyboard by watching the decor view's visible frame height and reports changes
 * to a KeyboardListener. The keyboard and panel visibility flags are static, so all instances
 * share them; they change only through the setters, since watchKeyboard never writes them.
 * attachContainer hands the container the listener held at that moment, so setListener should come
 * first; watchKeyboard reads the listener at each layout.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage.keySoft;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {
	private static boolean keyboardVisible;
	private static boolean panelVisible;
	private KeyboardListener listener;
	private int lastHeight;
	/**
	 * Height changes of this many pixels or fewer are ignored and leave lastHeight unchanged.
	 */
	private static final int THRESHOLD_COEFFICIENT = 200;

	static {
		KeyboardHeight.getKeyboardHeight();
	}

	public void watchKeyboard(Activity activity) {
		final View decorView = activity.getWindow().getDecorView();
		if (decorView != null) {
			decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect rect = new Rect();
					decorView.getWindowVisibleDisplayFrame(rect);
					int currentHeight = rect.height();
					// The first layout only records a baseline height and reports nothing.
					if (lastHeight == 0) {
						lastHeight = currentHeight;
						return;
					}
					if (lastHeight == currentHeight) {
						return;
					}
					// visible area shrank: keyboard came up
					boolean keyboardShown = lastHeight - currentHeight > THRESHOLD_COEFFICIENT;
					if (keyboardShown) {
						if (listener != null) {
							listener.onKeyboardShown(lastHeight - currentHeight);
							listener.onKeyboardLayoutChanged();
						}
						lastHeight = currentHeight;
					} else {
						boolean keyboardHidden = currentHeight - lastHeight > THRESHOLD_COEFFICIENT;
						if (keyboardHidden) {
							if (listener != null) {
								listener.onKeyboardHidden();
							}
							lastHeight = currentHeight;
						}
					}
				}
			});
		}
	}

	/**
	 * The container fills the window on top of the existing content, so it sees touches across the
	 * whole screen.
	 */
	public void attachContainer(Activity activity) {
		CloseKeyboardOnOutsideContainer container = new CloseKeyboardOnOutsideContainer(activity);
		container.setListeners(listener, this);
		activity.addContentView(container, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void hidePanel(KeyboardListener listener) {
		if (listener != null) {
			listener.setPanelVisible(false, true);
		}
	}

	/**
	 * Does nothing if the view is null or not attached to a window.
	 */
	public void hideKeyboard(View view) {
		if (view != null) {
			IBinder windowToken = view.getWindowToken();
			if (windowToken != null) {
				InputMethodManager service = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (service != null) {
					service.hideSoftInputFromWindow(windowToken, 0);
				}
			}
		}
	}

	/**
	 * Shows the keyboard for the view that has focus in the activity; nothing when none has.
	 */
	public void showSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager service = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (service != null) {
				service.showSoftInput(view, 0);
			}
		}
	}

	public boolean isPanelVisible() {
		return panelVisible;
	}

	public boolean isKeyboardVisible() {
		return keyboardVisible;
	}

	/**
	 * True only when the raw screen y is above the top edge of the focused view; false when
	 * nothing has focus.
	 */
	public boolean isTouchOutside(Activity activity, int y) {
		View contentContainer = activity.getCurrentFocus();
		if (contentContainer == null) {
			return false;
		}
		int[] location = new int[2];
		contentContainer.getLocationOnScreen(location);
		return y < location[1];
	}

	public void setPanelVisible(boolean panelVisible) {
		KeyboardHelper.panelVisible = panelVisible;
	}

	public void setKeyboardVisible(boolean keyboardVisible) {
		KeyboardHelper.keyboardVisible = keyboardVisible;
	}

	public void setListener(KeyboardListener listener) {
		this.listener = listener;
	}

	public void toggleKeyboard(Activity activity) {
		InputMethodManager service = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (service != null) {
			service.toggleSoftInput(0, 2);
		}
	}

	/**
	 * Skips a finishing activity and writes the window attributes only when the mode actually
	 * changes.
	 */
	public void setSoftInputMode(Activity activity, int softInputMode) {
		if (!activity.isFinishing()) {
			WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
			if (layoutParams.softInputMode != softInputMode) {
				layoutParams.softInputMode = softInputMode;
				activity.getWindow().setAttributes(layoutParams);
			}
		}
	}
}
