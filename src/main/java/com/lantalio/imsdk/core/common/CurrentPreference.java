/*
 * Keeps the signed-in user's settings in one singleton built from a Config record plus three
 * parts, Profile, Preference and ExtConfig, which the getters and setters read and write in memory
 * only. Changes reach storage only through the save methods. Each one turns a part into Gson JSON,
 * copies it into config and writes the Config row with activited=1 in the user's database.
 * loadConfig reads that row back and rebuilds the parts. Every save returns early while config's
 * id is empty, so setUserId must come first. clear() drops the singleton, so the next getInstance
 * starts from defaults.
 */
package com.lantalio.imsdk.core.common;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.lantalio.imsdk.core.XmppPlugin.IMLogic;
import com.lantalio.imsdk.core.database.DBManager;
import com.lantalio.imsdk.core.module.BaseModel;
import com.lantalio.imsdk.core.module.Config;
import com.lantalio.imsdk.core.module.ExtConfig;
import com.lantalio.imsdk.core.module.Preference;
import com.lantalio.imsdk.core.module.Profile;
import com.lantalio.imsdk.core.util.FileUtils;
import com.lantalio.imsdk.core.util.JsonUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * 当前用户数据
 */
public class CurrentPreference extends BaseModel implements Serializable {
    private Config config;
    public static long divideTime = 0;
    /**
     * Chooses which stored file name clear() deletes.
     */
    public static boolean isQtalk;/*是否为qtalk*/
    public static boolean isAnony = false;
    private static CurrentPreference instance = new CurrentPreference();
    public static boolean isPlayVoice = false;
    public static void setIsAnony(boolean isanony) {
        isAnony = isanony;
    }

    /**
     * 用户信息相关的
     */
    private Profile profile;

    /**
     * 用户偏好设置
     */
    private Preference preference;

    /**
     * 用户扩展配置信息
     */
    public ExtConfig extConfig;
    /**
     * Activited is set to 1 at once so this config matches the activited=1 filter used by the load
     * and save queries.
     */
    private CurrentPreference() {
        config = new Config();
        config.setActivited(1);
        profile = new Profile();
        preference = new Preference();
        extConfig = new ExtConfig();
    }

    /**
     * Recreates a default singleton lazily after clear() or setInstance(null) has left the field
     * null.
     */
    public static CurrentPreference getInstance() {
        if (instance == null) {
            instance = new CurrentPreference();
        }
        return instance;
    }

    /**
     * Replaces the shared instance; passing null makes the next getInstance build a default one.
     */
    public static void setInstance(CurrentPreference instance) {
        CurrentPreference.instance = instance;
    }

    /**
     * 清除用户信息相关
     */
    public void clear() {
        // With isQtalk the deleted file is "username", otherwise "username.qchat". Nulling the
        // singleton afterwards means code still holding this object keeps the old data, while
        // getInstance hands out a new empty one.
        String FILENAME = "username.qchat";
        if (isQtalk) {
            FILENAME = "username";
        }
        FileUtils.deleteFile(QunarIMApp.getContext(), FILENAME);
        setInstance(null);
    }

    public boolean isShakeEvent() {
        return profile.isShakeEvent;
    }

    public void setShakeEvent(boolean isShakeEvent) {
        profile.isShakeEvent = isShakeEvent;
    }

    public long getRecentLoginTime() {
        return preference.recentLoginTime;
    }

    public void setRecentLoginTime(long recentLoginTime) {
        preference.recentLoginTime = recentLoginTime;
    }


    /**
     * Overloaded pair: with an argument it sets the merchant flag, without one it reads it back.
     */
    public void merchants(boolean isMerchants) {
        preference.isMerchants = isMerchants;
    }

    public boolean merchants() {
        return preference.isMerchants;
    }


    public long getLatestUpdateDeptTime() {
        return preference.latestUpdateDeptTime;
    }

    public int getSkipVersion() {
        return extConfig.skipVersion;
    }

    public void setSkipVersion(int skipVersion) {
        extConfig.skipVersion = skipVersion;
    }

    public void setLatestUpdateDeptTime(long latestUpdateDeptTime) {
        preference.latestUpdateDeptTime = latestUpdateDeptTime;
    }

    public boolean isTurnOnPsuh() {
        return profile.isTurnOnPsuh;
    }

    public void setTurnOnPsuh(boolean turnOnPsuh) {
        profile.isTurnOnPsuh = turnOnPsuh;
    }

    public String getUserId() {

        return config.getId();

    }

    /**
     * The id goes both into config, where the save methods check it, and into the preference part,
     * so it is also stored in the preference JSON on the next save.
     */
    public void setUserId(String userId) {
        this.config.setId(userId);
        if (preference != null) {
            preference.userId = userId;
        }
    }

    /**
     * Returns "" only when the preference part itself is missing; a null fullName is returned as
     * is.
     */
    public String getFullName() {
        if (preference == null) {
            return "";
        }
        return preference.fullName;
    }

    public long getFriendRequestTime() {
        return extConfig.FriendRequestTime;
    }

    public void setFriendRequestTime(long baseTime) {
        extConfig.FriendRequestTime = baseTime;
    }

    public void setFullName(String fullName) {
        preference.fullName = fullName;
    }

    public boolean isAutoLogin() {
        return profile.isAutoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        profile.isAutoLogin = autoLogin;
    }

    public boolean isRememberMe() {
        return preference.isRememberMe;
    }

    public void setRememberMe(boolean rememberMe) {
        preference.isRememberMe = rememberMe;
    }

    public boolean isTurnOnMsgSound() {
        return profile.turnOnMsgSound;
    }

    public void setTurnOnMsgSound(boolean turnOnMsgSound) {
        profile.turnOnMsgSound = turnOnMsgSound;
    }

    public boolean isTurnOnMsgShock() {
        return profile.turnOnMsgShock;
    }

    public void setTurnOnMsgShock(boolean turnOnMsgShock) {
        profile.turnOnMsgShock = turnOnMsgShock;
    }

    public String getSession() {
        return preference.session;
    }

    public void setSession(String session) {
        preference.session = session;
    }

    public String getPassword() {
        return preference.password;
    }

    /**
     * Held in the preference part, so it is written into the preference JSON column on the next
     * savePreference or saveConfig.
     */
    public void setPassword(String password) {
        preference.password = password;
    }

    public String getCapability() {
        return extConfig.capability;
    }

    public void setCapability(String capability) {
        extConfig.capability = capability;
    }

    /**
     * Without a user id nothing is serialized or written. sqlEscapeString wraps the JSON in single
     * quotes and doubles inner quotes so it can be spliced into the UPDATE text. The database is
     * looked up by the singleton's user id. When DBManager returns null the update is skipped
     * without error, though config still holds the new JSON.
     */
    public void saveProfile() {
        if (TextUtils.isEmpty(config.getId())) return;
        String profileJson = JsonUtils.getGson().toJson(profile);
        if (!TextUtils.isEmpty(profileJson)) {
            config.setProfile(profileJson);
            if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
                DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults("update Config SET profile="
                        + DatabaseUtils.sqlEscapeString(profileJson) +
                        " where activited=1", false);
            }
        }
    }

    /**
     * Same steps as saveProfile, applied to the preference column.
     */
    public void savePreference() {
        if (TextUtils.isEmpty(config.getId())) return;
        String preferenceJson = JsonUtils.getGson().toJson(preference);
        if (!TextUtils.isEmpty(preferenceJson)) {
            config.setPreference(preferenceJson);
            if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
                DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults("update Config SET preference="
                        + DatabaseUtils.sqlEscapeString(preferenceJson) +
                        " where activited=1", false);
            }
        }
    }

    /**
     * Same steps as saveProfile, applied to the extConfig column.
     */
    public void saveExtConfig() {
        if (TextUtils.isEmpty(config.getId())) return;
        String extConfigJson = JsonUtils.getGson().toJson(extConfig);
        if (!TextUtils.isEmpty(extConfigJson)) {
            config.setExtConfig(extConfigJson);
            if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
                DBManager.getInstance(CurrentPreference.getInstance().getUserId()).execSqlWithoutResults("update Config SET extConfig="
                        + DatabaseUtils.sqlEscapeString(extConfigJson) +
                        " where activited=1", false);
            }
        }
    }

    public void loadConfig() {
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null) {
            Map<String, String> datas = DBManager.getInstance(CurrentPreference.getInstance().getUserId()).executeQuerySQL("select id,profile,preference,extConfig " +
                            "from Config where activited = 1",
                    new String[]{"id", "profile", "preference", "extConfig"}, false);

            // A null map leaves config as it was, yet the parse steps below still run on whatever
            // JSON config already holds.
            if (datas != null) {

                config.setId(datas.get("id"));
                config.setProfile(datas.get("profile"));
                config.setPreference(datas.get("preference"));
                config.setExtConfig(datas.get("extConfig"));
                config.setActivited(1);
            }
            // Each part is replaced only when its JSON is non-empty. For example, a row with an
            // empty profile but a set preference keeps the current Profile object and replaces
            // Preference.
            if (!TextUtils.isEmpty(config.getProfile()))
                profile = JsonUtils.getGson().fromJson(config.getProfile(), Profile.class);
            if (!TextUtils.isEmpty(config.getPreference()))
                preference = JsonUtils.getGson().fromJson(config.getPreference(), Preference.class);
            if (!TextUtils.isEmpty(config.getExtConfig()))
                extConfig = JsonUtils.getGson().fromJson(config.getExtConfig(), ExtConfig.class);
        }
    }

    /**
     * Serializes all three parts into config, then hands the whole entity to the DAO's
     * insertEntity instead of per-column UPDATEs. As with the other saves, an empty id or a null
     * DBManager means nothing is written.
     */
    public void saveConfig() {
        if (TextUtils.isEmpty(config.getId())) return;
        String preferenceJson = JsonUtils.getGson().toJson(preference);
        if (!TextUtils.isEmpty(preferenceJson)) config.setPreference(preferenceJson);

        String extConfigJson = JsonUtils.getGson().toJson(extConfig);
        if (!TextUtils.isEmpty(extConfigJson)) config.setExtConfig(extConfigJson);

        String profileJson = JsonUtils.getGson().toJson(profile);
        if (!TextUtils.isEmpty(profileJson)) config.setProfile(profileJson);

        config.setActivited(1);
        if (DBManager.getInstance(CurrentPreference.getInstance().getUserId()) != null)
            DBManager.getInstance(CurrentPreference.getInstance().getUserId()).getDAOHelper(Config.class).insertEntity(config);
    }
    public void setQvt(String vt){
        preference.qvt = vt;
    }
    public String getQvt(){
        return preference.qvt;
    }

    public boolean isLandscape() {
        return profile.isEnableLandscape;
    }

    public void setLandscape(boolean setLandscape) {
        this.profile.isEnableLandscape = setLandscape;
    }

    public boolean isLogin() {
        // Reads the live connection state from IMLogic, not a stored flag; it is false when
        // IMLogic has no instance.
        return IMLogic.instance() != null && IMLogic.instance().isConnected();
    }
}
