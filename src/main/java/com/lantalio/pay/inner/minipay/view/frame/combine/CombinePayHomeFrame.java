/*
 * Shows the combined-payment screen, where an account payment (balance or camel card) pays part of
 * the order and a card pays the rest. onFrameCreated reads the single account pay type from the
 * pay selector, fills the header amounts and builds one card area per entry in the front cashier's
 * selectPayTypeList. Only the first card area is shown until the fold text is tapped. After the
 * enter animation, initPayData requests card discounts for the uncovered amount and selects a
 * default card. Calculation and pay-info callbacks from the global context keep the amounts, areas
 * and action button current, and they are unregistered in onWillDestroy.
 */
package com.lantalio.pay.inner.minipay.view.frame.combine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.PayManager;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.view.AmountDetailView;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.protocol.OnPayAreaClickListener;
import com.lantalio.pay.inner.minipay.view.area.BalancePayArea;
import com.lantalio.pay.inner.minipay.view.area.BasePayArea;
import com.lantalio.pay.inner.minipay.view.area.CamelCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.CombineBankCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.CommonCardPayArea;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.global.OnPayInfoRefreshListener;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;

/**
 * Acts as the click listener for the fold text and for every card area, and as the global
 * context's calculation-complete and pay-info-refresh listener.
 */
public class CombinePayHomeFrame extends BaseFrame implements View.OnClickListener, OnPayAreaClickListener,
		OnCalculateCompleteListener, OnPayInfoRefreshListener
{
	/**
	 * Header views for the account pay type, filled by setAmountInfo from mAccountPayType.
	 */
	private SimpleDraweeView mPayAreaIcon;

	private TextView mPayAreaTitle;

	private TextView mPayAreaSubTitle;

	private TextView mBalanceAmount;

	/**
	 * Shows the amount still to pay; for a checked foreign common card it includes the card's
	 * service charge.
	 */
	private TextView mRemainAmount;

	private LinearLayout mBankCardLayout;

	/**
	 * Visible only when more than one card area exists; while visible, only the first area is laid
	 * out, and tapping it expands the list.
	 */
	private TextView mFoldText;

	/**
	 * Card areas in selectPayTypeList order, rebuilt by rebuildPayAreas; the account area is never
	 * stored here, so getCheckedPayArea and selectDefaultCard see card areas only.
	 */
	private ArrayList<BasePayArea> allBasePayArea = new ArrayList<>();

	private AmountDetailView mAmountDetailView;

	/**
	 * Account pay type being combined; its type 4 or 15 picks the balance or camel card handling,
	 * and onPayInfoRefresh replaces it with the refreshed instance.
	 */
	private PayInfo.PayTypeInfo mAccountPayType;

	public CombinePayHomeFrame( GlobalContext context )
	{
		super( context );
	}

	@Override
	protected View onCreateView()
	{
		return LayoutInflater.from( getContext() ).inflate( R.layout.pub_pay_layout_mini_combine_frame, null );
	}

	@Override
	protected void onFrameCreated( View contentView, Bundle savedInstanceState )
	{
		LogEngine.getInstance( getGlobalContext() ).log( "Front_Combine_Enter" );
		this.setTitle( "组合支付" );
		this.setLeftBar( FlexFrame.LeftBar.BACK );
		// The amount detail view sits in the frame head, above the inflated content.
		mAmountDetailView = new AmountDetailView( getGlobalContext().getContext() );
		mAmountDetailView.init( getGlobalContext(), true );
		addToHead( mAmountDetailView );

		mPayAreaIcon = (SimpleDraweeView)findViewById( R.id.pub_pay_minipay_area_icon );
		mPayAreaTitle = (TextView)findViewById( R.id.pub_pay_minipay_area_title );
		mPayAreaSubTitle = (TextView)findViewById( R.id.pub_pay_minipay_area_subtitle );

		mBalanceAmount = (TextView)findViewById( R.id.pub_pay_minipay_balance_amount );
		mRemainAmount = (TextView)findViewById( R.id.pub_pay_minipay_remain_amount_value );
		mBalanceAmount.setTypeface( PayManager.getInstance().getMoneyFont() );
		mRemainAmount.setTypeface( PayManager.getInstance().getMoneyFont() );

		mBankCardLayout = (LinearLayout)findViewById( R.id.pub_pay_minipay_bankcard_layout );
		mFoldText = (TextView)findViewById( R.id.pub_pay_minipay_combine_fold_text );
		// onClick only reacts to mFoldText, so this wrapper is the only click source it serves.
		mFoldText.setOnClickListener( new SynchronousOnClickListener( this ) );

		// Must be set before setAmountInfo and addPayAreas, which both read it.
		mAccountPayType = getGlobalContext().getPaySelector().getSinglePayTypeInfo();

		setAmountInfo();
		refreshAmountDetailView();

		rebuildPayAreas();
		// Set before addPayAreas because addPayAreas decides folded or expanded layout from this
		// visibility.
		mFoldText.setVisibility( allBasePayArea.size() > 1 ? View.VISIBLE : View.GONE );
		addPayAreas();

		// Both listeners stay registered until onWillDestroy removes them.
		getGlobalContext().registerCalculateCompleteListener( this );
		getGlobalContext().registerPayInfoRefreshListener( this );
	}

	private void initPayData()
	{
		// Notifies with no specific pay type before the discount request and default selection
		// below.
		getGlobalContext().notifyPaymentChanged( null );
		PayInfo.CommonCardPayTypeInfo cardTypeInfo = getGlobalContext().getPaySelector().findCommonCardPayType();
		// Discounts are requested for the part the account does not cover, as computed by
		// getUnAccountPayTypeAmount.
		getLogicManager().mBankDiscountLogic.requestAllCommonCardReduceAmount( cardTypeInfo, getUnAccountPayTypeAmount(),
				"refresh_card_discount" );
		selectDefaultCard();
	}

	/**
	 * 获取账户支付之外的待支付金额
	 */
	private PayDecimal getUnAccountPayTypeAmount()
	{
		// Example: order price 100 and balance 30 give 70; a type other than 4 or 15 yields
		// account amount 0, so the full order price.
		return getGlobalContext().getPayCalculator().getOrderPrice().subtract( new PayDecimal( getAccountAmout( mAccountPayType ) ) );
	}

	private void rebuildPayAreas()
	{
		// Cleared first so a refresh from onPayInfoRefresh does not duplicate areas.
		allBasePayArea.clear();
		ArrayList<PayInfo.DefaultPayType> types = getGlobalContext().getDataSource().getFrontCashier().selectPayTypeList;
		int size = types.size();
		for( int i = 0; i < size; i++ )
		{
			PayInfo.DefaultPayType payType = types.get( i );
			int type = payType.type;
			addEachPayArea( type );
		}
	}

	private void addEachPayArea( int type )
	{
		// Type 1 adds a single new-bank-card area and type 3 adds one area per usable saved card;
		// other types add nothing.
		switch( type )
		{
			case 1:
				addBankCardArea();
				break;
			case 3:
				addCommonCardArea();
				break;
			default:
				break;
		}
	}

	private void addPayAreas()
	{
		// Layout and view collection are both emptied so areas from a previous build are neither
		// shown nor validated.
		mBankCardLayout.removeAllViews();
		this.getGlobalContext().getViewCollection().clear();
		// The account area joins the view collection (validation and parameter collection) but not
		// mBankCardLayout; the header views display it.
		addAccountPayArea();
		// Folded: only the first card area is shown and registered; the rest join the collection
		// when the fold text is tapped.
		if( mFoldText.getVisibility() == View.VISIBLE && !allBasePayArea.isEmpty() )
		{
			addAreaToLayout( allBasePayArea.get( 0 ), false );
		}
		else
		{
			for( BasePayArea payArea : allBasePayArea )
			{
				addAreaToLayout( payArea, false );
			}
		}
	}

	private void addAccountPayArea()
	{
		PayInfo.PayTypeInfo accountPayTypeInfo = mAccountPayType;
		BasePayArea accountPayArea = null;
		// Type 4 builds a balance area and type 15 a camel card area.
		if( 4 == accountPayTypeInfo.type )
		{
			accountPayArea = new BalancePayArea( getGlobalContext(), accountPayTypeInfo );
		}
		else if( 15 == accountPayTypeInfo.type )
		{
			accountPayArea = new CamelCardPayArea( getGlobalContext(), accountPayTypeInfo );
		}
		accountPayArea.setParentFrame( this );
		getGlobalContext().getViewCollection().addView( accountPayArea );
	}

	private void addCommonCardArea()
	{
		PayInfo.CommonCardPayTypeInfo cardTypeInfo = (PayInfo.CommonCardPayTypeInfo)getGlobalContext().getPaySelector()
				.findPayTypeOnMiniCashier( 3 );
		// Nothing is added when the mini cashier has no type 3 entry or its card list is empty.
		if( cardTypeInfo != null )
		{
			ArrayList<PayInfo.BankCard> bankCards = cardTypeInfo.bankCards;
			if( !ArrayUtils.isEmpty( bankCards ) )
			{
				for( PayInfo.BankCard card : bankCards )
				{
					// Cards reporting isAsh are skipped; every other card gets its own area
					// sharing the same pay type info.
					if( !card.isAsh() )
					{
						CommonCardPayArea cardPayArea = new CommonCardPayArea( getGlobalContext(), cardTypeInfo, card );
						savePayArea( cardPayArea );
					}
				}
			}
		}
	}

	private void addBankCardArea()
	{
		PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo)this.getGlobalContext().getPaySelector()
				.findPayTypeOnMiniCashier( 1 );
		// One area is always created for paying with a new bank card.
		CombineBankCardPayArea area = new CombineBankCardPayArea( getGlobalContext(), bankCardPayTypeInfo );
		area.getTitleTextView().setText( "使用新的银行卡" );
		savePayArea( area );
	}

	private void savePayArea( BasePayArea cardPayArea )
	{
		if( cardPayArea != null )
		{
			// Routes clicks on the area to onPayAreaClick.
			cardPayArea.setOnPayAreaClickListener( this );
			allBasePayArea.add( cardPayArea );
		}
	}

	private void addAreaToLayout( BasePayArea payArea, boolean isShowLine )
	{
		// A divider is only added when requested and the layout already holds a child, so the
		// first area never gets one.
		if( mBankCardLayout.getChildCount() > 0 && isShowLine )
		{
			DividingLineView line = new DividingLineView( getContext() );
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, BitmapHelper.dip2px( 0.3f ) );
			layoutParams.setMargins( BitmapHelper.dip2px( 10 ), 0, 0, 0 );
			line.setLayoutParams( layoutParams );
			mBankCardLayout.addView( line );
		}
		mBankCardLayout.addView( payArea );
		payArea.setParentFrame( this );
		// Registering in the view collection makes the area part of payStrictValidate and
		// collectPayParam.
		getGlobalContext().getViewCollection().addView( payArea );
	}

	private void setAmountInfo()
	{
		PayInfo.PayTypeInfo accountPayTypeInfo = mAccountPayType;
		if( accountPayTypeInfo != null )
		{
			setImageResource( mPayAreaIcon, accountPayTypeInfo );
			String accountTitle = getAccountTypeTitle( accountPayTypeInfo );
			mPayAreaTitle.setText( accountTitle );

			double amount = getAccountAmout( accountPayTypeInfo );
			// The same account amount feeds both the subtitle and the large balance text.
			mPayAreaSubTitle.setText( "可用金额" + FormatUtils.formatMoney( amount ) + "元" );
			mBalanceAmount.setText( "¥" + FormatUtils.formatMoney( amount ) );
		}
		// When a checked common card is foreign, the remaining amount shown includes its service
		// charge; if getPayAmountWithFee returns 0 or less, the previous text is kept.
		if(getGlobalContext().getPaySelector().isPayTypeChecked( 3 )
				&& getGlobalContext().getPaySelector().findCommonCardPayType().cBankCard != null
				&& "true".equals( getGlobalContext().getPaySelector().findCommonCardPayType().cBankCard.isForeignCard ) )
		{
			double totalPrice = getPayAmountWithFee( getGlobalContext().getPaySelector().findCommonCardPayType().cBankCard );
			if( totalPrice > 0 )
			{
				mRemainAmount.setText( "¥" + FormatUtils.formatMoney( totalPrice ) );
			}
		}
		else
		{
			// Otherwise the calculator's remaining amount is shown as is.
			mRemainAmount.setText( "¥" + FormatUtils.formatMoney( getGlobalContext().getPayCalculator().getRemainPayAmount() ) );
		}
	}

	@Override
	protected DisplayMode generateDisplayMode()
	{
		return DisplayMode.MATCH_PARENT;
	}

	/**
	 * Returns the remaining pay amount plus the card's service charge, or -1 when no card is
	 * given.
	 */
	public double getPayAmountWithFee( PayInfo.BankCard bankCard )
	{
		if (bankCard != null)
		{
			// CNY has 2 default fraction digits, so amounts round to cents.
			int rateDecimal = Currency.getInstance("CNY").getDefaultFractionDigits();
			PayDecimal payAmount = getGlobalContext().getPayCalculator().getRemainPayAmount();
			BigDecimal margeAmount = new BigDecimal(payAmount.toString());
			// Fee is remain × serviceCharge rounded up to cents, then added. Example: remain 33.33
			// and charge 0.01 give fee 0.3333, rounded up to 0.34, total 33.67.
			BigDecimal resultAmount = margeAmount.add(margeAmount.multiply(new BigDecimal(bankCard.currencyAmountInfo.serviceCharge)).setScale(rateDecimal,BigDecimal.ROUND_UP)).setScale(rateDecimal,BigDecimal.ROUND_UP);
			return resultAmount.doubleValue();
		}
		return -1;
	}

	@Override
	public void onPayAreaClick( BasePayArea payArea )
	{
		// The area may intercept its own click; the selection is logged either way.
		if( !payArea.onInterceptAreaClick() )
		{
			payArea.handleAreaClickEvent();
		}
		PayInfo.PayTypeInfo payType = payArea.getPayTypeInfo();
		CashierInfoRecord record = CashierInfoRecord.getDataRegular( getGlobalContext(), payType );
		// Logging is skipped when no record is built for the pay type.
		if( record != null )
		{
			LogEngine.getInstance( getGlobalContext() ).log( "Choose_PayType", record );
		}
	}

	@Override
	protected void onEnterAnimEnd()
	{
		super.onEnterAnimEnd();
		// Payment data initialisation waits for the enter animation to finish.
		initPayData();
	}

	@Override
	public void onCalculateComplete()
	{
		// Header amounts, detail view, registered areas, then button, so the button reads
		// validation of refreshed areas.
		setAmountInfo();
		refreshAmountDetailView();
		this.getGlobalContext().getViewCollection().refreshViews();
		refreshActionButton();
	}

	@Override
	public void onPayInfoRefresh( TTSPayResult result )
	{
		// Without an account pay type the frame closes.
		if( mAccountPayType == null )
		{
			finish();
			return;
		}
		// Looks up the refreshed pay type of the same type code.
		mAccountPayType = getGlobalContext().getPaySelector().findPayType( mAccountPayType.type );
		// Combining is pointless when the account type is gone or alone covers the order; for
		// example a balance of 120 against an order of 100 returns to the mini home frame.
		if( mAccountPayType == null || ( mAccountPayType.type == 4 && isBalanceEnoughPay( (AccountBalancePayTypeInfo)mAccountPayType) )
				|| ( mAccountPayType.type == 15 && isCamelCardEnoughPay( (AccountCamelCardPayTypeInfo)mAccountPayType ) ) )
		{
			LogEngine.getInstance( getGlobalContext() ).log( "no accountPayType" );
			getFrameGroup().backToMiniHomeFrame();
			return;
		}
		// The account type is marked checked before the areas are rebuilt from the refreshed data.
		mAccountPayType.cIsChecked = true;
		rebuildPayAreas();
		addPayAreas();
		initPayData();
		setAmountInfo();
		refreshAmountDetailView();
		refreshActionButton();
	}

	private void selectDefaultCard()
	{
		// With no card areas, nothing is selected.
		if( allBasePayArea == null || allBasePayArea.size() <= 0 )
			return;
		BasePayArea checkedPayArea = getCheckedPayArea();
		if( checkedPayArea == null )
		{
			// If no card is checked, the first area's click handling selects it; otherwise only a
			// change notification is sent.
			allBasePayArea.get( 0 ).handleAreaClickEvent();
		}
		else
		{
			getGlobalContext().notifyPaymentChanged( null );
		}
	}

	@Override
	public void onWillDestroy()
	{
		super.onWillDestroy();
		getGlobalContext().unregisterCalculateCompleteListener( this );
		getGlobalContext().unregisterPayInfoRefreshListener( this );
	}

	@Override
	protected boolean showActionButton()
	{
		return true;
	}

	@Override
	protected void onBackPressed()
	{
		// Leaving clears all pay checks and restores the mini cashier's default pay type
		// selection.
		finishImmediate();
		getGlobalContext().getPaySelector().clearPayCheckState();
		getGlobalContext().selectDefaultPayTypeForMini();
		LogEngine.getInstance( getGlobalContext() ).log( "Front_Combine_Exit" );
	}

	@Override
	public boolean actionValidate()
	{
		LogEngine.getInstance( getGlobalContext() ).log( "Front_Combine_PayButton" );
		// Only a strictly valid state proceeds; card fields are copied before collectPayParam so
		// it sees the chosen card.
		if( this.getGlobalContext().getViewCollection().payStrictValidate() )
		{
			collectCardInfo();
			this.getGlobalContext().getViewCollection().collectPayParam( this );
			return true;
		}
		return false;
	}

	private void collectCardInfo()
	{
		// Copies the chosen saved card's fields into the common card pay type's c-prefixed fields.
		if ( getGlobalContext().getPaySelector().isPayTypeChecked(3))
		{
			PayInfo.CommonCardPayTypeInfo commonCardPay = getGlobalContext().getPaySelector().findCommonCardPayType();
			PayInfo.BankCard bankCard = commonCardPay.cBankCard;
			if(bankCard != null)
			{
				commonCardPay.cCommonPayCredit = bankCard.credit;
				commonCardPay.cCommonPayBankId = bankCard.bankId;
				commonCardPay.cCommonPayPbinkId = bankCard.pbankId;
				commonCardPay.cCommonPayBankCard = bankCard.bankCard;
				commonCardPay.cCardIndex = bankCard.cardIndex;
				commonCardPay.cPbankId = bankCard.pbankId;
				commonCardPay.cPwdActiveType = bankCard.pwdActiveType;
				commonCardPay.cCardNo=commonCardPay.cBankCard.bankCard;
			}
		}
	}

	private void refreshAmountDetailView()
	{
		// Passing null lets the detail view update without a specific pay type.
		mAmountDetailView.changeValueByPayType( null);
	}

	public void refreshActionButton()
	{
		refreshActionButtonStatus();
		refreshActionButtonText();
	}

	private void refreshActionButtonStatus()
	{
		// The button is enabled only when all registered areas pass strict validation.
		boolean enable = getGlobalContext().getViewCollection().payStrictValidate();
		getActionButton().setEnabled( enable );
	}

	private void refreshActionButtonText()
	{
		// Default label, also left in place when no card area is checked.
		getActionButton().setText( "立即支付" );

		boolean needPwd = false;
		BasePayArea checkedPay = getCheckedPayArea();
		PayInfo.PayTypeInfo payTypeInfo = checkedPay == null ? null : checkedPay.getPayTypeInfo();
		if( payTypeInfo == null ) 
			return;
		int type = payTypeInfo.type;
		switch( type )
		{
		// Type 1 (new bank card) always shows the next-step label.
		case 1:
			getActionButton().setText( "下一步" );
			break;
		default:
		{
			if( getLogicManager().mPwdInputLogic.isPwdNeed() )
			{
				getActionButton().setText( "立即支付" );
				// needPwd becomes true only when a password is needed and a simple password is
				// owned but not valid.
				if( getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned() )
				{
					if( !getLogicManager().mSimPwdCacheLogic.isUCSimplePwdValid() )
					{
						needPwd = true;
					}
					else
					{
						needPwd = false;
						getActionButton().setText( "立即支付" );
					}
				}
			}
			// A type 3 card with payNeedItems reporting valid needed fields shows the next-step
			// label and cancels needPwd.
			if( type == 3 )
			{
				PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
				if( commonCardPayTypeInfo.cBankCard != null && commonCardPayTypeInfo.cBankCard.payNeedItems != null
						&& commonCardPayTypeInfo.cBankCard.payNeedItems.isNeedFieldValid() )
				{
					getActionButton().setText( "下一步" );
					needPwd = false;
				}
			}
			break;
		}
		}
		// The fingerprint label is offered only when needPwd holds and checkPwdStatus returns 1;
		// otherwise the check runs with no listener.
		if( needPwd && getLogicManager().mPwdInputLogic.checkPwdStatus() == 1 )
		{
			getLogicManager().mFingerprintLogic.judgeSupportIfNeed( new IFingerprintSupportListener()
			{
				@Override
				public void onFingerprintSupport()
				{
					getActionButton()
							.setText( "指纹支付", R.drawable.pub_pay_finger_print_white, 0, 0, 0 );
				}
			} );
		}
		else
		{
			getLogicManager().mFingerprintLogic.judgeSupportIfNeed( null );
		}
	}

	private BasePayArea getCheckedPayArea()
	{
		// Returns the first card area whose pay type is checked; areas built from one common card
		// type share its info, so the first of them is returned.
		for( BasePayArea area : allBasePayArea )
		{
			PayInfo.PayTypeInfo payTypeInfo = area.getPayTypeInfo();
			if( payTypeInfo.cIsChecked )
			{
				return area;
			}
		}
		return null;
	}

	@Override
	public void onClick( View v )
	{
		// Expanding swaps the folded set for the full list: areas are removed from the collection
		// and re-added in order, so none is registered twice.
		if( v.equals( mFoldText ) )
		{
			LogEngine.getInstance( getGlobalContext() ).log( "Click_Max_Combine_OtherBank" );
			mBankCardLayout.removeAllViews();
			// A copy of the list is passed, so allBasePayArea itself is not affected by the
			// removal.
			this.getGlobalContext().getViewCollection().removeAllViews( new ArrayList<>( allBasePayArea ) );
			for( BasePayArea payArea : allBasePayArea )
			{
				addAreaToLayout( payArea, false );
			}
			mFoldText.setVisibility( View.GONE );
			getGlobalContext().getViewCollection().refreshViews();
		}
	}

	private boolean isBalanceEnoughPay( AccountBalancePayTypeInfo accountBalancePayTypeInfo )
	{
		PayDecimal orderAmount = getGlobalContext().getPayCalculator().getOrderPrice();
		// True when the balance reaches the order price; equality counts as enough.
		return (new PayDecimal(accountBalancePayTypeInfo.balance)) .compareTo( orderAmount ) >= 0;
	}

	private boolean isCamelCardEnoughPay( AccountCamelCardPayTypeInfo accountCamelCardPayTypeInfo )
	{
		PayDecimal orderAmount = getGlobalContext().getPayCalculator().getOrderPrice();
		return ( new PayDecimal( accountCamelCardPayTypeInfo.camelCardAmout)).compareTo( orderAmount ) >= 0;
	}

	private String getAccountTypeTitle( PayInfo.PayTypeInfo payTypeInfo )
	{
		return payTypeInfo.menu;
	}

	private void setImageResource( SimpleDraweeView payIcon, PayInfo.PayTypeInfo payTypeInfo )
	{
		if( 4 == payTypeInfo.type )
		{
			payIcon.setImageResource( R.drawable.pub_pay_account_checked );
		}
		else if( 15 == payTypeInfo.type )
		{
			// Only the camel card icon gets 10px padding on each side.
			payIcon.setPadding( 10, 10, 10, 10 );
			payIcon.setImageResource( R.drawable.pub_pay_luotuoka_checked );
		}
	}

	private double getAccountAmout( PayInfo.PayTypeInfo payTypeInfo )
	{
		// Types other than 4 and 15 report 0.
		double accountAmount = 0f;
		if( 4 == payTypeInfo.type )
		{
			accountAmount = ( (AccountBalancePayTypeInfo)payTypeInfo ).balance;
		}
		else if( 15 == payTypeInfo.type )
		{
			accountAmount = ( (AccountCamelCardPayTypeInfo)payTypeInfo ).camelCardAmout;
		}
		return accountAmount;
	}
}
