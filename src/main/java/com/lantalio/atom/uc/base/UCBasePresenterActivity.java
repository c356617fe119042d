/*
 * Ties an activity to a presenter and a request object: onCreate builds both through the abstract
 * factories, stores the request in myBundle under uc_key_request and hands the view and request to
 * the presenter. When a started activity returns RESULT_OK with a request in its extras, those
 * extras replace myBundle and the request is rebuilt and given to the presenter again. onDestroy
 * detaches the view from the presenter.
 */
package com.lantalio.atom.uc.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lantalio.patch.task.IServiceMap;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 具有请求解析的Activity基类, 保证onCreate,onStart,onResume中request属性已构造完成
 */
public abstract class UCBasePresenterActivity<V extends UCBaseActivity, P extends UCSecurityPresenter<V, R>, R extends BaseRequest>
        extends UCBaseActivity {

    public R mRequest;
    public P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter may return null; the request is then still built and stored in myBundle,
        // but nothing is wired.
        mPresenter = createPresenter();
        mRequest = createRequest();
        myBundle.putSerializable("uc_key_request", mRequest);
        if (mPresenter != null) {
            mPresenter.setView((V) this);
            mPresenter.setRequest(mRequest);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mRequest != null) {
            myBundle.putSerializable("uc_key_request", mRequest);
        }
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean needRestore = (resultCode == RESULT_OK && data != null 
                && data.getExtras() != null 
                && data.getExtras().getSerializable("uc_key_request") != null);
        if (needRestore) {
            try {
                myBundle = data.getExtras();
                // createRequest runs after myBundle is replaced, so an implementation that reads
                // its request from myBundle picks up the returned one; a failure here is only
                // logged.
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
    public void addMergeServiceMap(IServiceMap... mergeServiceMap) {
        // Each call replaces the list rather than appending to it; a null or empty argument leaves
        // an empty list.
        mergeServiceMapList = new ArrayList<IServiceMap>(5);
        if (!ArrayUtils.isEmpty(mergeServiceMap)) {
            mergeServiceMapList.addAll(Arrays.asList(mergeServiceMap));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract R createRequest();
    
    @Nullable
    protected abstract P createPresenter();
    
}
