/*
 * Base for pay replies that adds flag, status and statusmsg to BaseResult; status and statusmsg
 * start as empty strings rather than null, and flag starts false.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

public class BasePayResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static final String TAG = "BasePayResult";

    public static final String STATUS_OK = "0";
    
    public boolean flag = false;
    
    public String status = "";
    
    public String statusmsg = "";
    
}
