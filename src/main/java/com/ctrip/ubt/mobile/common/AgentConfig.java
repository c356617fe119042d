package com.ctrip.ubt.mobile.common;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.ubt.mobile.Consumer;
import com.ctrip.ubt.mobile.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The agent's settings by name (queue limits, expiry times, the collector address, ...), loaded
 * from the config endpoint; a setting not given reads as the caller's default.
 */
public class AgentConfig {
    private static final AgentConfig instance = new AgentConfig();

    private final Map<String, String> values = new ConcurrentHashMap<String, String>();
    private volatile Context context;
    private volatile String configUrl;

    public static AgentConfig getInstance() {
        return instance;
    }

    public void init(Context context, String configUrl) {
        this.context = context.getApplicationContext();
        this.configUrl = configUrl;
        // the values the agent stored on an earlier run (session id, pvid, last action time)
        for (Map.Entry<String, ?> entry : this.context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (!values.containsKey(entry.getKey())) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    private static final String STORE = "ubt_agent_config";

    public boolean isInitialized() {
        return context != null;
    }

    /**
     * The server can switch the agent off with UBT_DISABLED = true.
     */
    public boolean isDisabled() {
        return "true".equalsIgnoreCase(getString("UBT_DISABLED", "false"));
    }

    public void refreshConfig() {
        refresh();
    }

    /**
     * Sets the values and keeps them for the next run.
     */
    public void putValues(Map<String, String> map) {
        if (map == null) {
            return;
        }
        android.content.SharedPreferences.Editor editor = context == null ? null : context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            putValue(entry.getKey(), entry.getValue());
            if (editor != null && entry.getKey() != null && entry.getValue() != null) {
                editor.putString(entry.getKey(), entry.getValue());
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    /**
     * The priority of an event type (PRIORITY_m_pv and so on), or the given one.
     */
    public short getPriority(String type, short defaultPriority) {
        return (short) getInt("PRIORITY_" + type, defaultPriority);
    }

    public short getDefaultPriority(String type) {
        return getPriority(type, (short) 4);
    }

    /**
     * Milliseconds added to the time of an event type (TIME_OFFSET_m_pv and so on).
     */
    public long getTimeOffset(String type) {
        return getLong("TIME_OFFSET_" + type, 0L);
    }

    /**
     * Sending goes over HTTP unless the server sets SEND_TYPE = tcp.
     */
    public boolean isHttpSend() {
        return !"tcp".equalsIgnoreCase(getString("SEND_TYPE", "http"));
    }

    /**
     * A TCP send opens a connection per package unless LONG_CONNECTION = true.
     */
    public boolean isShortConnection() {
        return !"true".equalsIgnoreCase(getString("LONG_CONNECTION", "false"));
    }

    public int getMaxSendPackages() {
        return getInt("MAX_SEND_PACKAGES", 5);
    }

    public void onNetworkUnavailable() {
        Logger.warn("UBTMobileAgent-AgentConfig", "network unavailable, messages stay stored");
    }

    public void removeMessages(List<Integer> ids) {
        deleteMessages(null, ids);
    }

    public long getLong(String key, long defaultValue) {
        String value = values.get(key);
        try {
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Loads the settings from the config endpoint in the background: a JSON object of names and
     * values. A failure keeps the settings there are.
     */
    public void refresh() {
        final String url = configUrl;
        if (url == null || url.length() == 0) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    try {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                        JSONObject config = JSON.parseObject(out.toString("UTF-8"));
                        for (String key : config.keySet()) {
                            putValue(key, config.getString(key));
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Logger.error("UBTMobileAgent-AgentConfig", "config not loaded: " + e);
                }
            }
        }, "UBT-Config");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The stored messages waiting to be sent, highest priority first.
     */
    public List<Message2> getPendingMessages() {
        return Consumer.getInstance().fetchMessages();
    }

    /**
     * Removes sent (or unsendable) messages from storage.
     */
    public void deleteMessages(Header header, List<Integer> ids) {
        Consumer.getInstance().deleteMessages(ids);
    }

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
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
