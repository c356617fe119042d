package com.lantalio.atom.uc.model.req;

import com.lantalio.atom.uc.misc.UCInviteFriendAdapter;
import com.lantalio.patch.model.param.BaseParam;

import java.util.List;

/**
 * The user's friends to invite (UC_INVITE_FRIEND_LIST), and the ones picked for an invitation
 * (UC_INVITE_FRIEND_CONFIRM).
 */
public class InviteFriendParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userName;
    public String uuid;
    public List<UCInviteFriendAdapter.Contact> friends;
}
