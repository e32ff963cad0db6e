package com.lanlerio.aqsh.ui.manager;

/**
 * Called when the retry view inside an empty, error or custom status view is clicked.
 */
public interface RetryListener {

	/**
	 * You should call #show method to display the specific status view.
	 */
	void onRetry();

}
