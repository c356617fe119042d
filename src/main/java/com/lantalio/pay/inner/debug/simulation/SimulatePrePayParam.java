/*
 * Request parameters for the simulated pre-pay check: the chosen pay type, the card (number,
 * index, bank, holder id and id type, bank mobile) and vendor, app and extra strings, all as text.
 */
package com.lantalio.pay.inner.debug.simulation;

import com.lantalio.patch.model.param.BaseParam;

public class SimulatePrePayParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String appId;
    public String bankCardIndex;
    public String bankCardMobile;
    public String bankId;
    public String bizExtraInfo;
    public String cardHolderId;
    public String cardNo;
    public String changePrice;
    public String clientPayType;
    public String extra;
    public String idType;
    public String orderExtraInfo;
    public String payType;
    public String pluginPayType;
    public String venderId;
}
