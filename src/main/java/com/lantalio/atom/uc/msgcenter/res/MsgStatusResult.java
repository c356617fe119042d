/*
 * Message counts that implement BaseData directly, not BaseResult, and are nested as the read
 * field in message answers.
 */
package com.lantalio.atom.uc.msgcenter.res;

import com.lantalio.patch.model.response.BaseResult;

public class MsgStatusResult implements BaseResult.BaseData {
    private static final long serialVersionUID = 1L;

    public int serviceUnread;
    public int choiceCount;
    public int communityCount;
}
