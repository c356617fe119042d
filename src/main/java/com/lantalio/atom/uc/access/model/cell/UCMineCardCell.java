/*
 * Starts the main-card request for a fragment presenter. doRequest reads nothing from the stored
 * request: the param carries only the device uuid from UCUtils and the scheme from GlobalEnv.
 * handleRequest still needs a non-null request before it will call doRequest.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCMyMainCardParam;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;

public class UCMineCardCell extends UCParentFrgCell<UCTravellerParentRequest> {


    public UCMineCardCell(UCPresenter presenterForFrg, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenterForFrg, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        UCMyMainCardParam param = new UCMyMainCardParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.schema = GlobalEnv.getInstance().getScheme();
        // The request starts as CANCELABLE, and the conductor is returned through handleRequest to
        // its caller.
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE);
    }
}
