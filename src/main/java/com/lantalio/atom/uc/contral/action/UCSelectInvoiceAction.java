/*
 * Opens UCInvoiceListOrSelectFragment in "select" mode for the invoice-selection route. It passes
 * along the current invoice, parsed from the decrypted "param" JSON, plays a bottom-entry
 * transition when the context is an Activity, and reports an empty result to the callback at once.
 */
package com.lantalio.atom.uc.contral.action;

import android.app.Activity;
import android.os.Bundle;

import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.frg.UCInvoiceListOrSelectFragment;
import com.lantalio.atom.uc.model.res.InVoicesResult;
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
 * UC  发票列表 页面
 */
@Routers({
        @Router(host = "mob.uc.vallalia.com", path = "/selectInvoice",scheme = "http"),
        @Router(host = "uc",path = "/selectInvoice")
})
public class UCSelectInvoiceAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback callback) {
        Map<String, String> map = (Map) CipherParamParser.decryptParams(IntentUtils.splitParams(routerParams.getUri()));
        // Despite the local name, "param" carries the JSON of an invoice bean. The map must be
        // non-null here.
        String url = map.get("param");
        InVoicesResult.VoicesBean selectInvoice = JsonUtils2.fromJson(url,InVoicesResult.VoicesBean.class);
        Bundle bundle = new Bundle();
        // When parsing yields null, the fragment opens with only the "type" key and no
        // selectInvoice entry.
        if(selectInvoice!=null) {
            bundle.putSerializable("selectInvoice", selectInvoice);
        }
        bundle.putString("type","select");
        // The trailing true is an extra launch argument that the other list routes in this package
        // do not pass.
        LauncherFragmentUtils.startFragmentForResult(routerContext, UCInvoiceListOrSelectFragment.class, bundle, routerParams.getRequestCode(),true);

        if(routerContext.getRealContext() instanceof Activity){
            ActivityTransitionUtils.enterFromBottom((Activity) routerContext.getRealContext());
        }
        // The callback fires right after launch, not when an invoice is chosen.
        callback.onResult(new CommonResult());
    }
}
