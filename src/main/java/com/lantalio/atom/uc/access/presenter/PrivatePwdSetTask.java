/*
 * Presenter for the private-service password setup screen; its network callback has an empty body,
 * so any reply routed to it is ignored.
 */
package com.lantalio.atom.uc.access.presenter;

import com.lantalio.atom.uc.access.activity.UCPrivatePwdSetActivity;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.patch.task.NetworkParam;

/**
 * Description: 私密服务密码设置
 */
public final class PrivatePwdSetTask extends UCActivityPresenter<UCPrivatePwdSetActivity, UCParentRequest> {

    @Override
    public final void onNetworkTask(NetworkParam param) {

    }
}
