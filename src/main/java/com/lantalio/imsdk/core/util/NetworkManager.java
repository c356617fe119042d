/*
 * Collects device, network and client identifiers and packs them into strings for requests and
 * logs. Identity lookups fall back in a chain: getADID falls back to getIMEI, which delegates to
 * getUid, which tries the global environment, then getSN's hardware serial, then a random UUID.
 * gcc gathers these values together with APN, SIM operator, environment ids and the newest cached
 * location into one JSON string. getCatom caches its result in a static field, and getQN1 reads a
 * cookie and falls back to PhoneInfoUtils.
 */
package com.lantalio.imsdk.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.pc.PhoneCallStat;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.imsdk.proxy.UCUtilsProxy;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

import qunar.sdk.location.LocationFacade;

public class NetworkManager {
    public static final String MAC_CACHE = "mac_cache";
    public static final String SEQ_CACHE = "SEQ_CACHE";
    public static final String DOMAIN_DEFAULT = "vendor.example";
    public static final String COOKIE_QN1 = "QN1";
    /**
     * One year in milliseconds: 1000 * 60 * 60 * 24 * 365 = 31,536,000,000, which needs the long
     * literal to avoid int overflow.
     */
    public static final long COOKIE_EXPIRES = 1000L * 60 * 60 * 24 * 365;

    public static final String LOG_HOST = "http://sk.vendor.example/c";
    /**
     * Uses the secure ANDROID_ID unless it is empty or equals the fixed value (compared
     * case-insensitively), in which case it falls back to getIMEI, which is getUid.
     */
    public static String getADID() {
        String adid = Settings.Secure.getString(QApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if("9774d56d682e549c".equalsIgnoreCase(adid) || TextUtils.isEmpty(adid)) {
            adid = NetworkManager.getIMEI();
        }
        return adid;
    }
    
    public static String getIMEI() {
        return NetworkManager.getUid();
    }
    
    /**
     * Never returns empty: an empty environment uid falls to the serial, and an empty serial falls
     * to a random UUID, which differs on every call.
     */
    public static String getUid() {
        String uid = GlobalEnv.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            uid = NetworkManager.getSN();
        }
        if(TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
        }
        return uid;
    }
    
    /**
     * "unknown" serves as the not-found marker throughout, so each later source is tried only
     * while nothing has been found.
     */
    public static String getSN() {
        String serial = "unknown";
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            serial = getSerialNumber();
        }
        
        // SystemProperties is reached by reflection, and its three keys are tried in order; any
        // exception keeps the value found so far.
        if("unknown".equals(serial)) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class, String.class);
                serial = (String)get.invoke(null, "ro.serialno", "unknown");
                if("unknown".equals(serial)) {
                    serial = (String)get.invoke(null, "gsm.device.sn", "unknown");
                }
                if("unknown".equals(serial)) {
                    serial = (String)get.invoke(null, "ril.serialnumber", "unknown");
                }
            } catch(Exception e) {
                // do nothing!!!
            }
        }
        
        // Callers receive "" rather than the marker, which lets getUid's isEmpty check move on to
        // the UUID.
        if("unknown".equals(serial)) {
            serial = "";
        }
        
        return serial;
    }
    
    /**
     * Only called after getSN has checked the SDK level, so the annotation just marks the API
     * requirement.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    
    /**
     * The first query reads the "apn" column of the preferred carrier row and yields "" when no
     * row exists.
     */
    public static String getApnName() {
        String APNName = "";
        Cursor mCursor = null;
        try {
            mCursor = QApplication.getContext()
                    .getContentResolver().query(PREFERRED_APN_URI,
                            new String[] { "_id", "apn", "type" }, null, null,
                            null);
            if (mCursor != null) {
                mCursor.moveToFirst();
                if (mCursor.getCount() == 0 || mCursor.isAfterLast()) {
                    APNName = "";
                } else {
                    APNName = mCursor.getString(mCursor.getColumnIndex("apn"));
                }
                mCursor.close();
            } else {
                mCursor = QApplication.getContext()
                        .getContentResolver()
                        .query(PREFERRED_APN_URI, null, null, null, null);
                if (mCursor != null) {
                    try {
                        mCursor.moveToFirst();
                        APNName = mCursor.getString(mCursor.getColumnIndex("user"));
                    } finally {
                        mCursor.close();
                    }
                }
            }
        } catch (Exception e) {
            if (mCursor != null) {
                mCursor.close();
            }
            try {
                ConnectivityManager connMgr = (ConnectivityManager) QApplication
                        .getContext().getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                APNName = connMgr.getActiveNetworkInfo().getExtraInfo();
            } catch (Exception e1) {
                APNName = "";
            }

        }
        return APNName;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimOperator();
    }
    
    /**
     * The 13 passed to JSONObject is only an initial capacity; fifteen keys are put when a
     * location exists.
     */
    public static String gcc(){
        JSONObject jo = new JSONObject(13);
        jo.put("un", UCUtilsProxy.getInstanse().getUserid());
        jo.put("uid", NetworkManager.getUid());
        jo.put("model", Build.MODEL);
        jo.put("osVersion", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
        jo.put("gid", GlobalEnv.getInstance().getGid());
        jo.put("sid", GlobalEnv.getInstance().getSid());
        jo.put("pid", GlobalEnv.getInstance().getPid());
        jo.put("msg", PhoneCallStat.getInstance().toMsgString());
        jo.put("cid", GlobalEnv.getInstance().getCid());
        jo.put("vid", GlobalEnv.getInstance().getVid());
        jo.put("adid", NetworkManager.getADID());
        jo.put("nt", NetworkManager.getApnName());
        jo.put("mno", NetworkManager.getSimOperator(QApplication.getContext()));

        Location mLocation = LocationFacade.getNewestCacheLocation();
        // lat and lgt are added only when a cached location exists. String.valueOf of a double is
        // never empty, so for example 31.2 is stored as "31.2".
        if(mLocation != null){
            String lat = String.valueOf(mLocation.getLatitude());
            String lng = String.valueOf(mLocation.getLongitude());
            jo.put("lat", "" + (TextUtils.isEmpty(lat) ? "" : lat));
            jo.put("lgt", "" + (TextUtils.isEmpty(lng) ? "" : lng));
        }
        return jo.toJSONString();
    }

    /**
     * A null value means not yet found, so lookups repeat on every call until a match is cached.
     */
    private static String catom = null;
    private static final String packageName = "com.lantalio.atom.qchat";
    /**
     * The version info is parsed as a JSON array of AtomInfo. The first entry whose packageName
     * matches the constant has its version cached as text; for example, version 42 is stored as
     * "42".
     */
    public static String getCatom() {
        if(catom == null) {
            try {
                List<AtomInfo> atomInfoList = JSON.parseArray(QApplication.getVersionInfo(), NetworkManager.AtomInfo.class);
                if (atomInfoList != null) {
                    for (AtomInfo atomInfo : atomInfoList) {
                        if (packageName.equals(atomInfo.packageName)) {
                            catom = "" + atomInfo.version;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                catom = null;
            }
        }
        return catom;
    }

    public static String getQN1(){
        // Cookie acceptance is switched on before the default domain's cookie string is read.
        HyWebSynCookieUtil.setAcceptCookie(true);
        String cookie = HyWebSynCookieUtil.getCookie(DOMAIN_DEFAULT);
        String QN1 = null;
        if(!TextUtils.isEmpty(cookie)){
            String cookiesArray[] = cookie.split(";");
            if(cookiesArray.length > 0){
                for(int i = 0; i < cookiesArray.length; i++){
                    // The first segment containing "QN1=" wins, and the loop stops there even if
                    // its value is empty. For example, " QN1=abc" splits at its first "=" and
                    // yields "abc".
                    if(cookiesArray[i].contains(COOKIE_QN1 + "=")){
                        int idx = cookiesArray[i].indexOf("=");
                        if(idx > 0 && idx < cookiesArray[i].length()){
                            QN1 = cookiesArray[i].substring(idx + 1);
                        }
                        break;
                    }
                }
            }
        }
        // An empty or missing value falls back to PhoneInfoUtils.getIMEI().
        if(TextUtils.isEmpty(QN1)){
            return PhoneInfoUtils.getIMEI();
        }else{
            return QN1;
        }
    }

    /**
     * fastjson fills these public fields by matching JSON key names.
     */
    public static class AtomInfo implements Serializable {
        public String packageName;
        public int version;
    }
    /**
     * A null vid is replaced by a random UUID. The 16-byte MD5 digest becomes 24 Base64
     * characters, and Base64.DEFAULT appends a trailing newline.
     */
    private static String vidToBase64(String vid){
        String vidStr = vid;
        if(vidStr == null) {
            vidStr = UUID.randomUUID().toString();
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
        }
        md.update(vidStr.getBytes());
        byte[] mdbytes = md.digest();
        return new String(Base64.encode(mdbytes, Base64.DEFAULT));
    }
}
