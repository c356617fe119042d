/*
 * Fields for one request about an order. payTimeMinute is the only int, so it defaults to 0 where
 * every String field defaults to null.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class GetPayInfoParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String amount;
    public String biz;
    public String contactPhone;
    public String domain;
    public String ext;
    public String orderNo;
    public int payTimeMinute;
    public String userId;
    public String username;
    public String uuid;
    public String wrapperId;
}
