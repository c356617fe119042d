/*
 * Opens the multi-device management fragment for the caller's request code only when the user
 * check passes. Otherwise it reports a null result and returns without launching, which callers
 * can tell apart from the empty CommonResult sent after a launch.
 */
package com.lantalio.atom.uc.contral.action;

import com.lantalio.atom.uc.frg.MultiDeviceManageFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * UC  多设备管理
 */
@Router(host = "uc",path = "/devmanage")
public class UCMultiDeviceManagerAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        if(!UCUtils.getInstance().userValidate()){
            callback.onResult(null);
            return;
        }

        // A null bundle is passed, so the fragment gets no arguments here.
        LauncherFragmentUtils.startFragmentForResult(routerContext, MultiDeviceManageFragment.class,null, routerParams.getRequestCode());
        callback.onResult(new CommonResult());
    }
}
