/*
 * Shows a post-payment guide that offers to open a credit line and lets the user confirm it or go
 * back to the business flow. onFrameCreated looks up the views, fills them from the guide data
 * held by mPaySuccessGuideLogic, sends a request and logs the page view. Confirm either sends the
 * confirm request at once or first opens a password-setting page. The result of that page comes
 * back through onPwdSetReceive, which then confirms or leaves. Cancel, back and the password
 * outcomes all go back through the logic objects, and each logs its own event.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.graphics.Color;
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
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.PwdSetReceiveListener;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.ToastKit;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付成功后引导用户开通拿去花
 */
public class PayLoanGuideFrame extends BaseFrame implements View.OnClickListener, PwdSetReceiveListener {

    private TextView mProtocalTextView;
    private SimpleDraweeView mAccountTypeImageView;
    private TextView mCreditsTextView;
    private TextView mRepaymentTextView;

    private Button mCancelBtn;
    private Button mConfirmBtn;

    public PayLoanGuideFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_loan_guide_frame, null);
    }

    @Override
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        // initViews must run before setData, because setData writes straight into the views it
        // looks up; if setData hands control back through backToBiz, this method still sends the
        // request and logs the page view.
        initViews();

        setData();

        getLogicManager().mPaySuccessGuideLogic.doRequestForDisturbLoanGuide();

        //页面打点
        LogEngine.getInstance(getGlobalContext()).log("loanGuidePageShowed");
    }

    /**
     * 初始化控件，设置基本属性
     *
     */
    private void initViews() {
        // With the left bar hidden, the only ways out are the two buttons and onBackPressed, and
        // each of them logs an event.
        setLeftBar(FlexFrame.LeftBar.INVISIBLE);

        mAccountTypeImageView = (SimpleDraweeView) findViewById(R.id.pub_pay_loan_imageview);
        mCreditsTextView = (TextView) findViewById(R.id.pub_pay_loan_guide_bigtext);
        mRepaymentTextView = (TextView) findViewById(R.id.pub_pay_loan_guide_text);
        mProtocalTextView = (TextView) findViewById(R.id.pub_pay_loan_guide_protocal_text);

        mCancelBtn = (Button) findViewById(R.id.pub_pay_cancel_btn);
        // Both buttons share this frame as their handler, and onClick tells them apart by
        // comparing the clicked view with these fields.
        mCancelBtn.setOnClickListener(new SynchronousOnClickListener(this));
        mConfirmBtn = (Button) findViewById(R.id.pub_pay_confirm_btn);
        mConfirmBtn.setOnClickListener(new SynchronousOnClickListener(this));
    }

    /**
     * 设置展示的数据
     *
     */
    private void setData() {
        PaySuccessGuide guide = getLogicManager().mPaySuccessGuideLogic.getPaySuccessGuide();
        // When the guide data reports it can't be used, the frame leaves at once and none of the
        // views are filled.
        if(!guide.naquhuaGuide.isNaquhuaGuideCanUse()) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            return;
        }

        PaySuccessGuide.GuideActivateData data = guide.naquhuaGuide.guideActivateData;
        // A fixed Chinese title is used when the server title is null or empty.
        setTitle(TextUtils.isEmpty(data.guideTitle) ? "正在领取拿去花额度" : data.guideTitle);
        mAccountTypeImageView.setImageURI(data.iousLogo);
        mCreditsTextView.setText(data.availableAmountDesc);
        mRepaymentTextView.setText(data.iousInstruction);
        initProtocalTextView(mProtocalTextView, data);
        // An empty label leaves the button with the text from the layout.
        if(!TextUtils.isEmpty(data.cancelButton)) {
            mCancelBtn.setText(data.cancelButton);
        }
        if(!TextUtils.isEmpty(data.confirmButton)) {
            mConfirmBtn.setText(data.confirmButton);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mCancelBtn)) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();

            //按钮点击打点
            LogEngine.getInstance(getGlobalContext()).log("loanGuideCancelBtnClicked");
        } else if (v.equals(mConfirmBtn)) {

            //按钮点击打点
            LogEngine.getInstance(getGlobalContext()).log("loanGuideConfirmBtnClicked");

            // The guide data is read again at click time rather than kept from setData.
            PaySuccessGuide.NaquhuaGuide naquhuaGuide = getLogicManager().mPaySuccessGuideLogic.getPaySuccessGuide().naquhuaGuide;

            //没有快捷支付密码，并且后台返回了拿去花设置快捷支付密码地址，则开启快捷支付密码设置页面
            if(!getLogicManager().mSimPwdCacheLogic.isUCSimplePwdOwned() && !TextUtils.isEmpty(naquhuaGuide.pwdCallUrl)) {
                //注册接收器
                getLogicManager().mPwdSetLogic.startPwdSetHyView(naquhuaGuide.pwdCallUrl, this);
                // Returning here holds back the confirm request; it is sent later from
                // onPwdSetReceive, and only on success.
                return;
            }

            getLogicManager().mPaySuccessGuideLogic.doRequestForConfirmLoanGuide();
        }
    }

    /**
     * 收到拿去花设置快捷支付密码返回
     * @param code 1-成功，2-取消
     * @param token 成功token
     * @param msg 提示语
     */
    @Override
    public void onPwdSetReceive(String code, String token, String msg) {
        // Only code "1" with a non-empty token leads to the confirm request. Code "1" with an
        // empty token, code "2", and any other code, null included, show a toast, log the outcome
        // and call backBiz.
        if("1".equals(code)) {
            //设置成功
            if(! TextUtils.isEmpty(token)) {
                LogEngine.getInstance(getGlobalContext()).log("loanGuidePwdSetSuccess");
                getLogicManager().mPaySuccessGuideLogic.doRequestForConfirmLoanGuide();
            }
            //设置失败
            else {
                ToastKit.showMsg(msg, "支付密码设置失败");
                LogEngine.getInstance(getGlobalContext()).log("loanGuidePwdSetFail");
                getLogicManager().mPwdSetLogic.backBiz();
            }
        }
        //用户取消设置
        else if("2".equals(code)) {
            ToastKit.showMsg(msg, "取消设置支付密码");
            LogEngine.getInstance(getGlobalContext()).log("loanGuidePwdSetCancel");
            getLogicManager().mPwdSetLogic.backBiz();
        }
        else {
            ToastKit.showMsg(msg, "支付密码设置失败");
            LogEngine.getInstance(getGlobalContext()).log("loanGuidePwdSetFail");
            getLogicManager().mPwdSetLogic.backBiz();
        }
    }

    @Override
    protected void onBackPressed() {
        //按钮点击打点
        LogEngine.getInstance(getGlobalContext()).log("loanGuideConfirmBackPressed");

        getLogicManager().mPaySuccessGuideLogic.backToBiz();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls unRegisterReceiver on the password logic, pairing with this frame being handed
        // over as listener in onClick.
        getLogicManager().mPwdSetLogic.unRegisterReceiver();
    }

    /**
     * 初始化协议文本相关
     *
     * @param view 协议文本控件
     * @param guideActivateData 开通引导数据
     */
    private void initProtocalTextView(TextView view, PaySuccessGuide.GuideActivateData guideActivateData) {
        // LinkMovementMethod is what makes the ClickableSpans below react to taps; without it the
        // agreement names would be coloured but inert.
        view.setMovementMethod(LinkMovementMethod.getInstance());

        final List<PaySuccessGuide.AgreeInfo> agreeInfo = guideActivateData.agreeInfo;
        // With no agreements the method returns before setText, so the layout's own text stays and
        // showInfo is not shown either.
        if (ArrayUtils.isEmpty(agreeInfo)) {
            return;
        }

        List<CharSequence> textList = new ArrayList<CharSequence>();

        // 协议列表
        for (final PaySuccessGuide.AgreeInfo agree : agreeInfo) {
            // The brackets are written back into agree.agreeName, so the stored name carries them
            // from then on, and the span length below counts them.
            agree.agreeName = "《" + agree.agreeName + "》";
            QSpannableString span = new QSpannableString(agree.agreeName);
            // 设置点击事件
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    CashierActivity activity = getGlobalContext().getCashierActivity();
                    // The web page opens only while the cashier activity exists and the agreement
                    // has a non-empty address; otherwise the tap does nothing.
                    if (activity != null && !TextUtils.isEmpty(agree.agreeAddress)) {
                        StartComponent.gotoHytiveWebView(activity, agree.agreeAddress);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The default link drawing is kept (colour, etc.) and only the underline is
                    // removed.
                    ds.setUnderlineText(false);
                }
            }, 0, agree.agreeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置字体颜色
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#1ba9ba")), 0, agree.agreeName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textList.add(span);
        }

        SpannableStringBuilder spanStr = new SpannableStringBuilder();

        if (!ArrayUtils.isEmpty(textList)) {
            int size = textList.size();
            spanStr.append(new QSpannableString("同意"));

            // A separator goes before every agreement after the first; for agreements A and B with
            // showInfo S the text becomes 同意《A》和《B》,S.
            for (int i = 0; i < size; i++) {
                if (i > 0 && i <= size - 1) {
                    spanStr.append(new QSpannableString("和"));
                }
                spanStr.append(textList.get(i));
            }
        }

        // 协议后文案
        if (!TextUtils.isEmpty(guideActivateData.showInfo)) {
            // The comma is added only when showInfo is non-empty, so there is no trailing comma.
            spanStr.append(",");
            spanStr.append(guideActivateData.showInfo);
        }

        view.setText(spanStr);
    }
}
