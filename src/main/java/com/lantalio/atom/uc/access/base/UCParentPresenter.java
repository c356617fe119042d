package com.lantalio.atom.uc.access.base;

/**
 * The older name of the activity presenter, which the code-login cells still take.
 */
public abstract class UCParentPresenter<V extends UCParentActivity, R extends UCParentRequest> extends UCActivityPresenter<V, R> {
}
