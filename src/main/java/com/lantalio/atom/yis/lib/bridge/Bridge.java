package com.lantalio.atom.yis.lib.bridge;

import com.lantalio.atom.yis.lib.bean.JSMsgParam;
import com.lantalio.atom.yis.lib.jscore.ResultCallback;

/**
 * Native code's way into a JS core: messages, scripts, functions and requests.
 */
public interface Bridge {
    <T> void sendMessage(JSMsgParam<T> jsMsgParam);

    <T> void sendJsCode(String code, ResultCallback<T> callback);

    <T> void send2JsFunc(String jsFuncName, ResultCallback<T> callback, Object... params);

    <T> void request(JSMsgParam<T> jsMsgParam);
}
