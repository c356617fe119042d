/*
 * One log record, assembled through Builder. LogCache parses stored JSON back into this class with
 * JsonUtil2, which matches JSON keys to the declared field names and writes them out the same way,
 * so renaming a field changes the format.
 */
package com.vallalia.atom.pagetrace.business;

import android.text.TextUtils;

import java.io.Serializable;

/** 上报日志数据 */
public final class LogData implements Serializable {

    /**
     * Static, so JsonUtil2 leaves it out when converting a record to JSON.
     */
    private static final long serialVersionUID = 1L;

    public String aid;
    /** 页面标识 */
    public String page;
    /** 事件标识 */
    public String action;
    /** 上一页面标识 */
    public String from;
    /** user(account) id */
    public String uid;
    /** 渠道号 */
    public String orgChannel;
    /** 时间戳 日志打印，数据发生时间*/
    public String ts = String.valueOf(System.currentTimeMillis());
    /** 扩展字段 */
    public String ext;

    /** 页面类日志 */
    public static final String AID_0 = "0";
    /** 点击事件 */
    public static final String AID_3 = "3";

    /** Builder */
    public static class Builder {

        /**
         * Each builder fills one LogData and create returns that same instance every time, so
         * setters called after create change the record already returned.
         */
        private LogData logData = new LogData();

        public Builder setAid(String aid) {
            this.logData.aid = aid;
            return this;
        }

        public Builder setPage(String page) {
            this.logData.page = page;
            return this;
        }

        public Builder setAction(String val) {
            this.logData.action = val;
            return this;
        }

        public Builder setFrom(String val) {
            this.logData.from = val;
            return this;
        }

        public Builder setUid(String val) {
            this.logData.uid = val;
            return this;
        }

        public Builder setOrgChannel(String val) {
            this.logData.orgChannel = val;
            return this;
        }

        public Builder setExt(String val) {
            this.logData.ext = val;
            return this;
        }

        /**
         * Checks fields only when the configuration is initialized and in debug mode, throwing if
         * aid is empty or if both page and action are empty; otherwise the record is returned
         * unchecked.
         */
        public LogData create() {

            if (PageTraceConfig.isInitialized() && PageTraceConfig.isDebug2()) {
                if (TextUtils.isEmpty(logData.aid)) {
                    throw new RuntimeException("aid cont be null");
                }

                if (TextUtils.isEmpty(logData.page) && TextUtils.isEmpty(logData.action)) {
                    throw new RuntimeException("page or action must be assigned one");
                }
            }

            return logData;
        }
    }
}
