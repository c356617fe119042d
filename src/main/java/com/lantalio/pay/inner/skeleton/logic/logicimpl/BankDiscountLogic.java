/*
 * Tracks bank-card instant-discount state for one cashier session and turns it into discount
 * amounts, server queries and user dialogs. onCashierCreate loads reduce info from the pay-through
 * data and builds a map from bank id, or the "OneBankPay" key for plain card pay, to
 * CardDiscountInfo entries. calculateDiscount reads and updates those entries for the selected pay
 * type. The request methods send reduce-amount queries whose responses come back through
 * handleReduceAmountQueryResult, which updates the matching entry and then either continues
 * payment or asks the user. The invalid-discount handlers remove entries and show a dialog whose
 * buttons move between frames according to the selected pay type. onCashierCreate must run first,
 * because it creates the map that addOneBankCardDiscountInfo and initWhenOneBankDiscount write
 * into.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.param.GetReduceAmountParam;
import com.lantalio.pay.inner.data.response.BankCardReduceInfo;
import com.lantalio.pay.inner.data.response.BankCardReduceInfo.BankDiscountItem;
import com.lantalio.pay.inner.data.response.CardBinBankReduceInfo;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.GetReduceAmountResult;
import com.lantalio.pay.inner.data.response.GetReduceAmountResult.ReduceAmountData;
import com.lantalio.pay.inner.data.response.core.PayInfo.BankCard;
import com.lantalio.pay.inner.data.response.core.PayInfo.BankCardPayTypeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo.CommonCardPayTypeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo.PayTypeInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxBankPayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxCommonCardPayFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.frame.BankCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BankDiscountLogic extends BaseLogic {
    
    /**
     * Reduce info taken from the pay-through data at cashier creation; it may be null, so every
     * getter checks it before reading commonPay or commonFastPay.
     */
    private BankCardReduceInfo mBankCardReduceInfo;
    
    /**
     * Keyed by bank id for common cards and by "OneBankPay" for plain card pay; it stays null
     * until onCashierCreate, which is why the lookups check for null.
     */
    private Map<String, CardDiscountInfo> mCardDiscountInfoMap;
    
    /**
     * Titles with the "@@@" placeholder still in place, kept per entry.
     */
    private Map<CardDiscountInfo, String> mAccurateTitleTemplates = new IdentityHashMap<CardDiscountInfo, String>();
    
    /**
     * 支付页面随机立减卡是否还可用（flag = true代表可用，false代表无效）
     */
    private boolean supportRandomReduce = true;
    
     @Override
    public void onCashierCreate() {
        // Rebuilding both maps here drops every entry and title template from a previous session,
        // so discounts are always derived again from the current reduce info.
        mBankCardReduceInfo = getDataSource().getPayThrough().bankCardReduceInfo;
         
        mCardDiscountInfoMap = new HashMap<String, CardDiscountInfo>();
        mAccurateTitleTemplates.clear();
        
        // Only the common fast-pay list seeds the map; the plain card entry is added later by
        // addOneBankCardDiscountInfo once a card-bin result carries reduce info.
        if (containCommonCardDiscountInfo()) {
            dealCommonCardDiscountInfo();
        }
    }
    
    /**
     * Returns an empty string when there is no reduce info, whereas the two card-title getters
     * below return null in that case.
     */
    public String getDiscountAmountTitle() {
        if (mBankCardReduceInfo != null) {
            return mBankCardReduceInfo.ljAmountName;
        }
        return "";
    }
    
    public String getReduceType() {
        if (mBankCardReduceInfo != null) {
            return mBankCardReduceInfo.reduceType;
        }
        return "";
    }
    
    public String getBankCardTitle() {
        if (containBankCardDiscountInfo()) {
            return mBankCardReduceInfo.commonPay.reduceTitle;
        }
        return null;
    }
    
    public String getCommonCardTitle() {
        if (containCommonCardDiscountInfo()) {
            return mBankCardReduceInfo.commonFastPay.reduceTitle;
        }
        return null;
    }
    
    public boolean containCommonCardDiscountInfo() {
    	return mBankCardReduceInfo != null && mBankCardReduceInfo.commonFastPay != null;
    }
    
    public boolean containBankCardDiscountInfo() {
        return mBankCardReduceInfo != null && mBankCardReduceInfo.commonPay != null;
    }
    
    /**
     * Only items whose supportReduce is exactly "Y" become entries; if two items share a pbankId,
     * the later one overwrites the earlier one in the map.
     */
    private void dealCommonCardDiscountInfo() {
        List<BankDiscountItem> bankLists = mBankCardReduceInfo.commonFastPay.bankLists;
        if (!ArrayUtils.isEmpty(bankLists)) {
            for(BankDiscountItem bankDiscountItem: bankLists) {
                if ("Y".equals(bankDiscountItem.supportReduce)) {
                    mCardDiscountInfoMap.put(bankDiscountItem.pbankId, new CardDiscountInfo(bankDiscountItem));
                }
            }
        }
    }
    
    /**
     * 处理纯卡支付优惠逻辑
     */
    public void addOneBankCardDiscountInfo() {
        // Any existing "OneBankPay" entry is replaced with a fresh one, so its activity number and
        // cached amounts must be set again afterwards, as initWhenOneBankDiscount does.
        BankDiscountItem item = BankDiscountItem.createOneCardDiscountItem();
        CardDiscountInfo cardDiscountInfo = new CardDiscountInfo(item);
        mCardDiscountInfoMap.put("OneBankPay", cardDiscountInfo);
    }
    
    /**
     * 传入银行ID，查找该银行是否有立减活动
     * 纯卡传OneBankPay，常用卡传此银行ID
     */
    public CardDiscountInfo getCardDiscountInfo(String pbankId) {
        if (mCardDiscountInfoMap != null) {
            return mCardDiscountInfoMap.get(pbankId);
        }
        return null;
    }
    
    /**
     * Returns the removed entry, or null when the id is empty or nothing was stored for it.
     */
    public CardDiscountInfo removeCardDiscountInfo(String pbankId) {
        if (TextUtils.isEmpty(pbankId)) {
            return null;
        }
        CardDiscountInfo info = null;
        if (mCardDiscountInfoMap != null){
            info = mCardDiscountInfoMap.remove(pbankId);
        }
        // The plain card key has no item in the server list, so the code returns before searching
        // bankLists.
        if("OneBankPay".equals(pbankId)) {
            return info;
        }
        // Setting supportReduce to "N" on the first item with this bank id means rebuilding the
        // map from this same list through dealCommonCardDiscountInfo skips the bank.
        if (mBankCardReduceInfo != null && mBankCardReduceInfo.commonFastPay != null) {
            List<BankDiscountItem> bankLists = mBankCardReduceInfo.commonFastPay.bankLists;
            if (ArrayUtils.isEmpty(bankLists)) {
                return info;
            }
            for(BankDiscountItem item : bankLists) {
                if(pbankId.equals(item.pbankId)) {
                    item.supportReduce = "N";
                    break;
                }
            }
        }
        return info;
    }
    
    /**
     * 计算优惠总金额，同时更新优惠是否生效
     * @return 优惠金额
     */
    public double calculateDiscount(PayTypeInfo payTypeInfo, double amount) {
        if(payTypeInfo.type == 3) {//常见卡
            // Clearing every entry's match flag first means only the currently selected bank can
            // end up flagged as matched, which showRequestReduceAmount relies on.
            initDiscountMatchState();
            
            CommonCardPayTypeInfo commonCardPayTypeInfo = (CommonCardPayTypeInfo) payTypeInfo;
            CardDiscountInfo cardDiscountInfo1 = getCardDiscountInfo(commonCardPayTypeInfo.cPbankId);
            if (cardDiscountInfo1 != null) {
                // The pre-discount amount is recorded so onBankCardReduceInvalid and the
                // one-argument requestCommonCardReduceAmount can reuse it later.
                cardDiscountInfo1.mNoDiscountAmount = amount;
                cardDiscountInfo1.mCalDiscountAmount = 0;
                String matchDiscountAmount = cardDiscountInfo1.getMatchedDiscountAmount(amount);
                double matchedDiscountAmount = BusinessUtils.parseDouble(matchDiscountAmount);
                // A cached amount counts only while the order is larger than it; for example,
                // amount 100 with matched "10" sets the match flag and returns 10, while amount 8
                // with matched "10" falls through to the else branch.
                if (!TextUtils.isEmpty(matchDiscountAmount) && amount > matchedDiscountAmount) {
                    cardDiscountInfo1.mDiscountMatch = true;
                    cardDiscountInfo1.mCalDiscountAmount = BusinessUtils.parseDouble(matchDiscountAmount);
                    if (!TextUtils.isEmpty(cardDiscountInfo1.mAccurateTitle)) {
                        // The "@@@" placeholder is filled from the title as first seen, so
                        // later calls show the current amount.
                        String accurateTitle = mAccurateTitleTemplates.get(cardDiscountInfo1);
                        if (accurateTitle == null) {
                            accurateTitle = cardDiscountInfo1.mAccurateTitle;
                            mAccurateTitleTemplates.put(cardDiscountInfo1, accurateTitle);
                        }
                        // Filled from the stored template and not from the current title, because
                        // after the first call the title no longer contains "@@@" and could not
                        // pick up a new amount.
                        cardDiscountInfo1.mAccurateTitle = accurateTitle.replace("@@@", BusinessUtils.formatDouble2String(cardDiscountInfo1.mCalDiscountAmount));
                    }
                    return cardDiscountInfo1.mCalDiscountAmount;
                } else {
                    cardDiscountInfo1.mDiscountMatch = false;
                    // Without a matched amount the original discount still applies when the order
                    // exceeds it; for example, amount 50 with original "10" returns 10, while
                    // amount 5 returns 0 and leaves mCalDiscountAmount at 0.
                    double ljAmount = BusinessUtils.parseDouble(cardDiscountInfo1.mOriginalDiscountAmount);
                    if(amount > ljAmount) {//订单金额大于原始优惠金额
                        cardDiscountInfo1.mCalDiscountAmount = ljAmount;
                        return cardDiscountInfo1.mCalDiscountAmount;
                    }
                }
            }
        } else if(payTypeInfo.type == 1) {//原卡
            // The plain card discount is applied only in the frame cashier with a bank-pay frame
            // on top; in every other case the entry is left untouched and 0 is returned.
            BaseFrame topFrame = null;
            if(getGlobalContext().isFrameCashier()){
            	topFrame = getGlobalContext().findTopFrame();
            }
        	if(topFrame instanceof BankCardPayFrame || topFrame instanceof MaxBankPayFrame){
        		CardDiscountInfo cardDiscountInfo1 = getCardDiscountInfo("OneBankPay");
        		if(cardDiscountInfo1 != null) {
        			String matchDiscountAmount = cardDiscountInfo1.getMatchedDiscountAmount(amount);
        			// Unlike the common card branch, this branch has no order-amount check, so any
        			// non-empty matched amount is returned as it is.
        			if(!TextUtils.isEmpty(matchDiscountAmount)) {
        				cardDiscountInfo1.mCalDiscountAmount = BusinessUtils.parseDouble(matchDiscountAmount);
        				return cardDiscountInfo1.mCalDiscountAmount;
        			}
        			cardDiscountInfo1.mCalDiscountAmount = 0;
        		}
        	}
        }
        return 0;
    }
    
    private void initDiscountMatchState() {
        if (mCardDiscountInfoMap != null && !mCardDiscountInfoMap.isEmpty()) {
            Collection<CardDiscountInfo> values = mCardDiscountInfoMap.values();
            Iterator<CardDiscountInfo> iterator = values.iterator();
            while(iterator.hasNext()) {
                CardDiscountInfo cardDiscountInfo = iterator.next();
                cardDiscountInfo.mDiscountMatch = false;
            }
        }
    }
    
    /**
     * 判断是否需要重新请求立减活动
     * 如果没有立减信息则返回false
     * 如果选择的是纯卡则一定能查询到立减活动的具体信息则返回false
     */
    public boolean showRequestReduceAmount() {
        if (!containCommonCardDiscountInfo()) {
            return false;
        }
        PayTypeInfo findPayType = PaySelector.findCheckedPayType(getPaySelector().getValidatedPayTypes(), 3);
        if (findPayType != null) {
            CommonCardPayTypeInfo commonCardPayTypeInfo = (CommonCardPayTypeInfo) findPayType;
            CardDiscountInfo cardDiscountInfo = getLogicManager().mBankDiscountLogic.getCardDiscountInfo(commonCardPayTypeInfo.cPbankId);
            // True only when an entry exists for the selected bank and the last calculateDiscount
            // found no cached amount for it; a missing entry means there is no discount to query.
            if (cardDiscountInfo != null && cardDiscountInfo.mDiscountMatch == false) {
                return true; // 选择的卡没有查询到具体的立减活动
            }
        }
        return false;
    }
    
    /**
     * Sends one request per discount entry that has a card with the same pbankId in the saved card
     * list; entries with no such card are skipped, and each response is handled separately.
     */
    public void requestAllCommonCardReduceAmount(CommonCardPayTypeInfo commonCardPayTypeInfo, PayDecimal payDecimal, Serializable ext) {
        if (mCardDiscountInfoMap != null) {
            Collection<CardDiscountInfo> values = mCardDiscountInfoMap.values();
            for(CardDiscountInfo discountInfo : values) {
                BankCard commonBankCard = getCommonBankCard(commonCardPayTypeInfo, discountInfo);
                if (commonBankCard != null) {
                    requestCardReduceAmount(commonBankCard, discountInfo, payDecimal, ext);
                }
            }
        }
    }

    /**
     * Returns the first saved card whose pbankId equals the entry's bank id, or null when the list
     * is empty or no card matches.
     */
    private BankCard getCommonBankCard(CommonCardPayTypeInfo commonCardPayTypeInfo, CardDiscountInfo discountInfo) {
        if (discountInfo == null) {
            return null;
        }
        if (!commonCardPayTypeInfo.bankCards.isEmpty()) {
            for(BankCard bankCard : commonCardPayTypeInfo.bankCards) {
                if(bankCard.pbankId.equals(discountInfo.mPbankId)) {
                    return bankCard;
                }
            }
        }
        return null;
    }
    
    /**
     * Builds the query from the given card's own fields and the payDecimal amount, so it can ask
     * about any saved card and not only the selected one.
     */
    public void requestCardReduceAmount(BankCard bankCard, CardDiscountInfo discountInfo, PayDecimal payDecimal, Serializable ext) {
        GetReduceAmountParam getReduceAmountParam = new GetReduceAmountParam();
        getReduceAmountParam.activityNo = discountInfo.mActivityNo;
        getReduceAmountParam.cardIndex = bankCard.cardIndex;
        getReduceAmountParam.cardNo = bankCard.bankCard;
        // The pbankId sent here is read back from the response's param in
        // handleReduceAmountQueryResult to find the entry to update, so it has to match a map key.
        getReduceAmountParam.userId = UCUtils.getInstance().getUserid();
        getReduceAmountParam.payAmount = payDecimal.toString();
        getReduceAmountParam.pbankId = bankCard.pbankId;
        getReduceAmountParam.orderNo = getDataSource().getBizInfo().qOrderId;
        // The coin flag is "1" when the coin deduction is active and "0" otherwise, read at the
        // moment the request is built.
        getReduceAmountParam.ctripGold = getLogicManager().mCtripCoinPayLogic.hasDeductWorked() ? "1" : "0";
        
        NetworkParam networkParam = Request.getRequest(getReduceAmountParam, PayServiceMap.GET_REDUCE_AMOUNT);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getPayUrl()+"/bankcard/getReduceAmount", true);
        // ext travels with the request and comes back on the response, where the value
        // "refresh_card_discount" stops any dialog or payment continuation.
        if (ext != null) {
            networkParam.ext = ext;
        }
        // CACHE_NEVER makes every call hit the server, while requestCommonCardReduceAmount passes
        // no feature and uses the request defaults.
        Request.startRequest(getTaskCallback(), networkParam, RequestFeature.CACHE_NEVER);
    }
    
    /**
     * Expects an entry for the selected card's bank id, since its pre-discount amount and activity
     * number are read without a null check.
     */
    public void requestCommonCardReduceAmount(CommonCardPayTypeInfo commonCardPayTypeInfo, Serializable ext) {
        CardDiscountInfo cardDiscountInfo = getCardDiscountInfo(commonCardPayTypeInfo.cPbankId);
        requestCommonCardReduceAmount(commonCardPayTypeInfo, 
                BusinessUtils.formatDouble2String(cardDiscountInfo.mNoDiscountAmount),
                cardDiscountInfo.mActivityNo,
                ext);
    }
    
    public void requestCommonCardReduceAmount(CommonCardPayTypeInfo commonCardPayTypeInfo, String payAmount,
            String activityNo, Serializable ext) {
        if (commonCardPayTypeInfo == null) {
            return;
        }
        GetReduceAmountParam getReduceAmountParam = new GetReduceAmountParam();
        getReduceAmountParam.activityNo = activityNo;
        getReduceAmountParam.cardIndex = commonCardPayTypeInfo.cCardIndex;
        getReduceAmountParam.cardNo = commonCardPayTypeInfo.cCardNo;
        getReduceAmountParam.userId = UCUtils.getInstance().getUserid();
        getReduceAmountParam.payAmount = payAmount;
        // The bank id comes from the current selection: the common card's bank id when type 3 is
        // checked, otherwise "OneBankPay" when type 1 is checked.
        getReduceAmountParam.pbankId = getCurrentCardBankId();
        getReduceAmountParam.orderNo = getDataSource().getBizInfo().qOrderId;
        getReduceAmountParam.ctripGold = getLogicManager().mCtripCoinPayLogic.hasDeductWorked() ? "1" : "0";
        
        NetworkParam networkParam = Request.getRequest(getReduceAmountParam, PayServiceMap.GET_REDUCE_AMOUNT);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getPayUrl()+"/bankcard/getReduceAmount", true);
        if (ext != null) {
            networkParam.ext = ext;
        }
        Request.startRequest(getTaskCallback(), networkParam);
    }
    
    /**
     * Returns the entry for the selected card only when it currently carries a positive calculated
     * discount, so callers get null both for no entry and for a zero discount.
     */
    public CardDiscountInfo getCardDiscountInfo() {
        CardDiscountInfo cardDiscountInfo = null;
        if(getGlobalContext().isFrameCashier()){
            getGlobalContext().findTopFrame();
        }
        // The common card check comes first, so when both types report as checked the common card
        // entry wins.
        if(isCommonCardChecked()) {
            CommonCardPayTypeInfo commonCardPayTypeInfo = (CommonCardPayTypeInfo) PaySelector.findCheckedPayType(getDataSource().getPayInfo(), 3);
            if(commonCardPayTypeInfo != null) {
                cardDiscountInfo = getCardDiscountInfo(commonCardPayTypeInfo.cPbankId);
            }
        } else if(isBankCardChecked()) {
            BankCardPayTypeInfo bankCardPayTypeInfo = (BankCardPayTypeInfo) PaySelector.findCheckedPayType(getDataSource().getPayInfo(), 1);
            if(bankCardPayTypeInfo != null) {
                cardDiscountInfo = getCardDiscountInfo("OneBankPay");
            }
        }
        if(cardDiscountInfo != null && cardDiscountInfo.mCalDiscountAmount > 0) {
            return cardDiscountInfo;
        }
        return null;
    }
    
    private boolean isCommonCardChecked() {
        return getGlobalContext().getPaySelector().isPayTypeChecked(3);
    }
    
    private boolean isBankCardChecked() {
        return getGlobalContext().getPaySelector().isPayTypeChecked(1);
    }
    
    public void handleReduceAmountQueryResult(NetworkParam networkParam) {
    	boolean isFromCardBinFrame = false;
        Serializable ext = networkParam.ext;
        // A string ext equal to "refresh_card_discount", ignoring case, marks a silent refresh:
        // the entry and payment view are still updated, but no alert, dialog or payment
        // continuation follows.
        if (ext instanceof String) {
            if ("refresh_card_discount".equalsIgnoreCase((String) ext)) {
                isFromCardBinFrame = true;
            }
        }
        GetReduceAmountResult reduceAmountResult = (GetReduceAmountResult) networkParam.result;
        // Status 0 is treated as success; any other status shows the server's statusMsg as an
        // alert unless the refresh is silent.
        if (reduceAmountResult.status == 0) {
            CommonCardPayTypeInfo commonCardPayTypeInfo = (CommonCardPayTypeInfo) PaySelector
                    .findPayType(getDataSource().getPayInfo(), 3);
            ReduceAmountData reduceAmountData = reduceAmountResult.data;
            if (commonCardPayTypeInfo != null && reduceAmountData != null
                    && networkParam.param instanceof GetReduceAmountParam) {
                CardDiscountInfo cardDiscountInfo = getCardDiscountInfo(((GetReduceAmountParam) networkParam.param).pbankId);
                if (cardDiscountInfo != null) {
                	// The activity number is overwritten only when the response carries one, so an
                	// empty value keeps the one already stored, whereas the combine-card title
                	// below is always replaced, even with null.
                	if (!TextUtils.isEmpty(reduceAmountData.activityNo)) {
                	    cardDiscountInfo.mActivityNo = reduceAmountData.activityNo;
                	}
                	cardDiscountInfo.reduceTitleForCombineCard = reduceAmountData.reduceTitleForCombineCard;
                	boolean isDiscountMatch = isContinueToPay(reduceAmountData, cardDiscountInfo);
            	    // The payment view is notified before continuing or showing the dialog, so the
            	    // new discount amounts are on screen first.
            	    getGlobalContext().notifyPaymentChanged(null);
                	if(!isFromCardBinFrame) {
                		// A match with no coin deduction goes straight to payment; otherwise the
                		// user must confirm through the reduce-amount dialog.
                		if(isDiscountMatch) {
                			getLocalFragment().continueToPay();
                		}else {
                			showCardReduceAmountDialog(reduceAmountData.reduceTitle, commonCardPayTypeInfo);
                		}
                	}
                }
            }
        }else {
        	if(!isFromCardBinFrame) {
        		getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, reduceAmountResult.statusMsg);
        	}
        }
    }
    
    /**
     * @return true 优惠生效且未使用携程余额抵扣，否则 false
     */
    private boolean isContinueToPay(ReduceAmountData reduceAmountData, CardDiscountInfo cardDiscountInfo) {
        // validateDiscountAmount receives the server's pay amount and reduce amount; its result is
        // used only when no coin deduction is active.
        boolean discountMatch = cardDiscountInfo.validateDiscountAmount(reduceAmountData.payAmount, reduceAmountData.reduceAmount);
        boolean hasDeductWorked = getLogicManager().mCtripCoinPayLogic.hasDeductWorked();
        return discountMatch && !hasDeductWorked;
    }
    
    private void showCardReduceAmountDialog(String reduceTitle, PayTypeInfo paytype) {
        // The total reduce amount comes from the pay calculator; when the coin deduction is
        // active, the deduction amount is taken off it before it fills the title.
        PayDecimal decimal = getGlobalContext().getPayCalculator().getTotalReduceDecimal();
        boolean hasDeductWorked = getLogicManager().mCtripCoinPayLogic.hasDeductWorked();
        if (hasDeductWorked) {
            LogEngine.getInstance(getGlobalContext()).log("CtripCoinReduceDialogShow");
            decimal.subtract(getLogicManager().mCtripCoinPayLogic.getDeductAmount());
        }
        if (!TextUtils.isEmpty(reduceTitle)) {
            // Three placeholders are filled: "@@@" with the reduce amount above, "###" with the
            // pay type's cAmount, and "$$$" with the coin deduction amount.
            reduceTitle = reduceTitle.replace("@@@", decimal.toString()).replace("###", paytype.cAmount).replace("$$$", getLogicManager().mCtripCoinPayLogic.getDeductAmount().toString());
        }
        // The dialog cannot be cancelled, so the user must pick a button: continue starts payment,
        // and cancel turns the coin option off when its deduction is active.
        TipsDialog.Builder builder = new TipsDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(R.string.pub_pay_tips)
                .setMessage(TextUtils.isEmpty(reduceTitle) ? "" : Html.fromHtml(reduceTitle))
                .setPositiveButton(R.string.pub_pay_continue_pay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getLocalFragment().startToPay();
                    }
                })
                .setNegativeButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getLogicManager().mCtripCoinPayLogic.hasDeductWorked()) {
                                getLogicManager().mCtripCoinPayLogic.setCtripCoinChecked(false);
                            }
                        }
                     });
        builder.show();
    }
    
    public void initWhenOneBankDiscount(CardBinResult result) {
        // Expects the card-bin result to carry data and a no-card item; a null reduce info just
        // means there is no plain card discount and nothing changes.
        CardBinBankReduceInfo bankCardReduceInfo = result.data.nocardPayItem.bankCardReduceInfo;
        if(bankCardReduceInfo == null) {
            return;
        }
        getLogicManager().mBankDiscountLogic.addOneBankCardDiscountInfo();
        CardDiscountInfo cardDiscountInfo = getLogicManager().mBankDiscountLogic.getCardDiscountInfo("OneBankPay");
        cardDiscountInfo.mActivityNo = bankCardReduceInfo.activityNo;
        // Seeding the entry's cache with the server's pay amount and reduce amount lets
        // getMatchedDiscountAmount return a value in calculateDiscount without another query.
        cardDiscountInfo.putDiscountToCache(bankCardReduceInfo.payAmount, bankCardReduceInfo.reduceAmount);
        if(getGlobalContext().isFrameCashier()) {
        	getGlobalContext().notifyPaymentChanged(null);
        }else {
        	// The calculation has to run before the totals are read, otherwise the toast would
        	// show stale amounts; "@@@" takes the total reduce and "###" the remaining pay amount.
        	getGlobalContext().getPayCalculator().calculate();
        	String accurateTitle = bankCardReduceInfo.reduceTitle;
        	if(!TextUtils.isEmpty(accurateTitle)) {
        		String reduceTitle = accurateTitle.replace("@@@", getGlobalContext().getPayCalculator().getTotalReduceDecimal().toString()).replace("###", getGlobalContext().getPayCalculator().getRemainPayAmount().toString());
        		getLocalFragment().showToast(reduceTitle);
        	}
        }
    }
    
    public void onBankCardReduceInvalid(String statusMsg) {
        onBankCardReduceInvalid(statusMsg, false);
    }
    
    /** 原卡立减失败处理
     * @param isRefreshCashier 银行卡点击换卡是否需要刷新收银台
     */
    public void onBankCardReduceInvalid(String statusMsg, final boolean isRefreshCashier) {
        final String bankId = getCurrentCardBankId();
        if (TextUtils.isEmpty(bankId)) {
            return;
        }
        // "@@@" takes the pre-discount amount recorded by calculateDiscount, and it has to be read
        // before removeCardDiscountInfo drops the entry it comes from.
        if(!TextUtils.isEmpty(statusMsg) && getCardDiscountInfo(bankId) != null) {
            statusMsg = statusMsg.replace("@@@", BusinessUtils.formatDouble2String(getCardDiscountInfo(bankId).mNoDiscountAmount));
        }
        removeCardDiscountInfo(bankId);
        if(getLocalFragment() instanceof FrameFragmentAct) {
            getGlobalContext().notifyPaymentChanged(null);
        }
        showReduceInvalidDialog(TextUtils.isEmpty(statusMsg) ? "" : Html.fromHtml(statusMsg).toString(), null, isRefreshCashier);
    }
    
    public void onRandomReduceInvalid(String redeemDetail) {
        onRandomReduceInvalid(redeemDetail, false);
    }
    
    /**
     * The "not reduce" button turns random reduce off, refreshes the bank card frame found in the
     * back stack, and notifies the payment view, so that frame is expected to be in the back
     * stack.
     */
    public void onRandomReduceInvalid(String redeemDetail, final boolean isRefreshCashier) {
        showReduceInvalidDialog(redeemDetail, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                supportRandomReduce = false;
                BankCardPayFrame bankCardPayFrame = (BankCardPayFrame) getGlobalContext().getFrameGroup().findFrameInBackStack(BankCardPayFrame.class);
                bankCardPayFrame.refreshCardInfo();
                getGlobalContext().notifyPaymentChanged(null);
            }
        }, isRefreshCashier);
    }
    
    public void setSupportRandomReduce(boolean isSupport) {
        this.supportRandomReduce = isSupport;
    }
    
    public boolean isSupportRandomReduce() {
        return supportRandomReduce;
    }
    
    /**
     * Buttons depend on the selected type: type 1 gets "use other bankcard" plus "not reduce" with
     * the caller's listener, and type 3 gets only "use other bankcard"; the dialog is not
     * cancellable.
     */
    private void showReduceInvalidDialog(String statusMsg, DialogInterface.OnClickListener negativeClickListener, final boolean isRefreshCashier) {
        TipsDialog.Builder tipsDialogBuilder = new TipsDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(R.string.pub_pay_tips)
                .setMessage(statusMsg);
        if(getPaySelector().isPayTypeChecked(1)) {
            tipsDialogBuilder
                    .setPositiveButton(R.string.pub_pay_use_other_bankcard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(getGlobalContext().isMiniCashier()) {
                                BaseFrame topFrame = getGlobalContext().findTopFrame();
                                if (topFrame instanceof BankCardPayFrame) {
                                    // During mini combine pay the user is returned to the combine
                                    // home frame and the top frame is not finished.
                                    if(getGlobalContext().isMiniCombinePayWorking()) {
                                        getGlobalContext().getFrameGroup().backToFrame(CombinePayHomeFrame.class);
                                        return;
                                    }
                                    topFrame.finishImmediate();
                                }
                            }else if(getGlobalContext().isMaxCashier()) {
                                BaseFrame topFrame = getGlobalContext().findTopFrame();
                                if (topFrame instanceof MaxBankPayFrame) {
                                    topFrame.finishImmediate();
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.pub_pay_not_reduce, negativeClickListener);
        }else if(getPaySelector().isPayTypeChecked(3)) {
            tipsDialogBuilder
                    .setPositiveButton(R.string.pub_pay_use_other_bankcard, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(getGlobalContext().isMiniCashier()) {
                                BaseFrame topFrame = getGlobalContext().findTopFrame();
                                if (topFrame instanceof CommonCardPayFrame) {
                                    // When requested, the pay info refresh is started before
                                    // navigating back, so the home frame the user lands on is
                                    // reloaded with current data.
                                    if (isRefreshCashier) {
                                        getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                                    }
                                    if(getGlobalContext().isMiniCombinePayWorking()) {
                                        getGlobalContext().getFrameGroup().backToFrame(CombinePayHomeFrame.class);
                                        return;
                                    }
                                    getGlobalContext().getFrameGroup().backToMiniHomeFrame();
                                }
                            }else if(getGlobalContext().isMaxCashier()) {
                                BaseFrame topFrame = getGlobalContext().findTopFrame();
                                if (topFrame instanceof MaxCommonCardPayFrame) {
                                    if (isRefreshCashier) {
                                        getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
                                    }
                                    topFrame.finishImmediate();
                                }
                            }
                        }
                    });
        }
        tipsDialogBuilder.show();
    }
    
    /**
     * Maps the current selection to a discount-map key: the common card's bank id first, then
     * "OneBankPay" for a checked bank card, and null when neither type is checked.
     */
    private String getCurrentCardBankId() {
        PayTypeInfo commonCardPayTypeInfo = PaySelector.findCheckedPayType(getDataSource().getPayInfo(), 3);
        if(commonCardPayTypeInfo != null) {
            return ((CommonCardPayTypeInfo)commonCardPayTypeInfo).cPbankId;
        }
        PayTypeInfo bankCardPayTypeInfo = PaySelector.findCheckedPayType(getDataSource().getPayInfo(), 1);
        if(bankCardPayTypeInfo != null) {
            return "OneBankPay";
        }
        return null;
    }
}
