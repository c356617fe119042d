/*
 * Answer to confirming a friend invite; its data class has no fields, so callers rely on the
 * inherited status such as bstatus.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class ConfirmInviteFriendResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ConfirmInviteFriendData data;

    public static class ConfirmInviteFriendData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
    }
}
