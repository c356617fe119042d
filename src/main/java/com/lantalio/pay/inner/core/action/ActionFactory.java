/*
 * Chooses the concrete Action for the current pay selection. A single checked pay type (state 1)
 * first goes through getInterceptAction, which can replace the card action with a coin-combined
 * one. If that gives nothing, a switch on the pay type picks the action. State 2 always gives a
 * combined action. Any other state, or a pay type not listed, makes create return null.
 */
package com.lantalio.pay.inner.core.action;

import com.lantalio.pay.inner.core.action.impl.AliPayAction;
import com.lantalio.pay.inner.core.action.impl.AndroidPayAction;
import com.lantalio.pay.inner.core.action.impl.AuthAliPayAction;
import com.lantalio.pay.inner.core.action.impl.BalanceAction;
import com.lantalio.pay.inner.core.action.impl.BankCardAction;
import com.lantalio.pay.inner.core.action.impl.CamelCardAction;
import com.lantalio.pay.inner.core.action.impl.CombinePayAction;
import com.lantalio.pay.inner.core.action.impl.CommonCardAction;
import com.lantalio.pay.inner.core.action.impl.CtripCardAction;
import com.lantalio.pay.inner.core.action.impl.CtripCoinCombinePayAction;
import com.lantalio.pay.inner.core.action.impl.LoanNaquhuaAction;
import com.lantalio.pay.inner.core.action.impl.UnpaycfpPayAction;
import com.lantalio.pay.inner.core.action.impl.WXPayAction;
import com.lantalio.pay.inner.core.action.impl.WapAction;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public final class ActionFactory {
	public static Action create(GlobalContext globalContext, ActionParam actionParam) {
		Action action = null;
		// Only states 1 and 2 are handled, and there is no default case.
		switch (globalContext.getPaySelector().getCheckedState()) {
			case 1: {
				action = getInterceptAction( globalContext, actionParam );
				// The intercept wins; the lookup by type runs only when it returns null.
				if (action == null) {
					action = getAction(globalContext, actionParam);
				}
				break;
			}
			case 2: {
				action = new CombinePayAction(globalContext, actionParam);
				break;
			}
		}
		return action;
	}

	private static Action getAction(GlobalContext globalContext, ActionParam actionParam) {
		// Several codes share one action class; for example 5, 12 and 33 all create AliPayAction.
		// Reading type needs getSinglePayTypeInfo() to be non-null.
		switch (globalContext.getPaySelector().getSinglePayTypeInfo().type) {
			case 3:
			case 7:
				return new CommonCardAction(globalContext, actionParam);
			case 1:
			case 6:
				return new BankCardAction(globalContext, actionParam);
			case 5:
			case 12:
			case 33:
				return new AliPayAction( globalContext, actionParam );
			case 29:
				return new AuthAliPayAction( globalContext, actionParam );
			case 9:
				return new WapAction(globalContext, actionParam);
			case 8:
			case 13:
				return new WXPayAction( globalContext, actionParam );
			case 4:
				return new BalanceAction(globalContext, actionParam);
			case 31:
				return new UnpaycfpPayAction(globalContext, actionParam);
			case 35:
				return new AndroidPayAction(globalContext, actionParam);
			case 15:
				return new CamelCardAction(globalContext, actionParam);
			case 16:
			case 17:
				return new LoanNaquhuaAction(globalContext, actionParam);
			//携程
			case 28:
				return new CtripCardAction(globalContext, actionParam);
		}
		return null;
	}
	
	
	/**
	 * Example: type 3 normally gives CommonCardAction, but once the coin logic reports
	 * hasDeductWorked it becomes CtripCoinCombinePayAction. Every other type returns null here.
	 */
	private static Action getInterceptAction(GlobalContext globalContext, ActionParam actionParam){
		int payType = globalContext.getPaySelector().getSinglePayTypeInfo().type;
		if(payType == 3 
				&& globalContext.getLogicManager().mCtripCoinPayLogic.hasDeductWorked()){
			return new CtripCoinCombinePayAction(globalContext, actionParam);
		}
		return null;
	}
}
