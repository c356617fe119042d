/*
 * Handles the train.stopLive hybrid call for the three listed hybrid ids: after the base plugin's
 * handling it answers with a success carrying no data.
 */
package com.lantalio.atom.train.hyplugin;

import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * Answers success at once, as the React Native TRNLiveManager.stopLive does.
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class StopLivePlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.stopLive")
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        super.receiveJsMsg(jsResponse, s);
        jsResponse.success(null);
    }
}
