/*
 * Fills the folded "other pay types" list through mPayViewFoldLogic. It does so only when fold
 * view is wanted, the current selection is not combine pay, and no fold types exist yet.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.skeleton.logic.BaseLogic;

/**
 * 在支付方式尚未折叠时，填充折叠的“其他支付方式”
 *
 */
public class SimplePayFoldLogic extends BaseLogic {
    @Override
    public void onCashierCreate() {
    }

    /**
     * The branches are checked in order and the first match wins. For example, with fold view
     * wanted, a non-combine selection and an empty fold list, the fold types get filled.
     */
    public void foldPayTypes() {
        if (!checkValid()) {
            return;
        }

        if (getGlobalContext().getCashierBundle().shouldNoFoldView()) {
            // 不需要折叠视图时，不执行fold view 的操作
        } else if (isCombinePay()) {
            // 组合支付时，不需要执行fillFoldTypes操作
        } else if (!isPayTypeFolded()) {
            getLogicManager().mPayViewFoldLogic.fillFoldTypes();
        }
    }

    // 选中状态 2 表示组合支付
    private boolean isCombinePay() {
        return getPaySelector().getCheckedState() == 2;
    }

    /**
     * Guards every object used below against null.
     */
    private boolean checkValid() {
        return getGlobalContext() != null
                && getLogicManager() != null
                && getLogicManager().mPayViewFoldLogic != null
                && getPaySelector() != null;
    }

    private boolean isPayTypeFolded() {
        // A non-null, non-empty fold list counts as already folded; null or empty means not
        // folded.
        return getLogicManager().mPayViewFoldLogic.getFoldTypes() != null && getLogicManager().mPayViewFoldLogic.getFoldTypes().size() > 0;
    }
}
