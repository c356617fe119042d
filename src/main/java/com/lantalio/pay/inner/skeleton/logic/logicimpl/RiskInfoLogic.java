package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

/**
 * The cashier's risk-control step. Nothing in the cashier asks it for anything yet: the risk
 * data travels with each request's own parameters.
 */
public class RiskInfoLogic extends BaseLogic {

    @Override
    public void onCashierCreate() {
    }
}
