/*
 * Fills the top block of the payment success page: a success icon and title, the amount paid, and
 * a list of detail rows between two dividing lines. show() stores the GlobalContext and calls
 * fillView(), which clears the rows and picks one of three fillers: Visa card pay first, then the
 * pay type with id 9 (handled as PayPal), otherwise the plain RMB path. Each filler writes the
 * amount text and adds its own rows. Afterwards the first ¥ in the amount is shrunk, and the lines
 * are shown only if rows exist.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.PayManager;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CtripCoinPayLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PaySuccessGuideLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.VisaCardLogic;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.outer.response.TTSPayResult;

/**
 * 支付成功页顶部金额展示
 */
public class SuccessAmountView extends FrameLayout{
	
	private DividingLineView mTopLine;
	private DividingLineView mBottomLine;
	private SimpleDraweeView mOkIcon;
	private TextView mSuccessTitle;
	private TextView mPayAmount;
	private LinearLayout mItemLayout;
	
	/**
	 * Set by show() and read by every fill method, so none of them may run before show().
	 */
	private GlobalContext mGlobalContext;
	
	public SuccessAmountView(Context context) {
		super(context);
		init();
	}
	
	public SuccessAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
	
	private void init(){
		// The layout is inflated into this FrameLayout itself (attach is true), so the lookups
		// below find the child views directly.
		LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_success_amount,this,true);
		initViewById();
	}
	
	private void initViewById(){
		mOkIcon = (SimpleDraweeView)findViewById(R.id.pub_pay_success_view_ok_img);
		mSuccessTitle = (TextView)findViewById(R.id.pub_pay_success_tip_title);
		mPayAmount = (TextView)findViewById(R.id.pub_pay_success_view_pay_amount);
		// The money font is applied once here and stays through later show() calls, since those
		// only rewrite the text.
		mPayAmount.setTypeface(PayManager.getInstance().getMoneyFont());
		mItemLayout = (LinearLayout)findViewById(R.id.pub_pay_success_item_layout);
		mTopLine = (DividingLineView)findViewById(R.id.pub_pay_success_view_top_line);
		mBottomLine = (DividingLineView)findViewById(R.id.pub_pay_success_view_bottom_line);
	}
	
	public void show(GlobalContext gContext) {
		mGlobalContext = gContext;
		fillView();
	}
	
	private void setCommonTip(){
	    // The icon size and drawable are reset on every call, so a repeated show() starts from the
	    // same header.
	    ViewGroup.LayoutParams imgParams = mOkIcon.getLayoutParams();
	    imgParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	    imgParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    mOkIcon.setLayoutParams(imgParams);
	    mOkIcon.setImageResource(R.drawable.pub_pay_pay_ok);
	    mSuccessTitle.setText("支付成功");
	}
	
	private void fillView(){
	    // Visa is checked before the id-9 pay type, so when both report true, only the Visa rows
	    // appear.
	    boolean isVisaCardPay = mGlobalContext.getLogicManager().mVisaCardLogic.isVisaCardPay();
	    boolean isPayPal = mGlobalContext.getPaySelector().isPayTypeChecked(9);
	    setCommonTip();
	    // Rows from an earlier show() are removed so that repeated calls do not stack them.
	    mItemLayout.removeAllViews();
	    if(isVisaCardPay){
	        fillViewOnVisa();
	    }else if(isPayPal){
	        fillViewOnPayPal();
	    }else{//rmb
	        fillViewOnNormal();
	    }
	    setPayAmountStyle();
	    // The dividing lines are switched on here when there are rows, and hidden when a later
	    // show() produces none.
	    setLineVisible();
	}
	
    /**
     * 支付成功页上的实际支付金额中的¥符号缩小显示
     */
    private void setPayAmountStyle() {
        String payAmountStr = mPayAmount.getText().toString();
        if (TextUtils.isEmpty(payAmountStr)) {
            return;
        }

        if (payAmountStr.contains("¥")) {
            // Only the first ¥ is shrunk. For "¥1,248.80" the span covers index 0 up to 1 and
            // leaves the digits at full size.
            int beginIndex = payAmountStr.indexOf("¥");
            int endIndex = beginIndex + 1;
            QSpannableString ss = new QSpannableString(payAmountStr);
            RelativeSizeSpan rSize = new RelativeSizeSpan(0.6f);
            ss.setSpan(rSize, beginIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mPayAmount.setText(ss);
        }
    }
	
	/**
	 * 填充paypal数据
	 */
	private void fillViewOnPayPal(){
	    PayInfo.PayPalPayTypeInfo paypalPayTypeInfo = (PayInfo.PayPalPayTypeInfo)mGlobalContext.getPaySelector().findPayType(9);
	    String payAmount = mGlobalContext.getPayCalculator().getOrderPrice().toString();
	    // Worked example: an order price of 200 with a service charge of 0.04 gives a service
	    // amount of 8, a total of 208 and, with a foreign rate of 6.5, an exchange of 32, each
	    // formatted to two places.
	    String servicePercent = CalculateUtils.formatPercent(paypalPayTypeInfo.amountcaclInfo.serviceCharge);
	    String serviceAmount = CalculateUtils.formatBigDecimal2ForPaypal(
	    		CalculateUtils.multiply(mGlobalContext.getPayCalculator().getOrderPrice().doubleValue(),
	    				paypalPayTypeInfo.amountcaclInfo.serviceCharge));
	    String totalAmount = CalculateUtils.formatBigDecimal2ForPaypal(CalculateUtils.add(payAmount, serviceAmount));
	    String moneyExchange = CalculateUtils.formatBigDecimal2ForPaypal(CalculateUtils.divide(totalAmount, paypalPayTypeInfo.amountcaclInfo.foreignRate));
	    // Thousand grouping is added only for display; the arithmetic above works on the plain
	    // strings.
	    String totalAmountFormat = PayDecimal.formatThousandAmount(totalAmount);
	    
	    mPayAmount.setText(("¥").concat(String.valueOf(totalAmountFormat)));// ¥248.80
	    
	    PaySuccessItemView itemServiceView = new PaySuccessItemView(getContext());
	    itemServiceView.setData("服务费(费率" + servicePercent + ")", "¥".concat(String.valueOf(serviceAmount)));
	    mItemLayout.addView(itemServiceView);
	    
	    PaySuccessItemView itemExchangeView = new PaySuccessItemView(getContext());
	    itemExchangeView.setData("汇率换算", "¥" + totalAmountFormat + "\u2248$" + moneyExchange);
	    mItemLayout.addView(itemExchangeView);
	    
	}
	
	/**
	 * 填充visa数据
	 */
	private void fillViewOnVisa(){
	    VisaCardLogic visaCardLogic = mGlobalContext.getLogicManager().mVisaCardLogic;

        PayInfo.CurrencyAmountInfo currencyAmountInfo = visaCardLogic.getCurrencyAmountInfo();

        // Unlike the id-9 path, the amount with fee, the fee and the converted amount all come
        // ready-made from VisaCardLogic. Only the percent and thousand formatting are done here.
        String payAmount = visaCardLogic.getPayAmountWithFee();
        String serviceAmount = visaCardLogic.getServiceFee();
        String servicePercent = CalculateUtils.formatPercent(currencyAmountInfo.serviceCharge);
        String moneyExchange = visaCardLogic.getExchangeAmount();
        String payAmountFomat = PayDecimal.formatThousandAmount(payAmount);
        mPayAmount.setText(("¥").concat(String.valueOf(payAmountFomat)));// 现付:¥521.10

        PaySuccessItemView itemServiceView = new PaySuccessItemView(getContext());
        itemServiceView.setData("服务费(费率" + servicePercent + ")", "¥".concat(String.valueOf(serviceAmount)));
        mItemLayout.addView(itemServiceView);

        PaySuccessItemView itemExchangeView = new PaySuccessItemView(getContext());
        // Here the currency symbol comes from CurrencyAmountInfo, not a fixed dollar sign.
        itemExchangeView.setData("汇率换算", "¥" + payAmountFomat + "\u2248" + currencyAmountInfo.CurrencySymbol + moneyExchange);
        mItemLayout.addView(itemExchangeView);
	}
	
	/**
	 * Drops everything before the first digit, so "¥177.40" becomes "177.40". A null, empty or
	 * digit-free input gives "", and the text from the first digit on is kept as it is.
	 */
	private String formatServerAmount(String amount){
		if(!TextUtils.isEmpty(amount)){
			for(int i = 0; i < amount.length(); i++){
				char c = amount.charAt(i);
				if(Character.isDigit(c)){
					return amount.substring(i);
				}
			}
		}
		
		return "";
	}
	
	/**
	 * 填充普通的RMB数据
	 */
	private void fillViewOnNormal(){
        PayCalculator payCalculator = mGlobalContext.getPayCalculator();
        PayDecimal realPay = payCalculator.getRealPayAmount();
        PayDecimal orderPrice = payCalculator.getOrderPrice();
        PaySuccessGuideLogic paySuccessGuideLogic = mGlobalContext.getLogicManager().mPaySuccessGuideLogic;
        CtripCoinPayLogic ctripCoinPayLogic = mGlobalContext.getLogicManager().mCtripCoinPayLogic;

        //先解决程金币的问题
        PaySuccessItemView ctripView = null;
        // hasDeductWorked decides whether this row exists, and below it also decides whether the
        // deduction is taken off the shown amount.
        if (ctripCoinPayLogic.hasDeductWorked()) {
            // 程金币抵扣
            PayDecimal ctripDeducation = ctripCoinPayLogic.getDeductAmount();
            String deductAmount = "-¥" + PayDecimal.formatThousandAmount(ctripDeducation.toString());
            ctripView = new PaySuccessItemView(getContext());
            ctripView.setData("程金币抵扣", deductAmount);
            
        }
        
        PaySuccessItemView orderView = null;
        PaySuccessItemView discountView = null;
        
        //随机立减
        if (paySuccessGuideLogic.isRandomReduce()) {
            TTSPayResult ttsPayResult = paySuccessGuideLogic.getTTSPayResult(); 
            String topTipInfoStr = formatServerAmount(ttsPayResult.randomReduceInfo.topTipInfo.amount);
            String payAmount = topTipInfoStr;
            if(ctripCoinPayLogic.hasDeductWorked()){
                // For a server amount of "¥177.40" and a coin deduction of 10, the shown amount
                // becomes 167.40.
                payAmount = new PayDecimal(topTipInfoStr).subtract(ctripCoinPayLogic.getDeductAmount()).toString();
            }
            mPayAmount.setText(("¥").concat(String.valueOf(PayDecimal.formatThousandAmount(payAmount))));//实付¥177.40
            //立减一口价优惠
            String discount = formatServerAmount(ttsPayResult.randomReduceInfo.reduceAmountInfo.amount);
            discountView = new PaySuccessItemView(getContext());
            discountView.setData("已享优惠", "-".concat(String.valueOf("¥".concat(PayDecimal.formatThousandAmount(discount)))));//-¥15
            //订单金额
            String oldOrderAmount = formatServerAmount(ttsPayResult.randomReduceInfo.orderAmountInfo.amount);
            orderView = new PaySuccessItemView(getContext());
            orderView.setData("订单金额", "¥".concat(PayDecimal.formatThousandAmount(oldOrderAmount)));//¥192.40
        } else {
            // Without a random reduction, the shown amount is the calculator's real pay amount.
            mPayAmount.setText("¥".concat(String.valueOf(PayDecimal.formatThousandAmount(realPay.toString()))));

            //检测立减优惠
            PayDecimal discountMoney = new PayDecimal(orderPrice.doubleValue()).subtract(realPay);
            if (ctripCoinPayLogic.hasDeductWorked()) {
                discountMoney.subtract(ctripCoinPayLogic.getDeductAmount());
                orderView = new PaySuccessItemView(getContext());
                orderView.setData("订单金额","¥".concat(PayDecimal.formatThousandAmount(orderPrice.toString())));
            }

            // A zero or negative difference adds no discount row. The order row then appears only
            // when a coin deduction worked.
            if (discountMoney.doubleValue() > 0) {
                //订单金额/我的立减
                orderView = new PaySuccessItemView(getContext());
                orderView.setData("订单金额","¥".concat(PayDecimal.formatThousandAmount(orderPrice.toString())));
                
                discountView = new PaySuccessItemView(getContext());
                discountView.setData("已享优惠", "-".concat(String.valueOf("¥".concat(PayDecimal.formatThousandAmount(discountMoney.toString())))));//立减优惠 -¥15
                
            } 
        }

        // Rows are added in a fixed order (discount, coin deduction, order amount), whatever order
        // they were built in.
        if(discountView != null){
        	// The discount row is the only one given the red text colour resource.
        	discountView.setTextColor(R.color.pub_pay_textview_red);
            mItemLayout.addView(discountView);
        }
        
        if(ctripView != null){
            mItemLayout.addView(ctripView);
        }
        
        if(orderView != null){
            mItemLayout.addView(orderView);
        }
	}
	
	/**
     * 是否要展示分割线
     */
	private void setLineVisible(){
	    if (mItemLayout.getChildCount() > 0) {
	    	mTopLine.setVisibility(View.VISIBLE);
	    	mBottomLine.setVisibility(View.VISIBLE);
        } else {
	    	mTopLine.setVisibility(View.GONE);
	    	mBottomLine.setVisibility(View.GONE);
        }
	}
}
