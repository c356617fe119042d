package com.lantalio.react.base;

import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.react.bridge.IReactInstanceManagerWorker;
import com.lantalio.react.devsupport.HybridIdConfigure;

/**
 * What a React instance runs: its hybrid id's configure and the worker that made it. Stored as
 * the instance core's extension.
 */
public class QRNInfo<T extends HybridIdConfigure> {

    public T hybridIdConf;
    public IReactInstanceManagerWorker reactInstanceManagerWorker;
    private boolean fitSystemWindow = true;

    public boolean isFitSystemWindow() {
        return fitSystemWindow;
    }

    public void setFitSystemWindow(boolean fitSystemWindow) {
        this.fitSystemWindow = fitSystemWindow;
    }

    /**
     * The configure that loads hybridId from its installed package, at the installed version (0
     * when none is installed).
     */
    public static HybridIdConfigure findHybridIdConfigure(String hybridId) {
        HybridIdConfigure configure = new HybridIdConfigure(hybridId);
        HybridInfo hybridInfo = HybridManager.getInstance().getHybridInfoById(hybridId);
        if (hybridInfo != null) {
            configure.version = hybridInfo.version;
        }
        return configure;
    }
}
