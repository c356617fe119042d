/*
 * Message body made of plain getter and setter pairs; none of them validates or converts a value.
 * getT, setT, getHideInfo and setHideInfo reach fields inherited from BaseSendMessage rather than
 * fields declared here. Until they are set, numeric fields stay 0, autoRP stays false and the
 * strings stay null.
 */
package com.lantalio.qimsdk.base.module;

import com.lantalio.qimsdk.base.module.message.BaseSendMessage;

import java.io.Serializable;

/**
 * imsdk 自定义的消息体
 */
public class CustomizeMessageBody extends BaseSendMessage implements Serializable {

    /*
     * 当tp为13、14、100、108等交互消息时表示消息要发往的模块的类名、防重复点击标识。
     * tp表示切换服务器或者欢迎语的消息不需要通过mode判断。
     */
    private int     mode;
    /*
     * 业务类型  表示消息内容的格式，例如：纯文本、json等
     */
    private int     tp;

    private String  ctnt;   // 消息的内容体  包含消息的纯文本或消息中的json串，为实际要发送的数据。
    private String  data;   // 语音数据时的编码数据
    private String  frm;    // 消息发送者（用户）
    private String  to;     // 消息接收者（服务号）
    private String  st;     // 会话类型 公众号/机器人/raybot/人工客服
    private boolean autoRP; //是否是缓存消息

    private String ext;// 扩展字段
    private String msgInfo;
    private String backupInfo;
    private String cctext;// 搜索词key
    private String uuid;//订单状态纠正
    private String sesType;//订单状态纠正

    /**
     * Defaults to 0, which by the codes listed beside it means @ everyone for a body whose at is
     * never set.
     */
    private int at;//@功能相关，0为@全部，1为@TO（个人），2为点击@
    private String tm;//后 台标识方言机器人消息

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Reads the t field inherited from BaseSendMessage; this class declares no storage of its own
     * for it.
     */
    public int getT() {
        return t;
    }

    /**
     * Writes the inherited t, so any code on BaseSendMessage that reads t sees this value.
     */
    public void setT(int t) {
        this.t = t;
    }

    public int getTp() {
        return tp;
    }

    /**
     * Stores any int unchecked, so readers of tp must handle values they do not recognize.
     */
    public void setTp(int tp) {
        this.tp = tp;
    }

    public String getCtnt() {
        return ctnt;
    }

    /**
     * Stores the content exactly as given, so a JSON payload must already be serialized into this
     * string.
     */
    public void setCtnt(String ctnt) {
        this.ctnt = ctnt;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFrm() {
        return frm;
    }

    public void setFrm(String frm) {
        this.frm = frm;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public boolean isAutoRP() {
        return autoRP;
    }

    /**
     * autoRP defaults to false, so a body counts as not cached until this is called with true.
     */
    public void setAutoRP(boolean autoRP) {
        this.autoRP = autoRP;
    }

    /**
     * hideInfo is inherited from BaseSendMessage in the same way as t.
     */
    public String getHideInfo() {
        return hideInfo;
    }

    public void setHideInfo(String hideInfo) {
        this.hideInfo = hideInfo;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public String getBackupInfo() {
        return backupInfo;
    }

    public void setBackupInfo(String backupInfo) {
        this.backupInfo = backupInfo;
    }

    public String getCctext() {
        return cctext;
    }

    public void setCctext(String cctext) {
        this.cctext = cctext;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSesType() {
        return sesType;
    }

    public void setSesType(String sesType) {
        this.sesType = sesType;
    }

    public int getAt() {
        return at;
    }

    /**
     * Accepts any int; values other than 0, 1 and 2 pass through without a check.
     */
    public void setAt(int at) {
        this.at = at;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }
}
