/*
 * Builds a password-login parameter object from the inherited request's prefix number, login key,
 * encrypted password, encrypted random value and token. It then adds the shared parameters through
 * addCommonParam and starts a cancelable request whose result goes to the task callback given to
 * the constructor.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.model.request.UCLoginWithPwdParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCLoginWithPwdCell extends UCParentCell{
    public UCLoginWithPwdCell(UCActivityPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        UCLoginWithPwdParam lparam = new UCLoginWithPwdParam();
        lparam.prenum = request.prenum;
        lparam.loginKey = request.loginKey;
        lparam.pwd = request.encryPwd;
        lparam.random = request.encryRandom;
        lparam.token = request.token;
        addCommonParam(lparam);
        // The conductor from startRequest is returned so that the caller of doRequest can keep
        // hold of the running request.
        return Request.startRequest(mTaskCallback,lparam,mServiceMap, RequestFeature.CANCELABLE);
    }
}
