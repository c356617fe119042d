package com.lantalio.atom.attemper.pupgrade;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.atom.attemper.pupgrade.callback.UpgradeManager;

/**
 * Takes the attemper's link of an update check that the user asks for (the user centre's
 * AttemperSender.doUpdate: http://dispatch.example/login?toast=…&verifysource=userUpdate&requestByUser=…):
 * UpgradeManager's check reads the link's parameters, and the page closes; the outcome shows over
 * the page below.
 */
public class CheckUpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpgradeManager.getInstance().check(this, getIntent());
        finish();
    }
}
