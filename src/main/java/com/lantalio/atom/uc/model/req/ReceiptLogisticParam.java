/*
 * Request parameters for a receipt's delivery tracking: orderNo, expressName and waybillNo, the
 * domain, the sjrAddress and phoneNo, and the int line.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class ReceiptLogisticParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String uuid;
    public String orderNo;
    public String expressName;
    public String waybillNo;
    public String domain;
    public String sjrAddress;
    public String phoneNo;
    public int line;
}
