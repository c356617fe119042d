package com.lantalio.ochatsdk.net.tcpmodel.rec;

import com.lantalio.ochatsdk.net.tcpmodel.BaseMessage;

/**
 * The server's answer to a request: ret 0 is success, anything else an error code, retMsg the text
 * that says why.
 */
public class BaseRecAck extends BaseMessage {
    public String retMsg;
    public int ret;
}
