/*
 * Message base that adds sender, receiver, sync id, channel and backup fields to BaseModel, plus a
 * private read status reached through a getter and setter.
 */
package com.lantalio.imsdk.core.module;

public class BaseIMMessage extends BaseModel {
    /**
     * 消息发送方
     */
    public String realfrom;
    /**
     * 消息接收方
     */
    public String realto;
    /**
     * 携带信息
     */
    public String userInfo;
    /**
     * 同步所用顺序id
     */
    public String qchatid;

    /**
     * 渠道id
     */
    public String channelId;
    /**
     * 备份消息
     */
    public String backupInfo;

    public boolean isCarbon;//carbon是否已读
    public int position;//验证消息之间位置关系， 自定义常量

    /**
     * These are the intended values for readStatus, but setReadStatus accepts any int without
     * checking it.
     */
    public static final int PREPARE =0;//消息未发送
    public static final int READ=1;//消息已读
    public static final int READING=2;//消息已经被接受，但是尚未请求发送carbon

    /**
     * The position values are distinct powers of two (1, 2, 4), so OR-ing them together keeps each
     * one distinguishable.
     */
    public static final int LEFT=1;//在左侧
    public static final int MIDDLE =2;//在中部显示
    public static final int RIGHT=4;//在右侧显示
    private int readStatus;

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
