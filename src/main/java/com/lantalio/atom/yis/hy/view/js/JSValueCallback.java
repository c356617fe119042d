package com.lantalio.atom.yis.hy.view.js;

import android.webkit.ValueCallback;

/**
 * Gets the value that a script run in a page gives back.
 */
public interface JSValueCallback extends ValueCallback<String> {
}
