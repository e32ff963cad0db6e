/*
 * Callbacks from KeyboardHelper for keyboard shown, hidden and panel hiding.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage.keySoft;

public interface KeyboardListener {
	void onKeyboardHidden();

	void onKeyboardLayoutChanged();

	void onKeyboardShown(int i);

	void setPanelVisible(boolean visible, boolean hidePanelDelay);
}
