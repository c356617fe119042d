/*
 * Root of the send, ack and notify messages; each new instance starts iv at ImConstants.IM_IV.
 */
package com.lantalio.qimsdk.base.module.message;

import com.lantalio.qimsdk.constants.ImConstants;

import java.io.Serializable;

public class BaseMessage implements Serializable{
    //向量
    public String iv = ImConstants.IM_IV;
    public String hideInfo;// 用于提示的一组信息

    public int t;
}
