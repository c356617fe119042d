/*
 * Base contact fragment; subclasses implement updateEncryptMode to redraw for encrypted or plain
 * display.
 */
package com.lantalio.atom.uc.access.base;

/**
 * 联系人 父类 Fragment
 */
public abstract class UCPassengerPresenterFragment<V extends UCPassengerPresenterFragment<V, P, R>, P extends UCFragmentPresenter<V, R>, R extends UCTravellerParentRequest> extends UCParentPresenterFragment<V, P, R> {
    public abstract void updateEncryptMode(boolean encrypt);
}
