/*
 * Base class for the activity-side request cells. A caller passes a request to handleRequest,
 * which stores it in the request field and calls the subclass's doRequest; doRequest builds a
 * param from that field and starts it with Request.startRequest. addCommonParam lets subclasses
 * copy the shared login fields into a param, and it must run inside doRequest so that request is
 * already set. Each call to handleRequest overwrites the stored request.
 */
package com.lantalio.atom.uc.access.model.cell;

import android.os.Build;

import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.model.request.ParentParam;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;

public abstract class UCParentCell<T extends UCParentRequest> {
    protected UCActivityPresenter   mPresenter;
    protected UCPresenter           mPresenterForFrg;
    protected IServiceMap           mServiceMap;
    protected PatchTaskCallback     mTaskCallback;
    protected T                     request;

    /**
     * Only one of the two presenter fields is set, depending on which constructor runs; the other
     * stays null.
     */
    public UCParentCell(UCActivityPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        mPresenter = presenter;
        mTaskCallback = callback;
        mServiceMap = serviceMap;
    }

    @SuppressWarnings("unchecked")
    public UCParentCell(UCPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        mPresenterForFrg = presenter;
        mTaskCallback = callback;
        mServiceMap = serviceMap;
    }

    protected abstract AbsConductor doRequest();

    /**
     * A null request is still stored, replacing the previous one, and null is returned without
     * starting anything. The cast is unchecked under erasure, so a request of the wrong subtype is
     * not rejected here.
     */
    public AbsConductor handleRequest(UCParentRequest taskRequest) {
        request = (T) taskRequest;

        if (taskRequest != null) {
            return doRequest();
        }

        return null;
    }

    /**
     * For example, with request.source s and request.origin o, the param gets userSource s and
     * origin o. deviceName is the Android Build.MODEL, extInfo comes from UcUtils.buildRiskInfo,
     * and loginWay is derived from the whole request.
     */
    protected void addCommonParam(ParentParam param) {
        if (param == null || request == null) {
            return;
        }
        param.userSource = request.source;
        param.deviceName = Build.MODEL;
        param.origin = request.origin;
        param.extInfo = UcUtils.buildRiskInfo();
        param.platformSource = request.platformSource;
        param.callWay = request.callWay;
        param.plugin = request.plugin;
        param.loginWay = UCQAVLogUtil.getLoginWayName(request);
    }
}
