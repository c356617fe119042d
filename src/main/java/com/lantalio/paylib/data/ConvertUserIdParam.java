/*
 * Request parameters for the convert-user-id call, kept as public fields so a JSON-based builder
 * can read them as key-value pairs.
 */
package com.lantalio.paylib.data;

import com.lantalio.patch.model.param.BaseParam;

public class ConvertUserIdParam extends BaseParam {

    private static final long               serialVersionUID = 1L;

    public static final String CONVERT_TYPE_VERSION = "20160606";

    public String  userId;
    public String  userName;
    public String  convertType;
    public String  type;
    public String  version;

}
