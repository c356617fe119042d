/*
 * Builds an invoice-title add request from the fragment's inputs and routes add, edit and
 * suggestion responses by service key. submitInvoice reads the title and tax code from the view,
 * strips whitespace, and starts a blocking request. Its reply returns through handleNetworkResult.
 * A successful add or edit result is stored on the shared request object and handed back to the
 * caller in a Bundle. A successful suggestion result is stored, and the view is then told to
 * refresh. Code 600 on either path clears the login and opens the login scheme for a result.
 */
package com.lantalio.atom.uc.verify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.access.scheme.UCSchemeConstants;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.frg.UCInvoiceAddOrEditFragment;
import com.lantalio.atom.uc.model.param.request.UCInvoiceAddOrEditRequest;
import com.lantalio.atom.uc.model.req.InvoiceAddParam;
import com.lantalio.atom.uc.model.res.InVoicesResult;
import com.lantalio.atom.uc.model.res.InvoiceSuggestionResult;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public final class InvoiceAddOrEditPresenter extends VcodePresenter<UCInvoiceAddOrEditFragment, UCInvoiceAddOrEditRequest> {
    public final void submitInvoice() {
        InvoiceAddParam param = new InvoiceAddParam();
        param.userName = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();
        // The regex removes every whitespace character, including interior ones, so "Acme  Co " is
        // sent as "AcmeCo".
        param.invoiceTitle = getView().titleEdit.getText().toString().replaceAll("\\s", "");
        param.invoiceTitleType = getView().getInvoiceType();
        // The identity code is read only while its row is visible. When the row is hidden, an
        // empty string is sent, so text left in the hidden field is never submitted.
        if (getView().codeLayout.getVisibility() == View.VISIBLE) {
            param.identityCode = getView().codeEdit.getText().toString().replaceAll("\\s", "");
        } else {
            param.identityCode = "";
        }

        // The reply is delivered to handleNetworkResult below under the UC_INVOICES_ADD key.
        Request.startRequest(getView().getTaskCallback(), param, UCServiceMap.UC_INVOICES_ADD, RequestFeature.BLOCK);
    }

    @Override
    public final void handleNetworkResult(NetworkParam networkParam) {
        // Add and edit results share one result type and are handled identically.
        if (networkParam.key.equals(UCServiceMap.UC_INVOICES_ADD) || networkParam.key.equals(UCServiceMap.UC_INVOICES_EDIT)) {
            InVoicesResult response = (InVoicesResult) networkParam.result;
            // A null result is dropped without any message to the user.
            if (response != null) {
                switch (response.bstatus.code) {
                    case 0:
                        // The result is kept on the shared request object as well as being passed
                        // back in the Bundle.
                        request.inVoicesResult = response;
                        Bundle args = new Bundle();
                        args.putSerializable("InvoicesResult", request.inVoicesResult);
                        // The caller receives RESULT_OK plus the serialized result under the key
                        // "InvoicesResult".
                        getView().finishWithResultAndNavigate(Activity.RESULT_OK, args, 4);
                        break;
                    case 400:
                        showToastRes(R.string.atom_uc_invoice_add_notice);
                        break;
                    case 407:
                        showToastRes(R.string.atom_uc_invoice_title_exist);
                        break;
                    // 用户未登录，跳转登录
                    case 600:
                        // Local login state is cleared first, then the login scheme is opened with
                        // request code 1.
                        UCHelper.logout();
                        // getActivity() can be null when the fragment is detached, and in that
                        // case only the logout happens.
                        if (getActivity() != null) {
                            SchemeDispatcher.sendSchemeForResult(getActivity(), GlobalEnv.getInstance().getScheme() +
                                    ":uc/login/loginType=4", 1);
                        }
                        break;
                    case 12001:
                        // Code 12001 uses its own dialog title, while every other code falls to
                        // the generic notice title. Both show the server's description.
                        showErrorTip2(R.string.atom_uc_invoice_add_title3, response.bstatus.des);
                        break;
                    default:
                        showErrorTip2(R.string.atom_uc_notice, response.bstatus.des);
                        break;
                }
            }
        } else if (networkParam.key.equals(UCServiceMap.UC_INVOICES_SUGGESTION)) {
            // This branch mirrors the add/edit branch except for success handling and the login
            // step. Here the login scheme is built from UCSchemeConstants with type "4" and is
            // sent from getView().
            InvoiceSuggestionResult response = (InvoiceSuggestionResult) networkParam.result;
            if (response != null) {
                switch (response.bstatus.code) {
                    case 0:
                        // The suggestion result is stored before updateSuggestions is called, so
                        // the view is refreshed after the new data is in place.
                        request.inVoicesSuggestionResult = response;
                        getView().updateSuggestions();

                        break;
                    case 400:
                        showToastRes(R.string.atom_uc_invoice_add_notice);
                        break;
                    case 407:
                        showToastRes(R.string.atom_uc_invoice_title_exist);
                        break;
                    // 用户未登录，跳转登录
                    case 600:
                        UCHelper.logout();
                        if (getView() != null) {
                            SchemeDispatcher.sendSchemeForResult(getView(), UCSchemeConstants.UC_SCHEME_LOGIN_WITH_TYPE + "4", 1);
                        }
                        break;
                    case 12001:
                        showErrorTip2(R.string.atom_uc_invoice_add_title3, response.bstatus.des);
                        break;
                    default:
                        showErrorTip2(R.string.atom_uc_notice, response.bstatus.des);
                        break;
                }
            }
        }
    }
}
