package com.lantalio.imsdk.core.jsonbean;

import java.util.Map;

/**
 * The chat's remote switches: a version and its key/value pairs.
 */
public class RemotConfigResponce extends BaseJsonResult {
    public Data data;

    public static class Data {
        public int version;
        public Map<String, String> data;
    }
}
