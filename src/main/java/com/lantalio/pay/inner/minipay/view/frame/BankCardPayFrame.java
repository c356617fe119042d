/*
 * Shows the bank card payment page for a card whose card bin lookup has already succeeded. It
 * renders the card header, amount detail, required input fields and the bind-card and fast-payment
 * tips, then copies the entered values into the bank card pay type before paying. The shared card
 * bin logic holds the current card bin result and the selected credential. Picking another
 * credential in the input view sends a new card bin request; its result arrives in
 * onMsgSearchComplete and redraws the page through refreshAllInfo. Pay calculation results arrive
 * through onCalculateComplete, and onDestroy unregisters the listener and clears discount and
 * credential state.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.CardBinTipInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayInputItems;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.maxpay.view.AmountDetailView;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.minipay.view.view.CombineBankCardTypeView;
import com.lantalio.pay.inner.minipay.view.view.CountDownView;
import com.lantalio.pay.inner.minipay.view.widget.ActionButton;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CardBinLogic;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.common.EditPayView;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.view.protocol.IdentityChangeHandler;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.response.TTSPayResult;

/**
 * Frame that listens for pay calculation results and for credential changes in its input view. It
 * reads and writes card bin state through the logic manager's shared CardBinLogic, not through its
 * own copy.
 */
public class BankCardPayFrame extends BaseFrame implements OnCalculateCompleteListener,
        IdentityChangeHandler {
    private AmountDetailView mAmountDetailView;
    private NeedFieldPayView mNeedFieldPayView;
    private EditPayView mBankNo;
    /**
     * Its checked state alone decides shouldBindCard, even when the checkbox is hidden.
     */
    private CheckBox mBankBindCb;
    /**
     * Outer container of the whole bind-card section; it is hidden when the app does not support
     * binding.
     */
    private LinearLayout mBindLl;
    /**
     * Inner bind layout; it is hidden only when the bind tip has no text, while the outer
     * container stays visible.
     */
    private LinearLayout mBindLayout;
    private TextView mBindText;
    /**
     * Host container that the combine card type view is added into at setup.
     */
    private LinearLayout mCardTypeView;
    /**
     * Created in code and added to the frame head, and kept hidden until refreshCountDownView gets
     * a non-empty time.
     */
    private CountDownView mCountDownView;

    public LinearLayout mFastPaymentLayout;
    public CheckBox mFastPaymentCb;
    public TextView mFastPaymentDescTv;

    public ActionButton mCombineActionBtn;
    public CombineBankCardTypeView mCombineBankCardTypeView;

    /**
     * Shared card bin state (current result, card number and credential name and index) owned by
     * the logic manager.
     */
    private CardBinLogic mCardBinLogic;

    public BankCardPayFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        LogEngine.getInstance(getGlobalContext()).log("CardOne_Page");
        return LayoutInflater.from(getContext()).inflate(
                R.layout.pub_pay_layout_mini_combine_bankpay_frame, null);
    }

    @Override
    protected void onFrameCreated(View rootView, Bundle savedInstanceState) {
        LogEngine.getInstance(getGlobalContext()).log("Front_CardInfo_Enter");
        setTitle("银行卡支付");
        setLeftBar(FlexFrame.LeftBar.BACK);

        // Assigned before the early-finish check, so the field is set even when the frame closes
        // right away.
        mCardBinLogic = getGlobalContext().getLogicManager().mCardBinLogic;
        // Missing card bin data, or data without a nocardPayItem, cannot drive this page, since
        // the card info and input fields read it. The frame closes before any view is built or
        // the calculate listener is registered.
        if (mCardBinLogic.getCurCardBinData() == null
                || mCardBinLogic.getCurCardBinData().nocardPayItem == null) {
            finishImmediate();
            return;
        }

        // Views must be looked up and built before the listener is registered, because
        // onCalculateComplete touches them.
        initViewById();
        handleView();

        getGlobalContext().registerCalculateCompleteListener(this);

        // These calls need mNeedFieldPayView, which initViewById has just assigned.
        PayUtils.adapterPhoneNumberLength(getLogicManager(), mNeedFieldPayView);
        getNeedFieldPayView().setIsFirstBackInputFlag(true);
        getNeedFieldPayView().setIdentityChangeHandler(this);

        // A null time leaves the countdown view hidden, because refreshCountDownView acts only on
        // non-empty text.
        refreshCountDownView(null);
        refreshAmountDetailView();
        // Passing true lets the input view build its fields fresh on first entry; card bin
        // refreshes later pass false.
        refreshAllInfo(mCardBinLogic.getCurCardBinResult(), true);
        refreshBackFillFields();
        // nfc
        getNeedFieldPayView().fillFieldForNfc(getGlobalContext());
        getLogicManager().mNfcLogic.endNfc();
    }

    /**
     * Redraws everything that depends on a card bin result. The input fields are set first so that
     * the button state computed at the end sees the new fields.
     */
    private void refreshAllInfo(CardBinResult cardBinResult, boolean initInputFields) {
        initInputFields(initInputFields);
        refreshCardInfo();
        showBindCardView(cardBinResult);
        // 判断ActionBtn是否要点亮
        refreshActionButtonStatus(getNeedFieldPayView());
    }

    private void initViewById() {
        mAmountDetailView = (AmountDetailView) this
                .findViewById(R.id.pub_pay_maxpay_amount_detail_view);
        mNeedFieldPayView = (NeedFieldPayView) this
                .findViewById(R.id.pub_pay_maxpay_bank_nfpv_input_fields);
        mBankNo = (EditPayView) this.findViewById(R.id.pub_pay_maxpay_bank_cardno);
        mBindLl = (LinearLayout) this.findViewById(R.id.pub_pay_maxpay_bank_ll_cb);
        mBankBindCb = (CheckBox) this.findViewById(R.id.pub_pay_maxpay_bank_cb_bind);
        mBindLayout = (LinearLayout) this.findViewById(R.id.pub_pay_maxpay_bind_layout);
        mCardTypeView = (LinearLayout) this.findViewById(R.id.pub_pay_maxpay_bankcard_type_view);
        mBindText = (TextView) this.findViewById(R.id.pub_pay_maxpay_bank_cb_bind_text);
        mFastPaymentCb = (CheckBox) this.findViewById(R.id.pub_pay_maxpay_cb_fast_payment);
        mFastPaymentDescTv = (TextView) this.findViewById(R.id.pub_pay_maxpay_cb_fast_payment_text);
        mFastPaymentLayout = (LinearLayout) this.findViewById(R.id.pub_pay_maxpay_layout_fast_payment);
        mCombineActionBtn = (ActionButton) findViewById(R.id.pub_pay_maxpay_payframe_actionbtn);
    }

    /**
     * The count down and card type views are built in code rather than taken from the layout, then
     * attached to the head and to the card type container.
     */
    private void handleView() {
        mAmountDetailView.init(getGlobalContext());
        mCountDownView = new CountDownView(getGlobalContext().getContext());
        mCountDownView.setVisibility(View.GONE);
        this.addToHead(mCountDownView);

        mCombineBankCardTypeView = new CombineBankCardTypeView(getGlobalContext()
                .getContext());
        mCardTypeView.addView(mCombineBankCardTypeView);

        // The click goes through SynchronousOnClickListener and logs the pay-button event before
        // starting the frame's action.
        mCombineActionBtn.setOnClickListener(new SynchronousOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEngine.getInstance(getGlobalContext()).log("Front_CardInfo_PayButton");
                onActionExecute();
            }
        }));
    }

    /**
     * Copies the inputs into the pay type before strict validation, so the pay type holds the
     * current inputs even when validation then fails.
     */
    @Override
    public boolean actionValidate() {
        collectPayParam();
        return getNeedFieldPayView().isStrictValidate();
    }

    /**
     * Writes the view's current values into the bank card pay type found under type 1. The cast
     * assumes that entry is a BankCardPayTypeInfo.
     */
    private void collectPayParam() {
        PayInfo.PayTypeInfo currntPayType = getGlobalContext().getPaySelector()
                .findPayType(1);
        PayInfo.BankCardPayTypeInfo payTypeInfo = (PayInfo.BankCardPayTypeInfo) currntPayType;
        // For combined payments, the combine info gets this card's amount and, when card bin data
        // is present, its vendor id.
        if (payTypeInfo.cCombineInfo != null) {
            payTypeInfo.cCombineInfo.payAmount = payTypeInfo.cAmount;
            if (mCardBinLogic != null && mCardBinLogic.getCurCardBinData() != null
                    && mCardBinLogic.getCurCardBinData().nocardPayItem != null) {
                payTypeInfo.cCombineInfo.venderId = mCardBinLogic.getCurCardBinData().nocardPayItem.venderId;
            }
        }

        NeedFieldPayView.ViewParams viewParams = getNeedFieldPayView().getViewParams();
        // A checked bind checkbox overrides bindCard with "Y" before the copy below; an unchecked
        // box keeps whatever the view returned.
        if (shouldBindCard())
            viewParams.bindCard = "Y";
        payTypeInfo.cCvv2 = viewParams.cvv2;
        payTypeInfo.cExpiredDate = viewParams.expiredDate;
        payTypeInfo.cExpiredYear = viewParams.expiredYear;
        payTypeInfo.cExpiredMonth = viewParams.expiredMonth;
        payTypeInfo.cIdType = viewParams.idType;
        payTypeInfo.cCardHolderId = viewParams.cardHolderId;
        payTypeInfo.cCardHolderName = viewParams.cardHolderName;
        payTypeInfo.cBindCard = viewParams.bindCard;
        payTypeInfo.cPhone = viewParams.phone;
        payTypeInfo.cTelCode = viewParams.telCode;
        payTypeInfo.cAreaCode = viewParams.areaCode;
        payTypeInfo.cVcodeBusiType = viewParams.vcodeBusiType;
        payTypeInfo.cFirstName = viewParams.firstName;
        payTypeInfo.cMiddleName = viewParams.middleName;
        payTypeInfo.cLastName = viewParams.lastName;
        payTypeInfo.cEmail = viewParams.email;
        payTypeInfo.cBillingAddr = viewParams.billingAddr;

        payTypeInfo.cActiveEditFillBackItems = viewParams.activeEditFillBackItems;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam key) {
        if (key.key.equals(PayServiceMap.TTS_CARD_BIN)) {
            CardBinResult cardBinResult = (CardBinResult) key.result;
            // Success needs all four checks: flag set, status 0, data present and a nocardPayItem
            // present. Any one failing goes to the error branch.
            if (cardBinResult.flag// 成功 有数据
                    && cardBinResult.status == 0 && cardBinResult.data != null
                    && cardBinResult.data.nocardPayItem != null) {
                PayInfo.PayTypeInfo payTypeInfo = null;
                if (key.ext instanceof PayInfo.PayTypeInfo) {
                    payTypeInfo = (PayInfo.PayTypeInfo) key.ext;
                }
                // The current data is read before setCardBinResult replaces it, so the large-pay
                // check compares the pay type against the previous card bin data.
                CardBinResult.CardBinData curCardBinResult = getLogicManager().mCardBinLogic.
                        getCurCardBinData();
                if (payTypeInfo != null) {
                    getLogicManager().mLargePayLogic.validateLargePayOnCardBin(payTypeInfo, curCardBinResult);
                }
                // Storing the new result first means every refresh below reads the updated card
                // bin data.
                mCardBinLogic.setCardBinResult(cardBinResult);

                // Both branches notify the cert type and refresh without re-creating the fields;
                // only the identity card branch also checks for large payment.
                if ("IDENTITYCARD".equals(mCardBinLogic.getCurCredentialName())) {
                    getNeedFieldPayView().notifyCertTypeChanged(
                            mCardBinLogic.getCurCredentialIndex());
                    refreshAllInfo(cardBinResult, false);

                    if (getLogicManager().mLargePayLogic.isLargeBankPayOnFrameCashier()) {
                        // 需要走大额支付时关闭本页并重新请求支付信息
                        finishImmediate();
                        getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo("changed_price");
                    }

                } else {
                    getNeedFieldPayView().notifyCertTypeChanged(
                            mCardBinLogic.getCurCredentialIndex());
                    refreshAllInfo(cardBinResult, false);
                }
            } else {
                // 请求失败时提示
                if ("IDENTITYCARD".equals(mCardBinLogic.getCurCredentialName())) {
                    showNotSupportDialog("系统繁忙，请重试");
                } else {
                    if (!TextUtils.isEmpty(cardBinResult.statusmsg)) {
                        getGlobalContext().getLocalFragment().qShowAlertMessage(
                                R.string.pub_pay_tips, cardBinResult.statusmsg);
                    } else {
                        getGlobalContext().getLocalFragment().qShowAlertMessage(
                                R.string.pub_pay_tips, "抱歉，暂不支持该证件类型");
                    }
                }

                // 失败时还原
                mCardBinLogic.setCurCredentialName(getNeedFieldPayView().getCheckedCertCode());
                mCardBinLogic.setCurCredentialIndex(getNeedFieldPayView().getSelCertType());
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so its confirm button, which also closes the frame, is the
     * only way out.
     */
    private void showNotSupportDialog(String message) {
        new TipsDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewHelper.dismissDialog(dialog);
                        finishImmediate();
                    }
                }).show();
    }

    private void refreshAmountDetailView() {
        // Shows the amount breakdown for pay type 1, the same entry that collectPayParam fills.
        mAmountDetailView.changeValueByPayType(getGlobalContext().getPaySelector().findPayType(1));
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        return DisplayMode.MATCH_PARENT;
    }

    @Override
    protected boolean showActionButton() {
        return false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getGlobalContext().unregisterCalculateCompleteListener(this);
        // Payment listeners are told of a change only when a one-bank discount was actually
        // removed and the cashier itself is still alive.
        if (getLogicManager().mBankDiscountLogic.removeCardDiscountInfo("OneBankPay") != null) {
            if (!getGlobalContext().isCashierDestroy()) {
                getGlobalContext().notifyPaymentChanged(null);
            }
        }

        mCardBinLogic.clearCredentialData();
        // Random reduce support is switched back on for other pages after this frame leaves.
        getLogicManager().mBankDiscountLogic.setSupportRandomReduce(true);
    }

    @Override
    protected void onEnterAnimEnd() {
        super.onEnterAnimEnd();
        // The one-bank discount is set up only after the enter animation, and the button text is
        // refreshed after it.
        getLogicManager().mBankDiscountLogic.initWhenOneBankDiscount(mCardBinLogic.getCurCardBinResult());
        refreshActionButtonText();
    }

    @Override
    protected void onBackPressed() {
        LogEngine.getInstance(getGlobalContext()).log("Front_CardInfo_Exit");
        super.onBackPressed();
    }

    @Override
    protected boolean adaptSoftKeyInput() {
        return true;
    }

    /**
     * 刷新卡头
     */
    public void refreshCardInfo() {
        // The card number is formatted into groups of four digits for display.
        mBankNo.setContentText(FormatUtils.formatCardNo(mCardBinLogic.getCardNo(), 4));
        CardBinResult.CardBinData cardBinData = mCardBinLogic.getCurCardBinData();
        if (cardBinData != null) {
            // Only cardBinData is null-checked here; nocardPayItem is assumed present, as the
            // entry check in onFrameCreated requires.
            String logoUrl = cardBinData.nocardPayItem.bankLogoUrl;
            mCombineBankCardTypeView.setLogoImage(logoUrl);
            mCombineBankCardTypeView.setBankCardName(handleCardName(cardBinData.nocardPayItem));

            // A VISA card gets its raw name plus a suffix, replacing the name handleCardName just
            // set.
            if ("VISA".equals(cardBinData.nocardPayItem.name)) {
                mCombineBankCardTypeView.setBankCardName(cardBinData.nocardPayItem.name + " " + "银行卡");
            }

            // Tag priority: the computed discount amount first, then the random reduce title when
            // that is supported, and otherwise the tags are hidden.
            if (!TextUtils.isEmpty(getDiscountAmountStr())) {
                mCombineBankCardTypeView.getCardtypeTags().clear();
                mCombineBankCardTypeView.setBankCardTags(getDiscountAmountStr());
                mCombineBankCardTypeView.getCardtypeTags().setVisibility(View.VISIBLE);

            } else if (!TextUtils.isEmpty(cardBinData.nocardPayItem.randomReduceTitle) &&
                    getGlobalContext().getLogicManager().mBankDiscountLogic.isSupportRandomReduce()) {

                mCombineBankCardTypeView.getCardtypeTags().clear();
                mCombineBankCardTypeView.setBankCardTags(cardBinData.nocardPayItem.randomReduceTitle);
                mCombineBankCardTypeView.getCardtypeTags().setVisibility(View.VISIBLE);

            } else {
                mCombineBankCardTypeView.getCardtypeTags().setVisibility(View.GONE);
            }

            String topCardTip = cardBinData.cardTip;
            mCombineBankCardTypeView.setSubTitle(topCardTip);
        }
    }

    /**
     * Cuts the name at the first "(" and appends a credit label for card type "0" or a debit label
     * for "1". For example, "XBank(1234)" with type "1" becomes "XBank" plus the debit label.
     * Names with no "(" or with "(" at position 0 are returned unchanged, and other card types are
     * only cut.
     */
    private String handleCardName(CardBinResult.NoCardPayItem nocardPayItem) {
        String payTypeName = nocardPayItem.name;
        String payType = nocardPayItem.cardType;
        int index = payTypeName.indexOf("(");
        if (index > 0) {
            payTypeName = payTypeName.substring(0, index);
            if (!TextUtils.isEmpty(payType)) {
                if ("0".equals(payType)) {
                    payTypeName = payTypeName.concat(" 信用卡");
                } else if ("1".equals(payType)) {
                    payTypeName = payTypeName.concat(" 储蓄卡");
                }
            }

        }
        return payTypeName;
    }

    /**
     * Returns an empty string unless the calculator's total reduction is above zero. Otherwise the
     * reduction's string form sits between a reduce prefix and a currency suffix.
     */
    public String getDiscountAmountStr() {
        if (getGlobalContext().getPayCalculator().getTotalReduceDecimal()
                .doubleValue() > 0) {
            return "立减"
                    + getGlobalContext().getPayCalculator().getTotalReduceDecimal()
                    .toString() + "元";
        }
        return "";
    }

    /**
     * Refreshes the fields from the pay result and shows its message. Confirming that message
     * requests the card bin again.
     */
    public void refreshInputFields(TTSPayResult ret) {
        getNeedFieldPayView().refreshViewForFields(ret.refreshPayinfo);
        showErrorDialog(ret.statusmsg);
    }

    /**
     * Same field refresh as refreshInputFields, but without the dialog and without the card bin
     * request.
     */
    public void refreshInputFieldsOnly(TTSPayResult ret) {
        getNeedFieldPayView().refreshViewForFields(ret.refreshPayinfo);
    }

    private void showErrorDialog(String message) {
        new TipsDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewHelper.dismissDialog(dialog);
                        requestCardBin();
                    }
                }).show();
    }

    /**
     * 重新请求卡bin信息
     */
    private void requestCardBin() {
        mCardBinLogic.requestCardBin(mCardBinLogic.getBankCardPayTypeInfo());
    }

    // 监听计算完成操作
    @Override
    public void onCalculateComplete() {
        // Null leaves the countdown unchanged; only the amount and card header views are redrawn
        // here.
        refreshCountDownView(null);
        refreshAmountDetailView();
        refreshCardInfo();
        // The verification-code parameters start with the remaining pay amount in initInputFields
        // and are updated here to the real pay amount after each calculation.
        if (getNeedFieldPayView() != null && getNeedFieldPayView().getTelCodeParam() != null) {
            getNeedFieldPayView().getTelCodeParam().amount = getGlobalContext().getPayCalculator()
                    .getRealPayAmount().toString();
        }
    }

    // 展示是否可以绑卡
    public void showBindCardView(CardBinResult mCardBinResult) {
        // app是否支持绑卡
        if ("true".equals(mCardBinResult.data.nocardPayItem.isAppSupportBind)) {
            mBindLl.setVisibility(View.VISIBLE);
            CardBinTipInfo cardbinTipInfo = mCardBinResult.data.nocardPayItem.cardbinTipInfo;
            CardBinTipInfo.TipInfo bindCardTipInfo = cardbinTipInfo != null ? cardbinTipInfo.bindCardTip
                    : null;
            // 单选按钮checkBox是否显示 进行默认设置 是否选中
            mBankBindCb
                    .setVisibility(bindCardTipInfo != null && bindCardTipInfo.hasCheckBox() ? View.VISIBLE
                            : View.GONE);
            // The checked state follows the tip's selected flag even when its checkbox is hidden,
            // so a hidden but selected tip still binds the card.
            mBankBindCb.setChecked(bindCardTipInfo != null && bindCardTipInfo.isSelected());

            // 修改文案中可点击状态
            if (bindCardTipInfo != null && !TextUtils.isEmpty(bindCardTipInfo.text)) {
                StringBuffer text = new StringBuffer(bindCardTipInfo.text);
                mBindText.setText(text);
                mBindText.setMovementMethod(LinkMovementMethod.getInstance());
                QSpannableString msp = new QSpannableString(text);
                if (!TextUtils.isEmpty(bindCardTipInfo.hrefText)) {
                    // If hrefText does not occur in the text, indexOf gives -1 and
                    // getLinkSpannable adds no link.
                    int start = text.indexOf(bindCardTipInfo.hrefText);
                    int end = start + bindCardTipInfo.hrefText.length();
                    msp = getLinkSpannable(text.toString(), start,
                            end, bindCardTipInfo.hrefUrl);
                }
                mBindText.setText(msp);
            } else {
                // 没有得到有效信息隐藏绑卡view
                mBankBindCb.setVisibility(View.GONE);
                mBindText.setVisibility(View.GONE);
                mBindLayout.setVisibility(View.GONE);
            }
            // 处理快支点亮按钮
            dealWithFastPaymentTip(mCardBinResult, cardbinTipInfo != null ? cardbinTipInfo.fastPaymentTip : null);

        } else {
            // 应用不支持绑卡则整个绑卡部分都隐藏
            mBindLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleIdentityChangeEvent(NeedFieldPayView needFieldPayView,
                                          String certCode, int certIndex) {
        // An invalid non-identity credential is refused with an alert before any state changes, so
        // the stored credential stays as it was.
        if (mCardBinLogic.isElseIDInvalid()) {
            needFieldPayView.showAlertDialog("暂不支持，请使用其它证件");
            return;
        }

        // Name and index are stored before the request; on failure onMsgSearchComplete restores
        // them from the input view.
        mCardBinLogic.setCurCredentialName(certCode);
        mCardBinLogic.setCurCredentialIndex(certIndex);
        mCardBinLogic.requestCardBin(mCardBinLogic.getBankCardPayTypeInfo());
        LogEngine.log(getContext(), "ChooseIdType", certCode);
    }

    /**
     * 提示改用其它支付方式
     */
    public void showUseOtherPayMethodDialog(TTSPayResult ret) {
        // The fields are refreshed before the dialog appears. Cancel requests the card bin again,
        // while the other button leaves this page for the home frame and reloads pay info.
        getNeedFieldPayView().refreshViewForFields(ret.refreshPayinfo);
        new TipsDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
                .setMessage(ret.statusmsg).setCancelable(false)
                .setNegativeButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewHelper.dismissDialog(dialog);
                        requestCardBin();
                    }
                }).setPositiveButton("其它支付方式", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ViewHelper.dismissDialog(dialog);

                // Returns to the combine home frame while a combined payment is running, and to
                // the plain pay home frame otherwise.
                if (getGlobalContext().isMiniCombinePayWorking()) {
                    getFrameGroup()
                            .backToFrame(
                                    CombinePayHomeFrame.class);
                } else {
                    getFrameGroup().backToFrame(PayHomeFrame.class);
                }

                getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(null);
            }
        }).show();
    }

    /**
     * 刷新支付按钮文案
     */
    public void refreshActionButtonText() {
        // Starts from the default label. A card bin agreePayButton set below replaces it, and the
        // fingerprint callback, whenever it runs, sets its own label with the fingerprint icon.
        mCombineActionBtn.setText("立即支付"); // 默认文案
        // Fingerprint support is checked with a listener only when the password status is 1;
        // otherwise the check is still run, with no listener.
        if (getLogicManager().mPwdInputLogic.checkPwdStatus() == 1) {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(new IFingerprintSupportListener() {
                @Override
                public void onFingerprintSupport() {
                    // 支持指纹时显示指纹支付按钮
                    String buttonText = "指纹支付";
                    if (mCardBinLogic != null && mCardBinLogic.getCurCardBinResult() != null) {
                        CardBinTipInfo cardbinTipInfo = mCardBinLogic.getCurCardBinResult().data.nocardPayItem.cardbinTipInfo;
                        if (cardbinTipInfo != null && !TextUtils.isEmpty(cardbinTipInfo.agreePayButton)) {
                            buttonText = cardbinTipInfo.agreePayButton;
                        }
                    }
                    mCombineActionBtn.setText(buttonText, R.drawable.pub_pay_finger_print_white, 0, 0, 0);
                }
            });
        } else {
            getLogicManager().mFingerprintLogic.judgeSupportIfNeed(null);
        }
        // Repeats the agreePayButton lookup so the label applies even when fingerprint payment is
        // not offered.
        if (mCardBinLogic != null && mCardBinLogic.getCurCardBinResult() != null) {
            CardBinTipInfo cardbinTipInfo = mCardBinLogic.getCurCardBinResult().data.nocardPayItem.cardbinTipInfo;
            if (cardbinTipInfo != null && !TextUtils.isEmpty(cardbinTipInfo.agreePayButton)) {
                mCombineActionBtn.setText(cardbinTipInfo.agreePayButton);
            }
        }
    }

    @Override
    protected void onDetachFromGroup() {
        super.onDetachFromGroup();
        // On API 23 and above, payment listeners are notified whenever this frame leaves its
        // group.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getGlobalContext().notifyPaymentChanged(null);
        }
    }
    /**
     * Reads only the checkbox state, whether or not it is visible.
     */
    public boolean shouldBindCard(){
        return mBankBindCb.isChecked();
    }
    public NeedFieldPayView getNeedFieldPayView() {
        return mNeedFieldPayView;
    }
    /**
     * Links the input view to the current card bin data. It builds the verification-code
     * parameters from the user, order, vendor and card, and attaches help images to the cvv2 and
     * expiry items before handing over the needed fields.
     */
    private void initInputFields(boolean initInputFields) {
        CardBinResult.CardBinData cardBinData = mCardBinLogic.getCurCardBinData();
        // Each input change recomputes whether the pay button is enabled.
        getNeedFieldPayView().setInputWatcher(new NeedFieldPayView.InputWatcher() {
            @Override
            public void inputChanged(NeedFieldPayView inputFieldsView) {
                refreshActionButtonStatus(inputFieldsView);
            }
        });
        getNeedFieldPayView().setSendVcodeInfo(cardBinData.nocardPayItem.sendVcodeInfo);
        TelCodeParam param = new TelCodeParam();
        param.userId = UCUtils.getInstance().getUserid();
        param.amount = getGlobalContext().getPayCalculator().getRemainPayAmount().toString();
        param.domain = getGlobalContext().getDataSource().getPayInfo().domain;
        param.venderId = cardBinData.nocardPayItem.venderId;
        param.wrapperId = getGlobalContext().getDataSource().getBizInfo().wrapperid;
        param.orderNo = getGlobalContext().getDataSource().getBizInfo().qOrderId;
        param.cardType = cardBinData.nocardPayItem.cardType;
        param.cardNo = mCardBinLogic.getCardNo();
        param.bankName = cardBinData.nocardPayItem.name;
        param.hbToken = getGlobalContext().getDataSource().getPayInfo().hbToken;
        param.fKey = getGlobalContext().getDataSource().getPayInfo().fKey;
        getNeedFieldPayView().setTelCodeParam(param);
        PayNeedItems payNeedItems = cardBinData.nocardPayItem.bankNeedFields;
        // The help images are set on the card bin items themselves, so they must be in place
        // before setBankNeedFields reads them.
        if (payNeedItems.cvv2 != null) {
            payNeedItems.cvv2.cHelpStr = getGlobalContext().getDataSource().getPayInfo().cvv2Pic;
        }
        if (payNeedItems.expiredDate != null) {
            payNeedItems.expiredDate.cHelpStr = getGlobalContext().getDataSource().getPayInfo().validPic;
        }
        getNeedFieldPayView().setBankNeedFields(payNeedItems, initInputFields);
        getNeedFieldPayView().setAutoFillOrderDetail(
                getGlobalContext().getDataSource().getPayThrough().orderDetail);
    }
    private void refreshActionButtonStatus(NeedFieldPayView inputFieldsView) {
        // The button is enabled only while the input view is visible and all its fields pass
        // validation.
        mCombineActionBtn.setEnabled(inputFieldsView.getVisibility() == View.VISIBLE
                && inputFieldsView.isValidate());
    }
    // 小快捷条快支提示
    private void dealWithFastPaymentTip(CardBinResult binResult, CardBinTipInfo.TipInfo fastPaymentTip) {
        // With a tip, the text gets a link over hrefText when that text is found, and any card bin
        // agreement title is appended after it. With no tip, the whole fast-payment row is hidden.
        if (fastPaymentTip != null) {
            mFastPaymentLayout.setVisibility(View.VISIBLE);
            mFastPaymentCb.setVisibility(fastPaymentTip.hasCheckBox() ? View.VISIBLE : View.GONE);
            mFastPaymentCb.setChecked(fastPaymentTip.isSelected());
            StringBuffer text = new StringBuffer(fastPaymentTip.text);
            mFastPaymentDescTv.setText(text);
            mFastPaymentDescTv.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder msp = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(fastPaymentTip.hrefText)) {
                int start = text.indexOf(fastPaymentTip.hrefText);
                int end = start + fastPaymentTip.hrefText.length();
                msp.append(getLinkSpannable(text.toString(), start, end, fastPaymentTip.hrefUrl));
            } else {
                msp.append(text);
            }
            // 兼容附加的协议写法
            msp.append(setExtraAgreement(binResult));
            mFastPaymentDescTv.setText(msp);
        } else {
            mFastPaymentLayout.setVisibility(View.GONE);
        }

    }

    // 处理从bin接口拿到的 附加协议/阅读
    private QSpannableString setExtraAgreement(CardBinResult binResult) {
        // An empty title gives a span of the title with no link. A title such as "T" becomes
        // "《T》", and all three characters, 0 to 3, link to the agreement url.
        String title = binResult.data.nocardPayItem.pcBankAgreementTitle;
        String url = binResult.data.nocardPayItem.pcBankAgreementUrl;
        QSpannableString protocolSpan = new QSpannableString(title);
        if (!TextUtils.isEmpty(title)) {
            String extra = "《" + title + "》";
            protocolSpan = getLinkSpannable(extra, 0, extra.length(), url);
        }
        return protocolSpan;
    }

    /**
     * Makes the range from start to end clickable, opening the url in a web view on the cashier
     * activity, and colours it blue with no underline. A negative start, as for text that was not
     * found, returns the plain string.
     */
    private QSpannableString getLinkSpannable(String textTips, final int start,
                                              final int end, final String url) {
        QSpannableString qSpannableString = new QSpannableString(textTips);
        if (start >= 0) {

            qSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    StartComponent.gotoHytiveWebView(getGlobalContext().getCashierActivity(), url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int textColor = getResources().getColor(R.color.pub_pay_text_span_blue);
            qSpannableString.setSpan(new ForegroundColorSpan(textColor), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return qSpannableString;
    }

    /**
     * Only a non-empty time shows the countdown. A Visa card payment asks the user only to pay;
     * other cards ask them to complete their details and pay.
     */
    public void refreshCountDownView(String countDownTime) {
        if (!TextUtils.isEmpty(countDownTime)) {
            boolean isVisaCardPay = getLogicManager().mVisaCardLogic.isVisaCardPay();
            String tip = "请在 " + countDownTime + " 内" + (isVisaCardPay ? "支付" : "完善信息并支付");
            mCountDownView.setText(tip);
            mCountDownView.setVisibility(View.VISIBLE);
        }
    }

    public NeedFieldPayView getmNeedFieldPayView() {
        return mNeedFieldPayView;
    }
    /**
     * Passes the back-fill items and key from the current card bin result into the input view; the
     * result and its nocardPayItem must be present.
     */
    private void refreshBackFillFields() {
        PayInputItems backFillInput = mCardBinLogic.getCurCardBinResult().data.nocardPayItem.backFillInputItems;
        String key = mCardBinLogic.getCurCardBinResult().data.nocardPayItem.backFillKey;
        getNeedFieldPayView().setBackFillFields(backFillInput, key);
    }
}
