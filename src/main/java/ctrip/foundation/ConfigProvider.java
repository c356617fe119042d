package ctrip.foundation;

import android.content.Context;

/**
 * The host app's identity for the foundation layer, set once by init: app id, package, versions,
 * system code, channel, source id and device id, plus a callback for values that change (the
 * signed-in user).
 */
public class ConfigProvider {

    /**
     * Values read on every use rather than at init.
     */
    public interface Callback {
        String getExtraInfo();

        String getUserId();
    }

    private static final ConfigProvider instance = new ConfigProvider();

    private Context context;
    private String appId = "";
    private String packageName = "";
    private String appVersion = "";
    private String innerVersion = "";
    private String systemCode = "";
    private String channel = "";
    private String sourceId = "";
    private String deviceId = "";
    private Callback callback;

    public static ConfigProvider getInstance() {
        return instance;
    }

    public static void init(Context context, String appId, String packageName, String appVersion, String innerVersion,
                            String systemCode, String channel, String sourceId, String deviceId, Callback callback) {
        instance.context = context;
        instance.appId = appId;
        instance.packageName = packageName;
        instance.appVersion = appVersion;
        instance.innerVersion = innerVersion;
        instance.systemCode = systemCode;
        instance.channel = channel;
        instance.sourceId = sourceId;
        instance.deviceId = deviceId;
        instance.callback = callback;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppKey() {
        return appId;
    }
}
