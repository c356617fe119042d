package com.lantalio.ochatsdk.net.tcpmodel.rec;

import com.lantalio.ochatsdk.net.tcpmodel.BaseMessage;

/**
 * The server's answer to a request: ret 0 is success, anything else an error code.
 */
public class BaseRecAck extends BaseMessage {
    public int ret;
}
