/*
 * Share-token request body that carries only the session uuid.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

/**
 * 获取分享token的请求参数
 */
public class UCShareTokenParam extends BaseParam {
    public String uuid;
}
