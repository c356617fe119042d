/*
 * Receives the whole current password after each PasswordView change.
 */
package com.lantalio.atom.uc.keyboard;

public interface OnPwdInputListener {
    void onPwdInput(String pwd);
}
