/*
 * Turns an order price change into a PayActionData carrying the new price under "changed_price"
 * and choosing between paying on and going back to the cashier. getPayActionData decides from the
 * pay selector's checked state, the single checked type, the account-type check and whether the
 * coin deduction worked; getBackCashierAction always goes back and also refreshes the price shown
 * by the fragment.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;

/**
 * <p/>
 * 支付金额变更逻辑
 *
 */
public class PriceChangeLogic extends BaseLogic {

    public PayActionData getPayActionData(double changedPrice){
        PayActionData payActionData = new PayActionData();
        payActionData.setExtData("changed_price", changedPrice);
        PaySelector paySelector = getPaySelector();
        // Starts from DO_PAY and each later check can only switch to BACK_CASHIER, so their order
        // does not matter; a checked single type 3, for example, goes back to the cashier.
        if(paySelector.getCheckedState() == 1){
            payActionData.payAction = PayAction.DO_PAY;
            int singleType = paySelector.getSinglePayTypeInfo().type;
            if(singleType == 3
                    || singleType == 1){
                payActionData.payAction = PayAction.BACK_CASHIER;
            }
            // check if should back to cashier when account pay selected.
            if(getPaySelector().isAccountType(singleType)){
                payActionData.payAction = PayAction.BACK_CASHIER;
            }
            // check if should back to cashier when deduct exists.
            if(getLogicManager().mCtripCoinPayLogic.hasDeductWorked()){
                payActionData.payAction = PayAction.BACK_CASHIER;
            }
        }else {
            payActionData.payAction = PayAction.BACK_CASHIER;
        }
        return payActionData;
    }

    public PayActionData getBackCashierAction(double changedPrice){
        PayActionData payActionData = new PayActionData();
        payActionData.setExtData("changed_price", changedPrice);
        payActionData.payAction = PayAction.BACK_CASHIER;
        // Unlike getPayActionData, this has a side effect: the fragment's price is refreshed
        // before the action is returned.
        getLocalFragment().onRefreshOrderPrice(changedPrice);
        return payActionData;
    }

    @Override
    public void onCashierCreate() {
    }
}
