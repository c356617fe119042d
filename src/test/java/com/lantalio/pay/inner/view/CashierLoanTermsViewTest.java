/*
 * Hands setLoanData a loan and its term list, then reads the checked row back through
 * getCheckedItemView. The view stores its choice in the loan's cInstalmentSchItemConvert. When
 * redrawn, it checks the term already held there rather than the list's default, and with neither
 * it checks no row.
 */
package com.lantalio.pay.inner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckedTextView;

import com.lantalio.pay.inner.data.response.core.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The loan's terms: the default one is checked, and a term already chosen stays chosen. */
@RunWith(RobolectricTestRunner.class)
public class CashierLoanTermsViewTest {

    /**
     * Derives a term's texts from its number: for 6, termText is "6期" and repayDesc is "¥100/期",
     * from 600 / 6.
     */
    private static PayInfo.InstalmentSchItemConvert term(int termNo, boolean isDefault) {
        PayInfo.InstalmentSchItemConvert term = new PayInfo.InstalmentSchItemConvert();
        term.termNo = termNo;
        term.termText = termNo + "期";
        term.repayDesc = "¥" + (600 / termNo) + "/期";
        term.isDefault = isDefault;
        return term;
    }

    @Test
    public void theDefaultTermIsCheckedUntilAnotherIsChosen() {
        CashierLoanTermsView view = new CashierLoanTermsView(Robolectric.buildActivity(Activity.class).setup().get());
        PayInfo.LoanPayTypeInfo loan = new PayInfo.LoanPayTypeInfo();
        List<PayInfo.InstalmentSchItemConvert> terms = Arrays.asList(term(3, false), term(6, true), term(12, false));

        view.setLoanData(loan, terms);
        CheckedTextView checked = (CheckedTextView) view.getCheckedItemView();
        assertTrue(checked.isChecked());
        // The row's text is termText and repayDesc joined by two spaces.
        assertEquals("6期  ¥100/期", checked.getText().toString());
        // The loan is handed the very object from the list, not an equal copy.
        assertSame(terms.get(1), loan.cInstalmentSchItemConvert);

        // Redrawn (for a new amount), the loan's chosen term stays checked.
        loan.cInstalmentSchItemConvert = terms.get(2);
        view.setLoanData(loan, terms);
        assertEquals("12期  ¥50/期", ((CheckedTextView) view.getCheckedItemView()).getText().toString());

        // A fresh loan whose only term is not a default leaves no row checked.
        view.setLoanData(new PayInfo.LoanPayTypeInfo(), Collections.singletonList(term(3, false)));
        assertNull(view.getCheckedItemView());
    }
}
