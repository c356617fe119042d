/*
 * Delete request carrying ids as one string, with an int msgType and an int count.
 */
package com.lantalio.atom.uc.msgcenter.param;

import com.lantalio.patch.model.param.BaseParam;

public class PushMsgDeleteParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String ids;
    public int msgType;
    public int count;
}
