/*
 * Answers the H5 call train.closeScreenLight by releasing the wake lock held by the shared
 * WakeLockManager; the JS parameter is never read, and this method itself sends no success or
 * error reply to the page.
 */
package com.lantalio.atom.train.hyplugin;

import com.lantalio.atom.train.common.manager.WakeLockManager;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

@QPlugin(hybridId = {
        "flight_train_app1",
        "train_sino_hy",
        "trainapp_intl"})
public class CloseScreenLightPlugin extends BaseHyPlugin {

    public CloseScreenLightPlugin() {
    }

    @Override
    @PluginAnnotation(name = "train.closeScreenLight")
    public void receiveJsMsg(JSResponse jsResponse, String param) {
        super.receiveJsMsg(jsResponse, param);
        // nothing need to do with param. just release the wake lock
        WakeLockManager.getInstance().releaseWakeLock();
    }
}
