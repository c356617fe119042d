/*
 * Request parameters, extending BaseParam, that carry the cashier, order, token, track, user and
 * vendor strings of one key-log record.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class RecordKeyLogParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String cashierName;
    public String cashierType;
    public String extInfo;
    public String orderNo;
    public String token;
    public String trackName;
    public String userId;
    public String venderId;
}
