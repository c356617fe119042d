package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

/**
 * Combine pay on the mini cashier. Its state lives in the frames (CombinePayHomeFrame) and in
 * GlobalContext.isMiniCombinePayWorking; the logic itself keeps none.
 */
public class MiniCombinePayLogic extends BaseLogic {

    @Override
    public void onCashierCreate() {
    }
}
