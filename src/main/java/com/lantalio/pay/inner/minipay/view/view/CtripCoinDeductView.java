/*
 * Shows a coin deduction row with a title, a tip, a help icon and an on/off switch, filled from a
 * coin type info object. setData copies the texts and sets the switch from the checked state kept
 * by the global context's coin pay logic. It then logs which state was shown and wires the help
 * icon to open the info's usage URL in a web view. Callers learn of switch changes through a
 * listener they register separately, and this view never writes the checked state back itself.
 */
package com.lantalio.pay.inner.minipay.view.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.common.SwitchButton;
import com.lantalio.pay.inner.view.customview.TipsDialog;

/**
 * 携程币抵扣View
 * 
 */
public class CtripCoinDeductView extends FrameLayout {

    private TextView mTvTitle;
    private TextView mTvDesc;
    private ImageView mIvHelp;
    private SwitchButton mSwitchBtn;
    private LinearLayout mCenterLayout;

    private PayInfo.CtripCoinTypeInfo mCtripCoinTypeInfo;

    public CtripCoinDeductView(Context context) {
        super(context);
        init();
    }

    public CtripCoinDeductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_ctrip_coin_deduct, this, true);
        initViewById();

    }

    private void initViewById() {
        mTvTitle = (TextView) findViewById(R.id.pub_pay_ctrip_coin_title);
        mTvDesc = (TextView) findViewById(R.id.pub_pay_ctrip_coin_tip);
        mIvHelp = (ImageView) findViewById(R.id.pub_pay_ctrip_coin_icon_help);
        mSwitchBtn = (SwitchButton) findViewById(R.id.pub_pay_ctrip_coin_swbtn);
        mCenterLayout = (LinearLayout) findViewById(R.id.pub_pay_ctrip_coin_center_layout);

        // 限制描述文字宽度，给帮助图标留出空间
        mCenterLayout.post(new Runnable() {
            @Override
            public void run() {
                int maxWidth = mCenterLayout.getWidth() - (mIvHelp.getWidth() + mIvHelp.getPaddingLeft() + mIvHelp.getPaddingRight());
                mTvDesc.setWidth(Math.min(maxWidth, mTvDesc.getWidth()));
            }
        });
    }

    /**
     * Returns false and changes nothing for null info; otherwise it fills the row and returns
     * true. The switch shows the logic object's state, not any value in the info.
     */
    public boolean setData(PayInfo.CtripCoinTypeInfo coinTypeInfo, final GlobalContext globalContext) {
        if (coinTypeInfo == null) {
            return false;
        }

        // Stored so the help click handler reads the info from the latest setData call.
        mCtripCoinTypeInfo = coinTypeInfo;

        mTvTitle.setText(coinTypeInfo.menu);
        mTvDesc.setText(coinTypeInfo.getTipString());

        boolean checked = globalContext.getLogicManager().mCtripCoinPayLogic.isCtripCoinChecked();
        mSwitchBtn.setChecked(checked);

        if (checked) {
            LogEngine.getInstance(globalContext).log("CtripCoinSwitchOn");
        } else {
            LogEngine.getInstance(globalContext).log("CtripCoinSwitchOff");
        }

        // A click does nothing when the stored info or its usage URL is missing or empty;
        // otherwise it opens the URL from the cashier activity held by the global context.
        mIvHelp.setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCtripCoinTypeInfo == null || TextUtils.isEmpty(mCtripCoinTypeInfo.ctripGoldUsageUrl)) {
                    return;
                }
                StartComponent.gotoHytiveWebView(globalContext.getCashierActivity(), mCtripCoinTypeInfo.ctripGoldUsageUrl);
            }
        }));

        return true;
    }

    /**
     * A null listener is ignored, so any listener already registered stays in place.
     */
    public void setOnStateChangedListener(final SwitchButton.OnStateChangedListener onStateChangedListener) {
        if (onStateChangedListener != null) {
            mSwitchBtn.setOnStateChangedListener(onStateChangedListener);
        }
    }

    /**
     * 简单对话框
     * 
     * @param msg
     */
    private void showMsgDialog(String msg) {
        new TipsDialog.Builder(getContext()).setCancelable(true).setTitle("使用规则").setMessage(msg).setNegativeButton(R.string.pub_pay_know, null).show();
    }
}
