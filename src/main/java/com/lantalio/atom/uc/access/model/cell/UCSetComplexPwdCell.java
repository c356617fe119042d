/*
 * Starts the complex-password set request. doRequest copies the encrypted random value and
 * password, the token and the uuid into UCSetComplexPwdParam. It adds the shared fields through
 * addCommonParam, then starts the request with both CANCELABLE and BLOCK.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.model.request.UCSetComplexPwdParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

// 复杂密码 设置密码
public class UCSetComplexPwdCell  extends UCParentCell<UCParentRequest> {
    public UCSetComplexPwdCell(UCActivityPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenter, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        UCSetComplexPwdParam sparam = new UCSetComplexPwdParam();
        sparam.random = request.encryRandom;
        sparam.pwd = request.encryPwd;
        sparam.token = request.token;
        sparam.uuid = request.uuid;
        // Runs after the password fields are filled. It only sets the shared fields and does not
        // touch random, pwd, token or uuid.
        addCommonParam(sparam);
        return Request.startRequest(mTaskCallback,sparam,mServiceMap, RequestFeature.CANCELABLE,RequestFeature.BLOCK);
    }
}
