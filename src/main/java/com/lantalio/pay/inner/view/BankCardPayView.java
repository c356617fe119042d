/*
 * A bank card payment option for the cashier screen. The user either types a card number or, on a
 * device whose NFC status is not -1, taps an icon to read a card, which fills the number and
 * starts payment at once. onShowView attaches the formatting watcher and the fragment's watcher.
 * validateValue and strictValidateValue gate payment, and collectPayParam writes the bare digits
 * into the shared BankCardPayTypeInfo. refresh maps the checked state, the chance to switch to a
 * common card, and the card-mutex rule onto icons and visibility.
 */
package com.lantalio.pay.inner.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.nfc.ICBankCard;
import com.lantalio.pay.inner.nfc.OnNfcReadCompleteListener;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.NfcLogic;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.utils.CheckValidUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.common.ClearableEditText;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;

/**
 * 银行卡支付
 */
public class BankCardPayView extends PayExpandableView {

    /**
     * Starts with the unchecked icon; refresh swaps it once the option is checked.
     */
    public BankCardPayView(GlobalContext ApplicationContext, PayInfo.PayTypeInfo payTypeInfo) {
        super(ApplicationContext, R.layout.pub_pay_tts_payment_bank_card, payTypeInfo);
        mCbIv.setBackgroundResource(R.drawable.pub_pay_bank_card_unchecked);
    }

    public ClearableEditText mBankCardNoEt;
    private ImageView mNfcIcon;

    @Override
    protected void initViewById() {
        mBankCardNoEt = (ClearableEditText) findViewById(R.id.pub_pay_et_bank_card_no);
        mBankCardNoEt.setEditTag("cashierPasteDataCardNo");
        mNfcIcon = (ImageView) findViewById(R.id.pub_pay_bank_card_nfc_icon);
    }

    @Override
    public void copy(BasePayView originPayView) {
        super.copy(originPayView);
        // The number is carried over only from another BankCardPayView and only when it is
        // non-blank, so an empty source never wipes text already in this field.
        if (originPayView instanceof BankCardPayView) {
            BankCardPayView originBankCardPayView = (BankCardPayView) originPayView;
            if (!TextUtils.isEmpty(originBankCardPayView.mBankCardNoEt.getText().toString().trim())) {
                mBankCardNoEt.setText(originBankCardPayView.mBankCardNoEt.getText());
            }
        }
    }

    @Override
    public void onShowView() {
        // The cast requires that the constructor received a BankCardPayTypeInfo; any other
        // PayTypeInfo throws ClassCastException here.
        PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) this.mPayTypeInfo;
        // TextUtils.isEmpty is true for both null and "", so either gives the built-in hint.
        String backFillTitle = TextUtils.isEmpty(bankCardPayTypeInfo.backFillTitle) ? "输入信用卡或储蓄卡号" : bankCardPayTypeInfo.backFillTitle;
        mBankCardNoEt.setHint(backFillTitle);
        // format type 3: bank card number
        mBankCardNoEt.addTextChangedListener(new FormatWatcher(mBankCardNoEt, 3));
        mBankCardNoEt.addTextChangedListener(mFragment);
        setNfc();
    }

    @Override
    public void collectPayParam() {
        // Superclass parameters are collected first. Then cCardNo gets the text with every
        // whitespace character removed, so "6222 0212 3456" is stored as "622202123456".
        super.collectPayParam();
        ((PayInfo.BankCardPayTypeInfo) mPayTypeInfo).cCardNo = mBankCardNoEt.getText().toString().trim().replaceAll("\\s", "");
    }

    @Override
    public boolean validateValue() {
        // This is the lenient check: it only rejects blank input, since trim turns "   " into "".
        // Digit and checksum rules are left to strictValidateValue.
        return !TextUtils.isEmpty(mBankCardNoEt.getText().toString().trim());
    }

    @Override
    public boolean strictValidateValue() {
        // Whitespace is stripped the same way as in collectPayParam, so the value checked is the
        // value submitted.
        String value = mBankCardNoEt.getText().toString().trim().replaceAll("\\s", "");
        if (!TextUtils.isEmpty(value) && CheckValidUtils.checkBankCardNo(value)) {
            return true;
        }
        // On failure the error tip is anchored to the card field before returning false.
        mFragment.showErrorTip(mBankCardNoEt, "请输入正确的银行卡号");
        return false;
    }

    @Override
    protected void assembleBorderedTips() {
        super.assembleBorderedTips();
        // The bank-card title from the discount logic is added after the superclass tips.
        mBorderedTvGroup.addTip(mGlobalContext.getLogicManager().mBankDiscountLogic.getBankCardTitle());
    }

    @Override
    public void refresh() {
        super.refresh();
        // The touch area of the input is widened only while this option is checked.
        if (mPayTypeInfo.cIsChecked) {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_bank_card);
            ViewHelper.expandViewTouchSize(mBankCardNoEt);
        } else {
            mCbIv.setBackgroundResource(R.drawable.pub_pay_bank_card_unchecked);
        }

        // When a common card can be chosen, the indicator is replaced by the change text and
        // arrow; otherwise the reverse.
        if (isChangeCommonCardAble()) {
            mIndicatorIv.setVisibility(GONE);
            mChangeTv.setVisibility(VISIBLE);
            mArrowIv.setVisibility(VISIBLE);
        } else {
            mIndicatorIv.setVisibility(VISIBLE);
            mChangeTv.setVisibility(GONE);
            mArrowIv.setVisibility(GONE);
        }

        // The card-mutex rule runs last, so it can hide the whole view whatever the branches above
        // set.
        if (!mGlobalContext.getLogicManager().mCardMutexLogic.shouldPayTypeVisible(mPayTypeInfo)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * True only when this option is checked and the selector finds a common-card pay type.
     */
    public boolean isChangeCommonCardAble() {
        if (mPayTypeInfo.cIsChecked &&
                mGlobalContext.getPaySelector().findCommonCardPayType() != null) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPayViewClick(PayInfo.PayTypeInfo payType) {
        // A checked Naquhua option causes every pay check state to be cleared before this click is
        // handled.
        if (mGlobalContext.getPaySelector().isNaquhuaChecked()) {
            mGlobalContext.getPaySelector().clearPayCheckState();
        }
        // A tap on the already-checked option opens the multi-card chooser, if switching is
        // possible. A tap on an unchecked option checks it through performClickAction.
        if (payType.cIsChecked) {
            if (isChangeCommonCardAble()) {
                // The keyboard is hidden and focus removed from the focused child before the
                // chooser is shown.
                View childView = findFocus();
                if (null != childView) {
                    mGlobalContext.getCashierActivity().hideSoftInput();
                    childView.clearFocus();
                }
                // Assumes the local UI is a MainUI; otherwise the cast throws.
                MainUI mainUi = (MainUI) mGlobalContext.getLocalUI();
                if (mainUi.mMultiCardPayView.isAble()) {
                    mainUi.mMultiCardPayView.show();
                }
            }
        } else {
            BankCardPayView.this.performClickAction(payType);
        }
    }

    /**
     * The NFC status is read again inside the click handler, so a user who enables NFC after the
     * view was shown reads the card instead of seeing the dialog.
     */
    private void setNfc() {
        final NfcLogic nfcLogic = mGlobalContext.getLogicManager().mNfcLogic;
        LogEngine.getInstance(mGlobalContext).log("nfcStatus_" + String.valueOf(nfcLogic.getNFCStatus()));
        // status -1: device has no NFC
        if (nfcLogic.getNFCStatus() != -1) {
            mNfcIcon.setVisibility(VISIBLE);
            mNfcIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // status 1: NFC is enabled
                    if (nfcLogic.getNFCStatus() == 1) {
                        nfcLogic.startNfc();
                        LogEngine.getInstance(mGlobalContext).log("nfcClicked");
                    } else {
                        showOpenNfcDialog();
                    }

                }
            });

            // Null results and results with an empty cardNo are ignored. A valid read fills the
            // field and calls startToPay with no further tap.
            nfcLogic.setOnNfcReadCompleteListener(new OnNfcReadCompleteListener() {
                @Override
                public void onNfcReadComplete(ICBankCard result) {
                    if (result != null && !TextUtils.isEmpty(result.cardNo)) {
                        mBankCardNoEt.setText(result.cardNo);
                        mGlobalContext.getLocalFragment().startToPay();
                        LogEngine.getInstance(mGlobalContext).log("nfcReadComplete");
                    }
                }
            });
        } else {
            mNfcIcon.setVisibility(GONE);
        }
    }

    private void showOpenNfcDialog() {
        final TipsDialog.Builder builder = new TipsDialog.Builder(getContext());
        // The button labelled pub_pay_sure is registered as the negative button and opens the
        // system NFC settings; the pub_pay_cancel one only dismisses.
        builder.setTitle(R.string.pub_pay_notice).setMessage("NFC功能暂未开启,是否去开启NFC ?")
                .setNegativeButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent =
                                new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
                        // The settings activity is launched from the global context, not from this
                        // view's context.
                        mGlobalContext.getContext().startActivity(intent);
                    }
                }).setPositiveButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    public void clearInputFields() {
        // Setting empty text also fires the attached text watchers, including mFragment.
        mBankCardNoEt.setText("");
    }
}
