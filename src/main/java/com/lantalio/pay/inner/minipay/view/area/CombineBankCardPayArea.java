/*
 * Bank card row that keeps a typed reference to its info and adds the bank discount title as a tip
 * after the activity tip. On refresh it only redraws the check status icon.
 */
package com.lantalio.pay.inner.minipay.view.area;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class CombineBankCardPayArea extends BasePayArea{
    private PayInfo.BankCardPayTypeInfo mBankCardPayTypeInfo;

    public CombineBankCardPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, ICON_MODE);
    }
    
    public CombineBankCardPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int mode) {
        super(globalContext, payTypeInfo, mode);
        // Assigned after super() returns, which is why loadData is called afterward; the cast
        // requires a BankCardPayTypeInfo.
        mBankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) payTypeInfo;
        loadData();
    }
    
    @Override
    protected void onLoadPayIcon(SimpleDraweeView iconView) {
        iconView.setPadding(10, 10, 10, 10);
        iconView.setImageResource(R.drawable.pub_pay_bank_card);
    }

    @Override
    protected void assembleBorderedTips() {
        super.assembleBorderedTips();
        getBorderedTextViewGroup().addTip(mGlobalContext.getLogicManager().mBankDiscountLogic.getBankCardTitle());
    }

    @Override
    protected void onRefresh() {
        onLoadStatusIcon();
    }
    
    @Override
    public boolean isViewChecked() {
        // Rows in text mode never report checked.
        if (mStatusMode == ICON_MODE) {
            return mBankCardPayTypeInfo.cIsChecked;
        }
        
        return false;
    }
}
