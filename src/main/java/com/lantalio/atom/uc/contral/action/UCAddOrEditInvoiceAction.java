/*
 * Opens the invoice form in add or edit mode as a router action. The last path segment picks the
 * mode; for edit, the "param" query value is parsed as JSON into an invoice bean and passed along
 * under "invoice". The fragment starts for a result with the router's request code, and the
 * callback gets a CommonResult at once, before the form returns anything.
 */
package com.lantalio.atom.uc.contral.action;

import android.os.Bundle;

import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.frg.UCInvoiceAddOrEditFragment;
import com.lantalio.atom.uc.model.res.InVoicesResult;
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
 * 进入新增发票
 * uc://mob.uc.vallalia.com/addInvoice
 * 进入修改发票
 * uc://mob.uc.vallalia.com/editInvoice
 */
@Routers({
        // Each path is registered twice, for the http web host and for host uc, so both link forms
        // reach this action.
        @Router(host = "mob.uc.vallalia.com", scheme = "http", path = "/addInvoice"),
        @Router(host = "mob.uc.vallalia.com", scheme = "http", path = "/editInvoice"),
        @Router(host = "uc", path = "/addInvoice"),
        @Router(host = "uc", path = "/editInvoice")
})
public class UCAddOrEditInvoiceAction implements RouterAction {
    @Override
    public void run(RouterContext routerContext, RouterParams routerParams, ResultCallback resultCallback) {
        Bundle extra = new Bundle();
        // Set in both modes.
        extra.putBoolean("isFromOther", true);
        // An exact, case-sensitive match; "editInvoice" and any other segment take the edit
        // branch.
        if ("addInvoice".equals(routerParams.getUri().getLastPathSegment())) {
            extra.putString("type", "add");
        } else {
            extra.putString("type", "edit");
            Map<String, String> paramsMap = CipherParamParser.parseQuery(IntentUtils.splitParams(routerParams.getUri()));
            InVoicesResult.VoicesBean voicesBean = JsonUtils2.fromJson(paramsMap.get("param"), InVoicesResult.VoicesBean.class);
            extra.putSerializable("invoice", voicesBean);
        }
        LauncherFragmentUtils.startFragmentForResult(routerContext, UCInvoiceAddOrEditFragment.class, extra, routerParams.getRequestCode(), true);
        // Reported right after the launch call, not when the form finishes.
        resultCallback.onResult(new CommonResult());
    }
}
