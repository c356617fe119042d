/*
 * Callback that receives each SafeKey pressed on the number keyboard.
 */
package com.lantalio.atom.uc.keyboard;

/**
 * 安全键盘监听
 * 
 */
public interface OnSafeKeyListener {
    void onSafeKey(SafeKey key);
}
