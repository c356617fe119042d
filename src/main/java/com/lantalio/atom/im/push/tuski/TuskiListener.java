package com.lantalio.atom.im.push.tuski;

/**
 * Told when a Tuski banner appears and when it goes.
 */
public interface TuskiListener {

    void onShow();

    void onDismiss();
}
