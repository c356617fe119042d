/*
 * Base class for cashier logic units. initialize stores the shared GlobalContext and LogicManager,
 * and the protected getters then reach the activity, fragments, data source, pay selector,
 * calculator and fragment manager through that context. onCashierDestroy drops the context, so
 * isCashierDestroy reports true afterwards and the getters that read through the context can no
 * longer be used. Subclasses supply onCashierCreate. The alert and toast helpers do nothing when
 * no local fragment is present.
 */
package com.lantalio.pay.inner.skeleton.logic;

import android.content.Context;
import android.content.res.Resources;

import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.skeleton.global.DataSource;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;
import com.lantalio.pay.inner.skeleton.global.PayFragmentManager;
import com.lantalio.pay.outer.fragment.PayFragment;

public abstract class BaseLogic {
    private GlobalContext mGlobalContext;
    private LogicManager mLogicManager;

    /**
     * Final, so subclasses cannot change the wiring. It must run before any getter that
     * dereferences mGlobalContext.
     */
    public final void initialize(GlobalContext globalContext, LogicManager logicManager) {
        mGlobalContext = globalContext;
        mLogicManager = logicManager;
    }

    /**
     * A missing context or activity counts as destroyed, so this also returns true before
     * initialize and after onCashierDestroy.
     */
    protected boolean isCashierDestroy() {
        if (mGlobalContext == null || mGlobalContext.getCashierActivity() == null) {
            return true;
        }
        return mGlobalContext.getCashierActivity().isActivityDestory();
    }

    /**
     * Only the context is cleared; mLogicManager keeps its reference.
     */
    public void onCashierDestroy() {
        mGlobalContext = null;
    }

    protected GlobalContext getGlobalContext() {
        return mGlobalContext;
    }

    protected LogicManager getLogicManager() {
        return mLogicManager;
    }

    protected DataSource getDataSource() {
        return getGlobalContext().getDataSource();
    }

    protected Context getContext() {
        return getGlobalContext().getContext();
    }

    /**
     * Goes through the local fragment, so it needs a non-null fragment.
     */
    protected PatchTaskCallback getTaskCallback() {
        return getLocalFragment().getTaskCallback();
    }

    /**
     * The fragment getters below dereference mGlobalContext directly and fail once
     * onCashierDestroy has nulled it.
     */
    protected PayFragment getLocalFragment() {
        return mGlobalContext.getLocalFragment();
    }
    
    protected FrameFragmentAct getLocalFrameFragment() {
    	return mGlobalContext.getLocalFrameFragment();
    }

    protected PaySelector getPaySelector() {
        return mGlobalContext.getPaySelector();
    }

    protected PayCalculator getPayCalculator() {
        return mGlobalContext.getPayCalculator();
    }

    protected Resources getResources() {
        return mGlobalContext.getCashierActivity().getResources();
    }

    protected PayFragmentManager getPayFragmentManager() {
        return mGlobalContext.getPayFragmentManager();
    }

    // 重载1
    protected void qShowAlertMessage(int titleResId, String message) {
        // The title resource is resolved through the fragment, so the null guard must come before
        // getString.
        if (getLocalFragment() == null)
            return;
        qShowAlertMessage(getLocalFragment().getString(titleResId), message);
    }

    // 重载2
    protected void qShowAlertMessage(String title, String message) {
        if (getLocalFragment() == null)
            return;
        getLocalFragment().qShowAlertMessage(title, message);
    }

    protected void showToast(String msg) {
        if (getLocalFragment() == null) {
            return;
        }
        getLocalFragment().showToast(msg);
    }

    public abstract void onCashierCreate();

    /**
     * Returns true here; subclasses can override it to report otherwise.
     */
    public boolean isLogicExist() {
        return true;
    }

}
