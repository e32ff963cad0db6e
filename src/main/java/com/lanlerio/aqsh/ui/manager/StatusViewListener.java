package com.lanlerio.aqsh.ui.manager;

import android.view.View;

/**
 * 状态变化时的监听。
 */
public interface StatusViewListener {

	/**
	 * 想要显示时的回调
	 */
	void onStatusViewShown(View statusView, int status);

	/**
	 * 已经隐藏时的回调
	 */
	void onStatusViewHidden(View statusView, int status);

}
