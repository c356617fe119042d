/*
 * Opens UCTravelListFragment for the passenger route with a fixed showCredentialses list, plus an
 * optional first URL taken from the decrypted "url" parameter. It slides the fragment in from the
 * right when the context is an Activity, then returns an empty result at once.
 */
package com.lantalio.atom.uc.contral.action;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.frg.UCTravelListFragment;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

import java.util.Map;

/**
 * UC  常用旅客列表
 */
@Router(host = "uc",path = "/passenger")
public class UCPassengerListAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        Uri uri=routerParams.getUri();
        // The map is used without a null check, so decryptParams must return a map for this route.
        Map<String, String> map = (Map) CipherParamParser.decryptParams(IntentUtils.splitParams(uri));
        String openUrl=map.get("url");
        Bundle bundle = new Bundle();
        bundle.putString("showCredentialses","1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16");


        // An empty or absent "url" leaves the first-open key out of the bundle.
        if(!TextUtils.isEmpty(openUrl)) {
            bundle.putString("uc_travel_list_1st_open_url", openUrl);
        }

        LauncherFragmentUtils.startFragmentForResult(routerContext, UCTravelListFragment.class, bundle, routerParams.getRequestCode());
        // The transition needs an Activity. Any other context type gets the fragment without the
        // slide-in.
        if(routerContext.getRealContext() instanceof Activity){
            ActivityTransitionUtils.enterFromRight((Activity) routerContext.getRealContext());
        }
        callback.onResult(new CommonResult());
    }
}
