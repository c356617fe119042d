package com.lantalio.ochatsdk.database.async.combo;

import com.lantalio.atom.im.push.combo.PushComboCallback;

/**
 * Gets what a database read found (onLoadSuccess) or why it failed; the same contract as the
 * push side's PushComboCallback.
 */
public interface ComboCallback<T> extends PushComboCallback<T> {
}
