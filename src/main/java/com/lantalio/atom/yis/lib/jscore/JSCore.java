package com.lantalio.atom.yis.lib.jscore;

import com.lantalio.atom.yis.lib.bridge.Bridge;

/**
 * A JavaScript runtime: the global object, plus running scripts and functions in it.
 */
public interface JSCore extends JSObject {
    <T> void executeScript(String script, ResultCallback<T> resultCallback);

    <T> void executeFunction(String functionName, ResultCallback<T> resultCallback, Object... params);

    JSSchedule getJSSchedule();

    Bridge getBridge();
}
