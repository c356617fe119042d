/*
 * Callback contract for timing and logging statistics, keyed by a view or event name.
 */
package com.cyvabex.core.base;

import org.json.JSONObject;

public interface YReactStaticsInterface {

    void signBegin(String view, String desc);

    void signEnd(String view, JSONObject jsonObject);

    void signStop(String view);

    void log(String msg, JSONObject jsonObject);
}
