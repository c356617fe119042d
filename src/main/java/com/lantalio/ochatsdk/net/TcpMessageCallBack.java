package com.lantalio.ochatsdk.net;

import com.lantalio.ochatsdk.net.tcpmodel.BaseMessage;

/**
 * Waits for the answer to one TCP request (matched by reqid), or for its time to run out.
 */
public interface TcpMessageCallBack {
    void onReceipt(BaseMessage message);

    void onTimeOut(BaseMessage message);
}
