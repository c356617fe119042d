/*
 * Forwards each key event to the wrapped listener and drops it when that listener is null, so
 * callers need no null check.
 */
package com.lantalio.atom.uc.keyboard;

public final class SafeKeyDelegate implements OnSafeKeyListener {

	private OnSafeKeyListener listener;
	
	public SafeKeyDelegate(OnSafeKeyListener l) {
		listener = l;
	}
	
    @Override
    public final void onSafeKey(SafeKey key) {
    	if(null != listener) {
    		listener.onSafeKey(key);
    	}
    }
}
