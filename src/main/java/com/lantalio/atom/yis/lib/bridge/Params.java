package com.lantalio.atom.yis.lib.bridge;

import com.alibaba.fastjson.JSONObject;

/**
 * A call from JS: the handler's name, its data and the call's options (such as its page id).
 */
public class Params {
    private final String handlerName;
    private final JSONObject data;
    private final JSONObject option;

    public Params(String handlerName, JSONObject data, JSONObject option) {
        this.handlerName = handlerName;
        this.data = data == null ? new JSONObject() : data;
        this.option = option == null ? new JSONObject() : option;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getOption() {
        return option;
    }
}
