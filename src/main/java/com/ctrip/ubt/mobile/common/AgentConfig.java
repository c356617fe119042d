package com.ctrip.ubt.mobile.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The agent's settings by name (queue limits, expiry times, ...); a setting not given reads as
 * the caller's default.
 */
public class AgentConfig {
    private static final AgentConfig instance = new AgentConfig();

    private final Map<String, String> values = new ConcurrentHashMap<String, String>();

    public static AgentConfig getInstance() {
        return instance;
    }

    public void putValue(String key, String value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public int getInt(String key, int defaultValue) {
        String value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 0 when the setting is missing or not a number.
     */
    public long getLong(String key) {
        String value = values.get(key);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
