package com.lantalio.pay.inner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lantalio.pay.inner.skeleton.global.GlobalContext;

/**
 * The loan's voucher panel over the cashier's page. It stays hidden until the voucher page opens
 * it; while it shows, the back key closes it rather than the page.
 */
public class LoanVoucherView extends FrameLayout {

    private GlobalContext mGlobalContext;

    public LoanVoucherView(Context context) {
        this(context, null);
    }

    public LoanVoucherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        // Taps on the panel stay on it.
        setClickable(true);
    }

    public void init(GlobalContext globalContext) {
        mGlobalContext = globalContext;
    }

    public void onBackPressed() {
        setVisibility(GONE);
    }
}
