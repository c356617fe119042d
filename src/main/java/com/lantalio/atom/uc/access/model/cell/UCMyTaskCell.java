/*
 * Starts the task-list request for a fragment presenter. The param is filled only from global
 * state: the uuid comes from UCUtils and the scheme from GlobalEnv. The request object passed to
 * handleRequest only has to be non-null for this call to happen.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCMyTaskParam;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCMyTaskCell extends UCParentFrgCell<UCTravellerParentRequest>{

    public UCMyTaskCell(UCPresenter presenterForFrg, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenterForFrg, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        UCMyTaskParam param = new UCMyTaskParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.schema = GlobalEnv.getInstance().getScheme();
        // Cancelable, like the other fragment cells; the conductor goes back to the caller of
        // handleRequest.
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE);
    }
}
