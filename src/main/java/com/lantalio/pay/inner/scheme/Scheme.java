package com.lantalio.pay.inner.scheme;

import android.content.DialogInterface;
import android.net.Uri;

import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.view.customview.TipsDialog;

/**
 * One kind of pay link (http or the app's scheme) that the pay scheme page hands over: onGo does
 * what the link asks; the page closes afterwards unless the link leaves mFinishContext false
 * (its work goes on, such as a request or another page). Its requests report to the page.
 */
public abstract class Scheme implements NetworkListener {

    protected boolean mFinishContext;
    protected final IBaseActFrag mContext;
    protected final PatchTaskCallback mTaskCallback;

    public Scheme(IBaseActFrag context) {
        mContext = context;
        mTaskCallback = new PatchTaskCallback(this);
    }

    public boolean isFinishContext() {
        return mFinishContext;
    }

    public void go(Uri data) {
        onGo(data);
    }

    protected abstract void onGo(Uri data);

    protected void finish() {
        ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
        getSchemeActivity().finish();
    }

    public void onSchemeDestroy() {
        ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
    }

    public SchemeActivity getSchemeActivity() {
        return (SchemeActivity) mContext;
    }

    @Override
    public void onNetStart(NetworkParam param) {
        if (param.block) {
            mContext.onShowProgress(param);
        }
    }

    @Override
    public void onNetEnd(NetworkParam param) {
        if (param.block) {
            mContext.onCloseProgress(param);
        }
    }

    @Override
    public void onCacheHit(NetworkParam param) {
    }

    @Override
    public void onNetError(NetworkParam param) {
    }

    @Override
    public void onNetCancel(NetworkParam param) {
        if (param.block) {
            mContext.onCloseProgress(param);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
    }

    /** The user's wallet pages on the pay server, shown in the hybrid container. */
    protected void processWagonBalance() {
        StartComponent.gotoHytiveWebView(getSchemeActivity(), ConfigConstants.getPayUrl() + "/wallet/balance");
    }

    protected void processBanklist() {
        StartComponent.gotoHytiveWebView(getSchemeActivity(), ConfigConstants.getPayUrl() + "/wallet/bankcards");
    }

    protected void processRedPacketList() {
        StartComponent.gotoHytiveWebView(getSchemeActivity(), ConfigConstants.getPayUrl() + "/wallet/redpackets");
    }

    /** A request failed: retry or cancel (errCode -2: no network, else the server failed). */
    protected void showNetErrorDialog(NetworkParam param, DialogInterface.OnClickListener retryListener,
                                      DialogInterface.OnClickListener cancelListener) {
        SchemeActivity activity = getSchemeActivity();
        if (activity != null && !activity.isActivityDestory()) {
            new TipsDialog.Builder(activity).setTitle(R.string.pub_pay_notice)
                    .setMessage(param.errCode == -2 ? R.string.pub_pay_net_network_error
                            : R.string.pub_pay_net_service_error)
                    .setPositiveButton(R.string.pub_pay_retry, retryListener)
                    .setNegativeButton(R.string.pub_pay_cancel, cancelListener)
                    .setCancelable(false).create().show();
        }
    }
}
