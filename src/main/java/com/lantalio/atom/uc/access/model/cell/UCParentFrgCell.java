/*
 * Fragment-side counterpart of UCParentCell. It holds a UCPresenter, stores the request passed to
 * handleRequest, and calls the subclass's doRequest to build and start the network task. It has no
 * addCommonParam, so its subclasses fill their params from global state or directly from the
 * request.
 */
package com.lantalio.atom.uc.access.model.cell;

import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchTaskCallback;

public abstract class UCParentFrgCell<T extends UCTravellerParentRequest> {
    protected UCPresenter           mPresenterForFrg;
    protected IServiceMap           mServiceMap;
    protected PatchTaskCallback     mTaskCallback;
    protected T                     request;

    @SuppressWarnings("unchecked")
    public UCParentFrgCell(UCPresenter presenter, PatchTaskCallback callback, IServiceMap serviceMap) {
        mPresenterForFrg = presenter;
        mTaskCallback = callback;
        mServiceMap = serviceMap;
    }

    protected abstract AbsConductor doRequest();

    /**
     * A null request is stored and null is returned, so doRequest never runs with a null request.
     */
    public AbsConductor handleRequest(UCTravellerParentRequest taskRequest) {
        request = (T) taskRequest;

        if (taskRequest != null) {
            return doRequest();
        }

        return null;
    }
}
