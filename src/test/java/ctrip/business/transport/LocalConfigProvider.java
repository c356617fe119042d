/*
 * Supplies the transport's settings from fields that a test can change: the environment type, the
 * host and port used in test mode, and the production host and port candidates. Every other
 * setting is a fixed value or an empty string, and the store, cookie and reset calls do nothing.
 */
package ctrip.business.transport;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Transport settings for tests: the environment, the one test host and port (the stand-in
 * gateway on this machine), and the production candidates with their primary and fallback ports.
 */
class LocalConfigProvider implements ServiceConfig.ConfigProvider {
    ServiceConfig.EnvType envType = ServiceConfig.EnvType.ENV_TYPE_TEST;
    String testHost = "127.0.0.1";
    /**
     * Stays 0 until a test assigns it; both tests set it before sending.
     */
    int testPort;
    /**
     * The order matters: getDefaultHost returns the first entry, 127.0.0.2.
     */
    ArrayList<String> hosts = new ArrayList<>(Arrays.asList("127.0.0.2", "127.0.0.3", "127.0.0.4"));
    ArrayList<Integer> ports = new ArrayList<>(Arrays.asList(8080, 443));

    public String getSubEnv() { return ""; }
    public ServiceConfig.EnvType getEnvType() { return envType; }
    public int getSpecialPort(String key) { return 443; }
    public String getPlatformCode() { return ""; }
    /**
     * Both this and getTestHost ignore the key and return testHost, so changing that one field
     * moves both.
     */
    public String getSpecialHost(String key) { return testHost; }
    public String getAppKey() { return ""; }
    public String getSystemCode() { return "32"; }
    public String getLanguageCode() { return "01"; }
    public String getVersion() { return "806.000"; }
    public String getClientId() { return "client-1"; }
    public String getDefaultHost() { return hosts.get(0); }
    public String getSourceId() { return "8892"; }
    public String getUserId() { return ""; }
    public String getAppId() { return ""; }
    public int getTestPort(String key) { return testPort; }
    /**
     * Returns a copy, so a caller that edits it leaves hosts unchanged, while getHosts returns the
     * list itself for any key.
     */
    public ArrayList<String> getAllHosts() { return new ArrayList<>(hosts); }
    public String getTestHost(String key) { return testHost; }
    public void storeValue(String result) { }
    public void storeString(String result) { }
    public ArrayList<String> getHosts(String key) { return hosts; }
    public ArrayList<Integer> getPorts() { return ports; }
    public String getAwakeData() { return ""; }
    /**
     * The retry port 8080 and the default port 443 are the two entries of ports.
     */
    public int getRetryPort() { return 8080; }
    public int getDefaultPort() { return 443; }
    public boolean isFeatureEnabled(String key) { return false; }
    public boolean isDebugMode() { return false; }
    public void saveCookieJson(String val) { }
    public String getCookieStorage() { return ""; }
    public String getAuthToken() { return ""; }
    public void reset() { }
}
