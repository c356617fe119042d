/*
 * Runs an ordered chain of pay interceptors on a pay click and starts pre-pay validation only when
 * none of them stops it. The chain is fixed at construction from the local fragment kind and its
 * top frame. intercept() logs the click, builds each interceptor by reflection and asks them in
 * order. The first that says yes runs its action and ends the call, while those that say no go
 * into an ignored list kept across calls, so later clicks skip them.
 */
package com.lantalio.pay.inner.skeleton.intercept.base;

import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.maxpay.frame.MaxAddBankCardFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCombinePayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxLoanFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.view.frame.BankCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.frame.combine.AddBankCardFrame;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.BalanceVerifyInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.CardBinInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.CombinePayBankcardInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.CombineVisaInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.CommonCardDiscountInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.CommonCardNeedFieldInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.LargePayTipsInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.LoanPayVerifyInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.MaxCombinePayInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.MaxCombineVisaInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.MaxLoanInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.MaxPayBankcardInterceptor;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.PwdInterceptor;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InterceptorQueue {

    private final GlobalContext mGlobalContext;
    /**
     * Tried in this order; filled only by the constructor, so it reflects the top frame at
     * construction and stays empty after clear.
     */
    private final List<Class<? extends PayInterceptor>> mInterceptorClazzs;
    /**
     * Classes that returned false on an earlier click or were added by addIgnoredNode; intercept
     * skips them, so a passed check is not rerun on this queue.
     */
    private final List<Class<? extends PayInterceptor>> mIgnoredNodeClazzs;

    public InterceptorQueue(GlobalContext globalContext) {
        this.mGlobalContext = globalContext;
        mInterceptorClazzs = new ArrayList<>();
        mIgnoredNodeClazzs = new ArrayList<>();
        registerInterceptors();
    }

    /**
     * Within each branch the order is the priority, since intercept stops at the first interceptor
     * that fires. LargePayTips and Pwd are appended after every frame-specific set, so Pwd is
     * tried last, and an unlisted top frame gets only those two. A fragment of neither cashier
     * class leaves the chain empty.
     */
    private void registerInterceptors() {
        if (mGlobalContext.getLocalFragment() instanceof MiniPayFragment) {
            BaseFrame topFrame = ((MiniPayFragment) mGlobalContext.getLocalFragment()).getFrameGroup().findTopFrame();
            if (topFrame instanceof PayHomeFrame) {
                registerInterceptor(CommonCardDiscountInterceptor.class);
                registerInterceptor(CommonCardNeedFieldInterceptor.class);
                registerInterceptor(CardBinInterceptor.class);
                registerInterceptor(LoanPayVerifyInterceptor.class);
                registerInterceptor(BalanceVerifyInterceptor.class);
            } else if (topFrame instanceof AddBankCardFrame) {
                registerInterceptor(CardBinInterceptor.class);
            } else if (topFrame instanceof BankCardPayFrame) {
                registerInterceptor(BalanceVerifyInterceptor.class);
            } else if (topFrame instanceof CommonCardPayFrame) {
                registerInterceptor(BalanceVerifyInterceptor.class);
            } else if (topFrame instanceof CombinePayHomeFrame) {
                registerInterceptor(CombineVisaInterceptor.class);
                registerInterceptor(CommonCardDiscountInterceptor.class);
                registerInterceptor(CommonCardNeedFieldInterceptor.class);
                registerInterceptor(CombinePayBankcardInterceptor.class);
                registerInterceptor(BalanceVerifyInterceptor.class);
            }

            registerInterceptor(LargePayTipsInterceptor.class);
            registerInterceptor(PwdInterceptor.class);
        }

        if (mGlobalContext.getLocalFragment() instanceof MaxPayFragment) {
            BaseFrame topFrame = ((MaxPayFragment) mGlobalContext.getLocalFragment()).findTopFrame();
            if (topFrame instanceof MaxPayHomeFrame) {
                registerInterceptor(CommonCardDiscountInterceptor.class);
                registerInterceptor(CommonCardNeedFieldInterceptor.class);
                registerInterceptor(MaxPayBankcardInterceptor.class);
                registerInterceptor(MaxCombinePayInterceptor.class);
                registerInterceptor(MaxLoanInterceptor.class);
            } else if (topFrame instanceof MaxAddBankCardFrame) {
                registerInterceptor(CardBinInterceptor.class);
            } else if (topFrame instanceof MaxLoanFrame) {
                registerInterceptor(LoanPayVerifyInterceptor.class);
            } else if (topFrame instanceof MaxCombinePayFrame) {
                registerInterceptor(MaxCombineVisaInterceptor.class);
                registerInterceptor(CommonCardDiscountInterceptor.class);
                registerInterceptor(CommonCardNeedFieldInterceptor.class);
                registerInterceptor(MaxPayBankcardInterceptor.class);
            }

            registerInterceptor(LargePayTipsInterceptor.class);
            registerInterceptor(PwdInterceptor.class);
        }
    }

    private void registerInterceptor(Class<? extends PayInterceptor> interceptorClazz) {
        mInterceptorClazzs.add(interceptorClazz);
    }

    public void intercept() {
        // 增加需要记录通过收银台请求的点击支付按钮的关键日志信息
        mGlobalContext.getLogicManager().mRecordKeyLogLogic.doRecordKeyLogRequest("click_pay_button");
        // Only the first checked pay type is recorded; with none checked, null is passed, and a
        // null record skips the LogEngine call.
        PayInfo.PayTypeInfo checkedPayTypeInfo = !ArrayUtils.isEmpty(mGlobalContext.getPaySelector().getCheckedPayTypes()) ? mGlobalContext.getPaySelector().getCheckedPayTypes().get(0) : null;
        CashierInfoRecord cashierInfoRecord = CashierInfoRecord.getDataRegular(mGlobalContext, checkedPayTypeInfo);
        if (cashierInfoRecord != null) {
            LogEngine.getInstance(mGlobalContext).log("Click_Pay_Button", cashierInfoRecord);
        }
        List<PayInfo.PayTypeInfo> validatedPayTypeInfoList = mGlobalContext.getPaySelector().getValidatedPayTypes();
        if (!ArrayUtils.isEmpty(mInterceptorClazzs)) {
            int interceptorCount = mInterceptorClazzs.size();
            for (int i = 0; i < interceptorCount; i++) {
                Class<? extends PayInterceptor> interceptorClazz = mInterceptorClazzs.get(i);
                if (!mIgnoredNodeClazzs.contains(interceptorClazz)) {
                    // A fresh instance is built per attempt, so state an interceptor saves in
                    // shouldIntercept is only read by its own doInterceptAction in the same call.
                    PayInterceptor interceptor = createPayInterceptor(interceptorClazz);
                    // A failed construction is neither run nor ignored, so it is retried on the
                    // next click.
                    if (interceptor != null) {
                        if (interceptor.shouldIntercept(validatedPayTypeInfoList)) {
                            // First hit wins: the remaining interceptors and the validation below
                            // are skipped. Example: chain [A, B, Pwd] with A false and B true runs
                            // B's action, ignores A on later clicks, and never asks Pwd.
                            interceptor.doInterceptAction();
                            return;
                        } else {
                            mIgnoredNodeClazzs.add(interceptorClazz);
                        }
                    }
                }
            }
        }

        // Reached only when nothing fired, including with an empty chain; only the first validated
        // entry's type is passed on.
        if (!ArrayUtils.isEmpty(validatedPayTypeInfoList)) {
            mGlobalContext.getLocalFragment().startValidateBeforePay(validatedPayTypeInfoList.get(0).type);
        } else {
            mGlobalContext.getLocalFragment().showToast("请选择一个支付方式进行支付");
        }

    }

    /**
     * Adds an absent class to the ignored list; for a class already present, keeps it and removes
     * every entry added after it, so those are checked again on the next click. Example: ignored
     * [A, B, C] with addIgnoredNode(B) becomes [A, B]; with D it becomes [A, B, C, D].
     */
    public InterceptorQueue addIgnoredNode(Class<? extends PayInterceptor> interceptorClazz) {
        if (!mIgnoredNodeClazzs.contains(interceptorClazz)) {
            mIgnoredNodeClazzs.add(interceptorClazz);
        } else { //已包含
            boolean nextDelete = false;
            for (Iterator<Class<? extends PayInterceptor>> iterator = mIgnoredNodeClazzs.iterator(); iterator.hasNext(); ) {
                Class<? extends PayInterceptor> interceptor = iterator.next();
                // Tested before the match, so the matching entry itself is kept.
                if (nextDelete) {
                    iterator.remove();
                    continue;
                }
                if (interceptor.equals(interceptorClazz)) {
                    nextDelete = true;
                }
            }
        }

        return this;
    }

    /**
     * getConstructor finds only a public constructor taking GlobalContext; a missing one or a
     * throwing constructor is logged and yields null rather than breaking the chain.
     */
    private PayInterceptor createPayInterceptor(Class<? extends PayInterceptor> interceptorClazz) {
        try {
            Constructor<?> constructor = interceptorClazz.getConstructor(GlobalContext.class);
            return (PayInterceptor) constructor.newInstance(mGlobalContext);
        } catch (Exception e) {
            QLog.e(e);
        }
        return null;
    }

    /**
     * Registration happens only in the constructor, so after this the queue runs no interceptors
     * and each click goes straight to validation.
     */
    public void clear() {
        if (!ArrayUtils.isEmpty(mInterceptorClazzs)) {
            mInterceptorClazzs.clear();
        }
        if (!ArrayUtils.isEmpty(mIgnoredNodeClazzs)) {
            mIgnoredNodeClazzs.clear();
        }
    }
}
