/*
 * Message-box answer: data holds an int currentListType, a hasmore flag, the PushMessage list and
 * a MsgStatusResult of counts under read.
 */
package com.lantalio.atom.uc.msgcenter.res;

import com.lantalio.atom.uc.msgcenter.bean.PushMessage;
import com.lantalio.patch.model.response.BaseResult;
import java.util.ArrayList;

public class PushMsgBoxResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public PushMsgBoxData data;

    public static class PushMsgBoxData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public int currentListType;
        public boolean hasmore;
        public ArrayList<PushMessage> messages;
        public MsgStatusResult read;
    }
}
