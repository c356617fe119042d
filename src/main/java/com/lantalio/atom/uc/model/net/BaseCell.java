/*
 * Base for one network call unit. A subclass is built with a presenter and task callback, receives
 * its request through handleRequest, stores it as its own request type, and runs doRequest only
 * when needRequest allows it; by default that means whenever the request is non-null.
 */
package com.lantalio.atom.uc.model.net;

import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.patch.task.PatchTaskCallback;

public abstract class BaseCell<T extends BaseRequest> {

    protected BasePresenter presenter;
    protected PatchTaskCallback taskCallback;
    protected T request;

    public BaseCell(BasePresenter presenter, PatchTaskCallback callback) {
        this.presenter = presenter;
        this.taskCallback = callback;
    }

    @SuppressWarnings("unchecked")
    public void handleRequest(final BaseRequest request) {
        // The cast to T is erased to BaseRequest, so a request of the wrong subtype is not caught
        // here.
        this.request = (T) request;
        if (needRequest()) {
            doRequest();
        }
    }

    protected boolean needRequest() {
        return request != null;
    }

    protected abstract void doRequest();

}
