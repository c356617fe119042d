/*
 * Checks the phone binding before a code is sent on UCAddphoneActivity. checkSpwdInfo asks for the
 * binding info, and handleResult either sends a code at once or, when isBinding is 1, first runs
 * UC_SPWD_CHECK_GRAB_PHONE for the phone on the request. That phone check decides between dialogs
 * that reset the phone input and, for mobileType 2, one that can send the code anyway. Every code
 * request goes through the overridden sendVCodeRequest, which pins the code type and vcodeFrom.
 */
package com.lantalio.atom.uc.verify;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.act.UCAddphoneActivity;
import com.lantalio.atom.uc.base.UCSecurityPresenter;
import com.lantalio.atom.uc.model.net.CellDispatcher;
import com.lantalio.atom.uc.model.param.request.GetVCodeRequest;
import com.lantalio.atom.uc.model.res.SpwdCheckInfoResult;
import com.lantalio.atom.uc.model.res.SpwdCheckPhoneResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

/**
 * 六位密码绑定手机号的校验
 */
public final class SpwdBindCheckPresenter extends UCSecurityPresenter<UCAddphoneActivity, GetVCodeRequest> {

    /**
     * 检测六位密码的绑定信息
     */
    public final void checkSpwdInfo() {
        // Nothing is sent while the view is detached; the answer comes back through handleResult
        // under UC_SPWD_CHECK_INFO.
        if (isViewAttached()) {
            CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_CHECK_INFO);
        }
    }

    @Override
    public final void sendVCodeRequest(final PatchTaskCallback... callbackArray) {
        // Every send from this presenter, including the ones from dialog buttons, goes out with
        // type "5" and vcodeFrom 4, whatever the caller set before.
        request.getVCodeType = "5";
        request.vcodeFrom = 4;
        super.sendVCodeRequest(callbackArray);
    }

    public final void handleResult(final NetworkParam param) {

        if (!isViewAttached()) {
            return;
        }

        // 六位密码绑定信息的检测结果
        if (param.key == UCServiceMap.UC_SPWD_CHECK_INFO) {
            final SpwdCheckInfoResult checkInfoRst = (SpwdCheckInfoResult) param.result;
            if (0 == checkInfoRst.bstatus.code) {
                // 绑定
                if (1 == checkInfoRst.data.isBinding) {
                    // An empty country prenum falls back to "86" before the phone check, and
                    // request.country itself must be non-null here.
                    request.prenum = TextUtils.isEmpty(request.country.prenum) ? "86"
                            : request.country.prenum;
                    CellDispatcher.request(this, getView().getTaskCallback(), request, UCServiceMap.UC_SPWD_CHECK_GRAB_PHONE);
                }
                else {
                    request.vcodeFrom = 4;
                    sendVCodeRequest();
                }
            }
            else if (checkInfoRst.bstatus.code == 210) {
                final AlertDialog dialog = new AlertDialog.Builder(getView()).setTitle(R.string.atom_uc_notice)
                        .setMessage(checkInfoRst.bstatus.des)
                        .setPositiveButton("联系客服", new DialogInterface.OnClickListener() {

                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                getView().doCall();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).setCancelable(true).create();
                dialog.show();

            }
            else {
                // Any other code shows its description as an error on the inherited edit text.
                showFieldError(getEditText(), R.string.atom_uc_notice, param.result.bstatus.des);
            }

        }
        // 获取手机号信息
        else if (param.key == UCServiceMap.UC_SPWD_CHECK_GRAB_PHONE) {
            final SpwdCheckPhoneResult checkPhoneRst = (SpwdCheckPhoneResult)param.result;
            if (0 == checkPhoneRst.bstatus.code) {

                // mobileType 2 lets the user either enter another phone or send the code to this
                // one anyway. mobileType 1 only allows resetting the input, and any other type
                // shows the bstatus description.
                if (checkPhoneRst.data.mobileType == 2) {
                    new AlertDialog.Builder(getView()).setTitle(R.string.atom_uc_notice)
                            .setMessage(checkPhoneRst.data.info)
                            .setPositiveButton(R.string.atom_uc_bunding_other_phone,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            getView().resetPhoneInput();
                                        }
                                    })
                            .setNegativeButton(R.string.atom_uc_re_bunding,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            request.vcodeFrom = 4;
                                            sendVCodeRequest();
                                        }
                                    }).show();
                }
                else if (checkPhoneRst.data.mobileType == 1) {
                    new AlertDialog.Builder(getView()).setTitle(R.string.atom_uc_notice)
                            .setMessage(checkPhoneRst.data.info)
                            .setPositiveButton(R.string.atom_uc_have_known,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public final void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            getView().resetPhoneInput();
                                        }
                                    }).show();
                }
                else {
                    showFieldError(getEditText(), R.string.atom_uc_notice, param.result.bstatus.des);
                }

            }
            else {
                showFieldError(getEditText(), R.string.atom_uc_notice, param.result.bstatus.des);
            }

        }
    }

}
