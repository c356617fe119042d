/*
 * A single instance, created when the class loads, that forwards the pay component id to the
 * paylib Globals singleton and holds one DeviceInfo whose getters query the application context on
 * every call rather than keeping a value.
 */
package com.lantalio.pay.inner.global;

import com.lantalio.atom.attemper.utils.QunarUtils;
import com.lantalio.core.basectx.application.QApplication;

/**
 * The cashier's process-wide values: the pay component's id and what the pay logs say of the
 * device.
 */
public class Globals {

    private static final Globals INSTANCE = new Globals();
    private final DeviceInfo deviceInfo = new DeviceInfo();

    private Globals() {
    }

    public static Globals getInstance() {
        return INSTANCE;
    }

    /**
     * Not stored here: each call reads the current id from the paylib Globals of the same simple
     * name.
     */
    public String getPayComponentId() {
        return com.lantalio.paylib.utils.Globals.getInstance().getPayComponentId();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Holds no state, so the SIM operator and network description it returns are read fresh each
     * time.
     */
    public static class DeviceInfo {

        public String getSimOperator() {
            return QunarUtils.getSimOperator(QApplication.getContext());
        }

        public String getNetworkInfoDesc() {
            return QunarUtils.getNetworkInfoDesc(QApplication.getContext());
        }
    }
}
