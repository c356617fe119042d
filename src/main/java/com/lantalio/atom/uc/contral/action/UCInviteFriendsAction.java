/*
 * Opens the invite-friend selection fragment for the caller's request code, but only when the user
 * check passes. Otherwise it reports a null result and launches nothing, which callers can tell
 * apart from the empty CommonResult.
 */
package com.lantalio.atom.uc.contral.action;

import com.lantalio.atom.uc.frg.UCInviteFriendSelectFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * 邀请好友 页面
 */
@Router(host = "uc",path = "/inviteFriends")
public class UCInviteFriendsAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        if(!UCUtils.getInstance().userValidate()){
            callback.onResult(null);
            return;
        }

        // Passes null as the bundle, so the fragment is given no arguments from here.
        LauncherFragmentUtils.startFragmentForResult(routerContext, UCInviteFriendSelectFragment.class,null, routerParams.getRequestCode());
        callback.onResult(new CommonResult());
    }
}
