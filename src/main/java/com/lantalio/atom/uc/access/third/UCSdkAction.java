/*
 * Base for third-party SDK login steps driven by UCSdkLoginPresenter. The constructor captures the
 * presenter, request, parameters and the presenter's activity. execute() runs the subclass's
 * onExecute(), and submit() calls buildParam() before onSubmit().
 */
package com.lantalio.atom.uc.access.third;

import android.os.Bundle;

import com.lantalio.atom.uc.access.base.UCParentActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.presenter.UCSdkLoginPresenter;
import com.lantalio.atom.uc.sdk.BaseNetworkListener;
import com.lantalio.patch.model.param.BaseCommonParam;

public abstract class UCSdkAction extends BaseNetworkListener {

    protected UCSdkLoginPresenter host;
    protected UCParentRequest request;
    protected UCParentActivity activity;
    protected UCSdkParam param;
    protected Bundle extras;

    public UCSdkAction(UCSdkLoginPresenter host, UCParentRequest request, UCSdkParam param) {
        super(host.getActivity());
        this.host = host;
        this.request = request;
        this.param = param;
        this.activity = host.getActivity();
        this.extras = new Bundle();
    }

    public final void execute() {
        onExecute();
    }

    public final void submit() {
        // The value buildParam() returns is dropped here, so anything onSubmit() needs from it has
        // to be kept in a field by the subclass.
        buildParam();
        onSubmit();
    }

    protected abstract void onExecute();
    protected abstract void onSubmit();
    protected abstract BaseCommonParam buildParam();
}
