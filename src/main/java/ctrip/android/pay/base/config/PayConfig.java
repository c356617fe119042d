/*
 * Holds payment settings as mutable static fields, most of them filled at class initialization
 * from an anonymous ConfigProvider that returns fixed strings. Static initializers run in textual
 * order, so the provider is assigned before any field that reads it. The service code text is
 * parsed once into the final serviceCode, and serverPort starts as a copy of it. configReady is
 * taken from EnvConfig.isTest() once, when the class loads.
 */
package ctrip.android.pay.base.config;

import ctrip.android.basebusiness.env.EnvConfig;

import java.util.ArrayList;
import java.util.Arrays;

public class PayConfig {
    /**
     * Declared above every field that calls it, because static initializers run top to bottom and
     * the later fields read this provider as they are set.
     */
    static ConfigProvider configProvider = new ConfigProvider() {
        @Override
        public final String getAppVersion() {
            return "715.000";
        }

        @Override
        public final String getSourceId() {
            return "99999999";
        }

        @Override
        public final String getSceneId() {
            return "32";
        }

        @Override
        public final String getChannelType() {
            return "01";
        }

        @Override
        public final String getMerchantId() {
            return "481001";
        }

        @Override
        public final String getServiceCodeText() {
            return "8892";
        }
    };

    public static String sourceId = configProvider.getSourceId();
    public static String appVersion = configProvider.getAppVersion();
    public static String sceneId = configProvider.getSceneId();
    public static String channelType = configProvider.getChannelType();
    public static String merchantId = configProvider.getMerchantId();
    public static String servicePhone = "4001234567";

    public static String placeholderKey = "00000000000000000000";
    /**
     * Integer.parseInt runs during class initialization, so a non-numeric text from the provider
     * would throw there and leave the class unusable.
     */
    public static final int serviceCode = Integer.parseInt(configProvider.getServiceCodeText());
    public static String serviceCodeText = configProvider.getServiceCodeText();
    /**
     * Copied by value at initialization; later writes to serverPort do not touch serviceCode,
     * which is final.
     */
    public static int serverPort = serviceCode;

    public static int buildNumber = 1171;

    private static boolean debugEnabled = false;
    public static boolean testMode = false;
    public static boolean mockMode = false;
    public static boolean logEnabled = true;

    public static String proxyHost = "";
    /**
     * Wrapped in an ArrayList because the list from Arrays.asList is fixed-size; this copy lets
     * callers add or remove ports.
     */
    public static ArrayList<Integer> whitelistPorts = new ArrayList<>(
            Arrays.asList(
                    995,
                    8080,
                    28749
            )
    );

    public static int prodPort = 443;

    public static String testHost = "10.2.29.231";
    public static int testPort = 443;

    public static String devHost = "10.3.2.86";
    public static int devPort = 443;

    public static int retryCount = 5;
    public static String serviceBaseUrl = "https://m.payservice.example/restapi/soa2/10397/";


    private static boolean isReleaseEnv() {
        return EnvConfig.isTest();
    }

    /**
     * Evaluated only once at class load, so a later change reported by EnvConfig does not reach
     * this flag.
     */
    public static final boolean configReady = isReleaseEnv();
}
