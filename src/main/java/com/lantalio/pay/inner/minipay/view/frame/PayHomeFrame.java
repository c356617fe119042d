/*
 * Builds and keeps current the compact cashier home screen. It shows one pay method, rows for
 * discounts and fees, the amount to pay, an agreement tip at the bottom, a floating switch view
 * and the action button. onFrameCreated builds these pieces once, and onCalculateComplete rebuilds
 * the same pieces after every global calculation it is registered for. All parts read shared state
 * from GlobalContext, its logic manager, its pay selector and its view collection. refreshPayArea
 * must run first because it sets mCurPayArea, and every later refresh branches on that area's
 * class or pay type number.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.model.PayDetailItem;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.protocol.OnPayAreaClickListener;
import com.lantalio.pay.inner.minipay.view.area.AlipayPayArea;
import com.lantalio.pay.inner.minipay.view.area.AndroidpayPayArea;
import com.lantalio.pay.inner.minipay.view.area.AuthAlipayPayArea;
import com.lantalio.pay.inner.minipay.view.area.BalancePayArea;
import com.lantalio.pay.inner.minipay.view.area.BankCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.BasePayArea;
import com.lantalio.pay.inner.minipay.view.area.CamelCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.CommonCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.CtripCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.LoanPayArea;
import com.lantalio.pay.inner.minipay.view.area.PayPalPayArea;
import com.lantalio.pay.inner.minipay.view.area.UnpaycfpPayArea;
import com.lantalio.pay.inner.minipay.view.area.WeChatPayArea;
import com.lantalio.pay.inner.minipay.view.view.CtripCoinDeductView;
import com.lantalio.pay.inner.minipay.view.view.HomeHeadAdView;
import com.lantalio.pay.inner.minipay.view.view.PayWaySwitchView;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.global.OnPayInfoRefreshListener;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CtripCoinPayLogic;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.inner.utils.CashierTimeRecordUtils;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.CashierDiscountView;
import com.lantalio.pay.inner.view.LoanVoucherView;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.inner.view.common.SwitchButton;
import com.lantalio.pay.inner.view.customview.AmountView;
import com.lantalio.pay.inner.view.customview.LoanAgreeView;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * PayHomeFrame
 * 收银台
 *
 */
public class PayHomeFrame extends BaseFrame implements TextWatcher, OnPayAreaClickListener
        , OnCalculateCompleteListener, OnPayInfoRefreshListener {
    /**
     * Area for the first checked pay type, replaced on every refreshPayArea. It is null when
     * nothing is checked, when the type number is not handled by the switch, or when type 3 or 28
     * finds no card to show.
     */
    private BasePayArea mCurPayArea;

    /**
     * Replaced by a new instance on each refreshAmountArea and later moved to the bottom area when
     * the content can scroll, so callers must re-read it rather than keep a reference.
     */
    private AmountView mAmountView;

    /**
     * Holds the loan area's extra views or the detail rows, then any fee row, with the amount view
     * added last. requestExtraLayout hides it when it has no children.
     */
    private LinearLayout mExtraContainer;

    /**
     * Hidden by refreshLoanInfo for non-loan areas; getSimpayLoanAgreeView returns null instead of
     * this view while the Hytive loan is active.
     */
    private LoanAgreeView mLoanAgreeView;

    private TextView mLoanProvider;

    private View mSpaceView;

    /**
     * Takes back presses while visible (see handleBackEvent).
     */
    private LoanVoucherView mLoanVoucherView;

    /**
     * 本页开始展示的时间
     */
    private long mStartTime;

    public PayHomeFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        // Inflating with a null root means the root element's layout_* attributes are not turned
        // into LayoutParams here; the frame base decides how the view is attached.
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_simpay_payhome, null);
    }

    @Override
    protected boolean showActionButton() {
        // Tells the frame base to show the action button, whose state and text refreshActionButton
        // later sets.
        return true;
    }

    @Override
    protected void onFrameCreated(View view, Bundle bundle) {
        // PaySelectFrame opens on top at once, but this frame still builds all its views below so
        // they are ready when the user returns; onStart applies a half-transparent background in
        // the same case.
        if(getGlobalContext().isDirect2SelectPayFrame()) {
            getFrameGroup().startFrame(PaySelectFrame.class, null, null);
        }

        setTitle("订单支付");
        setLeftBar(FlexFrame.LeftBar.CLOSE);

        // Seed view only: refreshAmountArea builds a new AmountView from it through clone and
        // drops this one.
        mAmountView = new AmountView(getGlobalContext().getContext());
        mExtraContainer = (LinearLayout) view.findViewById(R.id.pub_pay_simpay_additional_view);
        mLoanAgreeView = (LoanAgreeView) view.findViewById(R.id.pub_pay_simpay_loan_agree);
        mLoanProvider = (TextView) view.findViewById(R.id.pub_pay_simpay_loan_provider);
        mLoanVoucherView = (LoanVoucherView) findViewById(R.id.pub_pay_loan_voucher_view);
        mSpaceView = findViewById(R.id.pub_pay_simpay_loan_bottom_space_view);
        mLoanVoucherView.init(getGlobalContext());

        // Order matters: the pay area is set first because every later step reads mCurPayArea. The
        // extra view is rebuilt before the amount area so the amount view is appended after the
        // detail rows. PayPal data comes after that because it appends a fee row and then re-runs
        // refreshAmountArea to keep the amount last.
        refreshPayArea();

        refreshExtraView();

        refreshBottomView();

        refreshAmountArea();

        refreshPayPalData();

        refreshFloatAdView(false);

        refreshActionButton();

        // After this, onCalculateComplete repeats the rebuild after each calculation; onDestroy
        // removes the registration.
        getGlobalContext().registerCalculateCompleteListener(this);

        // When the cashier is already tagged as paid, the success guide runs instead, so
        // dealDirectPay and its automatic payment are skipped.
        if (getGlobalContext().getCashierBundle().getCashierPaySuccessTag()) {
            getGlobalContext().getLogicManager().mPaySuccessGuideLogic.doAlreadyPaySuccessLogic();
        } else {
            dealDirectPay();
        }

        // 监听支付信息刷新
        getGlobalContext().registerPayInfoRefreshListener(this);
    }

    /**
     * Fires the pay action without a tap only when this is the cashier's first creation and
     * directPay is exactly the string "true"; "True" or "1" do nothing.
     */
    public void dealDirectPay() {
        PayInfo.FrontCashier frontCashier = getGlobalContext().getDataSource().getFrontCashier();
        if (getGlobalContext().isCashierFirstCreated() && "true".equals(frontCashier.directPay)){
            onActionExecute();
        }
    }

    @Override
    public boolean actionValidate(){
        boolean valid = getGlobalContext().getViewCollection().payStrictValidate();
        if(valid){
            getGlobalContext().getViewCollection().collectPayParam();
            return true;
        }

        return false;
    }

    @Override
    protected void onActionExecute(){
        // For pay types 16 and 17, an active Hytive loan with no instalment JSON chosen blocks the
        // action. A toast is shown only when naquhua data exists, with its toastText or the
        // default prompt as the message; otherwise the action simply returns. The context is cast
        // to CashierActivity to show the toast.
        if (mCurPayArea != null && (16 == mCurPayArea.getPayTypeInfo().type
                || 17 == mCurPayArea.getPayTypeInfo().type)) {
            if (getLogicManager().mHytiveLoanLogic.isHytiveLoan()
                    && TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaDataJson())){
                if (getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null) {
                    String noSelectText = TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaData().toastText) ? "请选择分期方式"
                            : getLogicManager().mHytiveLoanLogic.getNaquhuaData().toastText;
                    CashierActivity qCashierActivity = (CashierActivity) getContext();
                    qCashierActivity.showToast(noSelectText);
                    return;
                }
                return;
            }
        }

        super.onActionExecute();
    }

    /**
     * 刷新金额区域
     */
    public void refreshAmountArea() {
        // The bottom area is cleared except for type 29, whose agreement tip was placed there by
        // refreshBottomView and has to survive this refresh.
        if (mCurPayArea == null || 29 != mCurPayArea.getPayTypeInfo().type) {
            clearBottom();
        }
        // ViewGroup.removeView does nothing when the view is not a child, so this is harmless when
        // the amount view was moved to the bottom area earlier.
        if (mAmountView != null){
            mExtraContainer.removeView(mAmountView);
        }
        // Adding a view that still has a parent throws IllegalStateException, and the old view may
        // still sit in the bottom area, so a new instance is built from the old one and added
        // instead.
        mAmountView = new AmountView(getGlobalContext().getContext()).clone(mAmountView);
        // The divider line is shown only under a loan area.
        if (mCurPayArea instanceof LoanPayArea) {
            mAmountView.setLineVisible(true);
        } else {
            mAmountView.setLineVisible(false);
        }
        fillAmountData();
        mExtraContainer.addView(mAmountView);

        // The container now holds at least the amount view, so this makes it visible.
        requestExtraLayout();
        // After the next layout pass, if canScroll reports true, the amount view is moved out of
        // mExtraContainer into the bottom area. The listener removes itself first so it runs once
        // per refresh. The parent check skips the move when a later refresh has already replaced
        // or moved the view.
        getScrollView().getChildAt(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getScrollView().getChildAt(0).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (canScroll() && mAmountView.getParent() == mExtraContainer){
                    AmountView amountView = new AmountView(getGlobalContext().getContext()).clone(mAmountView);
                    addToBottom(amountView);
                    mExtraContainer.removeView(mAmountView);
                    mAmountView = amountView;
                }
            }
        });

    }

    /**
     * 填充总金额区域数据信息
     */
    private void fillAmountData(){
        // A loan area keeps the title its own code set; all other areas get "需付款". A non-empty
        // Hytive amountTip overrides both. The value is the calculator's real pay amount with a
        // "¥" prefix.
        if (!(mCurPayArea instanceof LoanPayArea)) {
            mAmountView.setTitle("需付款");
        }
        if (getLogicManager().mHytiveLoanLogic.isHytiveLoan() &&
                getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null) {
            if (!TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaData().amountTip)) {
                mAmountView.setTitle(getLogicManager().mHytiveLoanLogic.getNaquhuaData().amountTip);
            }
        }
        mAmountView.setValue("¥" + FormatUtils.formatMoney(getGlobalContext().getPayCalculator().getRealPayAmount()));
    }

    /**
     * Adds a 0.6dp full-width divider to the head, inset from the left by marginLeft dp: 10 for
     * the inset line above the coin row, 0 for a full-width line.
     */
    private void addHeadLine(float marginLeft) {
        DividingLineView payLineView = new DividingLineView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                BitmapHelper.dip2px(0.6f));
        params.leftMargin = BitmapHelper.dip2px(marginLeft);
        payLineView.setLayoutParams(params);
        addToHead(payLineView);
    }
    private void addBottomLine() {
        DividingLineView payLineView = new DividingLineView(getContext());
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                BitmapHelper.dip2px(0.6f));
        payLineView.setLayoutParams(bottomParams);
        addToBottom(payLineView);
    }

    /**
     * 刷新支付区域
     */
    private void refreshPayArea() {
        // The head and the view collection are emptied first, so a rebuild neither stacks a second
        // pay area nor validates a stale one.
        clearHead();

        getGlobalContext().getViewCollection().clear();

        List<PayInfo.PayTypeInfo> payTypes = getGlobalContext().getPaySelector().getCheckedPayTypes();
        // Only the first checked type is shown; a null or empty list leaves mCurPayArea null.
        PayInfo.PayTypeInfo selectedPayType = ArrayUtils.isEmpty(payTypes) ? null : payTypes.get(0);
        mCurPayArea = null;
        if(selectedPayType != null){
            switch(selectedPayType.type){
                // Type 1 builds an expanded card-entry area. Its text changes reach onTextChanged
                // so the button's enabled state follows typing. The card number is restored from
                // cCardNo, which onPayAreaClick saves before the user leaves.
                case 1:
                    mCurPayArea = new BankCardPayArea(getGlobalContext(), selectedPayType, 1);
                    mCurPayArea.setExpanded(true);
                    ((BankCardPayArea) mCurPayArea).addTextChangedListener(this);
                    ((BankCardPayArea) mCurPayArea).setCardNo(((PayInfo.BankCardPayTypeInfo) selectedPayType).cCardNo);
                    break;
                case 3:
                    // getSelectedCommonCard picks and stores a card; with none, the area stays
                    // null and nothing is added to the head.
                    PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = (PayInfo.CommonCardPayTypeInfo) selectedPayType;
                    PayInfo.BankCard selectedBankCard = getSelectedCommonCard(commonCardPayTypeInfo);
                    if(selectedBankCard != null){
                        mCurPayArea = new CommonCardPayArea(getGlobalContext(), commonCardPayTypeInfo, selectedBankCard, 1);
                    }
                    break;
                case 4:
                    mCurPayArea = new BalancePayArea(getGlobalContext(), selectedPayType, 1);
                    break;
                case 5:
                    mCurPayArea = new AlipayPayArea(getGlobalContext(), selectedPayType, 1);
                    break;
                case 29:
                    mCurPayArea = new AuthAlipayPayArea(getGlobalContext(), selectedPayType, 1);
                    break;
                case 8:
                    mCurPayArea = new WeChatPayArea(getGlobalContext(), selectedPayType, 1);
                    break;
                case 9:
                    mCurPayArea = new PayPalPayArea(getGlobalContext(), selectedPayType, 1);
                    break;
                case 16:
                    mCurPayArea = new LoanPayArea(getGlobalContext(), selectedPayType, 1);
                    break;
                case 28:
                    // Needs a card whose usable flag is "Y"; without one the area stays null.
                    PayInfo.CtripCardTypeInfo ctripCardTypeInfo = (PayInfo.CtripCardTypeInfo) selectedPayType;
                    PayInfo.CtripCard defaultCard = getSelectedCtripCard(ctripCardTypeInfo);
                    if(defaultCard != null){
                        mCurPayArea = new CtripCardPayArea(getGlobalContext(), ctripCardTypeInfo, defaultCard, 1);
                    }
                    break;
                case 15:
                    mCurPayArea = new CamelCardPayArea(getGlobalContext(), selectedPayType, 1);
                    break;
                case 31:
                    mCurPayArea = new UnpaycfpPayArea(getGlobalContext(), selectedPayType, 1);
                    break;
                case 35:
                    mCurPayArea = new AndroidpayPayArea(getGlobalContext(), selectedPayType, 1);
                    break;
            }

            // The ad goes into the head before the pay area so it sits above it; this runs even
            // when the area is null.
            setHeadAd(mCurPayArea);

            // Choose whether tapping the area leads to the selection frame. With more than one
            // default pay type it always does. With exactly one, it does only when that type is a
            // common-card type holding more than one card; for example, one type with 3 cards gets
            // the listener, while a single non-card type gets null.
            if(mCurPayArea != null && getGlobalContext().getDataSource().getFrontCashier() != null){
                ArrayList<PayInfo.DefaultPayType> plist = getGlobalContext().getDataSource().getFrontCashier().selectPayTypeList;

                if(plist.size() > 1){
                    mCurPayArea.setOnPayAreaClickListener(this);
                }else{
                    PayInfo.PayTypeInfo onlyPayType = getGlobalContext().getPaySelector().findPayType(plist.get(0).type);
                    boolean isHideChangeButton = onlyPayType instanceof PayInfo.CommonCardPayTypeInfo && ((PayInfo.CommonCardPayTypeInfo) onlyPayType).bankCards.size() > 1 ?
                            false : true;

                    if(!isHideChangeButton){
                        mCurPayArea.setOnPayAreaClickListener(this);
                    }else{
                        mCurPayArea.setOnPayAreaClickListener(null);
                    }
                }

                // The area is linked to this frame, shown in the head and registered in the view
                // collection, so payValidate, payStrictValidate and collectPayParam include it.
                mCurPayArea.setParentFrame(this);
                addToHead(mCurPayArea);
                getGlobalContext().getViewCollection().addView(mCurPayArea);
            }
        }

        // Runs even when no area was built; it always adds the full-width divider that closes the
        // head.
        refreshCtripCoin(mCurPayArea);
    }

    /**
     * Asks the coin logic whether to show the deduction row for the current type (null when there
     * is no area). The row, with a 10dp-inset divider above it, is added only when setData returns
     * true. Each toggle sets the switch and records the choice in the coin logic.
     */
    private void refreshCtripCoin(BasePayArea area) {
        final CtripCoinPayLogic ctripCoinPayLogic = getGlobalContext().getLogicManager().mCtripCoinPayLogic;
        boolean needShowCtripCoin = ctripCoinPayLogic.needShowCtripCoin(area != null ? area.getPayTypeInfo() : null);
        if (needShowCtripCoin) {
            LogEngine.getInstance(getGlobalContext()).log("CtripCoinShow");
            CtripCoinDeductView ctripCoinDeductView = new CtripCoinDeductView(getContext());
            boolean result = ctripCoinDeductView.setData(ctripCoinPayLogic.getCtripCoinTypeInfo(),
                    getGlobalContext());
            if (result) {
                ctripCoinDeductView.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {
                    @Override
                    public void toggleToOn(SwitchButton switchButton) {
                        switchButton.toggleSwitch(true);
                        ctripCoinPayLogic.setCtripCoinChecked(true);
                    }

                    @Override
                    public void toggleToOff(SwitchButton switchButton) {
                        switchButton.toggleSwitch(false);
                        ctripCoinPayLogic.setCtripCoinChecked(false);
                    }
                });
                addHeadLine(10);
                addToHead(ctripCoinDeductView);
            }
        }
        addHeadLine(0);
    }

    /**
     * 刷新额外区信息展示
     */
    public void refreshExtraView(){
        // A loan area fills the container with its own views; for any other area the container is
        // emptied. The container loses its 10dp top padding when its first child is a
        // HyLoadingWebView.
        if (mCurPayArea instanceof LoanPayArea) {
            ((LoanPayArea) mCurPayArea).generateExtraView(mExtraContainer);
        } else {
            mExtraContainer.removeAllViews();
        }

        if (mExtraContainer.getChildCount() > 0 && mExtraContainer.getChildAt(0) instanceof HyLoadingWebView) {
            mExtraContainer.setPadding(0, 0, 0, 0);
        } else {
            mExtraContainer.setPadding(0, BitmapHelper.dip2px(10), 0, 0);
        }

        // 金额计算项
        List<PayDetailItem> payDetailItems = new ArrayList<>();

        // 拿去花立减
        LjPayModeInfo.LjSupportedPayMode ljSupportedPayMode = getGlobalContext().getLogicManager().mNaquhuaReduceLogic.getLoanReduceSupportedPayMode();
        // Rows are added in a fixed order: loan reduction, coin deduction, card discount, Hytive
        // items. The reduction row needs a non-empty ljAmount on the first vendor, and its label
        // falls back to "拿去花立减"; for example ljAmount "5" gives "-¥" followed by 5 formatted by
        // BusinessUtils.
        if(ljSupportedPayMode != null && !TextUtils.isEmpty(ljSupportedPayMode.supportedVenders.get(0).ljAmount)) {
            payDetailItems.add(new PayDetailItem(getAlternative(ljSupportedPayMode.cLjAmountName,
                    "拿去花立减"), "-¥"
                    + BusinessUtils.formatDouble2String(ljSupportedPayMode.supportedVenders.get(0).ljAmount)));
        }

        // 程金币
        final CtripCoinPayLogic mCtripCoinPayLogic = getGlobalContext().getLogicManager().mCtripCoinPayLogic;
        // Only a deduction that the coin logic reports as worked gets a row.
        if (mCtripCoinPayLogic.hasDeductWorked()) {
            payDetailItems.add(new PayDetailItem("程金币抵扣", "-¥"
                    + FormatUtils.formatMoney(mCtripCoinPayLogic.getDeductAmount())));
        }

        // 银行卡立减
        CardDiscountInfo mCardDiscountInfo = getGlobalContext().getLogicManager().mBankDiscountLogic.getCardDiscountInfo();
        // A zero or negative calculated discount produces no row; the title falls back to "银行卡立减".
        if (mCardDiscountInfo != null && mCardDiscountInfo.mCalDiscountAmount > 0) {
            payDetailItems.add(new PayDetailItem(getAlternative(getGlobalContext().getLogicManager().mBankDiscountLogic.getDiscountAmountTitle(), "银行卡立减"), "-¥"
                    + FormatUtils.formatMoney(mCardDiscountInfo.mCalDiscountAmount)));
        }

        // hytive分期
        List<PayDetailItem> items = getGlobalContext().getLogicManager().mHytiveLoanLogic.getPayDetailItems();
        if (!ArrayUtils.isEmpty(items)) {
            payDetailItems.addAll(items);
        }

        // 添加到mExtraContainer
        for (PayDetailItem payDetailItem : payDetailItems) {
            CashierDiscountView cashierDiscountView = new CashierDiscountView(getContext());
            cashierDiscountView.mDiscountTitle.setText(payDetailItem.getName());
            cashierDiscountView.mDiscountAmount.setText(payDetailItem.getAmount());
            cashierDiscountView.mDiscountTitle.setTextColor(getResources().getColor(R.color.pub_pay_common_color_gray));
            mExtraContainer.addView(cashierDiscountView);
        }

        requestExtraLayout();
    }

    /**
     * Uses GONE rather than leaving an empty container, so an empty container with its top padding
     * takes no space.
     */
    private void requestExtraLayout(){
        if(mExtraContainer.getChildCount() == 0){
            mExtraContainer.setVisibility(View.GONE);
        }else{
            mExtraContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one gives the default label.
     */
    private String getAlternative(String name, String defaultName) {
        return TextUtils.isEmpty(name) ? defaultName : name;
    }

    /**
     * The enabled state is set first, then the text; the text step may also start the fingerprint
     * check.
     */
    public void refreshActionButton(){
        refreshActionButtonStatus();
        refreshActionButtonText();
    }

    /**
     * 刷新确定按钮的可点击状态以及字体颜色
     */
    private void refreshActionButtonStatus(){
        // Uses the lighter payValidate, while the action itself is gated by payStrictValidate in
        // actionValidate.
        getActionButton().setEnabled(getGlobalContext().getViewCollection().payValidate());
    }

    final private String DEFAULT_BUTTON_TEXT = "立即支付";
    final private String CONFIRM_BUTTON_TEXT = "下一步";
    /**
     * Holds the loan button text so the fingerprint callback, which may run later, can show it
     * with the icon; it is written only when the loan type provides text.
     */
    private String mLoanButtonText;
    /**
     * 刷新确定按钮文案
     */
    private void refreshActionButtonText(){
        // Each refresh starts from "立即支付"; with no area it stops here and judgeSupportIfNeed is
        // not called at all.
        getActionButton().setText(DEFAULT_BUTTON_TEXT);
        if (mCurPayArea == null) {
            return;
        }

        // Text is decided in steps. Type 1 always gets "下一步" and never fingerprint. For other
        // types, a needed password gives "下一步", unless an owned simple password is valid (back to
        // the default) or owned but invalid (marks fingerprint). Type 3 with fields to fill forces
        // "下一步" and clears the mark. Types 16 and 29 with server-provided text use it and set the
        // mark. Hytive button text, when present, replaces the text but leaves the mark unchanged.
        boolean isNeedFingerPrint = false;
        final int payType = mCurPayArea.getPayTypeInfo().type;
        if (1 == payType) {
            getActionButton().setText(CONFIRM_BUTTON_TEXT);

        } else {
            // 需要输入密码时，文案改为 下一步
            if(getLogicManager().mPwdInputLogic.isPwdNeed()){
                getActionButton().setText(CONFIRM_BUTTON_TEXT);
                if(getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned()){
                    if(getLogicManager().mSimPwdCacheLogic.isUCSimplePwdValid()){
                        // 本地简易密码有效，文案改为 立即支付
                        getActionButton().setText(DEFAULT_BUTTON_TEXT);
                    }else{
                        // 本地简易密码无效，按钮文案不变，需判断指纹
                        isNeedFingerPrint = true;
                    }
                }
            }

            //银行卡，若有需要填写的字段，那么按钮就上显示为 下一步
            if(3 == payType && ((CommonCardPayArea) mCurPayArea).getBankCard() != null
                    && ((CommonCardPayArea) mCurPayArea).getBankCard().payNeedItems != null
                    && ((CommonCardPayArea) mCurPayArea).getBankCard().payNeedItems.isNeedFieldValid()) {
                getActionButton().setText(CONFIRM_BUTTON_TEXT);
                isNeedFingerPrint = false;
            }

            if (16 == payType) {
                PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo) mCurPayArea.getPayTypeInfo();
                if (loanPayTypeInfo.cInstalmentSchItemConvert != null
                        && !TextUtils.isEmpty(loanPayTypeInfo.cInstalmentSchItemConvert.payButtonText)) {
                    mLoanButtonText = loanPayTypeInfo.cInstalmentSchItemConvert.payButtonText;
                    getActionButton().setText(mLoanButtonText);
                    isNeedFingerPrint = true;
                }
            }

            if (29 == payType) {
                PayInfo.AuthAlipayPayTypeInfo authAlipayPayTypeInfo = (PayInfo.AuthAlipayPayTypeInfo) mCurPayArea.getPayTypeInfo();
                if (authAlipayPayTypeInfo.frontTips != null
                        && !TextUtils.isEmpty(authAlipayPayTypeInfo.frontTips.confirmButton)) {
                    getActionButton().setText(authAlipayPayTypeInfo.frontTips.confirmButton);
                    isNeedFingerPrint = true;
                }
            }
        }

        if (getLogicManager().mHytiveLoanLogic.isHytiveLoan() &&
                getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null) {
            if (!TextUtils.isEmpty(getLogicManager().mHytiveLoanLogic.getNaquhuaData().buttonText)) {
                getActionButton().setText(getLogicManager().mHytiveLoanLogic.getNaquhuaData().buttonText);
            }
        }

        final int type = payType;
        // Fingerprint styling needs both the mark and checkPwdStatus() returning 1; otherwise
        // judgeSupportIfNeed is still called, with null. In the callback, a type 16 area with loan
        // text keeps that text and adds the icon; every other case shows "指纹支付" with the icon.
        if(isNeedFingerPrint && getLogicManager().mPwdInputLogic.checkPwdStatus() == 1) {
            // 支持指纹时，按钮切换为指纹支付样式
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(new IFingerprintSupportListener() {
                @Override
                public void onFingerprintSupport() {
                    if (16 == type && !TextUtils.isEmpty(mLoanButtonText)) {
                        getActionButton().setText(mLoanButtonText, R.drawable.pub_pay_finger_print_white, 0, 0, 0);
                    } else {
                        getActionButton().setText("指纹支付", R.drawable.pub_pay_finger_print_white, 0, 0, 0);
                    }
                }
            });
        } else {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(null);
        }
    }

    /**
     * 刷新分期相关文案
     */
    public void refreshLoanInfo(){
        // A loan area manages these views itself. Otherwise the agree and provider views are
        // hidden, except while the Hytive loan is active, when the getters return null and the
        // views keep their state.
        if (mCurPayArea instanceof LoanPayArea) {
            return;
        }
        if (getSimpayLoanAgreeView() != null) {
            getSimpayLoanAgreeView().setVisibility(View.GONE);
        }
        if (getSimpayLoanProviderView() != null) {
            getSimpayLoanProviderView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onFrameCreated so calculations no longer rebuild this
        // frame.
        getGlobalContext().unregisterCalculateCompleteListener(this);
    }

    /**
     * When no card is chosen yet, the first card becomes the selection and its bank id, card
     * number, index and password activation type are copied into the type info. That writes into
     * the shared PayInfo, so later refreshes reuse the same choice. With no choice and an empty
     * bankCards list, get(0) throws IndexOutOfBoundsException.
     */
    private PayInfo.BankCard getSelectedCommonCard(PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo) {
        if(commonCardPayTypeInfo.cBankCard == null){
            commonCardPayTypeInfo.cBankCard = commonCardPayTypeInfo.bankCards.get(0);
            commonCardPayTypeInfo.cPbankId = commonCardPayTypeInfo.bankCards.get(0).pbankId;
            commonCardPayTypeInfo.cCardNo = commonCardPayTypeInfo.bankCards.get(0).bankCard;
            commonCardPayTypeInfo.cCardIndex = commonCardPayTypeInfo.bankCards.get(0).cardIndex;
            commonCardPayTypeInfo.cPwdActiveType = commonCardPayTypeInfo.bankCards.get(0).pwdActiveType;
        }

        return commonCardPayTypeInfo.cBankCard;
    }

    /**
     * When no card is chosen yet, the first card whose usable is exactly "Y" is stored on the type
     * info. If none qualifies, null is returned and refreshPayArea builds no area.
     */
    private PayInfo.CtripCard getSelectedCtripCard(PayInfo.CtripCardTypeInfo ctripCardTypeInfo){
        if(ctripCardTypeInfo.cCtripCard == null){
            for(int i = 0; i < ctripCardTypeInfo.ctripCardList.size(); i++){
                if("Y".equals( ctripCardTypeInfo.ctripCardList.get(i).usable)){
                    ctripCardTypeInfo.cCtripCard = ctripCardTypeInfo.ctripCardList.get(i);
                    break;
                }
            }
        }

        return ctripCardTypeInfo.cCtripCard;
    }

    @Override
    public void onCalculateComplete() {
        if(getGlobalContext().isMiniCombinePayWorking()){
            return;
        }

        refreshPayArea();

        refreshExtraView();

        refreshBottomView();

        refreshAmountArea();

        refreshActionButton();

        refreshLoanInfo();

        refreshPayPalData();

        refreshFloatAdView(true);

        if (getGlobalContext().isMiniCashier()) {
            getLogicManager().mLoanDirectPayLogic.dealLoanDirectPay();
        }
    }

    @Nullable
    public LoanAgreeView getSimpayLoanAgreeView(){
        if (getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            return null;
        }
        return mLoanAgreeView;
    }

    @Nullable
    public TextView getSimpayLoanProviderView() {
        if (getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            return null;
        }
        return mLoanProvider;
    }

    public TextView getSimpayLoanAmountTitleView() {
        // Reads the current amount view, which each refreshAmountArea replaces, so the result
        // should not be cached.
        return mAmountView.getTitleView();
    }

    public BasePayArea getCurPayArea() {
        return mCurPayArea;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit in the type 1 card field re-checks only whether the button is enabled; the
        // text is left as is.
        refreshActionButtonStatus();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onPayAreaClick(BasePayArea area) {
        // The typed card number is saved into the type info before leaving, so refreshPayArea can
        // restore it through setCardNo on return. The frame then logs, hides the keyboard and
        // opens PaySelectFrame.
        if(area instanceof BankCardPayArea){
            ((PayInfo.BankCardPayTypeInfo) area.getPayTypeInfo()).cCardNo = ((BankCardPayArea) area).getCardNo();
        }

        doFrameUELog("PayHomeFrame", "changeBtn", area.getPayTypeInfo().menu);
        LogEngine.getInstance(getGlobalContext()).log("MiniPay_ChangePayType");
        getGlobalContext().getCashierActivity().hideSoftInput();
        startFrame(PaySelectFrame.class);
    }

    public void bindLoanTermsDataIfNeed() {
        // Only a loan area binds its terms data; the instanceof test also excludes null.
        if (mCurPayArea != null && mCurPayArea instanceof LoanPayArea) {
            ((LoanPayArea) mCurPayArea).bindLoanTermsData();
        }
    }

    @Override
    public void onPayInfoRefresh(TTSPayResult ttsPayResult) {
        // Only the floating area is redone here, with needAnim false, so the switch view can
        // appear again when its logic asks for it.
        refreshFloatAdView(false);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start; onStop turns the time since then into a whole-second UE log label.
        mStartTime = System.currentTimeMillis();
        if(getGlobalContext().isDirect2SelectPayFrame()) {
            // 127 of 255 is about half opacity, used when the frame opens straight into the
            // selection frame.
            setBackgroundAlpha(127);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restores the half-opaque background when it was dropped to 0 while another frame was
        // shown.
        if(getBackgroundAlpha() == 0) {
            setBackgroundAlpha(127);
        }
    }

    @Override
    protected boolean adaptSoftKeyInput() {
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Whole seconds by integer division, with the current type's menu or null: stopping 12700
        // ms after onStart gives 12700 / 1000 = 12 and the label "home12s".
        String payType = mCurPayArea != null ? mCurPayArea.getPayTypeInfo().menu : null;
        if (mStartTime != 0) {
            doFrameUELog("PayHomeFrame", "home" + String.valueOf((System.currentTimeMillis() - mStartTime) / 1000) + "s", payType);
        }
    }

    public boolean handleBackEvent() {
        // A visible voucher view consumes the back press; false tells the caller to handle it.
        if (mLoanVoucherView != null && mLoanVoucherView.getVisibility() == View.VISIBLE){
            mLoanVoucherView.onBackPressed();
            return true;
        }
        return false;
    }

    public void refreshPayPalData(){

        // For the type 9 area: fee = order price × serviceCharge, total = price + fee, foreign
        // amount = total ÷ foreignRate, each formatted through CalculateUtils. For example, price
        // 100 and serviceCharge 0.04 give a fee of about 4 and a total of about 104, which is
        // about 16 at foreignRate 6.5.
        if (mCurPayArea instanceof PayPalPayArea) {
            PayInfo.PayTypeInfo payTypeInfo = mCurPayArea.getPayTypeInfo();
            if (payTypeInfo != null && payTypeInfo instanceof PayInfo.PayPalPayTypeInfo) {
                PayInfo.PayPalPayTypeInfo paypalPayTypeInfo = (PayInfo.PayPalPayTypeInfo)payTypeInfo;
                String poundageAmount=CalculateUtils.formatBigDecimal2ForPaypal(CalculateUtils.multiply(getGlobalContext().getPayCalculator().getOrderPrice().doubleValue(),paypalPayTypeInfo.amountcaclInfo.serviceCharge));
                String foreignExchangeRate=paypalPayTypeInfo.amountcaclInfo.foreignRate;
                String dollarAmount=CalculateUtils.formatBigDecimal2ForPaypal(CalculateUtils.add(getGlobalContext().getPayCalculator().getOrderPrice().toString(), poundageAmount));
                String dollars = CalculateUtils.formatBigDecimal2ForPaypal(CalculateUtils.divide(dollarAmount, foreignExchangeRate));

                // A zero or positive fee gets a "＋" prefix, so a zero fee still shows as "＋¥"
                // followed by the formatted zero; a negative fee gets no prefix.
                String prefix =  Double.parseDouble(poundageAmount)>=0?"＋":"";
                String poundage = prefix+"¥" + FormatUtils.formatMoney(poundageAmount);


                CashierDiscountView cashierDiscountView = new CashierDiscountView(getContext());
                cashierDiscountView.mDiscountTitle.setText("手续费");
                cashierDiscountView.mDiscountTitle.setTextColor(getResources().getColor(R.color.pub_pay_common_color_gray));
                cashierDiscountView.mDiscountAmount.setText(poundage);
                cashierDiscountView.mDiscountAmount.setTextColor(getResources().getColor(R.color.pub_pay_common_color_black));
                mExtraContainer.addView(cashierDiscountView);

                // Re-running the amount area moves the amount view after the fee row just added.
                // The value set by fillAmountData is then replaced by the fee-inclusive total, and
                // the foreign amount is added.
                refreshAmountArea();
                mAmountView.setValue("¥" + dollarAmount);
                mAmountView.setDollar("≈$" + dollars);
            }
            requestExtraLayout();
        } else if (mCurPayArea instanceof CommonCardPayArea) {
            // For a common-card area under the card-fee logic, the fee, the total with fee and the
            // exchanged amount all come ready as strings from mVisaCardLogic. The "≈" line is set
            // only when a currency symbol is present.
            if (getLogicManager().mVisaCardLogic.isVisaCardPay()) {
                String poundageAmount = getLogicManager().mVisaCardLogic.getServiceFee();
                String prefix =  Double.parseDouble(poundageAmount)>=0?"＋":"";
                String poundage = prefix + "¥" + poundageAmount;
                String dollarAmount = getLogicManager().mVisaCardLogic.getPayAmountWithFee();

                CashierDiscountView cashierDiscountView = new CashierDiscountView(getContext());
                cashierDiscountView.mDiscountTitle.setText("手续费");
                cashierDiscountView.mDiscountTitle.setTextColor(getResources().getColor(R.color.pub_pay_common_color_gray));
                cashierDiscountView.mDiscountAmount.setText(poundage);
                cashierDiscountView.mDiscountAmount.setTextColor(getResources().getColor(R.color.pub_pay_common_color_gray));
                String dollars = getLogicManager().mVisaCardLogic.getExchangeAmount();
                PayInfo.CurrencyAmountInfo currencyAmountInfo = getLogicManager().mVisaCardLogic.getCurrencyAmountInfo();
                mExtraContainer.addView(cashierDiscountView);

                refreshAmountArea();
                mAmountView.setValue("¥" + dollarAmount);
                if (currencyAmountInfo != null && !TextUtils.isEmpty(currencyAmountInfo.CurrencySymbol)) {
                    mAmountView.setDollar("≈" + currencyAmountInfo.CurrencySymbol + dollars);
                }

                requestExtraLayout();
            } else {
                // Clears the foreign-amount line so a value from an earlier pay type does not stay
                // on screen.
                mAmountView.setDollar("");
            }
        } else {
            mAmountView.setDollar("");
        }
    }

    private void refreshFloatAdView(boolean needAnim){
        // A loan area empties and hides the floating area. Any other area empties it and adds the
        // switch view only when needAnim is false and the switch logic asks for it. When no view
        // is added, the area stays empty and its visibility is not changed.
        if (mCurPayArea instanceof LoanPayArea) {
            mFloatingBottomView.removeAllViews();
            mFloatingBottomView.setVisibility(View.GONE);

        } else {
            mFloatingBottomView.removeAllViews();
            if (!needAnim && getLogicManager().mPayWaySwitchLogic.needPayWaySwitch()) {
                PayWaySwitchView payWaySwitchView = new PayWaySwitchView(getContext());
                payWaySwitchView.setData(getLogicManager().mPayWaySwitchLogic.getPayWaySwitchInfo());
                // A tap switches payment through change2Naquhua and then logs the touch; showing
                // the view is logged separately.
                payWaySwitchView.setClickListener(new SynchronousOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        getLogicManager().mPayWaySwitchLogic.change2Naquhua();
                        LogEngine.getInstance(getGlobalContext()).log("TouchNaquhuaSwitchButton", "TouchNaquhuaSwitchButton");
                    }
                });
                LogEngine.getInstance(getGlobalContext()).log("ShowNaquhuaSwitchButton", "ShowNaquhuaSwitchButton");
                addToFloatingBottom(payWaySwitchView);
                if (mFloatingBottomView.getVisibility() != View.VISIBLE) {
                    mFloatingBottomView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void hidePayWaySwitch() {
        mFloatingBottomView.setVisibility(View.GONE);
    }

    private void refreshBottomView() {
        // Only type 29 builds a bottom tip, and it needs both an agreement title and a URL.
        if (mCurPayArea == null) {
            return;
        }

        if (29 == mCurPayArea.getPayTypeInfo().type) {
            clearBottom();

            final PayInfo.AuthAlipayPayTypeInfo authAlipayPayTypeInfo = (PayInfo.AuthAlipayPayTypeInfo) mCurPayArea.getPayTypeInfo();
            if (authAlipayPayTypeInfo.frontTips != null && !TextUtils.isEmpty(authAlipayPayTypeInfo.frontTips.agreementTitle)
                    && !TextUtils.isEmpty(authAlipayPayTypeInfo.frontTips.agreementUrl)) {
                TextView tvTip = new TextView(getContext());
                tvTip.setGravity(Gravity.CENTER_HORIZONTAL);
                String pactContent = authAlipayPayTypeInfo.frontTips.agreementTitle;
                // The link span covers the first 《…》 pair, or the first <<…>> pair when there is
                // no 《. For "同意《协议》", start 2 and end 5+1=6 give [2,6). For "read <<Terms>>",
                // start 5 and end 12+2=14 give [5,14). A missing closing mark makes end 0, 1 or 2,
                // which fails the check below.
                int startIndex = pactContent.indexOf("《");
                int endIndex = pactContent.indexOf("》") + 1;
                if (startIndex == -1) {
                    startIndex = pactContent.indexOf("<<");
                    endIndex = pactContent.indexOf(">>") + 2;
                }
                // 缺少开头或闭合符号时不设置链接
                if (startIndex == -1 || endIndex <= startIndex + 1) {
                    tvTip.setText(pactContent);
                    addToBottom(tvTip);
                    return;
                }

                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                tvTip.setMovementMethod(LinkMovementMethod.getInstance());
                QSpannableString spannableString = new QSpannableString(pactContent);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens the agreement URL in a web view from the local fragment.
                        StartComponent.gotoHytiveWebView(getGlobalContext().getLocalFragment(), authAlipayPayTypeInfo.frontTips.agreementUrl);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Drops the underline that ClickableSpan draws by default; the color comes
                        // from the separate span below.
                        ds.setUnderlineText(false);
                    }
                };
                // Both spans cover the same range, so the tappable text is exactly the colored
                // text.
                spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#11b4ca")),
                        startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvTip.setText(spannableString);

                addToBottom(tvTip);
            }
        }
    }

    public LoanVoucherView getLoanVoucherView() {
        return mLoanVoucherView;
    }
	/**
	 * A non-empty adSpace string from payThrough adds an ad view and a full-width divider to the
	 * head. A card-entry area also gets the string through filterTips.
	 */
	private void setHeadAd(BasePayArea basePayArea) {

        PayInfo mPayInfo = getGlobalContext().getPayData().payInfo;

        String adSpaceInfo = mPayInfo != null && mPayInfo.payThrough != null ? mPayInfo.payThrough.adSpace : null;

        if (!TextUtils.isEmpty(adSpaceInfo)) {
            HomeHeadAdView headAdView = new HomeHeadAdView(getContext());
            headAdView.setData(adSpaceInfo);
            addToHead(headAdView);
            addHeadLine(0);

            if (basePayArea != null && basePayArea instanceof BankCardPayArea) {
                ((BankCardPayArea)basePayArea).filterTips(adSpaceInfo);
            }
        }
	}
	
    @Override
    protected void onEnterAnimEnd() {
        super.onEnterAnimEnd();
        // Marks the cashier as shown once the enter animation has ended.
        CashierTimeRecordUtils.logTimeRecord("time_cashier_show");
    }

    @Override
    protected void onBackPressed() {
        super.onBackPressed();
        // The close is logged after the base back handling has run.
        LogEngine.getInstance(getGlobalContext()).log("minicashierCloseClicked");

    }
}
