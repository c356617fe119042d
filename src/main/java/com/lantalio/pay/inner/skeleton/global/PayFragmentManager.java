/*
 * Loads and navigates the cashier's fragments on the cashier activity's support FragmentManager.
 * On a fresh start, startMainFragment picks the mini, max or pre-auth fragment from GlobalContext,
 * or logs and finishes the cashier when none applies. Each start method adds its fragment under a
 * tag equal to its back-stack name, which is what lets findTopFragment turn the top back-stack
 * entry back into a fragment.
 */
package com.lantalio.pay.inner.skeleton.global;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.PreAuthFragment;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.utils.LogEngine;

public class PayFragmentManager {

    private final GlobalContext mGlobalContext;
    private final FragmentManager mFragmentManager;

    public PayFragmentManager(GlobalContext mGlobalContext) {
        this.mGlobalContext = mGlobalContext;
        // The cashier activity must be available from GlobalContext when this manager is
        // constructed; its FragmentManager is fetched once and reused.
        mFragmentManager = mGlobalContext.getCashierActivity()
                .getSupportFragmentManager();
    }

    /**
     * 加载主框架的第一个Fragment，页面恢复时不重复加载
     *
     * @param savedInstanceState
     */
    public void startMainFragment(Bundle savedInstanceState) {
        // When the activity is recreated with saved state, the FragmentManager restores its
        // fragments itself, so adding again here would stack a duplicate.
        if (savedInstanceState == null) {
            // The flags are checked in this order, so if more than one is true, the mini cashier
            // wins over max, and max over pre-auth.
            if (mGlobalContext.isMiniCashier()) {
                startMiniCashier();
            } else if (mGlobalContext.isMaxCashier()) {
                startMaxCashier();
            } else if (mGlobalContext.isPreAuthCashier()) {
                startPreAuthCashier();
            } else {
                // 啥也没插入
                LogEngine.getInstance(mGlobalContext).log("PayInfo_Invalid");
                mGlobalContext.finishCashier();
            }
        }
    }

    /**
     * 预授权收银台
     */
    public void startPreAuthCashier() {
        // add, unlike replace, leaves fragments already in the container in place; the tag and the
        // back-stack name are the same string so findTopFragment can look the fragment up.
        mFragmentManager.beginTransaction()
                .add(R.id.pub_pay_fragmentContainer, new PreAuthFragment(), "pre_auth_pay_fragment")
                .addToBackStack("pre_auth_pay_fragment").commit();
    }

    /**
     * mini收银台
     */
    public void startMiniCashier() {
        mFragmentManager.beginTransaction()
                .add(R.id.pub_pay_fragmentContainer, new MiniPayFragment(), "mini_pay_fragment")
                .addToBackStack("mini_pay_fragment").commit();
    }

    /**
     * max收银台
     */
    public void startMaxCashier() {
        mFragmentManager.beginTransaction()
                .add(R.id.pub_pay_fragmentContainer, new MaxPayFragment(), "max_pay_fragment")
                .addToBackStack("max_pay_fragment").commit();
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public void popBackStack() {
        // Asynchronous: the pop runs when the FragmentManager next executes pending transactions,
        // while popBackStackImmediate below runs it before returning.
        mFragmentManager.popBackStack();
    }

    public void popBackStackImmediate() {
        mFragmentManager.popBackStackImmediate();
    }

    public Fragment findFragmentByTag(String tag) {
        return mFragmentManager.findFragmentByTag(tag);
    }
    
    public Fragment findTopFragment(){
        if(mFragmentManager != null && mFragmentManager.getBackStackEntryCount()>0){
            // Relies on back-stack entry names being fragment tags; an entry whose name matches no
            // tag makes findFragmentByTag return null.
            String fragmentTag = mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName();
            return mFragmentManager.findFragmentByTag(fragmentTag);
        }
        // With an empty back stack, the fragment comes from GlobalContext instead.
        return mGlobalContext.getLocalFragment();
    }

}
