/*
 * Picks one cooperating vendor app and talks to it through broadcasts. The candidate list comes
 * from a JSON server config plus one built-in entry, and the first candidate whose switch is on
 * and whose installed version is high enough becomes mManufactureAppInfo. Selecting it also
 * registers a broadcast receiver. Through that receiver the vendor app returns an ID, which is
 * saved to StoreManager, and a status that answers one pending listener; outgoing broadcasts ask
 * for the ID or the status, or trigger a UI update. An ID can also arrive in scheme parameters,
 * and getThirdPartyIdForServer hands it out once.
 */
package com.lantalio.atom.train.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于控制与合作厂商相关的逻辑
 */
public class ManufacturerCooperationManager {

    private static final String PKG_NAME_QUNAR = "com.Qunar";
    /**
     * Values of the built-in entry added by insertMiVoiceAssistInfo; the action strings are the
     * broadcasts sent to or accepted from that package.
     */
    private static final String PKG_NAME_MI_VOICE_ASSIST = "com.miui.voiceassist";
    private static final String ACTION_GET_ID_FOR_VENDOR = "xiaoai.intent.action.GET_ID_FOR_VENDOR";
    private static final String ACTION_SET_ID_FOR_VENDOR = "xiaoai.intent.action.SET_ID_FOR_VENDOR";
    private static final String KEY_ID_FOR_VENDOR = "id_for_vendor";
    private static final String ACTION_GET_ASSIST_STATUS = "xiaoai.intent.action.GET_XIAOAI_STATUS";
    private static final String ACTION_SET_ASSIST_STATUS = "xiaoai.intent.action.SET_XIAOAI_STATUS";
    private static final String ACTION_UPDATE_XIAOAI_FLOAT_LOGO = "xiaoai.intent.action.UPDATE_XIAOAI_FLOAT_LOGO";
    /**
     * Values of the status extra; only OPENED counts as on, and a missing value is treated as
     * OPENED.
     */
    private static final String ASSIST_STATUS_OPENED = "OPENED";
    private static final String ASSIST_STATUS_CLOSED = "CLOSED";

    /**
     * Not volatile; getInstance takes the class lock on every call instead.
     */
    private static ManufacturerCooperationManager mInstance;

    private ManufacturerAppStatusListener mStatusListener;
    private String mThirdPartyId = "";
    /**
     * Minimum installed versionCode for the built-in entry; for example, an installed 303006008 is
     * rejected and 303006009 or higher is accepted.
     */
    private static final int TARGET_VERSION_MI_VOICE_ASSIST = 303006009;
    /**
     * Guards against registering the receiver twice; it is read and written only inside the
     * synchronized doRegisterReceiver and unregisterReceiver.
     */
    private boolean mRegisteredReceiver = false;
    /**
     * The selected vendor app, null until one passes isManufactureAppAvailable; once it is set,
     * later availability checks test only this entry.
     */
    private ManufactureAppInfo mManufactureAppInfo;
    private List<ManufactureAppInfo> mManufactureAppInfoList;
    /**
     * One-shot flag, set when an ID comes from scheme parameters and cleared when
     * getThirdPartyIdForServer reads it.
     */
    private boolean mComeFromManufacturer = false;

    private ManufacturerCooperationManager() {
        // The constructor already loads the list and may select an app and register the receiver.
        updateManufacturerAppInfoList();
    }

    public static ManufacturerCooperationManager getInstance() {
        // The constructor runs inside this lock and updateManufacturerAppInfoList locks the same
        // class again, which works because Java monitors are reentrant.
        synchronized (ManufacturerCooperationManager.class) {
            if (mInstance == null) {
                mInstance = new ManufacturerCooperationManager();
            }
        }
        return mInstance;
    }

    public void updateManufacturerAppInfoList() {
        synchronized (ManufacturerCooperationManager.class) {
            String MANUFACTURER_APP_CONFIG_KEY = "json.newManufacturerAppInfo";
            String manufacturerAppInfo =
                    ServerConfigManager.getInstance().getServerConfig(MANUFACTURER_APP_CONFIG_KEY, "");
            // Starts from an empty list, so a blank config or a parse error leaves an empty list
            // rather than a stale one.
            mManufactureAppInfoList = new ArrayList<>();
            if (!TextUtils.isEmpty(manufacturerAppInfo)) {
                try {
                    mManufactureAppInfoList = JSON.parseArray(manufacturerAppInfo, ManufactureAppInfo.class);
                } catch (Exception e) {
                    mManufactureAppInfoList = new ArrayList<>();
                    QLog.e(e);
                }
            }
            // The built-in entry is appended after parsing, so a config entry with the same
            // package name takes its place.
            insertMiVoiceAssistInfo();
            // Called for its side effects, since it may select an app and register the receiver;
            // the boolean result is ignored.
            hasAvailableManufacturerApp();
        }
    }

    private void insertMiVoiceAssistInfo() {
        boolean isExistMiVoiceAssistInfo = false;
        ManufactureAppInfo miVoiceAssistModel = new ManufactureAppInfo();
        miVoiceAssistModel.pkgName = PKG_NAME_MI_VOICE_ASSIST;
        miVoiceAssistModel.getIdAction = ACTION_GET_ID_FOR_VENDOR;
        miVoiceAssistModel.setIdAction = ACTION_SET_ID_FOR_VENDOR;
        miVoiceAssistModel.setIdStringExtraKey = KEY_ID_FOR_VENDOR;
        miVoiceAssistModel.versionCode = TARGET_VERSION_MI_VOICE_ASSIST;
        miVoiceAssistModel.getStatusAction = ACTION_GET_ASSIST_STATUS;
        miVoiceAssistModel.setStatusAction = ACTION_SET_ASSIST_STATUS;
        miVoiceAssistModel.setStatusStringExtraKey = "float_status";
        miVoiceAssistModel.updateAction = ACTION_UPDATE_XIAOAI_FLOAT_LOGO;
        miVoiceAssistModel.switchKey = "switch.miVoiceAssist";
        miVoiceAssistModel.storeKeyForId = "MI_VOICE_ASSIST_ID";
        miVoiceAssistModel.keyForIdInScheme = "idForVendor";
        miVoiceAssistModel.channel = "mi_xiaoai";
        if (!ArrayUtil.isEmpty(mManufactureAppInfoList)) {
            for (ManufactureAppInfo model : mManufactureAppInfoList) {
                if (model.pkgName.equals(miVoiceAssistModel.pkgName)) {
                    isExistMiVoiceAssistInfo = true;
                    break;
                }
            }
            if (!isExistMiVoiceAssistInfo) {
                mManufactureAppInfoList.add(miVoiceAssistModel);
            }
        } else {
            mManufactureAppInfoList.add(miVoiceAssistModel);
        }
    }

    /**
     * 开关去哪儿端的第三方合作逻辑
     */
    public boolean enableManufacturerApp() {
        return enableManufacturerApp(mManufactureAppInfo);
    }

    private boolean enableManufacturerApp(ManufactureAppInfo info) {
        if (info == null || TextUtils.isEmpty(info.switchKey)) {
            return false;
        }
        // The switch key is looked up in server config; an entry with no key is always off.
        return ServerConfigManager.getInstance().isOpen(info.switchKey);
    }

    public void markCameFromManufacturer(Map<String, String> paramMap) {
        // Returns early for empty params, no available app or no configured scheme key; the ID and
        // flag are set only for a non-empty value.
        if (ArrayUtil.isEmpty(paramMap)) {
            return;
        }
        if (!hasAvailableManufacturerApp()) {
            return;
        }
        if (mManufactureAppInfo == null || TextUtils.isEmpty(mManufactureAppInfo.keyForIdInScheme)) {
            return;
        }
        String id = paramMap.get(mManufactureAppInfo.keyForIdInScheme);
        if (!TextUtils.isEmpty(id)) {
            mThirdPartyId = id;
            saveThirdPartyId(mThirdPartyId, mManufactureAppInfo);
            mComeFromManufacturer = true;
        }
    }

    public String getThirdPartyId() {
        // Availability is rechecked on each call, so the ID is hidden once the app is gone or its
        // switch is off.
        if (hasAvailableManufacturerApp()) {
            return mThirdPartyId;
        }
        return "";
    }

    public String getThirdPartyIdForServer() {
        // Example: after markCameFromManufacturer stores an ID, the first call returns it and
        // resets the flag, and later calls return an empty string until the next scheme ID
        // arrives.
        if (mComeFromManufacturer) {
            mComeFromManufacturer = false;
            return mThirdPartyId;
        }
        return "";
    }

    /**
     * 通知合作厂商SDK更新UI
     */
    public void wakeUpOrUpdateManufacturerApp() {
        if (hasAvailableManufacturerApp()) {
            Intent intent = new Intent();
            intent.setPackage(mManufactureAppInfo.pkgName);
            intent.setAction(mManufactureAppInfo.updateAction);
            intent.putExtra("action", "ui_update");
            intent.putExtra("category", "qunaer");
            UIUtil.getContext().sendBroadcast(intent);
        }
    }

    /**
     * 本地没有vendorId时，发广播请求合作厂家的vendorId
     */
    private void sendBroadcastForVendorId() {
        // Sent only when no ID is known; doRegisterReceiver loads any stored ID first, so a saved
        // ID suppresses this request.
        if (TextUtils.isEmpty(mThirdPartyId) && mManufactureAppInfo != null) {
            Intent intent = new Intent();
            intent.setPackage(mManufactureAppInfo.pkgName);
            intent.setAction(mManufactureAppInfo.getIdAction);
            UIUtil.getContext().sendBroadcast(intent);
        }
    }

    /**
     * 到合作厂商app去请求开关状态
     */
    public void getManufacturerAppStatus(ManufacturerAppStatusListener listener) {
        // With no available app the listener is answered true at once; otherwise the answer comes
        // later through the receiver's status branch.
        if (hasAvailableManufacturerApp()) {
            registerManufacturerAppStatusListener(listener);
            Intent intent = new Intent();
            intent.setPackage(mManufactureAppInfo.pkgName);
            intent.setAction(mManufactureAppInfo.getStatusAction);
            UIUtil.getContext().sendBroadcast(intent);
        } else {
            if (listener != null) {
                listener.onReceiveStatus(true);
            }
        }
    }

    private void registerManufacturerAppStatusListener(ManufacturerAppStatusListener listener) {
        if (listener != null) {
            // A listener still waiting is answered true before it is replaced, so it is not left
            // without a reply.
            if (mStatusListener != null) {
                mStatusListener.onReceiveStatus(true);
            }
            mStatusListener = listener;
        }
    }

    public boolean registerReceiver() {
        // Registration happens inside the availability check, through isManufactureAppAvailable
        // and doRegisterReceiver, so this triggers it and reports whether an app was found.
        return hasAvailableManufacturerApp();
    }

    private synchronized void doRegisterReceiver() {
        if (mRegisteredReceiver || mManufactureAppInfo == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mManufactureAppInfo.setIdAction);
        intentFilter.addAction(mManufactureAppInfo.setStatusAction);
        UIUtil.getAppContext().registerReceiver(mMiBroadcastReceiver, intentFilter);
        mRegisteredReceiver = true;
        if (!TextUtils.isEmpty(mManufactureAppInfo.storeKeyForId)) {
            mThirdPartyId = (String) StoreManager.getInstance().get(mManufactureAppInfo.storeKeyForId, "");
        }
        sendBroadcastForVendorId();
    }

    public synchronized void unregisterReceiver() {
        if (!mRegisteredReceiver) {
            return;
        }
        // Unregistering a receiver that is not registered throws; the exception is logged and the
        // flag is still cleared.
        try {
            UIUtil.getAppContext().unregisterReceiver(mMiBroadcastReceiver);
        } catch (Exception e) {
            QLog.e(e);
        }
        mRegisteredReceiver = false;
    }

    class MIVoiceAssistBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents whose explicit package equals the same value as PKG_NAME_QUNAR are
            // handled.
            if (intent == null || !"com.Qunar".equals(intent.getPackage())) {
                return;
            }
            if (mManufactureAppInfo == null) {
                return;
            }
            String setIdAction = mManufactureAppInfo.setIdAction;
            String setStatusAction = mManufactureAppInfo.setStatusAction;
            // The action picks the branch: set-ID stores a non-empty vendor ID in memory and in
            // StoreManager, and set-status answers the pending listener.
            if (!TextUtils.isEmpty(setIdAction) && setIdAction.equals(intent.getAction())) {
                String idStringExtraKey = mManufactureAppInfo.setIdStringExtraKey;
                String vendorId = "";
                if (!TextUtils.isEmpty(idStringExtraKey)) {
                    vendorId = intent.getStringExtra(idStringExtraKey);
                }
                if (!TextUtils.isEmpty(vendorId)) {
                    mThirdPartyId = vendorId;
                    saveThirdPartyId(mThirdPartyId, mManufactureAppInfo);
                    QLog.d("MIVoiceAssistBroadCastReceiver, onReceive vendorId ", vendorId);
                }
            } else if (!TextUtils.isEmpty(setStatusAction) && setStatusAction.equals(intent.getAction())) {
                String status = "";
                String statusStringExtraKey = mManufactureAppInfo.setStatusStringExtraKey;
                if (!TextUtils.isEmpty(statusStringExtraKey)) {
                    status = intent.getStringExtra(statusStringExtraKey);
                }
                if (TextUtils.isEmpty(status)) {
                    status = ASSIST_STATUS_OPENED;
                }
                if (mStatusListener != null) {
                    mStatusListener.onReceiveStatus(ASSIST_STATUS_OPENED.equals(status));
                    // The listener is cleared after one answer, so a repeated status broadcast is
                    // not delivered twice.
                    mStatusListener = null;
                }
            }
        }

    }

    /**
     * A single receiver instance, so unregisterReceiver removes the same object that was
     * registered.
     */
    private MIVoiceAssistBroadCastReceiver mMiBroadcastReceiver = new MIVoiceAssistBroadCastReceiver();

    public boolean isManufactureAppAvailable(ManufactureAppInfo info) {
        // An app counts only if it has a package name, an open server switch and a package manager
        // to query.
        if (info == null || TextUtils.isEmpty(info.pkgName) || !enableManufacturerApp(info)) {
            return false;
        }
        if (UIUtil.getContext() == null || UIUtil.getContext().getPackageManager() == null) {
            return false;
        }
        List<PackageInfo> installedPackages = null;
        try {
            installedPackages = UIUtil.getContext().getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            // A failed package query is logged and leaves the list null, which yields false.
            QLog.e(e);
        }
        boolean isAvailable = false;
        if (installedPackages != null) {
            for (PackageInfo p : installedPackages) {
                QLog.d("isManufactureAppAvailable", "pkgName = " + p.packageName + ", version = " + p.versionCode);
                // Package names match ignoring case, and the installed versionCode must be at
                // least the required one; the first match becomes the selected app and registers
                // the receiver.
                if (!TextUtils.isEmpty(p.packageName) && info.pkgName.equalsIgnoreCase(p.packageName)
                        && p.versionCode >= info.versionCode) {
                    isAvailable = true;
                    mManufactureAppInfo = info;
                    doRegisterReceiver();
                    break;
                }
            }
        }
        return isAvailable;
    }

    public boolean hasAvailableManufacturerApp() {
        if (ArrayUtil.isEmpty(mManufactureAppInfoList)) {
            return false;
        }
        // Once an app is selected only it is rechecked; otherwise the list is scanned in order and
        // the first available entry wins, stored by isManufactureAppAvailable.
        if (mManufactureAppInfo != null) {
            return isManufactureAppAvailable(mManufactureAppInfo);
        } else {
            boolean isExist = false;
            for (ManufactureAppInfo info : mManufactureAppInfoList) {
                if (isManufactureAppAvailable(info)) {
                    isExist = true;
                    break;
                }
            }
            return isExist;
        }
    }

    public String getManufacturerAppPkgName() {
        if (mManufactureAppInfo != null && !TextUtils.isEmpty(mManufactureAppInfo.pkgName)) {
            return mManufactureAppInfo.pkgName;
        }
        return "";
    }

    public ManufactureAppInfo getManufacturerInfo() {
        if (mManufactureAppInfo == null) {
            // Never returns null: without a selected app, callers get a new descriptor with empty
            // strings and versionCode 0.
            return new ManufactureAppInfo();
        }
        return mManufactureAppInfo;
    }

    private void saveThirdPartyId(String thirdPartyId, ManufactureAppInfo info) {
        // Only non-empty IDs under a configured store key are saved, so an empty ID never
        // overwrites a stored one.
        if (info != null && !TextUtils.isEmpty(info.storeKeyForId) && !TextUtils.isEmpty(thirdPartyId)) {
            StoreManager.getInstance().put(info.storeKeyForId, thirdPartyId);
        }
    }

    /**
     * 合作方需要提供唤起相关的协议
     */
    public static class ManufactureAppInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;

        /**
         * Fields absent from the config JSON keep these empty defaults.
         */
        public String pkgName = "";
        public String getIdAction = "";
        public String setIdAction = "";
        public String setIdStringExtraKey = "";
        public String getStatusAction = "";
        public String setStatusAction = "";
        public String setStatusStringExtraKey = "";
        public String updateAction = "";
        /**
         * Minimum installed versionCode; the default 0 accepts any installed version.
         */
        public int versionCode;
        public String switchKey = "";
        public String storeKeyForId = "";
        public String keyForIdInScheme = "";
        public String channel = "";
    }

    public interface ManufacturerAppStatusListener {
        /**
         * true when the app reported OPENED or sent no status, when no app is available, or when a
         * newer listener replaced this one.
         */
        void onReceiveStatus(boolean status);
    }
}
