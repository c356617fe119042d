/*
 * Request parameters for one receipt's detail by orderNo, with token, user, otaType and domain
 * strings; line and from are ints starting at 0.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class ReceiptDetailParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String orderNo;
    public String token;
    public String uname;
    public String uuid;
    public String otaType;
    public String domain;
    public int line;
    public int from;
}
