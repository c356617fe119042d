/*
 * Opens either the address picker or the add/edit address form for a result, chosen by the last
 * path segment. Both get one bundle built from the query: an optional address parsed from the JSON
 * in "param" and an optional international-phone flag. After the launch, an Activity context also
 * gets a bottom-entry transition, and the callback receives a CommonResult either way.
 */
package com.lantalio.atom.uc.contral.action;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.frg.AddOrEditCommonAddressFragment;
import com.lantalio.atom.uc.frg.CommonAddressSelectFragment;
import com.lantalio.atom.uc.model.res.CommonAddressListResult;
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
 * uc.mob.uc.vallalia.com/addAddr
 * uc.mob.uc.vallalia.com/selectAddr
 */
@Routers({
        // Each path is registered for both the http web host and host uc.
        @Router(host = "mob.uc.vallalia.com", scheme = "http", path = "/addAddr"),
        @Router(host = "mob.uc.vallalia.com", scheme = "http", path = "/selectAddr"),
        @Router(host = "uc", path = "/addAddr"),
        @Router(host = "uc", path = "/selectAddr")
})
public class UCAddOrSelectAddressAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        Bundle extra = new Bundle();
        Map<String, String> paramsMap = CipherParamParser.parseQuery(IntentUtils.splitParams(routerParams.getUri()));
        CommonAddressListResult.Address address = JsonUtils2.fromJson(paramsMap.get("param"), CommonAddressListResult.Address.class);
        // The key is added only for a parsed address, so with no usable "param" the fragment finds
        // no entry at all.
        if (address != null) {
            extra.putSerializable("CommonAddressListResult_Address", address);
        }
        String supportInterPhone = paramsMap.get("supportInterPhone");
        // Only the exact value "1" sets the flag; "true", "0" or a missing key leave it unset.
        if (!TextUtils.isEmpty(supportInterPhone) && "1".equals(supportInterPhone)) {
            extra.putBoolean("addr_is_support_inter_phone", true);
        }
        // Exact match on "selectAddr"; "addAddr" or any other segment opens the form, which also
        // gets the from-other-module flag.
        if ("selectAddr".equals(routerParams.getUri().getLastPathSegment())) {
            LauncherFragmentUtils.startFragmentForResult(routerContext, CommonAddressSelectFragment.class, extra, routerParams.getRequestCode(), true);
        } else {
            extra.putBoolean("addr_is_from_other_module", true);
            LauncherFragmentUtils.startFragmentForResult(routerContext, AddOrEditCommonAddressFragment.class, extra, routerParams.getRequestCode(), true);
        }
        // Runs after the launch call; a non-Activity context skips the animation but still gets
        // its result.
        if (routerContext.getRealContext() instanceof Activity) {
            ActivityTransitionUtils.enterFromBottom((Activity) routerContext.getRealContext());
        }
        resultCallback.onResult(new CommonResult());
    }
}
