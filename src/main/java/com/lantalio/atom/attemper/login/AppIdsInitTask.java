package com.lantalio.atom.attemper.login;

import android.content.Intent;

import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.login.model.AppIds;
import com.lantalio.atom.attemper.utils.AppIdsHelper;

/**
 * Reads the device's advertising ids at start; when they change, they are sent to the server.
 */
public class AppIdsInitTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        setStatus((byte) 2);
        AppIdsHelper.getInstance().setCallback(new AppIdsHelper.AppIdsUpdateCallback() {
            @Override
            public void onIdsUpdate(AppIds ids) {
                new AppIdsTask().run(null);
            }
        });
        AppIdsHelper.getInstance().getAppIds();
    }
}
