/*
 * Base for URI-driven actions hosted in a SchemeActivity: go delegates to the subclass's onGo, and
 * the scheme acts as NetworkListener for tasks started with mTaskCallback. Start, end and cancel
 * events go to the host when it is itself a NetworkListener; otherwise blocking requests get a
 * progress dialog tagged with param.toString(). finish and onSchemeDestroy cancel pending tasks
 * for mTaskCallback, and onSchemeDestroy also clears queued Handler work.
 */
package com.lantalio.paylib.scheme;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.paylib.R;
import com.lantalio.paylib.activity.SchemeActivity;
import com.lantalio.tools.log.QLog;

public abstract class Scheme implements NetworkListener {
	protected Handler				mHandler;
	/**
	 * Read through isFinishContext; PayLibaphoneScheme sets it false in its constructor.
	 */
	protected boolean							mFinishContext;
	protected IBaseActFrag						mContext;
	protected PatchTaskCallback					mTaskCallback;

	public Scheme(IBaseActFrag context) {
		mContext = context;
		// The no-argument Handler binds to the constructing thread's Looper, so the scheme must be
		// built on a thread that has one.
		mHandler = new Handler();
		// The callback wraps this listener, and cancelTaskByCallback uses it to stop every task
		// started through it.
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

		// Pending tasks tied to mTaskCallback are cancelled first, then the host SchemeActivity is
		// finished.
		ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
		getSchemeActivity().finish();
	}

	public void onSchemeDestroy() {
		ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onNetStart(final NetworkParam param) {
		// A host that listens itself takes over progress handling; otherwise only blocking
		// requests show a dialog.
		if (mContext instanceof NetworkListener) {
			((NetworkListener) mContext).onNetStart(param);
		}
		else if (param.block) {
			onShowProgress(param);
		}
	}

	@Override
	public void onNetEnd(final NetworkParam param) {
		if (mContext instanceof NetworkListener) {
			((NetworkListener) mContext).onNetEnd(param);
		}
		else if (param.block) {
			onCloseProgress(param);
		}
	}

	/**
	 * Cache hits, errors and search completion are ignored here; subclasses may override them.
	 */
	@Override
	public void onCacheHit(final NetworkParam param) {

	}

	@Override
	public void onNetError(final NetworkParam param) {

	}

	@Override
	public void onNetCancel(final NetworkParam param) {
		if (mContext instanceof NetworkListener) {
			((NetworkListener) mContext).onNetCancel(param);
		}
		else if (param.block) {
			onCloseProgress(param);
		}
	}

	@Override
	public void onMsgSearchComplete(final NetworkParam param) {

	}

	protected void onShowProgress(final NetworkParam param) {
		// BaseActivity hosts show their own progress; other hosts get a QProgressDialogFragment
		// tagged with param.toString(), which is reused and updated if already present, so
		// repeated starts for one param show one dialog.
		if (mContext instanceof BaseActivity) {
			mContext.onShowProgress(param);
		}
		else {
			QProgressDialogFragment dialog = (QProgressDialogFragment)
					mContext.getV4FragmentManager().findFragmentByTag(param.toString());
			if (dialog == null) {
				QProgressDialogFragment.newInstance(param.progressMessage, param.cancelAble, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(final DialogInterface dialog) {
						// Cancelling the dialog stops the tasks and runs the cancel path, which
						// closes the dialog for blocking params when the host is not a listener.
						ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
						onNetCancel(param);
					}
				}).show(mContext.getV4FragmentManager(), param.toString());
			}
			else {
				dialog.setMessage(param.progressMessage);
				dialog.setCancelable(param.cancelAble);
			}
		}
	}

	protected void onCloseProgress(final NetworkParam param) {
		if (mContext instanceof BaseActivity) {
			mContext.onCloseProgress(param);
		}
		else {
			// Looks up the dialog by the same tag used when showing it.
			onCloseProgress(param.toString());
		}
	}

	protected void onCloseProgress(final String tag) {
		QProgressDialogFragment dialog = (QProgressDialogFragment)
				mContext.getV4FragmentManager().findFragmentByTag(tag);
		if (dialog != null) {
			try {
				// Errors from dismiss are only logged, so closing never throws to the caller.
				dialog.dismiss();
			}
			catch (Exception e) {
				QLog.e(e);
			}
		}
	}

	public SchemeActivity getSchemeActivity() {
		// Unchecked cast, so the scheme must be hosted in a SchemeActivity or this throws
		// ClassCastException.
		return (SchemeActivity) mContext;
	}

	public PatchTaskCallback getTaskCallback() {
		return mTaskCallback;
	}

	protected void showNetErrorDialog(final NetworkParam param, final DialogInterface.OnClickListener retListener, final DialogInterface.OnClickListener cancelListener) {
		// Skipped once the activity is destroyed; any errCode other than -2 shows the
		// service-error text, and the dialog is non-cancelable so the user must pick retry or
		// cancel.
		if (getSchemeActivity() != null && !getSchemeActivity().isActivityDestory()) {
			// errCode -2 means a network failure
			new AlertDialog.Builder(getSchemeActivity())
					.setTitle(R.string.pub_paylib_notice)
					.setMessage(param.errCode == -2 ? R.string.pub_paylib_net_network_error
							: R.string.pub_paylib_net_service_error)
					.setPositiveButton(R.string.pub_paylib_retry, retListener)
					.setNegativeButton(R.string.pub_paylib_cancel, cancelListener)
					.setCancelable(false).show();
		}
	}
}
