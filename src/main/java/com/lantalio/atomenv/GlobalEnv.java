package com.lantalio.atomenv;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.env.debug.DevelopSetting;
import com.lantalio.atomenv.uc.model.GlobalUCUserResult;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import java.util.UUID;

/**
 * The app's identity and environment for every module: product, version, channel and device ids,
 * the url scheme, the gateway url, the build environment, and the signed-in user (kept as the JSON
 * of the user result, in the app's storage). In a dev build DevelopSetting's values win.
 */
public class GlobalEnv {

    private static final GlobalEnv INSTANCE = new GlobalEnv();

    /** The build environment: "release", "beta" or "dev". */
    private static final String ENV = "release";
    private static final String PID = "10010";
    private static final String VID = "60001242";
    private static final String CID = "C1000";
    private static final String SCHEME = "qunaraphone";
    private static final String HOTDOG_URL = "https://client.lantalio.example/pitcher-proxy";
    private static final String PAY_URL = "https://pay.lantalio.example";
    private static final String WX_APP_ID = "wx0000000000000000";
    private static final String APP_CODE = "lantalio_spider";

    private static final String STORE = "global_env";
    private static final String KEY_UID = "uid";
    private static final String KEY_GID = "gid";
    private static final String KEY_SID = "sid";
    private static final String KEY_USER_RESULT = "userResultJson";
    private static final String KEY_UC_PARAM = "ucParamJson";
    private static final String KEY_FINGER_PRINT = "fingerPrint";
    private static final String KEY_SPLASH_AD_URL = "splashAdUrl";

    public static GlobalEnv getInstance() {
        return INSTANCE;
    }

    private Storage storage() {
        return Storage.newStorage(QApplication.getContext(), STORE);
    }

    private static String dev(String devValue, String value) {
        return isDevBuild() && !TextUtils.isEmpty(devValue) ? devValue : value;
    }

    private static boolean isDevBuild() {
        return "dev".equals(ENV);
    }

    public Application getApplication() {
        return QApplication.getApplication();
    }

    public boolean isRelease() {
        return "release".equals(ENV);
    }

    public boolean isBeta() {
        return "beta".equals(ENV);
    }

    public boolean isDev() {
        return isDevBuild();
    }

    /** Native debugging tools are on only outside release builds. */
    public boolean isNativeDebug() {
        return !isRelease();
    }

    /** The settings that a beta build reads, as JSON; empty outside beta. */
    public String getBetaString() {
        return isBeta() ? getConfigJson() : "";
    }

    /** The environment as JSON, for the debug screens. */
    public String getConfigJson() {
        return "{\"env\":\"" + ENV + "\",\"pid\":\"" + getPid() + "\",\"vid\":\"" + getVid()
                + "\",\"cid\":\"" + getCid() + "\"}";
    }

    public String getPid() {
        return dev(DevelopSetting.getInstance().getPid(), PID);
    }

    public String getVid() {
        return dev(DevelopSetting.getInstance().getVid(), VID);
    }

    /** The channel id: the package's own (PlatformSetting), else the default one. */
    public String getCid() {
        String cid = PlatformSetting.getChannelId();
        return TextUtils.isEmpty(cid) ? CID : cid;
    }

    public String getAppCode() {
        return APP_CODE;
    }

    public String getScheme() {
        return dev(DevelopSetting.getInstance().getScheme(), SCHEME);
    }

    public String getHotDogUrl() {
        return dev(DevelopSetting.getInstance().getHotDogUrl(), HOTDOG_URL);
    }

    public String getPayUrl() {
        return dev(DevelopSetting.getInstance().getPayUrl(), PAY_URL);
    }

    public String getWXAppId() {
        return WX_APP_ID;
    }

    /** The device id: made once and kept. */
    public synchronized String getUid() {
        String devUid = DevelopSetting.getInstance().getUid();
        if (isDevBuild() && !TextUtils.isEmpty(devUid)) {
            return devUid;
        }
        Storage s = storage();
        String uid = s.getString(KEY_UID, null);
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString().replace("-", "");
            s.putString(KEY_UID, uid);
        }
        return uid;
    }

    /** The device id as the first start made it. */
    public String getInitUid() {
        return getUid();
    }

    /**
     * The install's id (the push channel's client id, sent with the gateway's common params): made
     * on first use and kept, as no server call in the app hands one out.
     */
    public synchronized String getGid() {
        Storage s = storage();
        String gid = s.getString(KEY_GID, null);
        if (TextUtils.isEmpty(gid)) {
            gid = UUID.randomUUID().toString().replace("-", "");
            s.putString(KEY_GID, gid);
        }
        return gid;
    }

    public String getSid() {
        return storage().getString(KEY_SID, "");
    }

    public String getMac() {
        return "";
    }

    public void putUserResultJson(String json) {
        storage().putString(KEY_USER_RESULT, json);
    }

    public String getUserResultJson() {
        return storage().getString(KEY_USER_RESULT, "");
    }

    public void removeUserResultJson() {
        storage().remove(KEY_USER_RESULT);
    }

    public GlobalUCUserResult getGlobalUCUserResult() {
        String json = getUserResultJson();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, GlobalUCUserResult.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private GlobalUCUserResult.GlobalUserData userData() {
        GlobalUCUserResult result = getGlobalUCUserResult();
        return result == null ? null : result.getData();
    }

    public String getUUID() {
        GlobalUCUserResult.GlobalUserData data = userData();
        return data == null || data.getUinfo() == null ? "" : data.getUinfo().uuid;
    }

    public String getUserId() {
        GlobalUCUserResult.GlobalUserData data = userData();
        return data == null || data.getUinfo() == null ? "" : data.getUinfo().userid;
    }

    public String getUserName() {
        GlobalUCUserResult.GlobalUserData data = userData();
        return data == null || data.getUinfo() == null ? "" : data.getUinfo().uname;
    }

    public String getUCparamJsonStr() {
        return storage().getString(KEY_UC_PARAM, "");
    }

    public void putUCparamJsonStr(String json) {
        storage().putString(KEY_UC_PARAM, json);
    }

    public void putFingerPrint(String fingerPrint) {
        storage().putString(KEY_FINGER_PRINT, fingerPrint);
    }

    public String getFingerPrint() {
        return storage().getString(KEY_FINGER_PRINT, "");
    }

    public void putSplashAdUrl(String url) {
        storage().putString(KEY_SPLASH_AD_URL, url);
    }

    public String getSplashAdUrl() {
        return storage().getString(KEY_SPLASH_AD_URL, "");
    }
}
