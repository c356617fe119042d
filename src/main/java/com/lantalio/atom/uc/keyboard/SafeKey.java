/*
 * Wraps one key code and turns it into the text shown on the key: blank for the empty, full delete
 * and full dummy codes, fixed words for dot, dummy, delete and OK.
 */
package com.lantalio.atom.uc.keyboard;

/**
 * 安全键盘键值对象,封装了按键标签和按键代码
 */
public final class SafeKey {

	private int keyCode = SafeNumKeyboardView.KEY_CODE_EMPTY;

	public SafeKey(int keyCode) {
		this.keyCode = keyCode;
	}

	public final int getKeyCode() {
		return keyCode;
	}

	public final String getLabel() {
		if (keyCode == SafeNumKeyboardView.KEY_CODE_EMPTY
				|| keyCode == SafeNumKeyboardView.KEY_CODE_DEL_FULL
				|| keyCode == SafeNumKeyboardView.KEY_CODE_DUMMY_FULL) {
			return "";
		} else if (keyCode == SafeNumKeyboardView.KEY_CODE_DOT) {
			return ".";
		} else if (keyCode == SafeNumKeyboardView.KEY_CODE_DUMMY) {
			return "清除";
		} else if (keyCode == SafeNumKeyboardView.KEY_CODE_DEL) {
			return "退格";
		} else if (keyCode == SafeNumKeyboardView.KEY_CODE_OK) {
			return "确定";
		} else { 
			// Digit keys use the digit itself as their code, so code 7 gives the label "7".
			return String.valueOf(keyCode);
		}
	}
}
