package com.lantalio.ochatsdk.net.tcpmodel.rec;

import com.lantalio.ochatsdk.model.QImMessage;

/**
 * Type 61: an action the server asks the chat page to take.
 */
public class ActionEventNotify extends BaseRecAck {
    public String sId;
    public QImMessage.ClickAction eventAct;
}
