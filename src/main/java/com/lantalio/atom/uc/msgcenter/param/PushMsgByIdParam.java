/*
 * Single-message request naming one id string and its int msgType.
 */
package com.lantalio.atom.uc.msgcenter.param;

import com.lantalio.patch.model.param.BaseParam;

public class PushMsgByIdParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String id;
    public int msgType;
}
