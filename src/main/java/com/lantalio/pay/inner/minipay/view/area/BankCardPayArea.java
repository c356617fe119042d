/*
 * Shows the bank card pay row, whose extended view holds a card number field and an NFC icon. The
 * field is formatted as the user types and takes its hint from the pay-type info. It can be filled
 * by paste, by callers or by an NFC card read, and it is read back when pay parameters are
 * collected and validated. A finished NFC read fills in the number and starts payment at once. The
 * bordered tip group gets the bank card title added, and tips can be filtered out by tag.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.nfc.ICBankCard;
import com.lantalio.pay.inner.nfc.OnNfcReadCompleteListener;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.NfcLogic;
import com.lantalio.pay.inner.utils.CheckValidUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.FormatWatcher;
import com.lantalio.pay.inner.view.common.ClearableEditText;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class BankCardPayArea extends BasePayArea {
    /**
     * Created in onCreateExtendedView and null before that, which is why every accessor below
     * checks it.
     */
    private ClearableEditText mCardNoEt;
    private ImageView mNfcIcon;

    public BankCardPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public BankCardPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int mode) {
        super(globalContext, payTypeInfo, mode);
        loadData();
    }

    @Override
    protected void onLoadPayIcon(SimpleDraweeView payIcon) {
        payIcon.setPadding(10, 10, 10, 10);
        payIcon.setImageResource(R.drawable.pub_pay_bank_card);
    }

    @Override
    protected void onLoadStatusIcon() {
        getStatusIconView().setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
    }

    @Override
    protected View onCreateExtendedView(ViewGroup parent) {
        // With a non-null parent, inflate attaches the layout to it and returns the parent, so the
        // lookups below search the parent.
        View view = mInflater.inflate(R.layout.pub_pay_bank_card_extended_view, parent);

        mNfcIcon = (ImageView) view.findViewById(R.id.pub_pay_bank_card_nfc_icon);
        mCardNoEt = (ClearableEditText) view.findViewById(R.id.pub_pay_bank_card_no);
        mCardNoEt.addTextChangedListener(new FormatWatcher(mCardNoEt, 3));
        PayInfo.BankCardPayTypeInfo info = (PayInfo.BankCardPayTypeInfo) mPayTypeInfo;
        // An empty back-fill title keeps the layout's own hint.
        if (!TextUtils.isEmpty(info.backFillTitle)) {
            mCardNoEt.setHint(info.backFillTitle);
        }
        mCardNoEt.setEditTag("cashierPasteDataCardNo");

        setNfc();

        return view;
    }

    private void setNfc() {
        final NfcLogic nfcLogic = getGlobalContext().getLogicManager().mNfcLogic;

        LogEngine.getInstance(mGlobalContext).log("nfcStatus_" + String.valueOf(nfcLogic.getNFCStatus()));
        // -1: NFC not supported; 1: NFC enabled
        if (nfcLogic.getNFCStatus() != -1) {
            mNfcIcon.setVisibility(View.VISIBLE);
            mNfcIcon.setOnClickListener(new SynchronousOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read again at click time, so a user who turned NFC on after
                    // the row was built can read a card. Otherwise the dialog offers to open the
                    // NFC settings.
                    if (nfcLogic.getNFCStatus() == 1) {
                        nfcLogic.startNfc();
                        LogEngine.getInstance(mGlobalContext).log("nfcClicked");
                    } else {
                        showOpenNfcDialog();
                    }
                }
            }));
            nfcLogic.setOnNfcReadCompleteListener(new OnNfcReadCompleteListener() {
                @Override
                public void onNfcReadComplete(ICBankCard icBC) {
                    // A null card or an empty card number is ignored, leaving the field and
                    // payment untouched.
                    if (icBC != null && !TextUtils.isEmpty(icBC.cardNo)) {
                        mCardNoEt.setText(icBC.cardNo);
                        getGlobalContext().getLocalFragment().startToPay();
                        LogEngine.getInstance(mGlobalContext).log("nfcReadComplete");
                    }
                }
            });
        } else {
            mNfcIcon.setVisibility(View.GONE);
        }
    }

    private void showOpenNfcDialog() {
        // The button added with setNegativeButton carries the confirm label and opens the system
        // NFC settings. The button added with setPositiveButton carries the cancel label and only
        // closes the dialog.
        new TipsDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice).setMessage("NFC功能暂未开启,是否去开启NFC ?")
                .setNegativeButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mGlobalContext.getContext().startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                    }
                }).setPositiveButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void collectPayParam() {
        super.collectPayParam();
        // All whitespace is removed, not just the ends, so a formatted entry such as "6222 0000
        // 1111" is stored as "622200001111".
        if (mCardNoEt != null) {
            ((PayInfo.BankCardPayTypeInfo) mPayTypeInfo).cCardNo = mCardNoEt.getText().toString().trim().replaceAll("\\s", "");
        }
    }

    @Override
    public boolean validateValue() {
        // This is a loose check: it passes when the field has not been created, and otherwise only
        // needs non-blank text. The card number rule is left to strictValidateValue.
        return mCardNoEt == null ? true : !TextUtils.isEmpty(mCardNoEt.getText().toString().trim());
    }

    @Override
    public boolean strictValidateValue() {
        if (mCardNoEt != null) {
            String cardNumber = mCardNoEt.getText().toString().trim()
                    .replaceAll("\\s", "");
            
            // On failure an error tip is shown at the field and false is returned. With no field,
            // the check passes.
            if (TextUtils.isEmpty(cardNumber) || !CheckValidUtils.checkBankCardNo(cardNumber)) {
                mPayFragment.showErrorTip(mCardNoEt, "请输入正确的银行卡号");
                return false;
            }
        }
        return true;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        if (mCardNoEt != null) {
            mCardNoEt.addTextChangedListener(watcher);
        }
    }

    public void setCardNo(CharSequence pasteText) {
        // Empty paste text is ignored, so this cannot clear the field; clearCardNo does that.
        if (mCardNoEt != null && !TextUtils.isEmpty(pasteText)) {
            mCardNoEt.setText(pasteText);
        }
    }

    public String getCardNo() {
        if (mCardNoEt != null) {
            // Returns the text as it stands, with any spaces it holds, unlike the value that
            // collectPayParam stores.
            return mCardNoEt.getText().toString();
        }
        return "";
    }

    public EditText getCardNoEditText() {
        return mCardNoEt;
    }

    public void clearCardNo() {
        if (mCardNoEt != null) {
            mCardNoEt.setText("");
        }
    }

    @Override
    protected void onRefresh() {
        PayInfo.BankCardPayTypeInfo payTypeInfo = (PayInfo.BankCardPayTypeInfo) getPayTypeInfo();
        // The warm tip shows only in status mode 0 and only when it is non-empty. Every other case
        // hides the subtitle.
        if (!TextUtils.isEmpty(payTypeInfo.warmTip) && mStatusMode == 0) {
            getSubTitleTextView().setVisibility(View.VISIBLE);
            getSubTitleTextView().setText(payTypeInfo.warmTip);
        } else {
            getSubTitleTextView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void assembleBorderedTips() {
        super.assembleBorderedTips();
        
        // The bank card title is appended after the base tips.
        getBorderedTextViewGroup().addTip(mGlobalContext.getLogicManager().mBankDiscountLogic.getBankCardTitle());
    }

    public void filterTips(String tag) {
        // Nothing changes and no refresh happens when the tag is empty, the tip list is empty or
        // the tag is absent. List.remove drops only the first matching entry.
        if(!TextUtils.isEmpty(tag)){
            List<String> tips = getBorderedTextViewGroup().getTips();
            if(!ArrayUtils.isEmpty(tips) && tips.contains(tag)){
                tips.remove(tag);
                getBorderedTextViewGroup().refresh();
            }
        }
    }
}
