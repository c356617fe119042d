package com.lantalio.lib.sh;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.lib.checker.EmulatorChecker;
import com.lantalio.lib.checker.VPNChecker;
import com.lantalio.lib.riskcontrol.RC;

/**
 * Runs the device's local checks (emulator, VPN) on a pool thread and keeps their results in
 * RC.javaString, where the next risk report takes them. Nothing is sent.
 */
public class ShLocalTask extends Task {

    private final Context context;

    public ShLocalTask(Context context) {
        this.context = context;
    }

    @Override
    public void run(Intent params) {
        if (!necessary()) {
            return;
        }
        setRunning(true);
        ThreadPool.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject local = new JSONObject();
                    local.put("emulator", EmulatorChecker.getSingleInstance().isEmulatorSync(context));
                    local.put("vpn", VPNChecker.getSingleInstance().isVPNSync(context));
                    local.put("time", System.currentTimeMillis());
                    RC.javaString = local.toJSONString();
                    RC.nativeJson = null;
                } finally {
                    setRunning(false);
                }
            }
        });
    }
}
