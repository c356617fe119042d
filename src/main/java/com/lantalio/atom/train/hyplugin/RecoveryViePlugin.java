/*
 * Answers the JS call "train.recoveryVie" with an immediate success and no payload; it reads no
 * input and does nothing else.
 */
package com.lantalio.atom.train.hyplugin;

import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

/**
 * @description 直接回调成功
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class RecoveryViePlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.recoveryVie")
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        super.receiveJsMsg(jsResponse, s);
        jsResponse.success(null);
    }
}
