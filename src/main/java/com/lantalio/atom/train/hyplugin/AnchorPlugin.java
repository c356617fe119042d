/*
 * Handles the train.anchor call: it reads two strings from the request data, passes them to a
 * UELog built on the application context, and replies success with no payload.
 */
package com.lantalio.atom.train.hyplugin;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.UELog;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class AnchorPlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.anchor")
    public void receiveJsMsg(JSResponse response, String pluginName) {
        super.receiveJsMsg(response, pluginName);
        ContextParam param = response.getContextParam();
        // The base method's early return cannot stop this method, so the check is repeated here; a
        // missing payload gets no reply.
        if (param == null || param.data == null) {
            return;
        }
        String module = param.data.getString("");
        String mode = param.data.getString("");
        new UELog(QApplication.getContext()).log(module, mode);
        response.success(null);
    }
}
