/*
 * Message-box request: an int msgType and an int start, both 0 when unset.
 */
package com.lantalio.atom.uc.msgcenter.param;

import com.lantalio.patch.model.param.BaseParam;

public class PushMsgBoxParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public int msgType;
    public int start;
}
