/*
 * Links network request events to the UI, but only for requests whose param.block is set. For
 * those, onNetStart shows a progress dialog fragment tagged with param.toString(), onNetEnd closes
 * it, and onNetError shows a retry/cancel alert and closes the progress. The fragment manager is
 * chosen at construction; if it is null, no progress dialog is shown or closed. mTaskCallback
 * wraps this listener and is both the callback that retries restart with and the key that
 * cancelling a progress dialog uses.
 */
package com.lantalio.atom.uc.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;

public class BaseNetworkListener implements NetworkListener{

  /**
   * Callback bound to this listener; both the retry button and cancelling the progress dialog go
   * through it.
   */
  protected PatchTaskCallback mTaskCallback = new PatchTaskCallback(this);

  protected Context mContext;

  private FragmentManager mFragmentManager;

  public BaseNetworkListener(Context context) {
    mContext = context;
    // This constructor needs a context that implements IBaseActFrag, or the cast throws
    // ClassCastException.
    mFragmentManager = ((IBaseActFrag) context).getV4FragmentManager();
  }
  
  public BaseNetworkListener(Context context, Object attributes) {
    mContext = context;
    if(attributes instanceof IBaseActFrag){
      mFragmentManager = ((IBaseActFrag) attributes).getV4FragmentManager();      
    } else if(attributes instanceof Fragment){
      mFragmentManager = ((Fragment) attributes).getFragmentManager();
    }
  }

  @Override
  public void onNetStart(final NetworkParam param) {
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
  public void onNetError(final NetworkParam param) {
    // 当前activity已销毁时不再弹出对话框
    if(ViewUtils2.isActivityDestroyed((Activity) mContext)) {
      return;
    }
    if (param.block) {
      new AlertDialog.Builder(mContext).setTitle(R.string.atom_uc_notice)
          .setMessage(param.errCode == -2 ? R.string.atom_uc_net_network_error : R.string.atom_uc_net_service_error)
          .setPositiveButton(R.string.atom_uc_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              // Retry resends the same param through the same callback, so a blocking request
              // shows its progress again through onNetStart.
              Request.startRequest(mTaskCallback, param);
            }
          }).setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          }).show();
      onCloseProgress(param);
    }
  }

  @Override
  public void onCacheHit(NetworkParam param) {
  }

  @Override
  public void onNetCancel(NetworkParam param) {
  }

  @Override
  public void onMsgSearchComplete(NetworkParam param) {
  }

  public void onShowProgress(final NetworkParam param) {
    if(mFragmentManager == null) {
      return;
    }
    // Because the tag comes from param.toString(), a second start for the same param reuses its
    // dialog instead of stacking another.
    QProgressDialogFragment dialogFragment =
        (QProgressDialogFragment) mFragmentManager.findFragmentByTag(param.toString());
    if (dialogFragment == null) {
      QProgressDialogFragment.newInstance(param.progressMessage, param.cancelAble, new DialogInterface.OnCancelListener() {
                @Override
          public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog asks ChiefGuard to cancel tasks tied to mTaskCallback, then
            // reports through onNetCancel, which does nothing here.
            ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
            onNetCancel(param);
          }
        }).show(mFragmentManager, param.toString());
    } else {
      // An existing dialog is updated in place with the new message and cancelable flag.
      dialogFragment.setMessage(param.progressMessage);
      dialogFragment.setCancelable(param.cancelAble);
    }
  }

  public void onCloseProgress(NetworkParam param) {
    if(mFragmentManager == null) {
      return;
    }
    QProgressDialogFragment fragment = (QProgressDialogFragment) mFragmentManager.findFragmentByTag(param.toString());
    if (fragment != null) {
      try {
        fragment.dismiss();
      } catch (Exception e) {
        // 忽略关闭对话框时的异常
      }
    }
  }
}
