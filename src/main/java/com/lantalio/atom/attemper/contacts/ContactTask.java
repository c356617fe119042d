package com.lantalio.atom.attemper.contacts;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.Config;
import com.lantalio.atom.attemper.Task;
import com.lantalio.atom.attemper.utils.UserUtils;
import com.lantalio.storage.Storage;

/**
 * After a login, fetches the user's contacts from the server (the user centre's contact list
 * service, "p_omContacts") into the "qunar_sys" storage under the user's id.
 */
public class ContactTask {

    public void run(final Context context) {
        if (!UserUtils.getInstance().userValidate()) {
            return;
        }
        final String userId = UserUtils.getInstance().getUserid();
        new Task() {
            @Override
            public void run(Intent intent) {
                JSONObject data = new JSONObject();
                data.put("uuid", UserUtils.getInstance().getUuid());
                request("p_omContacts", data.toJSONString());
            }

            @Override
            protected boolean onResult(String body) {
                if (body == null) {
                    return false;
                }
                Storage.newStorage(context, Config.STORAGE_OWNER_SYS).putString("contacts_" + userId, body);
                return true;
            }
        }.run(null);
    }
}
