/*
 * Shows the payable amount at the top of the pay page, plus a second line that is either a
 * struck-through original price or a breakdown of fees, exchange, account deductions and
 * discounts. After the layout is inflated, init must receive a GlobalContext. changeValueByPayType
 * then routes by pay type, visa-card state and combined-pay state to one branch, and that branch
 * fills the shared text views. The public helpers compute the service fee, the fee-inclusive
 * amount and the foreign amount with BigDecimal, rounding up to each currency's default fraction
 * digits.
 */
package com.lantalio.pay.inner.maxpay.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.PayManager;
import com.lantalio.pay.inner.controller.CalAmt;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxOrderDetailFrame;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.utils.LogEngine;

import java.math.BigDecimal;
import java.util.Currency;

public class AmountDetailView extends LinearLayout{

	public TextView mOrderAmount;//订单金额
	public TextView mOrderOriginAmount;//订单原金额
	public TextView mOrderAmountDesc;//额外的汇率说明，一般是境外卡的时候
	/**
	 * Caption inside the order-detail row; nothing in this view sets or reads it after lookup.
	 */
	public TextView mOrderDetailText;
    /**
     * Stays null until init gets a non-null context; every changeValue branch dereferences it, so
     * init must come first.
     */
    private GlobalContext mGlobalContext;
    /**
     * Clickable row that opens the order detail frame, shown or hidden by showOrderDetailView.
     */
    public LinearLayout mOrderDetailView;

	public AmountDetailView(Context context) {
		super(context);
		initView();
	}

	public AmountDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		// attachToRoot is true, so the inflated children become children of this LinearLayout and
		// the lookups below can find them on this view.
		LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_maxpay_amount_detail_view,this,true);
		findViewById();
	}

	/**
	 * No-argument helper that binds the child views; it is separate from View.findViewById(int),
	 * which it calls.
	 */
	private void findViewById() {
		mOrderAmount = (TextView) findViewById(R.id.pub_pay_maxpay_order_amount);//订单金额
		mOrderOriginAmount = (TextView)findViewById(R.id.pub_pay_maxpay_order_origin_amount);//订单原金额
	    // Only the main amount gets the money font; the secondary lines keep the layout's font.
	    mOrderAmount.setTypeface(PayManager.getInstance().getMoneyFont());
		mOrderAmountDesc = (TextView) findViewById(R.id.pub_pay_maxpay_amout_desc);
		mOrderDetailView = (LinearLayout) findViewById(R.id.pub_pay_maxpay_order_detail);
		mOrderDetailText = (TextView) findViewById(R.id.pub_pay_maxpay_order_detail_text);
	}

	public void init(GlobalContext mGlobalContext) {
		// Defaults to hiding the order detail row.
		init(mGlobalContext,false);
	}

	public void init(GlobalContext mGlobalContext,boolean showDetail) {
		// A null context leaves the view unbound, and any later changeValueByPayType call would
		// then fail on mGlobalContext.
		if(mGlobalContext==null){
			return;
		}
		this.mGlobalContext = mGlobalContext;
		showOrderDetailView(showDetail);
	}

	/**
	 * Chooses a branch: null goes to the bank-card or other path. Type 1 uses the card-bin visa
	 * path when a visa card is paying, the combined card path when checked state is 2, and the
	 * plain path otherwise. Type 3 uses the listed visa path or the plain path. Type 9 uses
	 * PayPal. Any other type falls back to the plain path.
	 */
	public void changeValueByPayType(PayInfo.PayTypeInfo payTypeInfo){
		if (payTypeInfo == null){
			changeValueForBankCardOrOther();
			return;
		}

		switch (payTypeInfo.type) {
			case 1:
				if(mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay()){
					changeValueForVisaCard(payTypeInfo);
				}else{
					if(mGlobalContext.getPaySelector().getCheckedState() == 2){//判断是否组合支付
						changeValueForBankCardInCombine();
					}else{//非组合支付的，银行卡和其他
						changeValueForBankCardOrOther();
					}
				}
				break;
			case 3:
				if(mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay()){
					changeValueForHomeVisaCard(payTypeInfo);
				}else{
					changeValueForBankCardOrOther();
				}
				break;
			case 9:
				changeValueForVPayPal(payTypeInfo);
				break;
			default:
				changeValueForBankCardOrOther();
				break;
		}
	}

	//银行卡或其他支付方式，区分是否组合支付
	private void changeValueForBankCardOrOther() {
		// When combined pay is off, the default price display is used. When it is on and neither
		// type 3 nor type 1 is checked, nothing is updated, so the views keep their previous text.
		if(mGlobalContext.getPaySelector().getCheckedState() == 2){//判断是否组合支付
			if(mGlobalContext.getPaySelector().isPayTypeChecked(3)){
				//组合支付选择的是普通快捷支付（可能是境外卡，也可能不是）
				PayInfo.BankCard cBankCard = mGlobalContext.getPaySelector().findCommonCardPayType().cBankCard;
				// The foreign path needs both the flag string "true" and non-null currency info,
				// because changeValueForVisaCardInCombine reads CurrencySymbol from that info
				// directly.
				if(cBankCard != null && "true".equals(cBankCard.isForeignCard) && getCurrencyAmountInfo(cBankCard) != null){//如果是境外信用卡
					changeValueForVisaCardInCombine(cBankCard);
				}else{
					changeForDefaultBankCardOrOther();
				}
			}else{
				if(mGlobalContext.getPaySelector().isPayTypeChecked(1)){
					PayDecimal realPayAmount = mGlobalContext.getPayCalculator().getRealPayAmount();
					// For this case only the real pay amount is shown, and the original line is
					// hidden.
					mOrderAmount.setText("¥" + FormatUtils.formatMoney(realPayAmount));
					mOrderOriginAmount.setVisibility(View.GONE);
				}
			}
			return;
		}
		changeForDefaultBankCardOrOther();
	}

	private void changeForDefaultBankCardOrOther(){
		// Hides the exchange notice that visa branches may have shown earlier, since this view is
		// reused when the pay type changes.
		mOrderAmountDesc.setVisibility(View.GONE);
		PayDecimal newPrice = mGlobalContext.getPayCalculator().getRealPayAmount();
		PayDecimal originPrice = mGlobalContext.getPayCalculator().getOrderPrice();
		mOrderAmount.setText("¥"+ FormatUtils.formatMoney(newPrice));
		if(mGlobalContext.getPayCalculator().isOrderPayReduced()){
			mOrderOriginAmount.setVisibility(View.VISIBLE);
			// Adds the strike-through only when the calculator reports a reduction, so the
			// crossed-out figure is the order price against the lower real amount.
			mOrderOriginAmount.setPaintFlags(mOrderOriginAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			mOrderOriginAmount.setText("¥" + FormatUtils.formatMoney(originPrice));
		}else{
			mOrderOriginAmount.setVisibility(View.GONE);
		}
	}

	//境外卡组合支付
	private void changeValueForVisaCardInCombine(PayInfo.BankCard cBankCard) {
		PayCalculator.PriceHolder priceHolder = mGlobalContext.getPayCalculator().getPriceHolder();
		PayDecimal remainPrice = mGlobalContext.getPayCalculator().getRemainPayAmount();
		PayInfo.CurrencyAmountInfo currencyAmountInfo = getCurrencyAmountInfo(cBankCard);
		String exchangeAmount = getExchangeAmount(currencyAmountInfo,remainPrice.toString());
		PayDecimal orderPrice = mGlobalContext.getPayCalculator().getOrderPrice();
		String serviceFee = getServiceFee(currencyAmountInfo,remainPrice.toString());
		double payAmount = getPayAmountWithFee(currencyAmountInfo,remainPrice.toString());
		mOrderAmount.setText("¥"+FormatUtils.formatMoney(payAmount));
		mOrderOriginAmount.setVisibility(View.VISIBLE);
		// Clears any strike-through left by changeForDefaultBankCardOrOther, because this same
		// TextView now holds a breakdown rather than an old price.
		mOrderOriginAmount.setPaintFlags(mOrderOriginAmount.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG) );
		StringBuilder sb = new StringBuilder("约"+currencyAmountInfo.CurrencySymbol+FormatUtils.formatMoney(exchangeAmount));
		sb.append("(原价¥"+FormatUtils.formatMoney(orderPrice)+" + 手续费¥"+FormatUtils.formatMoney(serviceFee));

		//拼接账户支付使用的部分
		PayInfo.PayTypeInfo accountPayTypeInfo = mGlobalContext.getPaySelector().getCheckedAccountPayType();
		// The account part is looked up in the price holder under BALANCE or CAMELCARD, and it is
		// left out of the text when it equals zero.
		PayDecimal accountPayCost = priceHolder.getPrice(getAccountPayPrice(accountPayTypeInfo));
		if(accountPayCost.doubleValue() != 0.0){
			sb.append(" - ").append(getAccountPayTypeDec(accountPayTypeInfo)).append("¥").append(FormatUtils.formatMoney(accountPayCost));
		}

		//拼接优惠的部分
		CardDiscountInfo cardDiscountInfo = mGlobalContext.getLogicManager().mBankDiscountLogic.getCardDiscountInfo();
		// The discount is appended only when its formatted value is not the string "0".
		if(cardDiscountInfo != null && !"0".equals(BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount))){
			sb.append(" - 优惠¥"+FormatUtils.formatMoney(cardDiscountInfo.mCalDiscountAmount));
		}
		sb.append(")");
		mOrderOriginAmount.setText(sb.toString());
	}

	//境内卡组合支付
	private void changeValueForBankCardInCombine() {
		mOrderAmountDesc.setVisibility(View.GONE);
		PayCalculator.PriceHolder priceHolder = mGlobalContext.getPayCalculator().getPriceHolder();
		//订单原金额
		PayDecimal originPrice = mGlobalContext.getPayCalculator().getOrderPrice();
		//剩余支付金额
		PayDecimal remainPrice = mGlobalContext.getPayCalculator().getRemainPayAmount();
		mOrderAmount.setText("¥"+ FormatUtils.formatMoney(remainPrice));
		mOrderOriginAmount.setVisibility(View.VISIBLE);
		mOrderOriginAmount.setPaintFlags(mOrderOriginAmount.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
		StringBuilder sb = new StringBuilder("订单金额¥"+FormatUtils.formatMoney(originPrice));
		//普通账户支付
		PayInfo.PayTypeInfo accountPayTypeInfo = mGlobalContext.getPaySelector().getCheckedAccountPayType();
		PayDecimal accountPayCost = priceHolder.getPrice(getAccountPayPrice(accountPayTypeInfo));
		if(accountPayCost.doubleValue() != 0.0){
			sb.append(" - ").append(getAccountPayTypeDec(accountPayTypeInfo)).append("¥").append(FormatUtils.formatMoney(accountPayCost));
		}
		//优惠
		CardDiscountInfo cardDiscountInfo = mGlobalContext.getLogicManager().mBankDiscountLogic.getCardDiscountInfo();
		if(cardDiscountInfo != null && !"0".equals(BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount))){
			sb.append(" - 优惠¥");
			sb.append(FormatUtils.formatMoney(cardDiscountInfo.mCalDiscountAmount));
		}
		mOrderOriginAmount.setText(sb.toString());
	}



	/**
	 * Type 15 maps to CAMELCARD, and every other type, 4 included, maps to BALANCE. The argument
	 * must be non-null because its type is read.
	 */
	private CalAmt getAccountPayPrice(PayInfo.PayTypeInfo accountPayTypeInfo) {
		if (4==accountPayTypeInfo.type) {
			return CalAmt.BALANCE;
		}else if(15==accountPayTypeInfo.type){
			return CalAmt.CAMELCARD ;
		}else {
			return CalAmt.BALANCE;
		}
	}
	/**
	 * The menu text serves as the label for the deducted account amount.
	 */
	private String getAccountPayTypeDec(PayInfo.PayTypeInfo accountPayTypeInfo) {
		return accountPayTypeInfo.menu;
	}

	//从列表选择的境外卡
	private void changeValueForHomeVisaCard(PayInfo.PayTypeInfo payTypeInfo){
		mOrderAmount.setText("¥"+ FormatUtils.formatMoney(mGlobalContext.getLogicManager().mVisaCardLogic.getPayAmountWithFee()));
		PayInfo.CurrencyAmountInfo currencyAmountInfo = mGlobalContext.getLogicManager().mVisaCardLogic.getCurrencyAmountInfo();
		String exchangeAmount = mGlobalContext.getLogicManager().mVisaCardLogic.getExchangeAmount();
		PayDecimal orderPrice = mGlobalContext.getPayCalculator().getRealPayAmount();
		String serviceFee = mGlobalContext.getLogicManager().mVisaCardLogic.getServiceFee();
		mOrderOriginAmount.setVisibility(View.VISIBLE);
		mOrderOriginAmount.setPaintFlags(mOrderOriginAmount.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG) );
		StringBuilder sb = new StringBuilder("约"+currencyAmountInfo.CurrencySymbol+FormatUtils.formatMoney(exchangeAmount));
		sb.append("(原价¥"+FormatUtils.formatMoney(orderPrice.doubleValue())+" + 手续费¥"+FormatUtils.formatMoney(serviceFee));
		//优惠
		CardDiscountInfo cardDiscountInfo = mGlobalContext.getLogicManager().mBankDiscountLogic.getCardDiscountInfo();
		if(cardDiscountInfo != null && !"0".equals(BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount))){
			sb.append(" - 优惠¥"+FormatUtils.formatMoney(cardDiscountInfo.mCalDiscountAmount));
		}
		sb.append(")");
		mOrderOriginAmount.setText(sb.toString());
	}

	//通过cardbin识别的境外卡
	private void changeValueForVisaCard(PayInfo.PayTypeInfo payTypeInfo){
		mOrderAmount.setText("¥" + FormatUtils.formatMoney(mGlobalContext.getLogicManager().mVisaCardLogic.getPayAmountWithFee()));
		if(mGlobalContext.getLogicManager().mCardBinLogic.getCurCardBinData() != null 
				&& mGlobalContext.getLogicManager().mCardBinLogic.getCurCardBinData().nocardPayItem != null){
			if("true".equals(mGlobalContext.getLogicManager().mCardBinLogic.getCurCardBinData().nocardPayItem.isForeignCard)){
				String amount = mGlobalContext.getLogicManager().mVisaCardLogic.getBankTip(mGlobalContext.getLogicManager().mCardBinLogic.getCurCardBinData().nocardPayItem.currencyAmountInfo);
				if(!TextUtils.isEmpty(amount)){
					mOrderOriginAmount.setVisibility(View.VISIBLE);
					mOrderOriginAmount.setPaintFlags(mOrderOriginAmount.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG) );
					mOrderOriginAmount.setText(amount);
					mOrderAmountDesc.setVisibility(View.VISIBLE);
					mOrderAmountDesc.setText("银行可能会额外收取汇率转换费，实际扣款金额以银行为准");
				}
			}
		}
	}

	private void changeValueForVPayPal(PayInfo.PayTypeInfo payTypeInfo){
		// The cast holds only for type-9 entries built as PayPalPayTypeInfo; any other subtype
		// would throw ClassCastException.
		PayInfo.PayPalPayTypeInfo altInfo = (PayInfo.PayPalPayTypeInfo) payTypeInfo;
		CalculateUtils.formatPercent(altInfo.amountcaclInfo.serviceCharge);
		String foreignRate = altInfo.amountcaclInfo.foreignRate;
		String originPrice = mGlobalContext.getPayCalculator().getOrderPrice().toString();//订单原价
		// Fee is order price times serviceCharge, and the yuan total is order price plus fee. The
		// dollar figure divides that total by foreignRate, whereas getExchangeAmount multiplies by
		// its rate.
		String serviceFee = CalculateUtils.formatBigDecimal2ForPaypal(CalculateUtils.multiply(mGlobalContext.getPayCalculator().getOrderPrice().doubleValue(),altInfo.amountcaclInfo.serviceCharge));// + 手续费
		String payAmountYuan = CalculateUtils.formatBigDecimal2ForPaypal(CalculateUtils.add(originPrice,serviceFee));//¥
		String payAmountUsd = CalculateUtils.formatBigDecimal2ForPaypal(CalculateUtils.divide(payAmountYuan,foreignRate));//$

		mOrderAmount.setText("¥"+ FormatUtils.formatMoney(payAmountYuan));
		mOrderOriginAmount.setText("约$"+ FormatUtils.formatMoney(payAmountUsd) + "(原价¥"+ FormatUtils.formatMoney(originPrice) + " + 手续费¥"+ FormatUtils.formatMoney(serviceFee) + ")");
		mOrderOriginAmount.setPaintFlags(mOrderOriginAmount.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG) );
		mOrderOriginAmount.setVisibility(View.VISIBLE);
	}



	//是否显示订单详情
	private void showOrderDetailView(boolean showDetail) {
		if(mGlobalContext.isHybridCashier()||mGlobalContext.isMiniCashier()){
			mOrderDetailView.setVisibility(View.GONE);
		}else{
			PayInfo.ZoneCashier zoneCashier = mGlobalContext.getDataSource().getZoneCashier();//获取到maxlist信息
			if(showDetail && isHaveOrderDetailView(mGlobalContext)&&zoneCashier!=null&&zoneCashier.isShowOrderDetail()){
				mOrderDetailView.setVisibility(View.VISIBLE);
				// The click handler is attached only on this visible path, so a hidden row never
				// gets one.
				setDetailOnClickListener(mGlobalContext);
			}else{
				mOrderDetailView.setVisibility(View.GONE);
			}
		}
	}

	private void setDetailOnClickListener(final GlobalContext globalContext) {
		// Applies the same availability test as isHaveOrderDetailView, so the listener is set only
		// when there is detail to open.
		boolean isClick = false;
		if(globalContext.isHybridCashier()){
			PayInfo.Bizorderinfo  bizorderinfo = globalContext.getDataSource().getPayInfo().bizorderinfo;
			if(bizorderinfo!=null&&!TextUtils.isEmpty(bizorderinfo.detailUrl)){
				isClick = true;
			}
		}else{
			View businessSpecView = globalContext.getPayController().businessInfoView().get("business_info_view");
			if(businessSpecView!=null){
				isClick = true;
			}
		}
		if(isClick){
			mOrderDetailView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//打开订单详情
					LogEngine.getInstance(globalContext).log("Click_Max_Order_Detail");
					FrameFragmentAct frameFragmentAct = globalContext.getLocalFrameFragment();
					// Without a local frame host the click is logged but opens nothing.
					if(frameFragmentAct!=null){
						frameFragmentAct.startFrame(MaxOrderDetailFrame.class);
					}
				}
			});
		}
	}


	public void setOrderAmount(String content) {
		mOrderAmount.setText(content);
	}

	/**
	 * Makes the line visible but keeps its current paint flags, so a strike-through set earlier
	 * remains.
	 */
	public void setOrderOriginAmount(String content) {
		mOrderOriginAmount.setText(content);
		mOrderOriginAmount.setVisibility(View.VISIBLE);
	}
	
	//是否有订单详情
	private boolean isHaveOrderDetailView(GlobalContext globalContext) {
		boolean result = false;
		if(globalContext.isHybridCashier()){
			PayInfo.Bizorderinfo  bizorderinfo = globalContext.getDataSource().getPayInfo().bizorderinfo;
			if(bizorderinfo!=null&&!TextUtils.isEmpty(bizorderinfo.detailUrl)){
				result = true;
			}
		}else{
			View businessSpecView = globalContext.getPayController().businessInfoView().get("business_info_view");
			if(businessSpecView!=null){
				result = true;
			}
		}
		
		return result;
	}


	/**
	 * Adds the fee, rounded up to CNY's 2 digits, then multiplies by the rate and rounds up to the
	 * target currency's default digits. Example with amount "100.00", charge "0.015", rate "0.15",
	 * USD: fee 1.50, total 101.50, 101.50 × 0.15 = 15.2250, giving "15.23".
	 */
	public String getExchangeAmount(PayInfo.CurrencyAmountInfo currencyInfo, String amount) {
		if (!isCurrencyInfoValid(currencyInfo)) {
			// Incomplete currency info yields an empty string rather than an exception.
			return "";
		}

		Currency cnyCurrency = Currency.getInstance("CNY");
		int cnyFractionDigits = cnyCurrency.getDefaultFractionDigits();

		// Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217,
		// which the non-empty check does not rule out.
		Currency exchangeCurrency = Currency.getInstance(currencyInfo.currency);
		int exchangeFractionDigits = exchangeCurrency.getDefaultFractionDigits();

		BigDecimal originPrice = new BigDecimal(amount);
		// ROUND_UP rounds away from zero, so any fraction of a fen in the fee raises the fee by
		// one fen.
		BigDecimal priceWithServiceCharge = originPrice.add(originPrice.multiply(new BigDecimal (currencyInfo.serviceCharge)).setScale(cnyFractionDigits, BigDecimal.ROUND_UP));//含手续费的价格

		BigDecimal exchangeRate = new BigDecimal(currencyInfo.foreignRate);

		return priceWithServiceCharge.setScale(cnyFractionDigits, BigDecimal.ROUND_UP).multiply(exchangeRate).setScale(exchangeFractionDigits, BigDecimal.ROUND_UP).toString();
	}

	public PayInfo.CurrencyAmountInfo getCurrencyAmountInfo(PayInfo.BankCard bankCard) {
		if (bankCard != null) {
			return bankCard.currencyAmountInfo;
		}
		return null;
	}

	/**
	 * All four fields must be non-empty, including the display symbol, before any computation
	 * runs.
	 */
	private boolean isCurrencyInfoValid(PayInfo.CurrencyAmountInfo currencyInfo) {
		return currencyInfo != null && !TextUtils.isEmpty(currencyInfo.currency)
					&& !TextUtils.isEmpty(currencyInfo.foreignRate)
					&& !TextUtils.isEmpty(currencyInfo.CurrencySymbol)
					&& !TextUtils.isEmpty(currencyInfo.serviceCharge);
	}

	/**
	 * Fee is amount times serviceCharge, rounded up to 2 digits. Example: "33.33" × "0.015" =
	 * 0.49995, giving "0.50". It returns "" for incomplete info.
	 */
	public String getServiceFee(PayInfo.CurrencyAmountInfo currencyInfo, String amount){
		if(!isCurrencyInfoValid(currencyInfo)){
			return "";
		}
		Currency cnyCurrency = Currency.getInstance("CNY");
		int cnyFractionDigits = cnyCurrency.getDefaultFractionDigits();

		BigDecimal originPrice = new BigDecimal(amount);
		BigDecimal serviceCharge = originPrice.multiply(new BigDecimal (currencyInfo.serviceCharge)).setScale(cnyFractionDigits, BigDecimal.ROUND_UP);//手续费

		return serviceCharge.toString();
	}

	/**
	 * Amount plus the rounded-up fee, returned as a double. Example: "100.00" with charge "0.015"
	 * gives 101.50, returned as 101.5. Incomplete info returns 0.0, which callers cannot tell
	 * apart from a zero amount.
	 */
	public double getPayAmountWithFee(PayInfo.CurrencyAmountInfo currencyInfo, String amount){
		if(!isCurrencyInfoValid(currencyInfo)){
			return 0.0;
		}
		Currency cnyCurrency = Currency.getInstance("CNY");
		int cnyFractionDigits = cnyCurrency.getDefaultFractionDigits();
		BigDecimal originPrice = new BigDecimal(amount);
		BigDecimal serviceCharge = new BigDecimal(amount).multiply(new BigDecimal (currencyInfo.serviceCharge)).setScale(cnyFractionDigits, BigDecimal.ROUND_UP);//手续费
		BigDecimal payAmount = originPrice.add(serviceCharge).setScale(cnyFractionDigits, BigDecimal.ROUND_UP);//支付金额

		return payAmount.doubleValue();
	}
}
