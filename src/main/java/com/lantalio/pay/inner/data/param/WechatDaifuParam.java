/*
 * Request parameters that add no fields of their own to BaseParam.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.param.BaseParam;

public class WechatDaifuParam extends BaseParam {
    private static final long serialVersionUID = 1L;
}
