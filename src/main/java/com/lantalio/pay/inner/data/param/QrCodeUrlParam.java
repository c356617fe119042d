/*
 * Three public string fields for one request (module, path and token). Each stays null until set.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class QrCodeUrlParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String module;
    public String path;
    public String token;
}
