/*
 * On the JS call "train.reloadJsc", restarts the shared JsWorkerManager instance with the app
 * context from UIUtil and then reports success with no payload. The success reply carries no
 * result from the restart.
 */
package com.lantalio.atom.train.hyplugin;

import com.lantalio.atom.train.common.manager.JsWorkerManager;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * @description 重新加载所有的JS引擎
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class ReloadJscPlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.reloadJsc")
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        super.receiveJsMsg(jsResponse, s);
        //重启js引擎
        JsWorkerManager.getInstance().restart(UIUtil.getContext());
        jsResponse.success(null);
    }
}
