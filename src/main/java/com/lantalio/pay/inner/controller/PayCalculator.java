/*
 * Splits an order or guarantee price across payment methods. The constructor reads PayInfo from
 * the GlobalContext data source, chooses which account pay types to try, and seeds one amount per
 * CalAmt, with REMAIN holding the full price. calculate() resets that state and applies
 * adjustments from the logic manager. It then either deducts checked account types in a fixed
 * order, each up to its available amount, or gives the remainder to one non-account type after
 * coin and bank-card discounts. Results are written to each PayTypeInfo.cAmount and read back
 * through getters and PriceHolder.
 */
package com.lantalio.pay.inner.controller;

import android.text.TextUtils;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.BankDiscountLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CtripCoinPayLogic;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付金额的计算：<br/>
 * 1、以订单价格或担保价格初始化还需支付金额；<br/>
 * 2、按账户型支付方式的顺序进行抵扣，若还需支付为0，则终止计算；<br/>
 * 3、对选中的支付方式计算携程币优惠和银行卡优惠，剩余金额记为该支付方式的金额。<br/>
 */
public class PayCalculator {

    private static final String ZERO = "0";
    private final GlobalContext mGlobalContext;
    private final PayInfo mPayInfo;

    /**
     * Pay-type codes of the account methods, tried in this order; each index lines up with the
     * same index in mAccountAmts.
     */
    private int[] mAccountArray;

    private CalAmt[] mAccountAmts;

    /**
     * Running amount per category. Account deductions move value from REMAIN into the matching
     * key, while discounts only reduce REMAIN.
     */
    private final Map<CalAmt, PayDecimal> mCalAmtHome;

    private final ArrayList<PayInfo.PayTypeInfo> mPtList;

    public PayCalculator(GlobalContext globalContext) {
        super();
        this.mGlobalContext = globalContext;
        this.mPayInfo = globalContext.getDataSource().getPayInfo();
        this.mPtList = mPayInfo.payTypeList;
        this.mCalAmtHome = new HashMap<CalAmt, PayDecimal>();
        initAccountArray();
        // Seeds the amounts at construction, so the getters work before calculate() is called; it
        // also resets every pay type's cAmount to "0".
        onPreCalculate();
    }

    /**
     * 设置计算金额，计算金额实际上为订单价格，或者为担保的价格
     * 
     * @param price
     */
    public void setPrice(double price) {
        // Writes only to the data source. The seeded amounts keep the old price until calculate()
        // runs onPreCalculate again.
        if (mGlobalContext.isGuaranteeCashier()) {
            mGlobalContext.getDataSource().getBizInfo().guaranteePrice = new PayDecimal(price).toString();
        } else {
            mGlobalContext.getDataSource().getBizInfo().orderPrice = price;
        }
    }

    private void initAccountArray() {
        if (mGlobalContext.isGuaranteeCashier()) {
            // The guarantee cashier tries only type 17, recorded as LOAN. Otherwise types 16, 15,
            // 4 and 28 are tried in that order: LOAN first, then CAMELCARD, BALANCE and CTRIPCARD.
            mAccountArray = new int[] { 17 };
            mAccountAmts = new CalAmt[] { CalAmt.LOAN };
        } else {
            mAccountArray = new int[] { 16, 15, 4, 28 };
            mAccountAmts = new CalAmt[] { CalAmt.LOAN, CalAmt.CAMELCARD, CalAmt.BALANCE, CalAmt.CTRIPCARD };
        }

    }

    /**
     * Returns the live map entry, not a copy, so setAmount or subtract on it changes the stored
     * amount.
     */
    private PayDecimal getCalAmtDecimal(CalAmt amt) {
        return mCalAmtHome.get(amt);
    }

    public int[] getAccountArray() {
        return mAccountArray;
    }

    /**
     * 计算后剩余需要支付的金额：还需支付的部分
     * 
     * @return
     */
    public PayDecimal getRemainPayAmount() {
        PayDecimal calAmtDecimal = new PayDecimal();
        // Adds REMAIN onto a new zero PayDecimal instead of returning the map entry itself.
        return calAmtDecimal.add(getCalAmtDecimal(CalAmt.REMAIN));
    }

    public PriceHolder getPriceHolder() {
        return new PriceHolder();
    }

    /**
     * 要支付给商户的金额
     * 
     * @return
     */
    public PayDecimal getRealPayAmount() {
        PayDecimal amountDecimal = new PayDecimal();
        // Sums every category including REMAIN, so account deductions cancel out. Example: price
        // 100 with 30 taken from balance and a bank discount of 5 leaves REMAIN at 65, giving
        // BALANCE 30 + REMAIN 65 = 95.
        for (CalAmt calAmt : mCalAmtHome.keySet()) {
            amountDecimal.add(getCalAmtDecimal(calAmt));
        }
        return amountDecimal;
    }

    /**
     * 订单原始金额
     * 
     * @return
     */
    public PayDecimal getOrderPrice() {
        return new PayDecimal(mGlobalContext.getDataSource().getBizInfo().orderPrice);
    }

    /**
     * 担保金额
     * 
     * @return
     */
    public PayDecimal getGuaranteePrice() {
        return new PayDecimal(mGlobalContext.getDataSource().getBizInfo().guaranteePrice);
    }

    /**
     * 用于展示使用了的账户支付方式的金额
     * 如拿去花、礼品卡、账户余额
     * 
     * @return
     */
    public List<PayDecimal> getUsedAccountDecimals() {
        List<PayDecimal> payDecimals = new ArrayList<PayDecimal>();

        PriceHolder priceHolder = getPriceHolder();

        // Keeps only non-zero amounts, in account try order. Positions therefore no longer match
        // categories, and each entry instead carries the CalAmt set by PriceHolder.getPrice.
        for (int i = 0; i < mAccountAmts.length; i++) {
            PayDecimal calcedDecimal = priceHolder.getPrice(mAccountAmts[i]);
            if (calcedDecimal.doubleValue() != 0) {
                payDecimals.add(calcedDecimal);
            }
        }
        return payDecimals;
    }

    public String getMinValue(String a, String b) {
        // Compares the values as doubles but returns the original string; on a tie it returns a.
        return BusinessUtils.parseDouble(a) > BusinessUtils.parseDouble(b) ? b : a;
    }

    private PayDecimal mInitPayAmount;
    
    private void onPreCalculate() {
        // Price captured at the last reset; getTotalReduceDecimal measures reductions against it.
        this.mInitPayAmount = new PayDecimal();
        if (mGlobalContext.isGuaranteeCashier()) {// 担保的订单价格
            mInitPayAmount.setAmount(mGlobalContext.getDataSource().getBizInfo().guaranteePrice);
        } else {// 订单价格
            mInitPayAmount.setAmount(mGlobalContext.getDataSource().getBizInfo().orderPrice);
        }
        // Rebuilding every key from zero keeps repeated calculate() calls from accumulating; only
        // REMAIN gets the initial price.
        mCalAmtHome.clear();
        CalAmt[] allValues = CalAmt.values();
        for (CalAmt calAmt : allValues) {
            PayDecimal calAmtDecimal = new PayDecimal();
            if (calAmt.equals(CalAmt.REMAIN)) {
                calAmtDecimal.setAmount(this.mInitPayAmount.doubleValue());
            }
            mCalAmtHome.put(calAmt, calAmtDecimal);
        }
        // Clearing cAmount on every pay type means only the types priced in this pass end up with
        // a non-zero amount.
        for (PayInfo.PayTypeInfo payType : mPtList) {
            payType.cAmount = ZERO;
        }
    }
    
    /**
     * 由PayCalculator去做金额计算
     */
    public void calculate() {
        // The reset must come first, since doCalculate only adds to and subtracts from whatever
        // REMAIN already holds.
        onPreCalculate();
        doCalculate();
        onPostCalculate();
    }
    
    private void onPostCalculate() {
        mGlobalContext.getLogicManager().mCardMutexLogic.updateLastPayTypeInfo();
    }
    
    private void generalCalculate() {
        PayDecimal hytiveDecimal = mGlobalContext.getLogicManager().mHytiveLoanLogic.getCalculateResult();
        // A non-zero mHytiveLoanLogic result is added to REMAIN before any deduction, which raises
        // the amount still to pay.
        if (!hytiveDecimal.equalsValue(new PayDecimal())) {
            getCalAmtDecimal(CalAmt.REMAIN).add(hytiveDecimal);
        }
        
        if (mGlobalContext.isGuaranteeCashier()) {
            // 担保收银台不计算拿去花立减
            return;
        }

        LjPayModeInfo.LjSupportedPayMode loanReduceSupportedPayMode = mGlobalContext.getLogicManager().mNaquhuaReduceLogic
                .getLoanReduceSupportedPayMode();
        // Only the first vendor's ljAmount is used, and an empty ljAmount means no reduction.
        // supportedVenders must hold at least one entry whenever the mode is non-null.
        if (loanReduceSupportedPayMode != null && !TextUtils.isEmpty(loanReduceSupportedPayMode.supportedVenders.get(0).ljAmount)) {
            PayDecimal payDecimal = new PayDecimal(loanReduceSupportedPayMode.supportedVenders.get(0).ljAmount);
            getCalAmtDecimal(CalAmt.REMAIN).subtract(payDecimal);
        }
    }
    
    private void doCalculate() {
        generalCalculate();
        // Account-pay branch: if the checked account types cover everything, stop; otherwise one
        // non-account type takes the rest.
        if (mGlobalContext.getPaySelector().isAccountPay(mPayInfo)) {
            // True means REMAIN reached zero and the other types were unchecked, so no discount
            // applies.
            if(dispatchAccountPay()){
                return;
            }
            List<PayInfo.PayTypeInfo> availablePayTypeList = new ArrayList<PayInfo.PayTypeInfo>();
            // Candidates are the combinable non-account types. The first checked one goes to index
            // 0 and ends the scan; otherwise the first candidate in list order wins. Example: [A
            // unchecked, B checked] becomes [B, A], so B is used.
            for(PayInfo.PayTypeInfo payType : mPtList) {
                if ("unCombineMode".equals(payType.payCombineType)) {// 不可组合支付的排除
                    continue;
                }
                if(mGlobalContext.getPaySelector().isAccountType(payType.type)) {
                    continue;
                }
                if(payType.cIsChecked) {
                    // 已选中的放在最前面
                    availablePayTypeList.add(0, payType);
                    break;
                }
                availablePayTypeList.add(payType);
            }
            if(ArrayUtils.isEmpty(availablePayTypeList)){
                return;
            }
            PayInfo.PayTypeInfo payType = availablePayTypeList.get(0);
            // 未选中时，极速收银台和组合支付中的迷你收银台不自动选中
            if(!payType.cIsChecked){
                if(mGlobalContext.isMaxCashier()){
                    return;
                }
                if(mGlobalContext.isMiniCashier() && mGlobalContext.isMiniCombinePayWorking()){
                    return;
                }
            }
            PaySelector.setChecked(payType, true);
            // The coin discount is taken first, and the bank discount is then computed on what is
            // left. Example: with REMAIN 70 and a coin discount of 10, the bank discount sees 60.
            double ctripCoinDiscount = calculateCtripCoinDiscount(payType,getCalAmtDecimal(CalAmt.REMAIN).doubleValue());
            if (ctripCoinDiscount > 0.0) {
                getCalAmtDecimal(CalAmt.REMAIN).subtract(new PayDecimal(ctripCoinDiscount));
            }
            
            double bankDiscount = calculateBankDiscount(payType, getCalAmtDecimal(CalAmt.REMAIN).doubleValue());
            if (bankDiscount > 0.0) {
                getCalAmtDecimal(CalAmt.REMAIN).subtract(new PayDecimal(bankDiscount));
            }
            payType.cAmount = getCalAmtDecimal(CalAmt.REMAIN).toString();
        }else {
            // Non-account branch: only the first checked type is priced before returning. If none
            // is checked, REMAIN keeps the adjusted price.
            for(PayInfo.PayTypeInfo payType : mPtList) {
                if(payType.cIsChecked) {
                    PaySelector.setChecked(payType, true);
                    // 先计算携程币优惠，再计算银行卡优惠
                    final double ctripCoinDiscount = calculateCtripCoinDiscount(payType, getCalAmtDecimal(CalAmt.REMAIN).doubleValue());
                    if (ctripCoinDiscount > 0.0) {
                        getCalAmtDecimal(CalAmt.REMAIN).subtract(new PayDecimal(ctripCoinDiscount));
                    }

                    final double bankDiscount = calculateBankDiscount(payType, getCalAmtDecimal(CalAmt.REMAIN).doubleValue());
                    if (bankDiscount > 0.0) {
                        getCalAmtDecimal(CalAmt.REMAIN).subtract(new PayDecimal(bankDiscount));
                    }
                    payType.cAmount = getCalAmtDecimal(CalAmt.REMAIN).toString();
                    return;
                }
            }
        }
    }

    private double calculateCtripCoinDiscount(final PayInfo.PayTypeInfo bankPayType, final double needPayPrice) {
        final CtripCoinPayLogic coinPayLogic = mGlobalContext.getLogicManager().mCtripCoinPayLogic;
        // Returns 0 when the logic is absent, does not support this pay type, or holds no coin
        // discount.
        if (coinPayLogic == null || !coinPayLogic.isPayTypeSupport(bankPayType.type)) {
            return 0.0;
        }

        if (coinPayLogic.containCtripCoinDiscount()) {
            final double ctripCoinDiscount = coinPayLogic.calculateDiscount(bankPayType, needPayPrice);
            return ctripCoinDiscount;
        } else {
            return 0.0;
        }
    }

    private double calculateBankDiscount(final PayInfo.PayTypeInfo bankPayType, final double needPayPrice) {
        final BankDiscountLogic bankLogic = mGlobalContext.getLogicManager().mBankDiscountLogic;
        if (bankLogic == null || !isBankDiscountType(bankPayType)) {
            return 0.0;
        }

        // Either bank-card or common-card discount info is enough to compute a discount.
        if (bankLogic.containBankCardDiscountInfo() || bankLogic.containCommonCardDiscountInfo()) {
            final double bankDiscount = bankLogic.calculateDiscount(bankPayType, needPayPrice);
            return bankDiscount;
        } else {
            return 0.0;
        }
    }

    private boolean isBankDiscountType(final PayInfo.PayTypeInfo bankPayType) {
        // Only types 1 and 3 are eligible for bank-card discounts.
        return bankPayType.type == 1 || bankPayType.type == 3;
    }
    
    private boolean dispatchAccountPay() {
        // Despite its name, it holds pay-type codes; those checked account types are spared when
        // the others are unchecked.
        List<Integer> saveCheckedIndex = new ArrayList<Integer>();
        final int length = mAccountArray.length;
        for(int i = 0;i < length;i++) {
            int accountPayType = mAccountArray[i];
            PayInfo.PayTypeInfo accountPayTypeInfo = PaySelector.findCheckedPayType(mPayInfo, accountPayType);
            if(accountPayTypeInfo != null) {
                saveCheckedIndex.add(accountPayType);
                AccountFetcher fetcher = new AccountFetcher(accountPayTypeInfo);
                String availableAmount = fetcher.getAvailableAmount();
                PayDecimal recordPayDecimal = fetcher.getRecordPayDecimal();
                // The category's map entry is overwritten with min(REMAIN, available), not added
                // to, and REMAIN is reduced by the same amount. Example: REMAIN 100 with loan 30
                // and balance 200 gives LOAN 30, BALANCE 70 and REMAIN 0.
                String againstPrice = getMinValue(getCalAmtDecimal(CalAmt.REMAIN).toString(), availableAmount );// 可用余额与还需支付的最小值
                recordPayDecimal.setAmount(againstPrice);
                accountPayTypeInfo.cAmount = recordPayDecimal.toString();
                getCalAmtDecimal(CalAmt.REMAIN).subtract(recordPayDecimal);
                // The check is for exact zero on a double. Once it holds, every pay type whose
                // code was not deducted is unchecked, including account types later in the order.
                if(getCalAmtDecimal(CalAmt.REMAIN).doubleValue() == 0) {
                    for(PayInfo.PayTypeInfo checkedPayType : mPtList) {
                        if(!saveCheckedIndex.contains(checkedPayType.type)) {
                            PaySelector.setChecked(checkedPayType, false);
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * 获取总计减免金额
     *
     * @return
     */
    public PayDecimal getTotalReduceDecimal() {
        // Initial price minus the sum of all categories; a positive result is the total reduction.
        PayDecimal totalDecimal = new PayDecimal(mInitPayAmount.doubleValue());
        return totalDecimal.subtract(getRealPayAmount());
    }

    /**
     * 订单价格是否有减免
     *
     * @return
     */
    public boolean isOrderPayReduced() {
        double realPayAmount = getRealPayAmount().doubleValue();
        return realPayAmount < getOrderPrice().doubleValue();
    }

    public class PriceHolder {

        /**
         * 获取金额
         * 
         * @param category
         * @return
         */
        public PayDecimal getPrice(CalAmt category) {

            // Tags a new PayDecimal with the category and adds the stored amount onto it.
            PayDecimal categoryRes = new PayDecimal();
            categoryRes.setCalAmt(category);
            return categoryRes.add(getCalAmtDecimal(category));
        }

    }

    public class AccountFetcher {

        private String aAvailableAmount;

        private final PayInfo.PayTypeInfo aPayTypeInfo;
        private PayDecimal aRecordPayDecimal;

        public AccountFetcher(PayInfo.PayTypeInfo payTypeInfo) {
            super();
            this.aPayTypeInfo = payTypeInfo;
            fillData();
        }

        private void fillData() {
            // Maps each account code to its available amount and to the live map entry that
            // receives the deduction. The casts require each PayTypeInfo to be the subclass for
            // its code, and codes 16 and 17 both record into LOAN.
            switch (aPayTypeInfo.type) {
                case 15:
                    aAvailableAmount = BusinessUtils
                            .formatDouble2String(((AccountCamelCardPayTypeInfo) aPayTypeInfo).camelCardAmout);
                    aRecordPayDecimal = getCalAmtDecimal(CalAmt.CAMELCARD);
                    break;
                case 16:
                case 17:
                    aAvailableAmount = BusinessUtils
                            .formatDouble2String(((PayInfo.LoanPayTypeInfo) aPayTypeInfo).loanAmount);
                    aRecordPayDecimal = getCalAmtDecimal(CalAmt.LOAN);
                    break;
                case 4:
                    aAvailableAmount = BusinessUtils.formatDouble2String(((AccountBalancePayTypeInfo) aPayTypeInfo).balance);
                    aRecordPayDecimal = getCalAmtDecimal(CalAmt.BALANCE);
                    break;
                case 28:
                    if(((PayInfo.CtripCardTypeInfo)aPayTypeInfo).cCtripCard!=null) {
                        aAvailableAmount = BusinessUtils.formatDouble2String(((PayInfo.CtripCardTypeInfo) aPayTypeInfo).cCtripCard.avaliableBalance);
                    }else{
                        // Type 28 without a card object counts as zero available, so nothing is
                        // deducted for it.
                        aAvailableAmount = "0";
                    }
                    aRecordPayDecimal = getCalAmtDecimal(CalAmt.CTRIPCARD);
                    break;
                // Any other code leaves both fields null.
                default:
                    break;
            }
        }

        public String getAvailableAmount() {
            return aAvailableAmount;
        }

        public PayDecimal getRecordPayDecimal() {
            return aRecordPayDecimal;
        }


    }
}
