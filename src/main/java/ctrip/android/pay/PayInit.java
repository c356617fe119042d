/*
 * Bootstraps a payment SDK inside an Android application. init stores the application context,
 * registers the app identity with ConfigProvider, installs the HTTP layer's request-header builder
 * and log switch, wires the SOTP business channel to BusinessRouter, and finally sets up the image
 * loader caches. Because initCtripSdk reads APP_ID when it registers, setAppId has to run before
 * init, or an empty id is passed. The static constants supply the identity fields (system code,
 * language, version, source id) placed in every request header, plus server addresses and ports.
 */
package ctrip.android.pay;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.sotp.SotpConfigHolder;
import ctrip.android.basebusiness.sotp.SotpListener;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.android.http.HttpConfig;
import ctrip.android.http.HttpEnvironment;
import ctrip.android.http.HttpExtras;
import ctrip.android.http.JsonSender;
import ctrip.android.http.LogSwitch;
import ctrip.android.pay.base.imageloader.ImageLoader2;
import ctrip.android.pay.base.imageloader.cache.CacheConfig;
import ctrip.android.pay.base.imageloader.cache.CacheSettings;
import ctrip.android.pay.base.imageloader.cache.MemoryCacheConfig;
import ctrip.android.pay.base.session.UserSession;
import ctrip.android.pay.network.BusinessRouter;
import ctrip.android.pay.network.ServerIpManager;
import ctrip.android.pay.scheme.SchemeConfig;
import ctrip.business.BusinessRequest;
import ctrip.business.BusinessResponse;
import ctrip.foundation.AppContext;
import ctrip.foundation.ConfigProvider;
import ctrip.foundation.appinfo.AppInfo;
import ctrip.foundation.util.DensityUtil2;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PayInit {

    /**
     * Read only once, when setup runs initCtripSdk, so a setAppId call made after init does not
     * reach ConfigProvider.
     */
    public static String APP_ID = "";

    public static final String AUTH = "";
    public static final String SDK_VERSION = "4.1.12";
    public static final String  INNER_VERSION= "800.002";
    public static final String VERSION = "806.000";
    public static final String SOURCEID = "8892";
    public static final String LANGUAGE = "01";
    public static final String SYSTEMCODE = "32";

    /**
     * Parsed from SOURCEID during class initialization, so "8892" gives 8892; a non-numeric
     * SOURCEID would throw NumberFormatException the first time the class is used.
     */
    public static final int SID_SELF = Integer.parseInt(SOURCEID);
    public static final int SHORT_HOT_PORT = 8080;
    public static final String SYSTEM_PARAMETER_FILE = "SystemParams";
    public static final String SERVER_IP_DNS = "gateway.example";
    /**
     * Mutable list that starts as [8080, 443], with SHORT_HOT_PORT first.
     */
    public static ArrayList<Integer> shortPorts = new ArrayList(Arrays.asList(SHORT_HOT_PORT, 443));
    public static int PORT = 443;
    public static String SERVER_IP_TEST = "10.2.29.231";
    public static int PORT_TEST = 443;

    public static final String PAYMENT_IP_TEST_FAT_18 = "10.2.240.118";
    public static final int PAYMENT_PORT_TEST_FAT_18 = 443;

    public static final String MAIN_IP_SPECIAL_PRODUCT = "203.0.113.10";
    public static final int MAIN_PORT_SPECIAL_PRODUCT = 443;
    public static final String PAYMENT_IP_SPECIAL_PRODUCT = "203.0.113.10";
    public static final int PAYMENT_PORT_SPECIAL_PRODUCT = 443;


    public static String PAYMENT_IP_TEST = "10.2.240.118";
    public static int PAYMENT_PORT_TEST = 443;

    public static final String SERVERSUBENV = "server_sub_env";
    public static String ServerSubEnvValue = "fat18";

    private static void releaseAll() {
        SchemeConfig.Companion.getInstance().getSuffix();
    }

    /**
     * Order matters: initApplication must come first because the later steps and initImageLoader
     * read the context through AppContext.getContext(). releaseAll runs last.
     */
    private static void setup(Application application) {
        initApplication(application);

        initCtripSdk(application);

        initHttp();

        initBusiness(application);


        releaseAll();
    }

    private static void initCtripSdk(Context context) {
        EncodeUtil.setInfo(true, context);
        // VERSION is passed twice. The callback fetches the user id from UserSession each time it
        // is asked, so it reflects the current login rather than the one at init.
        ConfigProvider.init(context, APP_ID, context.getPackageName(), VERSION, VERSION, SYSTEMCODE, "TravelApp", SOURCEID,
                "", new ConfigProvider.Callback() {

                    @Override
                    public String getExtraInfo() {
                        return "";
                    }


                    @Override
                    public String getUserId() {
                        return UserSession.Companion.getInstance().getUserId();
                    }
                });
    }

    private static void initHttp() {
        // Environment and extras are empty anonymous implementations, so their default behaviour
        // applies; only the header sender and the log switch are customised.
        HttpConfig.init(new HttpEnvironment() {}, new JsonSender() {

            @Override
            public JSONObject send(Map<String, Object> map) {
                JSONObject jsonObject;
                try {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
                    jsonObject = new JSONObject();
                    jsonObject.put("syscode", SYSTEMCODE);
                    jsonObject.put("lang", LANGUAGE);
                    jsonObject.put("auth", AUTH);
                    jsonObject.put("cid", AppInfo.getClientId());
                    jsonObject.put("ctok", AppInfo.getDataToken());
                    jsonObject.put("cver", VERSION);
                    jsonObject.put("sid", Integer.valueOf(SOURCEID));
                    // Read from the default shared preferences on each request, so a newly stored
                    // value is picked up without re-initialising; an absent key gives "".
                    jsonObject.put("sauth", sharedPreferences.getString("sauth", ""));
                    if (map != null && map.keySet().size() > 0) {
                        JSONArray jSONArray = new JSONArray();
                        for (String str : map.keySet()) {
                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("name", str);
                            jsonObject2.put("value", map.get(str));
                            jSONArray.add(jsonObject2);
                        }
                        jsonObject.put("extension", jSONArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    jsonObject = new JSONObject();
                }
                return jsonObject;
            }
        }, new LogSwitch() {

            @Override
            public boolean isEnabled() {
                return Logger2.checkDebugEnabled();
            }
        }, new HttpExtras() {}, true);
    }

    private static void initBusiness(final Context context) {
        // Reports itself as not allowed and gives empty white and black lists. Sends go through
        // BusinessRouter.executeSafely, and errors are handed with their key to
        // BusinessRouter.registerCallback.
        SotpConfigHolder.getInstance().setListener(new SotpListener() {
            @Override
            public boolean isAllowed() {
                return false;
            }


            @Override
            public List<String> getWhiteList() {
                return Collections.emptyList();
            }


            @Override
            public List<String> getBlackList() {
                return Collections.emptyList();
            }


            @Override
            public BusinessResponse send(BusinessRequest businessRequest) {
                return BusinessRouter.executeSafely(businessRequest);
            }


            @Override
            public void onError(String str, ErrorInfo errorInfo) {
                BusinessRouter.registerCallback(str, errorInfo);
            }
        });


        // Creates the ServerIpManager singleton on a pool thread, so setup does not wait for that
        // work.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ServerIpManager.getInstance(context);
            }
        });

    }

    private static void initImageLoader() {
        CacheSettings build = new CacheSettings();
        // Disk cache of 80 * 1024 * 1024 = 83,886,080 bytes in a "qrcode_cache" directory under
        // the app's cache dir.
        build.setCacheConfig(new CacheConfig.Builder().rootDirectory(AppContext.getContext().getCacheDir()).maxSize(80L * 1024 * 1024).baseDirectoryName("qrcode_cache").build());
        // Memory cache is one twentieth of the maximum heap; for a 256 MB heap that is about 12.8
        // MB, cast to int bytes.
        build.setMemoryConfig(new MemoryCacheConfig.Builder().maxSize((int) (Runtime.getRuntime().maxMemory() / 20)).build());
        ImageLoader2.init(build);
    }


    /**
     * Public entry point. The image loader is set up after setup because it needs the context
     * stored by initApplication.
     */
    public static void init(Application application) {

        PayInit.setup(application);

        initImageLoader();
    }


    /**
     * Public so the context can be stored on its own. The context is set before registering the
     * application, in that order.
     */
    public static void initApplication(Application application) {

        AppContext.setContext(application);

        AppContext.registerApplication(application);
    }


    public static void setAppId(String appId) {
        APP_ID = appId;
    }
}
