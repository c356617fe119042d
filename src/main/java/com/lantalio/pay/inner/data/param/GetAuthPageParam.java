/*
 * Four public string fields for one request: merchant code, token, version and notInstalledApp.
 * Each stays null until set.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class GetAuthPageParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String merchantCode;
    public String notInstalledApp;
    public String token;
    public String version;
}
