/*
 * Handles the train.getMetaInfo bridge call for three hybrid IDs by running the base-class setup,
 * then always replying with error code -2 and "deprecated", with no data.
 */
package com.lantalio.atom.train.face.plugin;

import com.lantalio.atom.train.hyplugin.BaseHyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class GetMetaInfoPlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.getMetaInfo")
    public void receiveJsMsg(JSResponse response, String param) {
        super.receiveJsMsg(response, param);
        response.error(-2, "deprecated", null);
    }
}
