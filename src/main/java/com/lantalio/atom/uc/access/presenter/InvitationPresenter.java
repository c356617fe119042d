/*
 * Requests a share URL for the invitation screen and turns the reply into one of three outcomes on
 * the host activity: share, go to login, or cancel. requestShareToken puts the current uuid on the
 * shared request and dispatches it under UC_CONTACT_SHARE_TOKEN. The reply comes back through
 * onNetworkTask, which matches it by that key. Each outcome is also written to the interface log
 * using the request's source and IDType.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCInvitationActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCCommonServiceMap;
import com.lantalio.atom.uc.access.model.UCCellDispatcher;
import com.lantalio.atom.uc.access.model.response.UCShareTokenResult;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;

public final class InvitationPresenter extends UCActivityPresenter<UCInvitationActivity, UCParentRequest> {

    @Override
    public final void onNetworkTask(NetworkParam param) {
        // The reply can arrive after the screen has closed, so return here before any activity
        // method is called.
        if (!isActivityAlive())
            return;

        // This compares by reference, so only the UC_CONTACT_SHARE_TOKEN constant itself matches,
        // and replies under any other key are ignored.
        if (param.key == UCCommonServiceMap.UC_CONTACT_SHARE_TOKEN) {
            UCShareTokenResult tokenResult = (UCShareTokenResult) param.result;
            // A missing result or status counts as a plain request failure. It is logged with the
            // generic fail text and the activity is cancelled, with no toast.
            if (null == tokenResult || null == tokenResult.bstatus) {
                logMessage(getActivity().getString(R.string.atom_uc_ac_log_request_fail));
                getActivity().cancel();
            } else if (0 != tokenResult.bstatus.code || null == tokenResult.data
                    || !CommonUtils.isNotEmpty(tokenResult.data.shareUrl)) {
                // Any nonzero code, or code 0 without a non-empty shareUrl, lands here. For
                // example, code 0 with an empty shareUrl logs "0.<des>", shows des as a toast and
                // cancels. Code 600 calls gotoLogin instead.
                if (tokenResult.bstatus.code == 600) {
                    showFailure(tokenResult.bstatus.code, tokenResult.bstatus.des);
                    getActivity().gotoLogin();
                } else {
                    showFailure(tokenResult.bstatus.code, tokenResult.bstatus.des);
                    showToast(tokenResult.bstatus.des);
                    getActivity().cancel();
                }
            } else {
                logMessage(getActivity().getString(R.string.atom_uc_ac_log_request_success));
                // This is reached only with code 0 and a non-empty shareUrl.
                getActivity().share(tokenResult.data.shareUrl);
            }
        }
    }

    /***
     * 请求生成分享url
     */
    public final void requestShareToken() {
        if (!isActivityAlive())
            return;
        // The uuid is read from UCUtils on each call rather than cached.
        request.uuid = UCUtils.getInstance().getUuid();
        UCCellDispatcher.request(this, activity.getTaskCallback(), request,
                UCCommonServiceMap.UC_CONTACT_SHARE_TOKEN);
    }

    /**
     * 记录失败原因日志
     */
    private void showFailure(int code, String des) {
        // Builds "code.description" and falls back to the generic fail text when des is empty. For
        // example, code 5 with des "x" gives "5.x".
        final String failure = code + "." + (CommonUtils.isEmpty(des) ? getActivity().getString(R.string.atom_uc_ac_log_request_fail) : des);
        logMessage(failure);
    }

    /**
     * 记入返回日志
     *
     * @param msg 日志信息
     */
    private void logMessage(String msg) {
        UCQAVLogUtil.logInterfaceCall(request.source, msg, request.IDType);
    }
}
