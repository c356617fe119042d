/*
 * Backs the invoice list fragment by fetching the user's invoices and deleting one by rid through
 * UCCellDispatcher, stamping uuid and userName on the shared request each time. Replies to both
 * calls go to handleInvoiceResult, which renders data on success, toasts on an expired login and
 * otherwise alerts with the server description.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCFragmentPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.fragment.UCInvoiceFragment;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCInvoiceResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

public final class InvoiceListFragmentPresenter extends
        UCFragmentPresenter<UCInvoiceFragment, UCTravellerParentRequest> {
    public final void deleteInvoice(String rid) { // 根据rid删除发票信息
        // Without an attached view nothing is sent.
        if (!hasView())
            return;
        request.uuid = UCUtils.getInstance().getUuid();
        request.userName = UCUtils.getInstance().getUsername();
        request.rid = rid;
        UCCellDispatcher.request(this, getView().getTaskCallback(), request,
                UCCommonServiceMap.UC_INVOICE_DEL);
    }

    public final void requestInvoiceList() {
        if (!hasView())
            return;
        request.uuid = UCUtils.getInstance().getUuid();
        request.userName = UCUtils.getInstance().getUsername();
        UCCellDispatcher.request(this, getView().getTaskCallback(), request,
                UCCommonServiceMap.UC_INVOICE_LIST);
    }

    public final void onNetworkTask(NetworkParam param) {
        if (!hasView())
            return;

        if (UCCommonServiceMap.UC_INVOICE_LIST.equals(param.key)) {
            final UCInvoiceResult invoiceResult = (UCInvoiceResult) param.result;
            // The refresh indicator is stopped before the status is checked, so it ends whatever
            // code comes back.
            getView().finishRefresh();
            handleInvoiceResult(invoiceResult);
        } else if (UCCommonServiceMap.UC_INVOICE_DEL.equals(param.key)) {
            UCInvoiceResult invoiceResult = (UCInvoiceResult) param.result;
            // A delete reply goes through the same handler, so on success the data returned by the
            // delete call is what gets shown.
            handleInvoiceResult(invoiceResult);
        }
    }

    private void handleInvoiceResult(UCInvoiceResult invoiceResult) {
        switch (invoiceResult.bstatus.code) {
            case UCInterConstants.Code.SUCCESS_PASSENGER:
                getView().showInvoiceData(invoiceResult.data, false);
                break;
            // An expired login toasts a fixed string, while other failures open an alert with the
            // server's text.
            case UCInterConstants.Code.INVALID_LOGIN_STATE:
                showToast2(getString2(R.string.atom_uc_login_lose_efficacy));
                break;
            default:
                alertMessage2(getString2(R.string.atom_uc_notice), invoiceResult.bstatus.des);
                break;
        }
    }
}
