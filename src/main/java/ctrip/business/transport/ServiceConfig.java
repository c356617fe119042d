/*
 * Holds process-wide transport settings. It is a lazily created singleton carrying the
 * ConfigProvider that other classes query for environment, ids and feature switches, plus fixed
 * timeouts and three static code lists. isTrustedCode combines prefix rules with two of the lists,
 * and getCharset uses it to choose UTF-8 or GBK. isDataCode checks the third list and falls back
 * to the provider's feature switch. setProvider must run before anything calls getProvider(),
 * because its result is dereferenced without a null check.
 */
package ctrip.business.transport;

import ctrip.business.BusinessRequest;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiceConfig {

    private ConfigProvider provider;
    
    private static ServiceConfig instance;
    
    /**
     * synchronized makes the first-call creation race-free, so every thread shares one instance
     * and therefore one provider.
     */
    public static synchronized ServiceConfig getInstance() {
        if (instance == null) {
            instance = new ServiceConfig();
        }
        return instance;
    }

    /**
     * Because the instance is shared, replacing the provider affects every later call from any
     * class.
     */
    public void setProvider(ConfigProvider provider) {
        this.provider = provider;
    }
    
    public ConfigProvider getProvider()
    {
    	return provider;
    }
    
    /**
     * Values are milliseconds: 45 * 1000 is 45,000 ms, that is 45 seconds, and the read and send
     * timeouts use the same unit.
     */
    public static int getConnectTimeout() {
        return 45 * 1000;
    }

    public static int getReadTimeout() {
        return 15 * 1000;
    }

    public static int getSendTimeout() {
        return 10 * 1000;
    }

    /**
     * These lists are only searched with contains, so neither order nor position matters to any
     * check.
     */
    public static ArrayList<String> trustedCodes = new ArrayList<String>(
            Arrays.asList("17000701", "15100201", "17000101", "15102001",
                    "15100001", "15101301", "15101801", "15002701", "90300101",
                    "15101401", "17300301", "15101301", "15100102", "15100202",
                    "30300101", "30300201", "30300302", "30300401", "30300402",
                    "30300403", "22004701", "30301501", "30300601", "17100101",
                    "17101201", "15101201", "17101001", "15101001", "17100201",
                    "15002101","15002103", "17100202", "15003201", "17003201",
                    "15002201", "17002201", "17300301","15000301","17000301","95007401","90000801",
                    "90000601"));

    public static ArrayList<String> dataCodes = new ArrayList<String>(
            Arrays.asList("11000102", "11000801", "10400103", "10400202",
                    "15100102", "15100202", "15002902", "17000101", "24000101",
                    "24000301", "24000501", "31000301", "90101102", "31000701",
                    "31000702", "95007701", "17100101", "17102601", "15102601",
                    "17101201", "15101201", "17101001", "15101001", "17100201",
                    "15002101", "95007801", "95007901", "95009201", "95008101",
                    "95008201", "95008301", "95008401", "95008501", "95008601",
                    "95008901", "95009101", "95009501", "95009601", "17000301","15000301",
                    "15020104", "17020104", "15030101", "17030101", "15101401",
                    "17300301", "15101701","15002103", "17100202", "15003201", "17003201",
                    "15002201", "17002201", "17300301"));

    public static ArrayList<String> serviceCodes = new ArrayList<String>(
            Arrays.asList("10001501", "10001601", "10001701", "10001801",
                    "10001901", "10200101", "10200301", "10200602", "10200701",
                    "10400101", "10400202", "10400702", "10400801", "10400902",
                    "10401002", "11000102", "11000302", "11000502", "11000102",
                    "11000601", "11000802", "11000901", "11000902", "11001101",
                    "12200101", "13001201", "13001301", "13001401", "13001502",
                    "13001701", "10002102","10400103","13006701","13009301"));


    /**
     * Three checks run in order, and any match returns true: prefix or exact rules, then
     * trustedCodes, then serviceCodes. For example, 22004701 matches the 22 prefix at once,
     * 15100201 falls through to trustedCodes, and 11000102 is found only in serviceCodes. The
     * argument must be non-null because startsWith is called on it.
     */
    public static boolean isTrustedCode(String serviceCode) {
        if (serviceCode.startsWith("21") || serviceCode.startsWith("22")
                || serviceCode.startsWith("3030")
                || serviceCode.equals("95000000")) {
            return true;
        }

        if (trustedCodes.contains(serviceCode)) {
            return true;
        }

        if (serviceCodes.contains(serviceCode)) {
            return true;
        }
        return false;
    }

    /**
     * The || short-circuits, so the provider's feature switch is asked only for codes absent from
     * dataCodes. A listed code counts as a data code whatever the provider says.
     */
    public static boolean isDataCode(String serviceCode) {
        return dataCodes.contains(serviceCode)
                || getInstance().getProvider().isFeatureEnabled(serviceCode);
    }

    /**
     * Trusted codes get UTF-8 and all others get GBK: 30300101 matches the 3030 prefix and gets
     * UTF-8, while 95007701, which appears only in dataCodes, gets GBK.
     */
    public static String getCharset(BusinessRequest request) {
        String code = request.getServiceCode();
        String charset;

        if (ServiceConfig.isTrustedCode(code)) {
            charset = "UTF-8";
        } else {
            charset = "GBK";
        }
        return charset;
    }

    /**
     * Installed with setProvider. getEnvType drives NetLog's production switch, getPlatformCode
     * and getClientId fill LogEntry's two id fields, and isFeatureEnabled backs isDataCode.
     */
    public static interface ConfigProvider {
        public String getSubEnv();
        public EnvType getEnvType();
        public int getSpecialPort(String key);
        public String getPlatformCode();
        public String getSpecialHost(String key);
        public String getAppKey();
        public String getSystemCode();
        public String getLanguageCode();
        public String getVersion();
        public String getClientId();
        public String getDefaultHost();
        public String getSourceId();
        public String getUserId();
        public String getAppId();
        public int getTestPort(String key);
        public ArrayList<String> getAllHosts();
        public String getTestHost(String key);
        public void storeValue(String result);
        public void storeString(String result);
        public ArrayList<String> getHosts(String key);
        public ArrayList<Integer> getPorts();
        public String getAwakeData();
        public int getRetryPort();
        public int getDefaultPort();
        public boolean isFeatureEnabled(String key);
        public boolean isDebugMode();
        public void saveCookieJson(String val);
        public String getCookieStorage();
        public String getAuthToken();
        public void reset();
    }

    /**
     * ENV_TYPE_PRODUCT is the one value for which NetLog.isProduction returns true and NetLog's
     * logging is suppressed.
     */
    public static enum EnvType {
        ENV_TYPE_TEST, ENV_TYPE_SPESCIAL, ENV_TYPE_PRODUCT
    }

}
