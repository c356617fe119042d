/*
 * Single-method callback for reacting when spwd changes.
 */
package com.lantalio.atom.uc.misc;

public interface SpwdChangeListener {
    /**
     * 监听spwd的变化
     */
    void spwdChange();
}
