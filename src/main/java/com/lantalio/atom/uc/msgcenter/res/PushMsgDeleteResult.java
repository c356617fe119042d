/*
 * Delete answer whose data returns a PushMessage list and a MsgStatusResult under read, the same
 * shape the message-box answer uses for those two fields.
 */
package com.lantalio.atom.uc.msgcenter.res;

import com.lantalio.atom.uc.msgcenter.bean.PushMessage;
import com.lantalio.patch.model.response.BaseResult;
import java.util.ArrayList;

public class PushMsgDeleteResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public PushMsgDeleteData data;

    public static class PushMsgDeleteData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public ArrayList<PushMessage> messages;
        public MsgStatusResult read;
    }
}
