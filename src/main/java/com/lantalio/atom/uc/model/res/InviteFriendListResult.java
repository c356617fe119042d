package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class InviteFriendListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public InviteFriendListData data;

    public static class InviteFriendListData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
    }
}
