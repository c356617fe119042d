/*
 * Starts the index request for a fragment presenter. It sends the device uuid, the app scheme and,
 * when available, the version of the hybrid package with id cmn_q_vip_rn_android. The hybrid
 * lookup is optional: if it fails, the error is logged and the request still goes out without that
 * version.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCMyIndexParam;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.log.QLog;

public class UCMineLoginCell extends UCParentFrgCell<UCTravellerParentRequest> {

    public UCMineLoginCell(UCPresenter presenterForFrg, PatchTaskCallback callback, IServiceMap serviceMap) {
        super(presenterForFrg, callback, serviceMap);
    }

    @Override
    protected AbsConductor doRequest() {
        UCMyIndexParam param = new UCMyIndexParam();
        param.uuid = UCUtils.getInstance().getUuid();
        param.schema = GlobalEnv.getInstance().getScheme();
        // Any exception from the hybrid lookup is caught, so it cannot stop the request. In that
        // case vipQpVersion keeps the param's default value.
        try {
            HybridInfo info = HybridManager.getInstance().getHybridInfoById("cmn_q_vip_rn_android");
            // When getHybridInfoById returns null, the version field is left unset and the request
            // is sent without it.
            if (info != null) {
                param.vipQpVersion = info.version;
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.CANCELABLE);
    }
}
