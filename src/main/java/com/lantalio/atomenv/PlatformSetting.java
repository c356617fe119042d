package com.lantalio.atomenv;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * What the installed package carries for its channel (read at start from its signing block by
 * SpiderPlatfromInfo): the channel config, whose "cid" is the channel id GlobalEnv gives, and the
 * channel's switches (e.g. forTCL, forNokia), which join SwitchEnv's switch map as text.
 */
public class PlatformSetting {

    private static volatile JSONObject config = new JSONObject();

    public static void setConfig(String configJson) {
        config = JSON.parseObject(configJson);
    }

    public static void setSwitch(String switchJson) {
        Map<String, String> switches = SwitchEnv.getInstance().getSwitchMap();
        JSONObject json = JSON.parseObject(switchJson);
        for (String key : json.keySet()) {
            switches.put(key, json.getString(key));
        }
    }

    /** The channel id of the package's config, or null when it names none. */
    static String getChannelId() {
        return config.getString("cid");
    }
}
