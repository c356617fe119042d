package com.lantalio.paylib.utils;

import android.content.Context;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.lib.riskcontrol.RC;

/**
 * The pay library's process-wide values that its requests carry.
 */
public class Globals {

    private static final Globals INSTANCE = new Globals();

    private Globals() {
    }

    public static Globals getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return QApplication.getContext();
    }

    /** The pay component ships inside the app, so its version is the app's. */
    public String getPayComponentId() {
        return GlobalEnv.getInstance().getVid();
    }

    /** The risk-control terminal info (JSON) of this device, as the risk library collects it. */
    public String getRiskInfo() {
        return RC.getRiskControlInfo(getContext());
    }
}
