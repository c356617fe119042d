/*
 * Connects network request callbacks to the UI of a hosting activity. Requests started through the
 * shared task callback report back here. For blocking requests, these methods show and close
 * progress through the QR controller and offer a retry dialog on failure. The hosting context must
 * be both an Activity and an IBaseActFrag, and subclasses fill in the empty result, cache and
 * cancel hooks.
 */
package com.lantalio.paylib.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lantalio.framework.view.AlertDialog;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.paylib.R;
import com.lantalio.paylib.core.PayLibManager;
import com.lantalio.paylib.utils.ViewHelper;

/**
 * 网络请求处理
 */
public class UnionPayNetworkObject implements NetworkListener {
    /**
     * Wraps this listener, so every request started with it, including a retry, reports back to
     * these methods.
     */
    protected final PatchTaskCallback mTaskCallback = new PatchTaskCallback(this);
    protected final Activity mActivityContext;
    protected final IBaseActFrag mIBaseActFrag;

    public UnionPayNetworkObject(Context context) {
        // Both casts use the same context, so one that is not an Activity or not an IBaseActFrag
        // throws ClassCastException here.
        this.mActivityContext = (Activity) context;
        this.mIBaseActFrag = (IBaseActFrag) context;
    }

    @Override
    public void onNetStart(final NetworkParam param) {
        // Only blocking requests drive progress UI; the others run silently.
        if (param.block) {
            onShowProgress(param);
        }
    }

    @Override
    public void onNetEnd(final NetworkParam param) {
        if (param.block) {
            onCloseProgress(param);
        }
    }

    @Override
    public void onNetError(final NetworkParam param) {
        if (param.block) {
            new AlertDialog.Builder(mActivityContext).setTitle(R.string.pub_paylib_notice)
                    .setMessage(param.errCode == -2 ? R.string.pub_paylib_net_network_error : R.string.pub_paylib_net_service_error)
                    .setPositiveButton(R.string.pub_paylib_retry, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ViewHelper.dismissDialog(dialog);
                            // Restarts the same param through the shared callback, so the retried
                            // request reports to this object again.
                            Request.startRequest(mTaskCallback, param);
                        }
                    }).setNegativeButton(R.string.pub_paylib_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ViewHelper.dismissDialog(dialog);
                        }
                    }).show();
            onCloseProgress(param);
        }
    }

    /**
     * These hooks are empty here; subclasses override them to handle cache hits, results and
     * cancellations.
     */
    @Override
    public void onCacheHit(final NetworkParam param) {
    }

    @Override
    public void onMsgSearchComplete(final NetworkParam param) {
    }

    @Override
    public void onNetCancel(final NetworkParam param) {
    }

    public void onShowProgress(NetworkParam param) {
        // Progress is not shown for a finishing or destroyed activity. Closing it below has no
        // such check and always reaches the controller.
        if (mActivityContext != null && !mActivityContext.isFinishing() && !mActivityContext.isDestroyed()) {
            PayLibManager.getInstance().getUnionPayQRController().onShowProgress(mActivityContext, this, param);
        }
    }

    public void onCloseProgress(NetworkParam param) {
        PayLibManager.getInstance().getUnionPayQRController().onCloseProgress(this, param);
    }

    public PatchTaskCallback getTaskCallback() {
        return mTaskCallback;
    }

    public IBaseActFrag getIBaseActFrag() {
        return mIBaseActFrag;
    }
}
