/*
 * Answer to fetching one message by id; its data class is empty, so only the inherited status
 * applies.
 */
package com.lantalio.atom.uc.msgcenter.res;

import com.lantalio.patch.model.response.BaseResult;

public class PushMsgByIdResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public PushMsgByIdData data;

    public static class PushMsgByIdData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
    }
}
