/*
 * Offers to bind a commonly used card after payment, using the bind-card guide data held by the
 * pay-success guide logic. The frame first looks up its views, then fills the bank image, name,
 * card description, slogan and button labels from that guide. The highlighted part of the
 * agreement text becomes a tinted, non-underlined link that opens the agreement URL in a web view.
 * If the guide or its bind-card part is missing, the frame returns to the business side straight
 * away. The cancel and confirm buttons send a bind-confirm request with false or true, and each
 * action logs an event.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.outer.activity.CashierActivity;

/**
 * 常用卡引导绑卡页面
 *
 */
public class CommonCardGuideFrame extends BaseFrame implements View.OnClickListener {
    
    /**
     * These view references are set in initViews and read later by setData and onClick.
     */
    private SimpleDraweeView mCommonBankImage;
    private TextView mCommonBankName;
    private TextView mCommonBankCardNumber;
    private TextView mCommonBindCardSlogan;
    private TextView mProtocolTextView;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    
    public CommonCardGuideFrame(GlobalContext globalContext) {
        super(globalContext);
    }
    
    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_common_card_guide_frame, null);
    }
    
    @Override
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        // The views must be found before setData writes to them.
        initViews();
        setData();
        LogEngine.getInstance(getGlobalContext()).log("commonCardGuidePageShowed");
    }
    
    private void initViews() {
        setLeftBar(FlexFrame.LeftBar.CLOSE);
        mCommonBankImage = (SimpleDraweeView) findViewById(R.id.pub_pay_common_bank_image);
        mCommonBankName = (TextView) findViewById(R.id.pub_pay_common_bank_name);
        mCommonBankCardNumber = (TextView) findViewById(R.id.pub_pay_common_bank_card_number);
        mCommonBindCardSlogan = (TextView) findViewById(R.id.pub_pay_common_guide_slogan);
        mProtocolTextView = (TextView) findViewById(R.id.pub_pay_common_guide_protocol_text);
        mCancelBtn = (Button) findViewById(R.id.pub_pay_cancel_btn);
        // Both buttons route through a SynchronousOnClickListener wrapping this frame, so their
        // clicks arrive at onClick.
        mCancelBtn.setOnClickListener(new SynchronousOnClickListener(this));
        mConfirmBtn = (Button) findViewById(R.id.pub_pay_confirm_btn);
        mConfirmBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }
    
    private void setData(){
        PaySuccessGuide payGuide = getLogicManager().mPaySuccessGuideLogic.getPaySuccessGuide();
        // Missing guide data leaves the page before any field is filled, so the layout keeps its
        // default content.
        if (payGuide == null || payGuide.bindcardGuide == null) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            return;
        }
        PaySuccessGuide.BindCardGuide bindCard = payGuide.bindcardGuide;
        setTitle("");
        mCommonBankImage.setImageURI(bindCard.bankImg);
        mCommonBankName.setText(bindCard.bankName);
        mCommonBankCardNumber.setText(bindCard.cardDesc);
        mCommonBindCardSlogan.setText(bindCard.advantageText);
        initProtocolTextView(mProtocolTextView, bindCard);
        // A label is replaced only when the guide gives non-empty text; otherwise the layout's own
        // button label stays.
        if (bindCard.cancelBindcard != null && !TextUtils.isEmpty(bindCard.cancelBindcard.titleText)) {
            mCancelBtn.setText(bindCard.cancelBindcard.titleText);
        }
        if (bindCard.confirmBindcard != null && !TextUtils.isEmpty(bindCard.confirmBindcard.titleText)) {
            mConfirmBtn.setText(bindCard.confirmBindcard.titleText);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Views other than the two buttons are ignored.
        if (v.equals(mCancelBtn)) {
            getLogicManager().mPaySuccessGuideLogic.doRequestCommonCardBindConfirm(false);
            LogEngine.getInstance(getGlobalContext()).log("commonCardGuideCancelBtnClicked");
        }

        else if (v.equals(mConfirmBtn)) {
            getLogicManager().mPaySuccessGuideLogic.doRequestCommonCardBindConfirm(true);
            LogEngine.getInstance(getGlobalContext()).log("commonCardGuideConfirmBtnClicked");
        }
    }
    
    @Override
    protected void onBackPressed() {
        LogEngine.getInstance(getGlobalContext()).log("commonCardGuideConfirmBackPressed");
        getLogicManager().mPaySuccessGuideLogic.backToBiz();
    }
    
    /*
     * 协议TextView
     */
    private void initProtocolTextView(TextView view, PaySuccessGuide.BindCardGuide bindCardGuide) {
        // Set before the text is applied; without a movement method the clickable span would not
        // respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        String text = bindCardGuide.agreementText;
        String url = bindCardGuide.agreementUrl;
        // With an empty agreement text or URL nothing is set, and the view keeps its layout text.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(url)) {
            // Finds the first match of the highlight. For example, text "Read the agreement" with
            // highlight "agreement" gives start 9 and end 18 (end exclusive). A null or absent
            // highlight gives -1 and no link.
            int start = bindCardGuide.agreementTextHighlight == null ? -1 : text.indexOf(bindCardGuide.agreementTextHighlight);
            int end = start < 0 ? -1 : start + bindCardGuide.agreementTextHighlight.length();
            QSpannableString qtext = new QSpannableString(text);
            
            if (start >= 0) {
                // Builds a new spannable from the agreement text instead of adding spans to qtext.
                qtext = getLinkSpannable(bindCardGuide, start, end);
            }

            // The text is set on the mProtocolTextView field, which is the same view setData
            // passes in as the parameter.
            mProtocolTextView.setText(qtext);
        }
    }
    
    private QSpannableString getLinkSpannable(final PaySuccessGuide.BindCardGuide bindCardGuide, int start, int end) {

        QSpannableString spannableString = new QSpannableString(bindCardGuide.agreementText);
        spannableString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                CashierActivity activity = getGlobalContext().getCashierActivity();
                // The URL is checked again at click time, and the tap does nothing when there is
                // no cashier activity.
                if (activity != null && !TextUtils.isEmpty(bindCardGuide.agreementUrl)) {
                    StartComponent.gotoHytiveWebView(activity, bindCardGuide.agreementUrl);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Base link styling runs first, then the underline is turned off, so only colour
                // marks the link.
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // Tints the same start-to-end range that the clickable span covers.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1ba9ba")), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return spannableString;
    }
}
