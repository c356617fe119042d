/*
 * Fetches the current user's invoice list and routes the server's reply. loadInvoiceList builds a
 * request from the stored username and uuid, starts it through the view's task callback and moves
 * the loading helper to state 5. handleNetworkResult then moves the loading helper to state 1 and
 * branches on the status code. On 0 it stores the result on the shared request and refreshes the
 * adapter, on 600 it logs out and opens the login scheme, and on any other code it shows the
 * server's description.
 */
package com.lantalio.atom.uc.verify;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.access.scheme.UCSchemeConstants;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.frg.UCInvoiceListOrSelectFragment;
import com.lantalio.atom.uc.model.param.request.UCInvoiceListOrSelectRequest;
import com.lantalio.atom.uc.model.req.InvoiceListParam;
import com.lantalio.atom.uc.model.res.InVoicesResult;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public final class InvoiceListPresenter extends VcodePresenter<UCInvoiceListOrSelectFragment, UCInvoiceListOrSelectRequest> {
    public final void loadInvoiceList() {
        InvoiceListParam param = new InvoiceListParam();
        param.userName = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();

        Request.startRequest(getView().getTaskCallback(), param, UCServiceMap.UC_INVOICES_LIST,
                RequestFeature.CANCELABLE);
        // The loading state is set only after Request.startRequest has been called.
        getView().loadingHelper.setState(5);
    }

    @Override
    public final void handleNetworkResult(NetworkParam networkParam) {
        // The loading state is reset before the null checks, so a missing result or status still
        // leaves state 5 but shows nothing else.
        getView().loadingHelper.setState(1);
        InVoicesResult result = (InVoicesResult) networkParam.result;
        if (result == null || result.bstatus == null) {
            return;
        }
        switch (result.bstatus.code) {
            case 0:
                // The result is stored on the shared request first, so it is already in place when
                // updateAdapter runs.
                request.invoicesResult = result;
                getView().updateAdapter();
                break;
            case 600:
                // token过期，跳重新登录
                UCHelper.logout();
                showToast3(getString(R.string.atom_uc_login_lose_efficacy));
                // The login scheme gets type 0 appended and is opened for a result with request
                // code 3.
                SchemeDispatcher.sendSchemeForResult(getView(), UCSchemeConstants.UC_SCHEME_LOGIN_WITH_TYPE + "0",
                        3);

                break;
            default:
                showErrorTip2(R.string.atom_uc_notice, result.bstatus.des);
                break;
        }
    }
}
