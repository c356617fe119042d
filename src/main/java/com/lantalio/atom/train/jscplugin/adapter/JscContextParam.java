/*
 * Builds the plugin context used by JscResponse: one JscBridge and one JscAdapterUi shared by
 * every instance and created on first construction, plus a fresh empty data object per instance.
 */
package com.lantalio.atom.train.jscplugin.adapter;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.ContextParam;

public class JscContextParam extends ContextParam {

    static JscBridge jscBridge;
    static JscAdapterUi adapterUi;

    public JscContextParam() {
        super();
        if(jscBridge == null) {
            jscBridge = new JscBridge();
        }
        // bridge, data and hyView are fields inherited from ContextParam.
        this.bridge = jscBridge;

        this.data = new JSONObject();

        if(adapterUi == null) {
            adapterUi = new JscAdapterUi();
        }
        this.hyView = adapterUi;
    }
}
