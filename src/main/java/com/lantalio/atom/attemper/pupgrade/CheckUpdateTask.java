package com.lantalio.atom.attemper.pupgrade;

import android.content.Intent;

import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.pupgrade.callback.UpgradeManager;

/**
 * Checks once a run of the app whether a newer version is out; UpgradeManager offers it.
 */
public class CheckUpdateTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        setStatus((byte) 2);
        UpgradeManager.getInstance().check(AttemperApp.getContext(), intent);
    }
}
