/*
 * Presenter for the private-service password check screen; its network callback has an empty body,
 * so any reply routed to it is ignored.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.access.activity.UCPrivatePwdValidateActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.patch.task.NetworkParam;

/**
 * Description: 私密服务密码验证
 */
public final class PrivatePwdValidateTask extends UCActivityPresenter<UCPrivatePwdValidateActivity, UCParentRequest> {

    @Override
    public final void onNetworkTask(NetworkParam param) {

    }
}
