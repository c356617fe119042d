/*
 * Base presenter holding a view, a request and a Bundle carrying the request under "request_key".
 * setRequest replaces the Bundle each call, and hasView lets subclasses skip view work before
 * setView or after detachView.
 */
package com.lantalio.atom.uc.access.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Presenter 基类，用于业务处理，关联一个View
 */
public abstract class UCPresenter<V, R extends UCParentRequest> {

    protected V view;
    protected R request;
    protected Bundle bundle;

    public final void setView(V view) {
        this.view = view;
    }

    public final void setRequest(R request) {
        this.request = request;
        this.bundle = new Bundle();
        bundle.putSerializable("request_key", this.request);
    }

    @Nullable
    public final V getView() {
        return view;
    }

    public final void detachView() {
        if (view != null) {
            view = null;
        }
    }

    public final boolean hasView() {
        return view != null;
    }
}
