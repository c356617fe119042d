/*
 * Fragment counterpart of the presenter activity base: after onActivityCreated it builds a
 * presenter and a request through the abstract factories and wires the fragment and the request
 * into the presenter. It keeps the request in args across state saves and rebuilds it when a
 * started screen returns one. Blocking network errors get a retry dialog that resends through the
 * presenter with the fragment's taskCallback, and onDestroy detaches the view.
 */
package com.lantalio.atom.uc.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.atom.uc.frg.UCBaseFragment;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 具有请求解析的Fragment基类, 保证onActivityCreated后request属性已构造完成
 */
public abstract class UCBasePresenterFragment<V extends UCBasePresenterFragment, P extends VcodePresenter<V, R>, R extends BaseRequest>
        extends UCBaseFragment {

    public R mRequest;
    public P mPresenter;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the activity base, the new request is not written into args here; only
        // onSaveInstanceState and a returned result update args.
        mPresenter = createPresenter();
        mRequest = createRequest();
        if (mPresenter != null) {
            mPresenter.setView((V) this);
            mPresenter.setRequest(mRequest);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mRequest != null) {
            args.putSerializable("uc_key_request", mRequest);
        }
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 还原Request属性
        boolean needRestore = (resultCode == Activity.RESULT_OK && data != null 
                && data.getExtras() != null 
                && data.getExtras().getSerializable("uc_key_request") != null);
        if (needRestore) {
            try {
                // The returned extras replace args before createRequest runs, so a factory that
                // reads args rebuilds from the returned request; a failure in this step is only
                // logged.
                args = data.getExtras();
                mRequest = createRequest();
                if (mPresenter != null) {
                    mPresenter.setRequest(mRequest);
                }
            } catch (Exception e) {
                QLog.e(e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void addMergeServiceMap(IServiceMap... mergeServiceMap) {
        // Builds a fresh list on each call and swaps it in, so earlier maps are dropped; a null or
        // empty argument yields an empty list.
        ArrayList<IServiceMap> mergeServiceMapList = new ArrayList<IServiceMap>(5);
        if (!ArrayUtils.isEmpty(mergeServiceMap)) {
            mergeServiceMapList.addAll(Arrays.asList(mergeServiceMap));
        }
        mergedServiceMaps = mergeServiceMapList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
    
    @Override
    public void onNetError(final NetworkParam param) {
        // Nothing is shown once the fragment has no activity, or when there is no param.
        if (getActivity() == null || param == null) {
            return;
        }
        // Only blocking requests get a dialog; errCode -2 picks the network-error text and any
        // other code picks the service-error text.
        if (param.block) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(com.lantalio.patch.R.string.pub_pat_notice)
                    .setMessage(param.errCode == -2 ? com.lantalio.patch.R.string.pub_pat_net_network_error : com.lantalio.patch.R.string.pub_pat_net_service_error)
                    .setPositiveButton(com.lantalio.patch.R.string.pub_pat_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mPresenter.retryRequest(param, taskCallback);
                        }
                    }).setNegativeButton(com.lantalio.patch.R.string.pub_pat_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            // The progress tied to param is dismissed once the dialog is up; a retry goes through
            // mPresenter with the same taskCallback that getTaskCallback exposes.
            dismissNetProgress(param);
        }
    }

    public final PatchTaskCallback getTaskCallback() {
        return taskCallback;
    }

    protected abstract R createRequest();
    
    protected abstract P createPresenter();
    
}
