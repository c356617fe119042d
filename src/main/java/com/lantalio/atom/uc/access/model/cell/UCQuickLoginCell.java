/*
 * Builds a quick-login parameter object from the inherited request, copying its security token,
 * login type, encryption algorithm and silent-login flag. It derives the skip-complex-password
 * flag and a text open type, then adds the shared parameters. Before starting a cancelable request
 * that reports to the constructor's task callback, it logs a send entry.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.model.request.UCQuickLoginParam;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.quick.login.QuickLoginHelper;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCQuickLoginCell extends UCParentCell<UCParentRequest> {
    public UCQuickLoginCell(UCActivityPresenter presenter, PatchTaskCallback callback,IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        UCQuickLoginParam param = new UCQuickLoginParam();
        param.secToken = request.secToken;
        param.type = request.quickLoginType;
        param.encryptionAlgorithm = request.encryptionAlgorithm;
        param.silentLogin = request.silentLogin;
        // This is true only when backType equals BACK_TYPE_CLOSE or BACK_TYPE_DISABLE, so any
        // other back type leaves the flag false.
        param.skipComplexPwd = request.backType == UCParentRequest.BACK_TYPE_CLOSE || request.backType == UCParentRequest.BACK_TYPE_DISABLE; //一键登录跳过复杂密码的情况
        // Concatenating with an empty string turns openType into text, so 1 becomes "1".
        param.openType = ""+request.openType;
        addCommonParam(param);
        // The log entry is written before the request starts, so it is recorded even if the
        // request later fails; its two labels are read from string resources through the
        // application context.
        UCQAVLogUtil.logResponse(request.plugin,QApplication.getContext().getString(R.string.atom_uc_ac_log_quick_login),
                QuickLoginHelper.getInstance().getQuickClickLogFrom(),QApplication.getContext().getString(R.string.atom_uc_ac_log_send_request),"",request.source,
                request.origin);
        return Request.startRequest(mTaskCallback,param,mServiceMap, RequestFeature.CANCELABLE);
    }
}
