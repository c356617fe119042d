/*
 * Response model whose data wraps a MsgStatusResult under read, beside the status that BaseResult
 * carries.
 */
package com.lantalio.atom.uc.msgcenter.res;

import com.lantalio.patch.model.response.BaseResult;

public class ReadMsgResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ReadMsgData data;

    public static class ReadMsgData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public MsgStatusResult read;
    }
}
