/*
 * Friend-invite list answer; data wraps a List of UCInviteFriendAdapter.Contact entries, so this
 * model depends on a type nested in the adapter class. Changing that adapter's Contact changes the
 * shape of this answer too.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.atom.uc.misc.UCInviteFriendAdapter;
import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

public class InviteFriendListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public InviteFriendListData data;

    public static class InviteFriendListData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        /** The user's friends; those already invited come with isInvited. */
        public List<UCInviteFriendAdapter.Contact> friends;
    }
}
