/*
 * Runs the checks that come before sending a verification code to a new phone number, then sends
 * the code. handleResult handles all three responses. A UC_SPWD_CHECK_INFO answer with isBinding 0
 * sends the code straight away, while isBinding 1 starts a UC_SPWD_CHECK_GRAB_PHONE request, whose
 * answer may ask the user before sending. The UC_ADD_OR_UPDATE_PHONE_CHECK request, started by
 * requestAddOrUpdatePhoneCheck, sends the code when its status is 0. Every request reuses the
 * request object inherited from the base presenter, so fields set in one step, such as checkType
 * and prenum, are still set in later ones.
 */
package com.lantalio.atom.uc.verify;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.act.UCModifyPhoneEnterNewPhoneActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.GetVCodeRequest;
import com.lantalio.atom.uc.model.res.SpwdCheckInfoResult;
import com.lantalio.atom.uc.model.res.SpwdCheckPhoneResult;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

public final class GetVCodePresenter extends UCSecurityPresenter<UCModifyPhoneEnterNewPhoneActivity, GetVCodeRequest>
{
    /**
     * Responses that arrive after the view has detached are dropped, so no dialog is built on an
     * activity that is gone. In each branch a null result is handled first as a network error.
     */
    public final void handleResult(NetworkParam networkParam) {
        if (!isViewAttached()) {
            return;
        }
        if (networkParam.key == UCServiceMap.UC_SPWD_CHECK_INFO) {
            if (networkParam.result == null) {
                showTipDialog(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                return;
            }
            // Any non-zero code other than 210 ends the branch with a field error.
            if (networkParam.result.bstatus.code != 0 && networkParam.result.bstatus.code != 210) {
                showFieldError(getEditText(), R.string.atom_uc_notice, networkParam.result.bstatus.des);
                return;
            }
            // Code 210 offers to contact support.
            if (networkParam.result.bstatus.code == 210) {
                new AlertDialog.Builder(getView()).setTitle(R.string.atom_uc_notice).setMessage(networkParam.result.bstatus.des).setPositiveButton("\u8054\u7cfb\u5ba2\u670d", new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        GetVCodePresenter.this.getView().doCall();
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton("\u53d6\u6d88", null).setCancelable(true).create().show();
                return;
            }
            // Only status 0 reaches this cast. An isBinding value other than 0 or 1 sends no
            // request and shows no dialog.
            final SpwdCheckInfoResult spwdCheckInfoResult = (SpwdCheckInfoResult)networkParam.result;
            if (spwdCheckInfoResult.data.isBinding == 0) {
                this.sendVCode();
            }
            else if (spwdCheckInfoResult.data.isBinding == 1 && this.isViewAttached()) {
                // The selected country's prefix is copied into the request before the grab-phone
                // query, so the check uses the prefix currently chosen on the page.
                this.request.prenum = this.request.country.prenum;
                CellDispatcher.request(this, this.getView().getTaskCallback(), this.request, UCServiceMap.UC_SPWD_CHECK_GRAB_PHONE);
            }
        }
        else if (networkParam.key == UCServiceMap.UC_SPWD_CHECK_GRAB_PHONE) {
            if (networkParam.result == null) {
                this.showTipDialog(R.string.atom_uc_notice, R.string.atom_uc_net_network_error);
                return;
            }
            if (networkParam.result.bstatus.code != 0) {
                this.showFieldError(this.getEditText(), R.string.atom_uc_notice, networkParam.result.bstatus.des);
                return;
            }
            final SpwdCheckPhoneResult spwdCheckPhoneResult = (SpwdCheckPhoneResult)networkParam.result;
            // mobileType 2 lets the user choose: the positive button clears the input so another
            // phone can be entered, and the negative button sends the code anyway. mobileType 1
            // only informs the user, and any other value shows bstatus.des as a field error.
            if (spwdCheckPhoneResult.data.mobileType == 2) {
                new AlertDialog.Builder(this.getView()).setTitle(R.string.atom_uc_notice).setMessage(spwdCheckPhoneResult.data.info).setPositiveButton(R.string.atom_uc_bunding_other_phone, new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        dialogInterface.dismiss();
                        GetVCodePresenter.this.getView().clearInput();
                    }
                }).setNegativeButton(R.string.atom_uc_re_bunding, new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        dialogInterface.dismiss();
                        GetVCodePresenter.this.sendVCode();
                    }
                }).show();
            }
            else if (spwdCheckPhoneResult.data.mobileType == 1) {
                new AlertDialog.Builder(this.getView()).setTitle(R.string.atom_uc_notice).setMessage(spwdCheckPhoneResult.data.info).setNegativeButton(R.string.atom_uc_have_known, null).show();
            }
            else {
                this.showFieldError(this.getEditText(), R.string.atom_uc_notice, networkParam.result.bstatus.des);
            }
        }
        else if (networkParam.key == UCServiceMap.UC_ADD_OR_UPDATE_PHONE_CHECK) {
            // Unlike the other two branches, a null result here is shown as a field error on the
            // input rather than as a tip dialog.
            final BaseResult result = networkParam.result;
            if (result != null) {
                if (result.bstatus.code == 0) {
                    this.sendVCode();
                }
                else {
                    this.showFieldError(this.getEditText(), R.string.atom_uc_notice, result.bstatus.des);
                }
            }
            else {
                this.showFieldError(this.getEditText(), R.string.atom_uc_notice, this.getStringById(R.string.atom_uc_net_network_error));
            }
        }
    }
    
    public final void requestAddOrUpdatePhoneCheck() {
        if (this.isViewAttached()) {
            CellDispatcher.request(this, this.getView().getTaskCallback(), this.request, UCServiceMap.UC_ADD_OR_UPDATE_PHONE_CHECK);
        }
    }
    
    /**
     * checkType "1" is written into the shared request before the check, and it stays set for any
     * later request built from the same object.
     */
    public final void requestCheckInfo() {
        if (this.isViewAttached()) {
            this.request.checkType = "1";
            CellDispatcher.request(this, this.getView().getTaskCallback(), this.request, UCServiceMap.UC_SPWD_CHECK_INFO);
        }
    }
    
    /**
     * Sets prenum from the selected country and vcodeFrom to 2. getVCodeType depends on the entry
     * point: modifyPhoneFrom 1 gives "5" and takes precedence over setPasswordFrom 1, which gives
     * "8". If neither is 1, getVCodeType keeps its earlier value. The send is then made with an
     * empty callback array.
     */
    private void sendVCode() {
        if (this.isViewAttached()) {
            this.request.prenum = this.request.country.prenum;
            this.request.vcodeFrom = 2;
            if (this.request.modifyPhoneFrom == 1) {
                this.request.getVCodeType = "5";
            }
            else if (this.request.setPasswordFrom == 1) {
                this.request.getVCodeType = "8";
            }
            this.sendVCodeRequest(new PatchTaskCallback[0]);
        }
    }
}
