/*
 * Builds one page-trace event. The constructor stamps the current time, sets fixed codes, maps the
 * page id to an aid, reads device info, and encodes a CtxData as a JSON string in ctx. The vdid in
 * ctx comes from the "facesdk" preferences and is created and stored on first use.
 */
package com.lantalio.atom.meglive.facelib.network.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.atom.meglive.facelib.liveness.LivenessPresenter;
import com.lantalio.atom.meglive.facelib.util.DeviceInfo;

import java.io.Serializable;
import java.util.UUID;

/**
 * 页面流程 实体类
 */

public class PageTraceParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String aid;
    public String an;
    public String pid;
    public String sc;
    public String _t;
    public String di;
    public String curl;
    /**
     * Holds JSON text produced by CtxData.getCtxInfo rather than a nested object.
     */
    public String ctx;

    public static class CtxData implements Serializable {
        private static final long serialVersionUID = 1L;
        private String page;
        private String uid;
        private String vdid;
        /**
         * 流程结果码
         */
        private String stcode;
        private String faceVersion;
        private String ext;
        /**
         * The serialised key is "action-type" instead of the field name.
         */
        @JSONField(name = "action-type")
        private String action;
        private String platform;

        /**
         * page is never set here, and fastjson omits null fields by default. For example,
         * getCtxInfo("X", "v", "u", "0", null) yields JSON with action-type, uid, vdid, stcode,
         * faceVersion and platform "android" only.
         */
        public static String getCtxInfo(String action, String vdid, String uid, String stcode, String ext) {
            CtxData data = new CtxData();
            data.setAction(action);
            data.setUid(uid);
            data.setVdid(vdid);
            data.setStcode(stcode);
            data.setFaceVersion(LivenessPresenter.getVersion());
            data.setExt(ext);
            data.setPlatform("android");
            return JSON.toJSONString(data);
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getVdid() {
            return vdid;
        }

        public void setVdid(String vdid) {
            this.vdid = vdid;
        }

        public String getStcode() {
            return stcode;
        }

        public void setStcode(String stcode) {
            this.stcode = stcode;
        }

        public String getFaceVersion() {
            return faceVersion;
        }

        public void setFaceVersion(String faceVersion) {
            this.faceVersion = faceVersion;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String paltform) {
            this.platform = paltform;
        }
    }

    public PageTraceParam(Context context, String uid, String pid, String stcode, String ext) {
        // Epoch milliseconds rendered as a decimal string.
        this._t = String.valueOf(System.currentTimeMillis());
        this.pid = pid;
        this.curl = pid;
        // sc is "200" for every event, whatever stcode is.
        this.sc = "200";
        String vdid = "";
        // "FaceSDK_EnterFacePage" and "FaceSDK_TipsAlert" give aid "0", "FaceSDK_Close" gives "3",
        // and any other id gives "10". A null pid throws NullPointerException here.
        switch (pid) {
            case "FaceSDK_EnterFacePage":
            case "FaceSDK_TipsAlert":
                aid = "0";
                break;
            case "FaceSDK_Close":
                aid = "3";
                break;
            default:
                aid = "10";
                break;
        }

        // Without a context, an stays null and vdid stays "", but di and ctx are still built.
        if (context != null) {
            an = "face_" + context.getPackageName();
            vdid = getVDid(context);
        }
        this.di = DeviceInfo.getDeviceInfo(context);
        this.ctx = CtxData.getCtxInfo(pid, vdid, uid, stcode, ext);
    }

    /**
     * Returns the stored vdid, or creates "face_" plus a random UUID and persists it, so later
     * events reuse the same value.
     */
    private String getVDid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("facesdk", Context.MODE_PRIVATE);
        // A missing key gives null, and a stored empty string also fails the isEmpty check, so
        // both cases regenerate the id.
        String vdid = sharedPreferences.contains("vdid") ? sharedPreferences.getString("vdid", "") : null;
        if (!TextUtils.isEmpty(vdid)) {
            return vdid;
        } else {
            String uuid = "face_" + UUID.randomUUID();
            // apply() writes asynchronously, and the new id is returned without waiting for the
            // write.
            sharedPreferences.edit().putString("vdid", uuid).apply();
            return uuid;
        }
    }
}
