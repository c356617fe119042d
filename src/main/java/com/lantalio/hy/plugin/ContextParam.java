package com.lantalio.hy.plugin;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.IHyWebView;

/**
 * One call from a page: who called, under which callback id, with which data, and the bridge
 * that carries the answer back.
 */
public class ContextParam {
    public IHyWebView hyView;
    public String id;
    public String handlerName;
    public JSONObject data;
    public IBridge bridge;
}
