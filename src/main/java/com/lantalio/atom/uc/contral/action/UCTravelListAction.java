/*
 * Serves three routes with one UCTravelListFragment. The "/travel" path opens the plain list,
 * while the selectContact and contacter paths open it in contact-select mode and copy selection
 * options from the decrypted "param" JSON into the bundle. The route is told apart by the URI's
 * last path segment. The bottom-entry transition runs only in select mode, and an empty
 * CommonResult goes to the callback right after launch.
 */
package com.lantalio.atom.uc.contral.action;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.frg.UCTravelListFragment;
import com.lantalio.atom.uc.model.res.TravelResult;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.router.annotation.Routers;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.CommonResult;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

import java.util.Map;

/**
 * UC  旅客列表
 */
@Routers({
        @Router(host = "mob.uc.vallalia.com", path = "/travel",scheme = "http"),
        @Router(host = "mob.uc.vallalia.com", path = "/selectContact",scheme = "http"),
        @Router(host = "uc", path = "/contacter")
})
public class UCTravelListAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        Map<String, String> map = (Map) CipherParamParser.decryptParams(IntentUtils.splitParams(routerParams.getUri()));
        String url = map.get("param");
        // The argument is parsed for every route but read only in select mode.
        TravelResult.TravelerArg selectedTraveler = JsonUtils2.fromJson(url,TravelResult.TravelerArg.class);

        // The last segment ignores the host. A URI ending in "/selectContact" gives
        // "selectContact" and selects, while "/travel" gives "travel" and falls through to the
        // plain list.
        String path=routerParams.getUri().getLastPathSegment();
        // The bundle stays null for the travel route, and after launch that null also marks the
        // route as not select mode.
        Bundle bundle=null;
        if("selectContact".equals(path)||"contacter".equals(path)) {
            bundle = new Bundle();
            bundle.putBoolean("selectContact", true);
            // Without a parsable "param", select mode still opens, with only selectContact set to
            // true.
            if(selectedTraveler!=null) {
                bundle.putBoolean("isNeedInterPhone", selectedTraveler.isNeedInterPhone);
                bundle.putString("filter", selectedTraveler.filter);
                bundle.putString("business", selectedTraveler.business);
                bundle.putString("hiddenFilter", selectedTraveler.hiddenFilter);
                bundle.putString("title", selectedTraveler.title);
                bundle.putString("tipString", selectedTraveler.tipString);
                bundle.putString("showCredentialses", selectedTraveler.showCredentialses);
                // The selectedTraveler key is added only when the argument carries a traveler.
                if(selectedTraveler.traveler!=null) {
                    bundle.putSerializable("selectedTraveler", selectedTraveler.traveler);
                }
            }
        }
        // For the travel route, the null bundle is passed as it is.
        LauncherFragmentUtils.startFragmentForResult(routerContext, UCTravelListFragment.class, bundle, routerParams.getRequestCode());
        // Only select mode gets the bottom entry. The travel route opens with no transition here.
        if(!(bundle==null)) {
            if (routerContext.getRealContext() instanceof Activity) {
                ActivityTransitionUtils.enterFromBottom((Activity) routerContext.getRealContext());
            }
        }
        callback.onResult(new CommonResult());
    }
}
