package com.lantalio.pay.outer.fragment;

import android.app.Activity;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.controller.ViewCollection;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.ActionFactory;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.debug.simulation.SimulatePayController;
import com.lantalio.pay.inner.skeleton.global.DataSource;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;
import com.lantalio.pay.inner.skeleton.intercept.base.PayInterceptor;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.customview.PayPriceChangeDialog;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.controller.BasePayController;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayActionData;

import java.io.Serializable;
import java.util.Map;

/**
 * The cashier's home page (mini, max or the older select page), shown in CashierActivity: it pays
 * with the selected pay type through an Action and answers the business line's price-change and
 * back-to-cashier calls.
 */
public abstract class PayFragment extends BasePayFragment {

    protected CashierActivity mActivity;
    protected Action mAction;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CashierActivity) {
            mActivity = (CashierActivity) activity;
        }
    }

    /** Null until the page sits in a cashier that has its context. */
    public GlobalContext getGlobalContext() {
        return mActivity == null ? null : mActivity.getGlobalContext();
    }

    public LogicManager getLogicManager() {
        return getGlobalContext().getLogicManager();
    }

    public DataSource getDataSource() {
        return getGlobalContext().getDataSource();
    }

    public BasePayController getPayController() {
        return getGlobalContext().getPayController();
    }

    public PaySelector getPaySelector() {
        return getGlobalContext().getPaySelector();
    }

    public PayCalculator getPayCalculator() {
        return getGlobalContext().getPayCalculator();
    }

    public ViewCollection getViewCollection() {
        return getGlobalContext().getViewCollection();
    }

    public Action getAction() {
        return mAction;
    }

    public boolean isSimulateCashier() {
        return getPayController() instanceof SimulatePayController;
    }

    /** Pays with the checked pay type(s); no action is made when nothing fits the selection. */
    protected void doAction(ActionParam param) {
        mAction = ActionFactory.create(getGlobalContext(), param);
        if (mAction != null) {
            mAction.doAction();
        }
    }

    /** The business line's and the cashier's checks before paying, for the given pay type. */
    public void startValidateBeforePay(int payScene) {
        getLogicManager().mCommonLogic.startValidateBeforePay(payScene);
    }

    /** Runs the pay checks again once an interceptor's question is answered. */
    public void continueToPay() {
        getGlobalContext().getInterceptorQueue().intercept();
    }

    /** As continueToPay, with the given interceptor's check counted as passed. */
    public void continueToPay(Class<? extends PayInterceptor> passed) {
        getGlobalContext().getInterceptorQueue().addIgnoredNode(passed).intercept();
    }

    protected void printPrePayCheckFailedLog(BaseResultData result) {
        LogEngine.getInstance(getGlobalContext()).log("PrePay_Check_Failed", result);
    }

    /** The user went back to the cashier without paying: its pay data is fetched again. */
    protected boolean shouldRefreshWhenBackCashierNotPay(Map<String, Serializable> ext) {
        return true;
    }

    /** What to offer the user when the order's price became newPrice. */
    public PayActionData canPayAgain(double newPrice) {
        return canPayAgain(newPrice, null);
    }

    public PayActionData canPayAgain(double newPrice, Map<String, Serializable> ext) {
        PayActionData data = getLogicManager().mPriceChangeLogic.getPayActionData(newPrice);
        if (ext != null) {
            for (Map.Entry<String, Serializable> entry : ext.entrySet()) {
                data.setExtData(entry.getKey(), entry.getValue());
            }
        }
        return data;
    }

    /** The payment was refused because the price changed: the user picks how to go on. */
    public void showPriceChangeDialog(TTSPayResult result) {
        double newPrice = BusinessUtils.parseDouble(result.orderMarketInfo.oriPrice);
        new PayPriceChangeDialog(this, canPayAgain(newPrice), result).show();
    }

    public void doPayPriceChange(PayActionData data, double newPrice, TTSPayResult result) {
        onPayPriceChanged(data, newPrice, result);
    }

    public abstract void doPay(int payType, BasePrePayResult prePayResult);

    protected abstract void onBeforePayResult(BasePrePayResult prePayResult);

    public abstract void doPayAgain(NetworkParam param, PayActionData payActionData);

    public abstract void backCashier(NetworkParam param, PayActionData payActionData);

    public abstract void backCashierWhenNotPay(NetworkParam param, Map<String, Serializable> ext);

    protected abstract void onPayPriceChanged(PayActionData data, double newPrice, TTSPayResult result);

    public abstract void onRefreshOrderPrice(double newPrice);

    public abstract boolean startToPay();
}
