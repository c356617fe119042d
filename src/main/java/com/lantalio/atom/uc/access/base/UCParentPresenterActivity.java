/*
 * Base activity that pairs the screen with a presenter and a request object built by the subclass.
 * onCreate creates both, stores the request in myBundle under "request_key", and gives the
 * presenter this activity and the request; onDestroy detaches the presenter. It extends the
 * inherited network callbacks: a failed blocking request shows a retry or cancel alert, cancels
 * and errors dismiss the shared loading dialog, and completed results are forwarded to the
 * presenter's onNetworkTask. showLoading and cancelLoading manage one loading dialog, found by a
 * tag taken from a string resource.
 */
package com.lantalio.atom.uc.access.base;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

public abstract class UCParentPresenterActivity<V extends UCParentActivity, P extends UCActivityPresenter<V, R>, R extends UCParentRequest> extends UCParentActivity {

    public P mPresenter;
    public R mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects are built before the presenter is wired, so setRequest receives the same
        // request that went into myBundle; createPresenter may return null, and each presenter
        // call in this class checks for that.
        mPresenter = createPresenter();
        mRequest = createRequest();
        myBundle.putSerializable("request_key", mRequest);

        if (mPresenter != null) {
            // Unchecked cast: the concrete subclass must itself be of type V.
            mPresenter.setActivity((V) this);
            mPresenter.setRequest(mRequest);
        }
    }

    @Nullable
    protected abstract P createPresenter();

    protected abstract R createRequest();

    public R getRequest() {
        return mRequest;
    }

    @Override
    public void onNetCancel(final NetworkParam param) {
        super.onNetCancel(param);
        // After the base handling, nothing more happens once the activity is finishing; otherwise
        // a blocking request's progress is closed and the shared loading dialog is dismissed.
        if (isFinishing()) {
            return;
        }

        if (param.block) {
            onCloseProgress(param);
        }
        cancelLoading();
    }

    @Override
    public void onNetError(final NetworkParam param) {
        // The base onNetError is not called here; this version replaces it.
        if (isFinishing()) {
            return;
        }

        if (param.block) {
            // Only blocking requests get the alert: -2 gives the network error title, and every
            // other code gives the service error title.
            new AlertViewDialog.Builder(this)
                    .setTitle(param.errCode == -2 ? com.lantalio.patch.R.string.pub_pat_net_network_error : com.lantalio.patch.R.string.pub_pat_net_service_error)
                    .setPositiveButton(com.lantalio.patch.R.string.pub_pat_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Resends the same param with this activity's task callback, then
                            // passes the request's key to the retry hook so subclasses can react.
                            Request.startRequest(getTaskCallback(), param);
                            retry(param.key);
                        }
                    })
                    .setNegativeButton(com.lantalio.patch.R.string.pub_pat_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onNetErrorCancel();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            // The request's progress dialog is closed once the alert is up; cancelLoading below
            // runs for both blocking and non-blocking failures.
            onCloseProgress(param);
        }
        cancelLoading();
    }

    /**
     * Empty hooks for subclasses, called when the error alert is cancelled or retried.
     */
    protected void onNetErrorCancel() {

    }

    protected void retry(IServiceMap key) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mRequest != null) {
            // Uses the same "request_key" entry in myBundle that onCreate writes.
            myBundle.putSerializable("request_key", mRequest);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base onDestroy; the presenter is detached and any loading dialog still
        // showing is dismissed.
        if (mPresenter != null) {
            mPresenter.detachActivity();
        }
        cancelLoading();
    }

    public void cancelRequest() {

    }

    /**
     * Reuses a loading dialog already found under the tag and refreshes its message and cancel
     * listener; otherwise it shows a new cancelable one. Cancelling cancels conductor when one was
     * given, then calls the cancelRequest hook.
     */
    public void showLoading(final AbsConductor conductor) {
        String tag = getString(com.lantalio.atom.uc.R.string.atom_uc_base_dialog_tag);
        QProgressDialogFragment dialog = (QProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (conductor != null) {
                    conductor.cancel ();
                }
                cancelRequest();
            }
        };
        if (dialog == null) {
            dialog = QProgressDialogFragment.newInstance(getString(com.lantalio.atom.uc.R.string.atom_uc_message_loading), true, cancelListener);
            try {
                dialog.show(getSupportFragmentManager(), tag);
            } catch (Exception e) {
                // A failed show is reported to ACRA as a silent exception and logged, so it does
                // not crash the caller.
                ACRA.getErrorReporter().handleSilentException(e);
                QLog.e(e);
            }
        } else {
            dialog.setMessage(getString(com.lantalio.atom.uc.R.string.atom_uc_message_loading));
            dialog.setCancelable(true);
            dialog.setCancelListener(cancelListener);
        }
    }

    public void cancelLoading() {
        QProgressDialogFragment dialog = (QProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(getString(com.lantalio.atom.uc.R.string.atom_uc_base_dialog_tag));
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    @Override
    public void onMsgSearchComplete(final NetworkParam param) {
        // Finished results go to the presenter after the base handling.
        super.onMsgSearchComplete(param);
        if (mPresenter != null) {
            mPresenter.onNetworkTask(param);
        }
    }
}
