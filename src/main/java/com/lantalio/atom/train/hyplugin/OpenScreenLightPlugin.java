/*
 * Handles the train.openScreenLight bridge call by acquiring a wake lock through WakeLockManager.
 * On devices whose brand contains "huawei" or "honor", in any case, it returns without doing
 * anything; no reply is sent to the page in either case.
 */
package com.lantalio.atom.train.hyplugin;

import android.os.Build;
import android.text.TextUtils;

import com.lantalio.atom.train.common.manager.WakeLockManager;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;

@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class OpenScreenLightPlugin extends BaseHyPlugin {

    @Override
    @PluginAnnotation(name = "train.openScreenLight")
    public void receiveJsMsg(JSResponse jsResponse, String s) {
        super.receiveJsMsg(jsResponse, s);
        String brand = Build.BRAND;
        // Substring match after lowercasing, so "HUAWEI" and "Honor" both skip; an empty brand
        // falls through to acquire the lock.
        if(!TextUtils.isEmpty(brand)){
            brand = brand.toLowerCase();

            if(brand.contains("huawei") || brand.contains("honor")){
                return;
            }
        }

        WakeLockManager.getInstance().acquireWakeLock();
    }

}
