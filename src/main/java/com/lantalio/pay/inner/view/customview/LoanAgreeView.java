/*
 * Shows loan agreement consent text built from the agreements of a loan pay type. setLoanData
 * turns each agreement name into a colored, non-underlined clickable span that opens the
 * agreement's URL in a web view, then joins the spans after a fixed prefix into one TextView.
 * isEmpty reports whether any such text has been set.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期协议
 */

public class LoanAgreeView extends FrameLayout {

    private TextView mAgreeTv;

    public LoanAgreeView(@NonNull Context context) {
        super(context);
        init();
    }

    public LoanAgreeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_loan_agree,
                this, true);
        initViewById();
    }

    private void initViewById() {
        mAgreeTv = findViewById(R.id.pub_pay_tv_loan_agree);
    }

    public void setLoanData(PayInfo.LoanPayTypeInfo loanPayTypeInfo) {
        setAgreeText(loanPayTypeInfo);
    }

    private void setAgreeText(PayInfo.LoanPayTypeInfo loanPayTypeInfo) {

        // LinkMovementMethod is what makes the ClickableSpans respond to taps; it is set even when
        // the list turns out to be empty.
        mAgreeTv.setMovementMethod(LinkMovementMethod.getInstance());
        final List<PayInfo.LoanPayItemAgree> list = loanPayTypeInfo.agreeList;
        // With no agreements the method returns before touching the text, so any earlier text
        // stays.
        if (ArrayUtils.isEmpty(list)) {
            return;
        }
        List<QSpannableString> spannableStrings = new ArrayList<>();
        for (final PayInfo.LoanPayItemAgree agree : list) {
            QSpannableString spannableString = new QSpannableString(agree.agreeName);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The view's context is cast to CashierActivity, so clicks only work when this
                    // view lives in that activity.
                    StartComponent.gotoHytiveWebView((CashierActivity)getContext(), agree.agreeUrl);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // Both spans cover the whole agreement name, from 0 to its length.
            spannableString.setSpan(clickableSpan, 0, agree.agreeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#1ba9ba"));
            spannableString.setSpan(colorSpan, 0, agree.agreeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStrings.add(spannableString);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!ArrayUtils.isEmpty(spannableStrings)) {
            int size = spannableStrings.size();
            builder.append(new QSpannableString("同意"));
            // A separator goes before every item except the first: the last gets 和 and the rest
            // get 、, so names A, B and C yield 同意A、B和C, two names yield 同意A和B, and one name yields
            // 同意A.
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    if (i == size - 1) {
                        builder.append(new QSpannableString("和"));
                    } else {
                        builder.append(new QSpannableString("、"));
                    }
                }
                builder.append(spannableStrings.get(i));
            }
            mAgreeTv.setText(builder);
        }
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mAgreeTv.getText());
    }
}
