/*
 * Sends a UCFrequentInfoEncryptParam built from three fields of the inherited request and starts
 * it as a BLOCK request.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.model.request.UCFrequentInfoEncryptParam;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;

public class UCFrequentInfoEncryptCell extends UCParentCell<UCTravellerParentRequest> {
    public UCFrequentInfoEncryptCell(UCActivityPresenter p, PatchTaskCallback callback, IServiceMap map) {
        super(p, callback, map);
    }

    /**
     * The request field frequentInfoEncryptType is sent under the name type, while inputCode and
     * uuid keep their names; the conductor from Request.startRequest is returned as is.
     */
    @Override
    protected AbsConductor doRequest() {
        UCFrequentInfoEncryptParam param = new UCFrequentInfoEncryptParam();
        param.type = request.frequentInfoEncryptType;
        param.inputCode = request.inputCode;
        param.uuid = request.uuid;
        return Request.startRequest(mTaskCallback, param, mServiceMap, RequestFeature.BLOCK);
    }
}
