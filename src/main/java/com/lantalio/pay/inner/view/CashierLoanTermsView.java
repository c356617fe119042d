/*
 * Lists a loan's instalment terms as radio-style rows and keeps at most one of them checked.
 * setLoanData rebuilds the rows and checks either the loan's chosen term or, when there is none,
 * the first default term. check() moves the check mark and also writes that row's term back into
 * the LoanPayTypeInfo, so the pay data and the view share one selection. A tap goes through
 * check() and then tells the GlobalContext that the payment changed, so init must run before the
 * first tap.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.common.DividingLineView;

import java.util.List;

/**
 * The loan's instalment terms under its pay row, one a line (terms, repayment, fee); the user
 * checks one, which becomes the loan's chosen term.
 */
public class CashierLoanTermsView extends LinearLayout {

    /**
     * Set only by init, and read only when a row is tapped.
     */
    private GlobalContext mGlobalContext;
    private final DividingLineView mDividingLine;
    /**
     * Holds only the term rows, so rebuilding them leaves the dividing line above them in place.
     */
    private final LinearLayout mItems;
    /**
     * The row now checked, or null before any is checked; check() uses it to uncheck the old row.
     */
    private CheckedTextView mCheckedItemView;

    public CashierLoanTermsView(Context context) {
        this(context, null);
    }

    public CashierLoanTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDividingLine = new DividingLineView(context);
        addView(mDividingLine);
        mItems = new LinearLayout(context);
        mItems.setOrientation(VERTICAL);
        addView(mItems);
    }

    public void init(GlobalContext globalContext) {
        mGlobalContext = globalContext;
    }

    /** Lists the terms; the loan's chosen term is checked, else the default one. */
    public void setLoanData(final PayInfo.LoanPayTypeInfo loanPayTypeInfo,
                            List<PayInfo.InstalmentSchItemConvert> terms) {
        // Clears the rows and the checked reference left by an earlier call, so new terms are
        // never checked against a removed row.
        mItems.removeAllViews();
        mCheckedItemView = null;
        // Read once before the loop because check() overwrites the field. The default branch below
        // must still see a null choice after the first default row has been stored.
        PayInfo.InstalmentSchItemConvert chosen = loanPayTypeInfo.cInstalmentSchItemConvert;
        for (final PayInfo.InstalmentSchItemConvert term : terms) {
            final CheckedTextView item = new CheckedTextView(getContext());
            item.setCheckMarkDrawable(android.R.drawable.btn_radio);
            item.setPadding(24, 16, 24, 16);
            item.setTextColor(getResources().getColor(R.color.pub_pay_common_color_black));
            item.setText(describe(term));
            // The term rides on its row, so check() can read it back and store it as the loan's
            // choice.
            item.setTag(term);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // check() runs first, so the loan already holds the new term when the change
                    // is announced.
                    check(item, loanPayTypeInfo);
                    // The pay button shows the chosen term's text.
                    mGlobalContext.notifyPaymentChanged(loanPayTypeInfo);
                }
            });
            mItems.addView(item);
            // With a chosen term, the row whose termNo matches it is checked. Without one, only
            // the first isDefault row is checked, because mCheckedItemView is no longer null after
            // it. If nothing matches, no row is checked.
            if (chosen != null ? chosen.termNo == term.termNo : term.isDefault && mCheckedItemView == null) {
                check(item, loanPayTypeInfo);
            }
        }
    }

    private static String describe(PayInfo.InstalmentSchItemConvert term) {
        // Example: termNo 6 with an empty termText, an empty repayDesc, monthRepayAmt "500.00" and
        // installmentFee "fee 20" gives "6期  500.00", with "fee 20" on a second line.
        StringBuilder text = new StringBuilder(TextUtils.isEmpty(term.termText) ? term.termNo + "期" : term.termText);
        // repayDesc wins over monthRepayAmt; when both are empty, the repayment part is left out.
        String repay = !TextUtils.isEmpty(term.repayDesc) ? term.repayDesc : term.monthRepayAmt;
        if (!TextUtils.isEmpty(repay)) {
            text.append("  ").append(repay);
        }
        if (!TextUtils.isEmpty(term.installmentFee)) {
            text.append("\n").append(term.installmentFee);
        }
        return text.toString();
    }

    private void check(CheckedTextView item, PayInfo.LoanPayTypeInfo loanPayTypeInfo) {
        if (mCheckedItemView != null) {
            mCheckedItemView.setChecked(false);
        }
        item.setChecked(true);
        mCheckedItemView = item;
        // This also runs inside setLoanData, so just listing the terms stores the default term as
        // the loan's choice when none was set.
        loanPayTypeInfo.cInstalmentSchItemConvert = (PayInfo.InstalmentSchItemConvert) item.getTag();
    }

    /** The checked term's line, or null while none is checked. */
    public View getCheckedItemView() {
        return mCheckedItemView;
    }

    public void hideDividingLine() {
        mDividingLine.setVisibility(GONE);
    }
}
