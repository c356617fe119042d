/*
 * Message count answer whose data class declares no fields, leaving only the inherited BaseResult
 * status to read.
 */
package com.lantalio.atom.uc.msgcenter.res;

import com.lantalio.patch.model.response.BaseResult;

public class PushMsgCountResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public PushMsgCountData data;

    public static class PushMsgCountData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
    }
}
