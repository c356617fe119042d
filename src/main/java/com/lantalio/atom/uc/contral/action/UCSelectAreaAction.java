/*
 * Opens the area selection fragment as a transparent fragment for the caller's request code and
 * reports an empty result right after the launch.
 */
package com.lantalio.atom.uc.contral.action;

import android.os.Bundle;

import com.lantalio.atom.uc.frg.UCSelectAddrFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

/**
 * 选择 国家地区
 */
@Router(host = "pcenter",path = "/selectArea")
public class UCSelectAreaAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        // An empty Bundle is passed rather than null, so the launcher always gets a non-null
        // arguments object with no entries.
        LauncherFragmentUtils.startTransparentFragmentForResult(routerContext, UCSelectAddrFragment.class, new Bundle(),routerParams.getRequestCode());
        callback.onResult(new CommonResult());
    }
}
