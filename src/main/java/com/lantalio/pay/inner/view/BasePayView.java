package com.lantalio.pay.inner.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;

/**
 * One pay type's row on the select cashier: its icon, name and tips, a checked mark (or a link
 * to change the saved card), an extra line under it, and the pay type's own fields below
 * (layoutId, 0 for none). A tap on the row picks the pay type.
 */
public abstract class BasePayView extends LinearLayout implements ViewPresenter {

    protected final GlobalContext mGlobalContext;
    protected final Context mContext;
    protected final PayInfo.PayTypeInfo mPayTypeInfo;
    /** the select cashier's page, which watches the fields and shows their errors */
    protected final SelectPayFragment mFragment;

    protected ImageView mCbIv;
    protected TextView mNameTv;
    protected TextView mSubNameTv;
    protected ImageView mIndicatorIv;
    protected TextView mChangeTv;
    protected ImageView mArrowIv;
    protected BorderedTextViewGroup mBorderedTvGroup;
    protected LinearLayout mExtraView;
    protected ViewGroup mContentView;

    public BasePayView(GlobalContext globalContext, int layoutId, PayInfo.PayTypeInfo payTypeInfo) {
        super(globalContext.getContext());
        mGlobalContext = globalContext;
        mContext = globalContext.getContext();
        mPayTypeInfo = payTypeInfo;
        mFragment = (SelectPayFragment) globalContext.getLocalFragment();
        setOrientation(VERTICAL);
        LayoutInflater.from(mContext).inflate(R.layout.pub_pay_view_pay_type_row, this, true);
        mCbIv = (ImageView) findViewById(R.id.pub_pay_pay_type_icon);
        mNameTv = (TextView) findViewById(R.id.pub_pay_pay_type_name);
        mIndicatorIv = (ImageView) findViewById(R.id.pub_pay_pay_type_indicator);
        mChangeTv = (TextView) findViewById(R.id.pub_pay_pay_type_change);
        mArrowIv = (ImageView) findViewById(R.id.pub_pay_pay_type_arrow);
        mBorderedTvGroup = (BorderedTextViewGroup) findViewById(R.id.pub_pay_pay_type_tips);
        mExtraView = (LinearLayout) findViewById(R.id.pub_pay_pay_type_extra);
        mContentView = (ViewGroup) findViewById(R.id.pub_pay_pay_type_content);
        mNameTv.setText(payTypeInfo.menu);
        mChangeTv.setVisibility(GONE);
        mArrowIv.setVisibility(GONE);
        if (layoutId != 0) {
            LayoutInflater.from(mContext).inflate(layoutId, mContentView, true);
        }
        initViewById();
        addExtraView();
        findViewById(R.id.pub_pay_pay_type_row).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayViewClick(mPayTypeInfo);
            }
        });
    }

    /** Looks up the pay type's own fields (in layoutId). */
    protected void initViewById() {
    }

    /** Adds what the extra line under the row holds. */
    protected void addExtraView() {
    }

    /** Shows on the extra line what the pay type says now. */
    protected void refreshExtraView() {
    }

    /** Takes over what the user entered on the row this one replaces (after a pay info refresh). */
    public void copy(BasePayView originPayView) {
    }

    /** Called once the row stands on the page, before it is first drawn (refresh). */
    public void onShowView() {
    }

    protected void assembleBorderedTips() {
        if (!TextUtils.isEmpty(mPayTypeInfo.activityTitle)) {
            mBorderedTvGroup.addTip(mPayTypeInfo.activityTitle);
        }
    }

    /** Redraws the row from its pay type: checked mark, tips, extra line; unusable rows are greyed. */
    public void refresh() {
        mIndicatorIv.setImageResource(mPayTypeInfo.cIsChecked ? R.drawable.pub_pay_check_on : R.drawable.pub_pay_check_off);
        mBorderedTvGroup.clear();
        assembleBorderedTips();
        mBorderedTvGroup.refresh();
        refreshExtraView();
        setEnabled(mPayTypeInfo.isUseAble());
        mNameTv.setEnabled(mPayTypeInfo.isUseAble());
    }

    /** A tap on the row: an unusable pay type can't be picked. */
    protected void onPayViewClick(PayInfo.PayTypeInfo payType) {
        if (payType.isUseAble()) {
            performClickAction(payType);
        }
    }

    /** Picks the pay type on the page (the selector decides what else that un-picks). */
    protected void performClickAction(PayInfo.PayTypeInfo payType) {
        mFragment.performClickAction(payType);
    }

    @Override
    public PayInfo.PayTypeInfo getPayTypeInfo() {
        return mPayTypeInfo;
    }

    @Override
    public void doRefresh() {
        refresh();
    }

    /** The row itself takes no input: the pay type's fields do (subclasses). */
    @Override
    public void collectPayParam() {
    }

    @Override
    public boolean validateValue() {
        return true;
    }

    @Override
    public boolean strictValidateValue() {
        return true;
    }
}
