/*
 * Drives the invoice edit screen: it sends add, update and delete requests plus prefix suggestion
 * lookups through UCCellDispatcher, then routes each reply back by its service key. Every outgoing
 * call reuses the one shared request object, refreshing uuid and userName from UCUtils before add,
 * update or delete. A successful add, update or delete closes the activity with a result bundle,
 * while the failure codes show a toast or the server message. Save outcomes are logged only for
 * add and update, because getLogKey yields no event id for any other key.
 */
package com.lantalio.atom.uc.access.presenter;

import android.os.Bundle;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCEditInvoiceActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCInvoiceResult;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.model.res.InvoiceSuggestionResult;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

public final class InvoiceEditPresenter extends
        UCActivityPresenter<UCEditInvoiceActivity, UCTravellerParentRequest> {
    /**
     * Handle on the latest suggestion request, kept so a newer prefix can cancel it; it stays null
     * until requestSuggestion first runs.
     */
    private AbsConductor suggestTask;

    public final void deleteInvoice(String rid) { // 根据rid删除发票信息
        // When the activity is gone this returns without touching the request, so nothing is sent.
        if (!isActivityAlive())
            return;
        request.uuid = UCUtils.getInstance().getUuid();
        request.userName = UCUtils.getInstance().getUsername();
        request.rid = rid;
        UCCellDispatcher.request(this, activity.getTaskCallback(), request,
                UCCommonServiceMap.UC_INVOICE_DEL);

    }

    /**
     * Only the identity fields are refreshed here; the invoice fields sent are whatever the
     * activity has already put on the shared request.
     */
    public final void updateInvoice() { // 修改发票信息
        if (!isActivityAlive())
            return;
        request.uuid = UCUtils.getInstance().getUuid();
        request.userName = UCUtils.getInstance().getUsername();
        UCCellDispatcher.request(this, activity.getTaskCallback(), request,
                UCCommonServiceMap.UC_INVOICE_UPD);
    }

    public final void addInvoice() {// 添加发票信息
        if (!isActivityAlive())
            return;
        request.uuid = UCUtils.getInstance().getUuid();
        request.userName = UCUtils.getInstance().getUsername();
        UCCellDispatcher.request(this, activity.getTaskCallback(), request,
                UCCommonServiceMap.UC_INVOICE_ADD);
    }


    public final void cancelSuggestion() {
        if (suggestTask != null) {
            suggestTask.cancel();
        }
    }

    public final void requestSuggestion(final String prefix) {
        if (!isActivityAlive())
            return;
        // Cancelling first keeps only the task for the newest prefix active.
        cancelSuggestion();
        request.prefix = prefix;
        suggestTask = UCCellDispatcher.request(this, activity.getTaskCallback(), request,
                UCCommonServiceMap.UC_INVOICE_SUGGESTION);
        // Loading starts after dispatch and is hidden in the suggestion branch of onNetworkTask on
        // every reply.
        activity.showLoading2();
    }

    @Override
    public final void onNetworkTask(NetworkParam param) {
        if (!isActivityAlive())
            return;

        // Delete, add and update all reply with UCInvoiceResult and share this handling.
        if (UCCommonServiceMap.UC_INVOICE_DEL.equals(param.key) ||
                UCCommonServiceMap.UC_INVOICE_ADD.equals(param.key) ||
                UCCommonServiceMap.UC_INVOICE_UPD.equals(param.key)) {
            UCInvoiceResult invoiceResult = (UCInvoiceResult) param.result;
            IServiceMap key = param.key;
            switch (invoiceResult.bstatus.code) {
                case UCInterConstants.Code.SUCCESS_PASSENGER: {
                    Bundle data = new Bundle();
                    data.putSerializable("invoice_result_key", invoiceResult.data);
                    // The flag is true for add or update and false for delete, e.g. a delete reply
                    // puts false here.
                    data.putBoolean("is_from_edit_or_add_mode", UCCommonServiceMap.UC_INVOICE_UPD.equals(key) || UCCommonServiceMap.UC_INVOICE_ADD.equals(key));
                    finishWithResult(data);
                    final String eventId = getLogKey(key);
                    // A delete reply gets a null event id from getLogKey, so only add and update
                    // successes are logged.
                    if (!CommonUtils.isEmpty(eventId)) {
                        UCQAVLogUtil.logPageResponse(eventId, activity.getString(R.string.atom_uc_ac_log_save), activity.getString(R.string.atom_uc_ac_log_success),
                                null, request.source, request.origin);
                    }
                }
                break;
                // An expired login shows a fixed string rather than the server description.
                case UCInterConstants.Code.INVALID_LOGIN_STATE:
                    showToast(activity.getString(R.string.atom_uc_login_lose_efficacy));
                    logFailure(key, invoiceResult.bstatus.des);
                    break;
                default:
                    // For any other code, the server description is shown if present and the
                    // failure is logged.
                    showMessageIfNotEmpty(invoiceResult.bstatus.des);
                    logFailure(key, invoiceResult.bstatus.des);
                    break;
            }
        } else if (UCCommonServiceMap.UC_INVOICE_SUGGESTION.equals(param.key)) {
            // Failed or null suggestion replies are dropped; the loading indicator is hidden on
            // every reply.
            if (null != param.result && param.result.bstatus.code == UCInterConstants.Code.SUCCESS_PASSENGER) {
                activity.showSuggestions((InvoiceSuggestionResult) param.result);
            }
            activity.hideLoading();
        }
    }

    /**
     * Maps add to "invoiceAdd" and update to "invoiceEdit"; any other key, including delete and
     * suggestion, returns null, which callers treat as "do not log".
     */
    private static String getLogKey(IServiceMap key) {
        String eventId = null;
        if (UCCommonServiceMap.UC_INVOICE_ADD.equals(key)) {
            eventId = "invoiceAdd";
        } else if (UCCommonServiceMap.UC_INVOICE_UPD.equals(key)) {
            eventId = "invoiceEdit";
        }
        return eventId;
    }

    /**
     * Logs a failed save with the server description attached, skipping keys that have no event
     * id.
     */
    private void logFailure(IServiceMap key, String des) {
        final String eventId = getLogKey(key);
        if (CommonUtils.isEmpty(eventId)) {
            return;
        }
        UCQAVLogUtil.logPageResponse(eventId, activity.getString(R.string.atom_uc_ac_log_save), activity.getString(R.string.atom_uc_ac_log_unsuccess),
                des, request.source, request.origin);
    }
}
