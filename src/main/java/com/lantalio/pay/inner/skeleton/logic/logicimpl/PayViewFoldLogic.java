/*
 * Works out which payment types are folded into one "other payment methods" entry and, on the max
 * cashier, splits card-zone entries into two display lists. onCashierCreate creates the fold list
 * and fills it unless the cashier bundle asks for no folding. fillFoldTypes chooses its source by
 * cashier kind. Later calls query, trim or clear that shared list, and doCheckAndClearOnMax
 * rebuilds it.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p/>
 * 支付方式合并逻辑:只处理支付方式合并显示为一个"其他付款方式"项的逻辑
 *
 */
public class PayViewFoldLogic extends BaseLogic {

    // 其他支付方式项信息
    public List<PayInfo.PayTypeInfo> mFoldTypes;
    // 高柜银行卡信息
    public List<PayInfo.DefaultPayType> mBankCardShowTypes;
    /**
     * Card-zone entries of type 3, as mBankCardShowTypes holds type 1; both are created only in
     * the max-cashier branch of fillFoldTypes.
     */
    public List<PayInfo.DefaultPayType> mCommonBankCardShowTypes;

    @Override
    public void onCashierCreate() {
        // Created before the no-fold check so later calls always find a list, even if it stays
        // empty.
        mFoldTypes = new ArrayList<PayInfo.PayTypeInfo>();
        if (getGlobalContext().getCashierBundle().shouldNoFoldView()) {
            // Do Nothing
        } else {
            fillFoldTypes();
        }
    }

    public void fillFoldTypes() {
        mFoldTypes.clear();
        if (getGlobalContext().isMaxCashier()) {
            // 无银行卡的支付方式
            PayInfo.NonCardZone zone = getGlobalContext().getDataSource().getZoneCashier().notCardZone;
            int showCount = zone.showCount;
            ArrayList<PayInfo.DefaultPayType> showTypes = zone.selectPayTypeList;
            // Entries from index showCount onward are folded; with showCount 2 and five entries,
            // indices 2 to 4 fold, and a showCount above the size folds none.
            if (showCount <= showTypes.size()) {
                ArrayList<PayInfo.DefaultPayType> foldedTypes = new ArrayList<PayInfo.DefaultPayType>(showTypes.subList(showCount, showTypes.size()));
                for (int i = 0; i < foldedTypes.size(); i++) {
                    // Each folded entry adds every payTypeList item of the same type, in
                    // folded-list order.
                    for (PayInfo.PayTypeInfo pti : getDataSource().getPayInfo().payTypeList) {
                        if (pti.type == foldedTypes.get(i).type) {
                            mFoldTypes.add(pti);
                        }
                    }
                }
            }
            // 有银行卡的支付方式
            ArrayList<PayInfo.DefaultPayType> cards = getGlobalContext().getDataSource().getZoneCashier().cardZone.outerPayTypeList;
            mBankCardShowTypes = new ArrayList<PayInfo.DefaultPayType>();
            mCommonBankCardShowTypes = new ArrayList<PayInfo.DefaultPayType>();
            // Card entries of any other type land in neither list.
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).type == 1) {
                    mBankCardShowTypes.add(cards.get(i));
                } else if (cards.get(i).type == 3) {
                    mCommonBankCardShowTypes.add(cards.get(i));
                }
            }
        } else {
            for (PayInfo.PayTypeInfo info : getDataSource().getPayInfo().payTypeList) {
                // Outside the max cashier, an entry folds only when isShowed is "N"; a null value
                // does not fold.
                if ("N".equals(info.isShowed)) {
                    mFoldTypes.add(info);
                }
            }
        }
    }

    public void clearFoldTypes() {
        mFoldTypes.clear();
    }

    public boolean isFoldTypesEmpty(){
        return ArrayUtils.isEmpty(mFoldTypes);
    }

    public boolean containFoldType(PayInfo.PayTypeInfo type) {
        return mFoldTypes.contains(type);
    }

    public void removeWeiXinType() {
        if (!ArrayUtils.isEmpty(mFoldTypes)) {
            // The iterator's own remove deletes entries during the loop without a
            // ConcurrentModificationException.
            Iterator<PayInfo.PayTypeInfo> iterator = mFoldTypes.iterator();
            while (iterator.hasNext()) {
                PayInfo.PayTypeInfo info = iterator.next();
                if (8 == info.type
                        || 13 == info.type) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the live list, so caller changes alter this state.
     */
    public List<PayInfo.PayTypeInfo> getFoldTypes(){
        return mFoldTypes;
    }

    public void doCheckAndClearOnMax() {
        if (getGlobalContext().isMaxCashier()) {
            if (getGlobalContext().getCashierBundle().shouldNoFoldView()) {
            } else {
                // If any refilled entry is checked, the fold list is emptied, so nothing is
                // folded.
                fillFoldTypes();
                if (isFoldTypeChecked()) {
                    clearFoldTypes();
                }
            }
        }
    }

    private boolean isFoldTypeChecked() {
        if (ArrayUtils.isEmpty(mFoldTypes)) {
            return false;
        }
        boolean result = false;
        // Stops at the first checked entry.
        for (int i = 0; i < mFoldTypes.size(); i++) {
            if (mFoldTypes.get(i).cIsChecked) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Valid only after fillFoldTypes has run on a max cashier, where this list is created.
     */
    public boolean isMaxShowBankCardType(){
        return !mBankCardShowTypes.isEmpty();
    }

    public boolean isMaxShowCommonBankCardType(){
        return !mCommonBankCardShowTypes.isEmpty();
    }
}
