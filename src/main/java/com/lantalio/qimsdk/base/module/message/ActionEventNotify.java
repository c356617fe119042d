/*
 * Notification that carries sId and eventAct, the ClickAction that was triggered.
 */
package com.lantalio.qimsdk.base.module.message;

public class ActionEventNotify extends BaseMessage {
    public String sId;
    public UiMessage.ClickAction eventAct;
}
