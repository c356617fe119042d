/*
 * Six public string fields for one request, among them orderline, orderStatus, queryTime and
 * hbToken. Each stays null until a caller sets it.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class QueryOrderResultParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String cashierType;
    public String hbToken;
    public String orderStatus;
    public String orderline;
    public String queryTime;
    public String venderId;
}
