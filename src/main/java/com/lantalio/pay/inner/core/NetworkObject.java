/*
 * Binds an Android screen to network request callbacks and supplies default behaviour for them.
 * Requests marked block get a progress dialog fragment while they run, and it is closed when they
 * end or fail. A failed blocking request shows an alert whose retry button resends the same
 * parameters through mTaskCallback. The progress dialog is found by param.toString() as its
 * fragment tag, so showing and closing must see the same string for one request. Subclasses
 * override the hooks to add business handling.
 */
package com.lantalio.pay.inner.core;

import android.content.Context;
import android.content.DialogInterface;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.ActionNetworkListener;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.tools.log.QLog;

/**
 * 绑定控制器和网络库，提供默认的业务
 */
public class NetworkObject implements NetworkListener {
	protected final Context mContext;
	protected final IBaseActFrag mIBaseActFrag;
	protected final ActionNetworkListener mActionNetworkListener = new ActionNetworkListener(this);
	/**
	 * Callback chain handed to the request library. The task callback wraps
	 * mActionNetworkListener, which was built with this object, so retries and cancellations use
	 * the same chain.
	 */
	protected final PatchTaskCallback mTaskCallback = new PatchTaskCallback(mActionNetworkListener);

	public NetworkObject(Context context) {
		this.mContext = context;
		// The context must also implement IBaseActFrag, otherwise this cast throws
		// ClassCastException. Its fragment manager hosts the progress dialogs.
		mIBaseActFrag = (IBaseActFrag) mContext;
	}

	@Override
	public void onNetStart(NetworkParam param) {
		if (param.block) {
			onShowProgress(param);
		}
	}

	@Override
	public void onNetEnd(NetworkParam param) {
		if (param.block) {
			onCloseProgress(param);
		}
	}

	@Override
	public void onCacheHit(NetworkParam param) {

	}

	@Override
	public void onNetError(final NetworkParam param) {
		if (param.block) {
			// Error code -2 selects the network-error message; any other code shows the
			// service-error message.
			new AlertDialog.Builder(mContext).setTitle(R.string.pub_pay_notice)
					.setMessage(param.errCode == -2?R.string.pub_pay_net_network_error:R.string.pub_pay_net_service_error)
					.setPositiveButton(R.string.pub_pay_retry, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dlg, int which) {
							ViewHelper.dismissDialog(dlg);
							Request.startRequest(mTaskCallback, param);
						}
					}).setNegativeButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dlg, int which) {
							ViewHelper.dismissDialog(dlg);
						}
					}).show();

			// Closes the progress dialog once the alert is up, so the spinner does not stay over
			// the retry prompt.
			onCloseProgress(param);
		}
	}

	@Override
	public void onNetCancel(NetworkParam param) {
		// do nothing
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		// do nothing
	}

	public void onShowProgress(final NetworkParam param) {
		// If a fragment with this tag already exists, a second start for the same request updates
		// its message and cancel flag instead of stacking dialogs.
		QProgressDialogFragment f = (QProgressDialogFragment) mIBaseActFrag.getV4FragmentManager().findFragmentByTag(param.toString());
		if (f == null) {
			f = QProgressDialogFragment.newInstance(param.progressMessage, param.cancelAble, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels every task registered with this callback, then
					// runs the onNetCancel hook.
					ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
					onNetCancel(param);
				}
			});
			f.show(mIBaseActFrag.getV4FragmentManager(), param.toString());
		} else {
			f.setMessage(param.progressMessage);
			f.setCancelable(param.cancelAble);
		}
	}

	public void onCloseProgress(NetworkParam param) {
		QProgressDialogFragment f = (QProgressDialogFragment) mIBaseActFrag.getV4FragmentManager().findFragmentByTag(param.toString());
		if (f != null) {
			// dismiss may throw here; the error is only logged and the call returns normally.
			try {
				f.dismiss();
			} catch (Exception e) {
				QLog.e(e);
			}
		}
	}

}
