package com.lantalio.atom.attemper.login;

import android.content.Intent;

import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.login.model.AppIds;
import com.lantalio.atom.attemper.utils.AppIdsHelper;
import com.lantalio.json.JsonUtils;

/**
 * Sends the device's advertising ids to the server ("mk_appIds"), until it has taken them.
 */
public class AppIdsTask extends Task {

    @Override
    public void run(Intent intent) {
        if (!necessary()) {
            return;
        }
        AppIds ids = AppIdsHelper.getInstance().getAppIds();
        if (ids != null) {
            request(Config.PARAM_T_APPIDS, JsonUtils.toJsonString(ids));
        }
    }
}
