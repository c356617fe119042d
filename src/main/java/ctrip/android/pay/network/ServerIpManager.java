/*
 * Supplies ServiceConfig with the server hosts, ports, environment, identifiers and cookie storage
 * it asks for, registering itself as the provider when the single instance is built. Server IPs
 * start from a list cached in SharedPreferences, or from a built-in list when nothing is cached.
 * They are merged with the "MobileServiceIDCIP" remote config once it loads, and the listener then
 * sets the cookie switch and caches the common IPs for the next start. ipList holds every known
 * IP, categoryIps the IPs per business category and ipSource where each IP came from. getHosts,
 * getAllHosts, addIp and refreshIps read or change these under the instance lock, and each change
 * ends with a ServerSelector refresh.
 */
package ctrip.android.pay.network;

import android.content.Context;

import ctrip.android.basebusiness.env.EnvConfig;
import ctrip.android.pay.PayInit;
import ctrip.android.pay.base.session.UserSession;
import ctrip.foundation.appinfo.AppInfo;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.transport.CookieManager;
import ctrip.business.transport.ServerSelector;
import ctrip.business.transport.ServiceConfig;
import ctrip.foundation.ConfigProvider;
import ctrip.foundation.util.Logger2;
import ctrip.foundation.util.StringUtils2;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerIpManager implements ServiceConfig.ConfigProvider {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile ServerIpManager instance = null;
    private Context context;
    private ServiceConfig serviceManager;
    /**
     * Every known IP, in insertion order and without duplicates; the code here only adds entries
     * and never removes them.
     */
    private ArrayList<String> ipList = null;
    /**
     * Category name to its IP list; values are stored as Object and cast back to ArrayList when
     * read.
     */
    private HashMap<String, Object> categoryIps = null;
    /**
     * IP to the origin it was added from: "direct" for configured IPs, or the DNS host name it was
     * resolved from.
     */
    private HashMap<String, String> ipSource = null;

    private ServerIpManager(Context context) {
        this.context = context;
        this.serviceManager = ServiceConfig.getInstance();
        // Registered before initIpLists runs, so ServiceConfig points at this provider from the
        // start.
        this.serviceManager.setProvider(this);
        initIpLists();
        // Fires when the remote server config loads. The listener merges the new IPs first, then
        // applies the head switch, then writes the common IPs so that initIpLists reads them at
        // the next start.
        CtripMobileConfigManager.requestConfig("MobileServiceIDCIP", new CtripMobileConfigManager.ConfigListener() {

            @Override // ctrip.android.service.mobileconfig.CtripMobileConfigManager.ConfigListener
            public void onConfigLoaded(CtripMobileConfigManager.MobileConfigModel mobileConfigModel) {
                ServerIpManager.this.refreshIps();
                ServerIpManager.this.applyHeadSwitch();
                ServerIpManager.this.cacheCommonIps();
            }
        }, true);
    }

    /**
     * Only a non-empty "common" list from the remote config is cached, so a missing or empty entry
     * keeps the previous cache. It is stored as a string set, so order and duplicates are not
     * kept, and commit writes synchronously.
     */
    private void cacheCommonIps() {
        ArrayList<String> ipsForCategory = getIpsForCategory("common");
        if (ipsForCategory != null && ipsForCategory.size() > 0) {
            this.context.getSharedPreferences("comm_businessServerIPKey", 0).edit().putStringSet("comm_businessServerIPValue", new HashSet(ipsForCategory)).commit();
        }
    }

    /**
     * Returns null for both a missing and an empty set, so initIpLists falls back to its built-in
     * list in either case.
     */
    private ArrayList<String> loadCachedIps() {
        Set<String> stringSet = this.context.getSharedPreferences("comm_businessServerIPKey", 0).getStringSet("comm_businessServerIPValue", null);
        if (stringSet == null || stringSet.size() <= 0) {
            return null;
        }
        return new ArrayList<>(stringSet);
    }

    /**
     * Each category with a non-empty remote list gets that list in place of its old one, and any
     * new IP in it is appended to ipList as "direct". A category with no remote entry keeps its
     * current list. Putting under a key that already exists does not structurally change the
     * HashMap, so the loop over its key set does not fail.
     */
    private void applyDirectIps() {
        for (String str : this.categoryIps.keySet()) {
            ArrayList<String> ipsForCategory = getIpsForCategory(str);
            if (ipsForCategory != null && ipsForCategory.size() > 0) {
                Iterator<String> it = ipsForCategory.iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    if (!this.ipList.contains(next)) {
                        this.ipList.add(next);
                        this.ipSource.put(next, "direct");
                    }
                }
                this.categoryIps.put(str, ipsForCategory);
            }
        }
    }

    /**
     * Merges the "oversea" IPs into ipList, then gives each other category its own clone of that
     * list so later edits stay within one category. Each "oversea_dns" host is resolved on its own
     * thread, and a non-empty result is logged and added through addIp, which takes the instance
     * lock. Failed lookups resolve to "" and are dropped.
     */
    private void applyOverseaIps() {
        ArrayList<String> ipsForCategory = getIpsForCategory("oversea");
        if (ipsForCategory != null && ipsForCategory.size() > 0) {
            Iterator<String> it = ipsForCategory.iterator();
            while (it.hasNext()) {
                String next = it.next();
                if (!this.ipList.contains(next)) {
                    this.ipList.add(next);
                    this.ipSource.put(next, "direct");
                }
            }
            for (String str : this.categoryIps.keySet()) {
                if (!str.equalsIgnoreCase("oversea")) {
                    this.categoryIps.put(str, (ArrayList) ipsForCategory.clone());
                }
            }
        }
        ArrayList<String> dnsHosts = getIpsForCategory("oversea_dns");
        if (dnsHosts != null && dnsHosts.size() > 0) {
            Iterator<String> it = dnsHosts.iterator();
            while (it.hasNext()) {
                final String dnsHost = it.next();
                // Resolve each DNS host in the background and register the resulting IP
                new Thread(new Runnable() {

                    public void run() {
                        String resolvedIp = ServerIpManager.resolveHost(dnsHost);
                        if (resolvedIp != null && resolvedIp.length() > 0) {
                            HashMap hashMap = new HashMap();
                            hashMap.put("dns", dnsHost);
                            hashMap.put("ip", resolvedIp);
                            Logger2.logMap("o_oversea_dns", hashMap);
                            ServerIpManager.this.addIp(resolvedIp, dnsHost);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Double-checked locking: only the first call's context is kept, and later calls get the same
     * instance whatever context they pass.
     */
    public static ServerIpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ServerIpManager.class) {
                if (instance == null) {
                    instance = new ServerIpManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty IP is ignored. Otherwise the IP joins ipList once and is appended to each
     * category list that lacks it, except oversea and oversea_dns. Categories still holding the
     * list from initIpLists share one object, so the contains check stops the IP from being added
     * once per category. The put stores back the same list object.
     */
    private void addIp(String ip, String source) {
        if (ip != null && ip.length() != 0) {
            synchronized (this) {
                if (!this.ipList.contains(ip)) {
                    this.ipList.add(ip);
                    this.ipSource.put(ip, source);
                }
                for (String category : this.categoryIps.keySet()) {
                    if (!category.equalsIgnoreCase("oversea") && !category.equalsIgnoreCase("oversea_dns")) {
                        ArrayList arrayList = (ArrayList) this.categoryIps.get(category);
                        if (arrayList != null && !arrayList.contains(ip)) {
                            arrayList.add(ip);
                            this.categoryIps.put(category, arrayList);
                        }
                    }
                }
                ServerSelector.getInstance().refresh();
            }
        }
    }

    /**
     * Returns the textual address of the first result for the host. Any failure, an unknown host
     * included, yields "" instead of throwing.
     */
    private static String resolveHost(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Parses the config content as a JSON object, takes the array named by the category and
     * collects each element's non-empty "Ip" field. For content {"common":[{"Ip":"x"},{"Ip":""}]}
     * and "common" the result is ["x"]. Returns null when the config is absent, the key is missing
     * or not an array, or the array is empty. An array of only empty IPs gives an empty list,
     * which callers treat like null.
     */
    private ArrayList<String> getIpsForCategory(String str) {
        CtripMobileConfigManager.MobileConfigModel findConfig = CtripMobileConfigManager.findConfig("MobileServiceIDCIP");
        if (findConfig == null) {
            return null;
        }
        ArrayList<String> arrayList = null;
        try {
            JSONArray jSONArray = new JSONObject(findConfig.content).getJSONArray(str);
            if (jSONArray == null) {
                return null;
            }
            for (int i = 0; i < jSONArray.length(); i++) {
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                }
                String string = jSONArray.getJSONObject(i).getString("Ip");
                if (!StringUtils2.isEmptyString(string)) {
                    arrayList.add(string);
                }
            }
            return arrayList;
        } catch (JSONException e) {
            Logger2.exceptionWithTag("CtripMobileConfigManager.getServerIPConfigForCategory", e.fillInStackTrace());
            return null;
        }
    }

    /**
     * Returns "" when the config is absent or not valid JSON, "0" when the key is missing, and the
     * stored value otherwise.
     */
    public static String getOpenNewHeadSwitch() {
        CtripMobileConfigManager.MobileConfigModel findConfig = CtripMobileConfigManager.findConfig("TcpHeadVersionConfig");
        String str = "";
        if (findConfig == null) {
            return str;
        }
        try {
            return new JSONObject(findConfig.content).optString("OpenNewHeadSwitch", "0");
        } catch (JSONException e) {
            return str;
        }
    }

    public static boolean isOverseaMode() {
        return false;
    }

    /**
     * Every business category starts with the same list object and oversea with an empty list.
     * Each seeded IP is recorded as "direct".
     */
    private void initIpLists() {
        ArrayList<String> loadCachedIps = loadCachedIps();
        // Fall back to the built-in server list when nothing is cached
        if (loadCachedIps == null || loadCachedIps.size() == 0) {
            loadCachedIps = new ArrayList<>(Arrays.asList("203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6"));
        }
        this.ipList = new ArrayList<>();
        this.ipList.addAll(loadCachedIps);
        this.categoryIps = new HashMap<>();
        this.categoryIps.put("common", loadCachedIps);
        this.categoryIps.put("flight", loadCachedIps);
        this.categoryIps.put("hotel", loadCachedIps);
        this.categoryIps.put("train", loadCachedIps);
        this.categoryIps.put("destination", loadCachedIps);
        this.categoryIps.put("schedule", loadCachedIps);
        this.categoryIps.put("payment_new", loadCachedIps);
        this.categoryIps.put("oversea", new ArrayList());
        this.ipSource = new HashMap<>();
        Iterator<String> it = loadCachedIps.iterator();
        while (it.hasNext()) {
            this.ipSource.put(it.next(), "direct");
        }
        ServerSelector.getInstance().refresh();
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public ArrayList<String> getHosts(String serviceCode) {
        ArrayList<String> arrayList;
        synchronized (this) {
            String category = "common";
            switch (BusinessRouter.getBusinessType(serviceCode)) {
                case BusinessType_Hotel:
                    category = "hotel";
                    break;
                case BusinessType_Flight:
                    category = "flight";
                    break;
                case BusinessType_Payment:
                    category = "payment_new";
                    break;
                case BusinessType_Train:
                    category = "train";
                    break;
                case BusinessType_Destination:
                    category = "destination";
                    break;
                case BusinessType_Schedule:
                    category = "schedule";
                    break;
            }
            arrayList = category.length() == 0 ? new ArrayList<>(this.ipList) : (ArrayList) this.categoryIps.get(category);
        }
        return arrayList;
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public void storeString(String str) {
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public void saveCookieJson(String str) {
        // Read back by getCookieStorage from the same preference key.
        this.context.getSharedPreferences("comm_businessCookieKey", 0).edit().putString("comm_businessCookieJsonKey", str).commit();
    }

    /**
     * Merging under the lock keeps getHosts, getAllHosts and addIp from seeing a
     * half-merged state.
     */
    public void refreshIps() {
        synchronized (this) {
            if (isOverseaMode()) {
                applyOverseaIps();
            } else {
                applyDirectIps();
            }
            ServerSelector.getInstance().refresh();
        }
    }

    /**
     * Turns the cookie manager on only for "1"; "0", "" or any other value turns it off. The raw
     * value is also saved under the cookie preferences.
     */
    public void applyHeadSwitch() {
        String openNewHeadSwitch = getOpenNewHeadSwitch();
        CookieManager.getInstance().setEnabled("1".equals(openNewHeadSwitch));
        this.context.getSharedPreferences("comm_businessCookieKey", 0).edit().putString("comm_businessCookieSwitchKey", openNewHeadSwitch).commit();
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public boolean isFeatureEnabled(String str) {
        // True only for service codes whose mapped prefix is 31, e.g. "90200401". getTestHost and
        // getTestPort use it to pick the payment test server.
        return BusinessRouter.getBusinessType(str) == BusinessRouter.BusinessType.BusinessType_Payment;
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public void storeValue(String str) {
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public ServiceConfig.EnvType getEnvType() {
        // Production is checked before test; any other environment is reported as special.
        if (EnvConfig.isPrd()) {
            return ServiceConfig.EnvType.ENV_TYPE_PRODUCT;
        }
        if (EnvConfig.isTest()) {
            return ServiceConfig.EnvType.ENV_TYPE_TEST;
        }
        return ServiceConfig.EnvType.ENV_TYPE_SPESCIAL;
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getTestHost(String str) {
        return isFeatureEnabled(str) ? PayInit.PAYMENT_IP_TEST : PayInit.SERVER_IP_TEST;
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public int getTestPort(String str) {
        return isFeatureEnabled(str) ? PayInit.PAYMENT_PORT_TEST : PayInit.PORT_TEST;
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getAppId() {
        return PayInit.APP_ID;
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getClientId() {
        return AppInfo.getClientId();
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getSourceId() {
        return "8892";
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getUserId() {
        return "";
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getLanguageCode() {
        return "01";
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getAuthToken() {
        return UserSession.Companion.getInstance().getAuth();
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getVersion() {
        return "806.000";
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getSpecialHost(String str) {
        return isFeatureEnabled(str) ? "203.0.113.7" : "203.0.113.7";
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public int getSpecialPort(String str) {
        isFeatureEnabled(str);
        return 443;
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public boolean isDebugMode() {
        return true;
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getPlatformCode() {
        return AppInfo.getClientId();
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getSystemCode() {
        return "32";
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getDefaultHost() {
        return "203.0.113.2";
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getAppKey() {
        return ConfigProvider.getInstance().getAppKey();
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public int getDefaultPort() {
        return PayInit.PORT;
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public int getRetryPort() {
        return 8080;
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public ArrayList<Integer> getPorts() {
        return PayInit.shortPorts;
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public ArrayList<String> getAllHosts() {
        // Returns a copy taken under the lock, so callers can iterate it while IPs are being
        // added.
        ArrayList<String> arrayList;
        synchronized (this) {
            arrayList = new ArrayList<>(this.ipList);
        }
        return arrayList;
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public void reset() {
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getCookieStorage() {
        // Returns "" when no cookie JSON has been saved.
        return this.context.getSharedPreferences("comm_businessCookieKey", 0).getString("comm_businessCookieJsonKey", "");
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getSubEnv() {
        // Only the FAT environment has a sub-environment. An empty stored value is not kept, so
        // preferences are read again on each call until a non-empty value appears.
        if (EnvConfig.isFat()) {
            // Cached sub-environment, loaded from preferences on first use
            return (PayInit.ServerSubEnvValue != null && PayInit.ServerSubEnvValue.length() > 0) ? PayInit.ServerSubEnvValue : (PayInit.ServerSubEnvValue = this.context.getSharedPreferences("SystemParams", 0).getString("server_sub_env", ""));
        }
        return "";
    }

    @Override // ctrip.business.transport.ServiceConfig.ConfigProvider
    public String getAwakeData() {
        return "";
    }
}
