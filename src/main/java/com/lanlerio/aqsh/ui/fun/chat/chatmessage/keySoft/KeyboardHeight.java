/*
 * Holds a default keyboard height in pixels, read from a dimension resource; it stays 0 until
 * loadKeyboardHeight runs.
 */
package com.lanlerio.aqsh.ui.fun.chat.chatmessage.keySoft;

import android.content.Context;

import com.lanlerio.sekyo.R;

public class KeyboardHeight {
	private static int keyboardHeight = 0;

	public static int getKeyboardHeight() {
		return keyboardHeight;
	}

	public static void loadKeyboardHeight(Context context) {
		context.getResources().getDisplayMetrics();
		context.getResources();
		keyboardHeight = context.getResources().getDimensionPixelSize(R.dimen.default_keyboard_height);
	}
}
