/*
 * Base for network listeners bound to a presenter. It passes the presenter's context and view to
 * BaseNetworkListener and keeps the presenter and request cast to the subclass's types; the casts
 * are unchecked and erased, so a mismatch is not caught in the constructor.
 */
package com.lantalio.atom.uc.model.net;

import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.BasePresenter;
import com.lantalio.atom.uc.sdk.BaseNetworkListener;

/**
 * 节点基类
 */
public class BaseNode<R extends BaseRequest, P extends BasePresenter>
        extends BaseNetworkListener {

    protected P presenter;
    protected R request;

    @SuppressWarnings("unchecked")
    public BaseNode(BasePresenter presenter, BaseRequest request) {
        super(presenter.getContext(), presenter.getView());
        this.presenter = (P) presenter;
        this.request = (R) request;
    }

}
