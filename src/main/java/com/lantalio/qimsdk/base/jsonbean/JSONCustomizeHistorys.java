/*
 * History response bean with its own envelope rather than BaseJsonResult: ret, errcode, an errmsg
 * typed Object and a list of DataBean records, all private behind getters and setters. Each setter
 * stores the value it is given; setData keeps the caller's list reference, so later changes to
 * that list show through getData. Fields stay at Java defaults (false, 0, null) until set.
 */
package com.lantalio.qimsdk.base.jsonbean;

import java.util.List;

public class JSONCustomizeHistorys {

    private boolean ret;
    private int errcode;
    /**
     * Typed Object rather than String, so callers must check its runtime type before treating it
     * as text.
     */
    private Object errmsg;
    private List<DataBean> data;

    public boolean isRet() {
        return ret;
    }

    public void setRet(boolean ret) {
        this.ret = ret;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public Object getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(Object errmsg) {
        this.errmsg = errmsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One history record; every text field is a String kept exactly as set, readFlag is the only
     * int and currentStart the only boolean, defaulting to 0 and false.
     */
    public static class DataBean {

        private String uuid;
        private String frm;
        private String tp;
        private String mid;
        private String did;
        private String ctnt;
        /**
         * tm is a String here, so any ordering or arithmetic on it needs parsing by the caller.
         */
        private String tm;
        private String st;
        private String ext;
        /**
         * backupInfo and msgInfo hold raw strings; nothing in this class parses them.
         */
        private String backupInfo;
        private String msgInfo;
        private String ccText;
        /**
         * readFlag stays 0 until setReadFlag is called; this class attaches no meaning to its
         * values.
         */
        private int readFlag;
        private boolean currentStart;

        public boolean isCurrentStart() {
            return currentStart;
        }

        public void setCurrentStart(boolean currentStart) {
            this.currentStart = currentStart;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getFrm() {
            return frm;
        }

        public void setFrm(String frm) {
            this.frm = frm;
        }

        public String getTp() {
            return tp;
        }

        public void setTp(String tp) {
            this.tp = tp;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getCtnt() {
            return ctnt;
        }

        public void setCtnt(String ctnt) {
            this.ctnt = ctnt;
        }

        public String getTm() {
            return tm;
        }

        public void setTm(String tm) {
            this.tm = tm;
        }

        public String getSt() {
            return st;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getBackupInfo() {
            return backupInfo;
        }

        public void setBackupInfo(String backupInfo) {
            this.backupInfo = backupInfo;
        }

        public String getMsgInfo() {
            return msgInfo;
        }

        public void setMsgInfo(String msgInfo) {
            this.msgInfo = msgInfo;
        }

        public String getCcText() {
            return ccText;
        }

        public void setCcText(String ccText) {
            this.ccText = ccText;
        }

        public int getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(int readFlag) {
            this.readFlag = readFlag;
        }

        /**
         * sesId and realTo are declared after the other accessors but are ordinary private fields,
         * null until their setters run.
         */
        private String sesId;

        private String realTo;

        public String getSesId() {
            return sesId;
        }

        public void setSesId(String sesId) {
            this.sesId = sesId;
        }

        public String getRealTo() {
            return realTo;
        }

        public void setRealTo(String realTo) {
            this.realTo = realTo;
        }
    }


}
