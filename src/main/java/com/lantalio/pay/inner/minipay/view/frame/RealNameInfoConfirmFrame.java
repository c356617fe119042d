/*
 * Real-name confirmation screen built from the user-verify result held by the pay-success guide
 * logic, letting the user confirm an identity, reject it as not theirs, or skip. When the result
 * carries a name, or exactly one userInfo entry, setData builds name and identity rows in a detail
 * layout. When there are several entries it shows a selectable list and keeps confirm disabled
 * until onItemClick stores a choice. Confirm sends mCurrentUserInfo to
 * doRequestForConfirmRealNameVerify, while skip, not-me and back all call backToBiz. Every event
 * goes through doUELog, which adds a suffix chosen by the pay-success type.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.UserInfoShowItemView;
import com.lantalio.pay.inner.view.adapter.RealNameVerifyIdentityAdapter;
import com.lantalio.tools.ArrayUtils;

public class RealNameInfoConfirmFrame extends BaseFrame implements
		View.OnClickListener, AdapterView.OnItemClickListener {

    private SimpleDraweeView mAccountTypeImageView;

	private TextView mBigInfoTextView;
	private TextView mSmallInfoTextView;
	private ListView mUserInfoList;
    private LinearLayout mUserInfoDetailLl;
    private View mUserInfoTopDivider;
	private Button mNotMeBtn;
	private Button mConfirmVerifyBtn;
	/**
	 * The entry sent on confirm: set to the single entry in setData or to the tapped row in
	 * onItemClick, and left null in the name-only case.
	 */
	private UserVerifyInfoResult.UserInfo mCurrentUserInfo;

	public RealNameInfoConfirmFrame(GlobalContext globalContext) {
		super(globalContext);
	}

	@Override
	protected View onCreateView() {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.pub_pay_userinfo_verify_frame, null);
	}

	@Override
	protected void onFrameCreated(View view, Bundle savedInstanceState) {
		initViews();
		// setData writes into the views looked up in initViews, so the two calls must keep this
		// order.
		setData();

        // UE
        doUELog("realNameVerifyPageShowed");
	}

	private void initViews() {
		setTitle("账户安全升级");
		setLeftBar(FlexFrame.LeftBar.NONE);
		setRightSkipView(0);
		// The right title view doubles as the skip control and is the first view onClick checks.
		getRightTitleTv().setText("暂不认证");
		getRightTitleTv().setOnClickListener(new SynchronousOnClickListener(this));

		mAccountTypeImageView = (SimpleDraweeView) findViewById(R.id.pub_pay_account_imageview);
        UserVerifyInfoResult userVerifyInfoResult = getLogicManager().mPaySuccessGuideLogic.getUserVerifyInfoResult();
        // The icon depends only on whether the userInfo list is non-empty. With no result or no
        // data no image is set here, and setData may later replace the icon for pay-success types
        // 5 and 12.
        if (userVerifyInfoResult != null && userVerifyInfoResult.data != null) {
            if (!ArrayUtils.isEmpty(userVerifyInfoResult.data.userInfo)) {
                mAccountTypeImageView.setImageResource(R.drawable.pub_pay_real_name_verify_icon);
            } else {
                mAccountTypeImageView.setImageResource(R.drawable.pub_pay_account_safety_icon);
            }
        }

		mBigInfoTextView = (TextView) findViewById(R.id.pub_pay_user_verify_bigtext);
		mSmallInfoTextView = (TextView) findViewById(R.id.pub_pay_user_verify_smalltext);
        mUserInfoDetailLl = (LinearLayout) findViewById(R.id.pub_pay_user_info_detail_ll);
        mUserInfoTopDivider = findViewById(R.id.pub_pay_user_info_top_line);
		mUserInfoList = (ListView) findViewById(R.id.pub_pay_user_info_list);

		mNotMeBtn = (Button) findViewById(R.id.pub_pay_this_not_me_btn);
		mNotMeBtn.setOnClickListener(new SynchronousOnClickListener(this));
		mConfirmVerifyBtn = (Button) findViewById(R.id.pub_pay_confirm_verify_btn);
		mConfirmVerifyBtn.setOnClickListener(new SynchronousOnClickListener(this));
	}

	private void setData() {
		UserVerifyInfoResult userVerifyInfoResult = getLogicManager().mPaySuccessGuideLogic
				.getUserVerifyInfoResult();
		// Without a result the flow goes back to the business side and no view is filled;
		// onFrameCreated still logs the page show after this returns.
		if (userVerifyInfoResult == null) {
			getLogicManager().mPaySuccessGuideLogic.backToBiz();
			return;
		}
		if (userVerifyInfoResult.data != null
				&& userVerifyInfoResult.data.frontTip != null) {
			// Each frontTip text replaces a view's text only when non-empty, so missing entries
			// leave the text the layout provides.
			if (!TextUtils.isEmpty(userVerifyInfoResult.data.frontTip.cancelButton)) {
				mNotMeBtn
						.setText(userVerifyInfoResult.data.frontTip.cancelButton);
			}
			if (!TextUtils.isEmpty(userVerifyInfoResult.data.frontTip.confirmButton)) {
				mConfirmVerifyBtn
						.setText(userVerifyInfoResult.data.frontTip.confirmButton);
			}
			if (!TextUtils
					.isEmpty(userVerifyInfoResult.data.frontTip.strongConfirmTip)) {
				mBigInfoTextView
						.setText(userVerifyInfoResult.data.frontTip.strongConfirmTip);
			}
			if (!TextUtils.isEmpty(userVerifyInfoResult.data.frontTip.weakConfirmTip)) {
				mSmallInfoTextView
						.setText(userVerifyInfoResult.data.frontTip.weakConfirmTip);
			}
		}

        // pay success types 5 and 12 are Alipay payments
        if (getLogicManager().mPaySuccessGuideLogic.getPaySuccessType() == 5
                || getLogicManager().mPaySuccessGuideLogic.getPaySuccessType() == 12) {
            mAccountTypeImageView.setImageResource(R.drawable.pub_pay_account_alipay_icon);
        }

        String nameString = "";
        String identityTypeNameString = "";
        String identityCodeString = "";
        boolean needShowFullScreen = false;
		// Three cases pick the layout. A non-empty data.name wins even when userInfo has entries;
		// otherwise exactly one entry fills the rows and becomes mCurrentUserInfo; otherwise two
		// or more entries switch to the list. With no data or an empty list all strings stay empty
		// and a name row with empty text is still shown.
		if (userVerifyInfoResult.data != null && !TextUtils.isEmpty(userVerifyInfoResult.data.name)) {
            nameString = userVerifyInfoResult.data.name;
            if (userVerifyInfoResult.data.identityType != null) {
                identityTypeNameString = userVerifyInfoResult.data.identityType.name;
                // The name case takes the code from identityCode, while the single-entry case
                // below uses identityCodeShow.
                identityCodeString = userVerifyInfoResult.data.identityCode;
            }
		} else if (userVerifyInfoResult.data != null
                && !ArrayUtils.isEmpty(userVerifyInfoResult.data.userInfo)
                && userVerifyInfoResult.data.userInfo.size() == 1) {
            UserVerifyInfoResult.UserInfo tempUserInfo =  userVerifyInfoResult.data.userInfo
                    .get(0);
            nameString = tempUserInfo.name;
            identityCodeString = tempUserInfo.identityCodeShow;
            if (tempUserInfo.identityType != null) {
                identityTypeNameString = tempUserInfo.identityType.name;
            }
            mCurrentUserInfo = tempUserInfo;
		} else if (userVerifyInfoResult.data != null
                && !ArrayUtils.isEmpty(userVerifyInfoResult.data.userInfo)
                && userVerifyInfoResult.data.userInfo.size() > 1) {
            needShowFullScreen = true;
		}

        if (needShowFullScreen) {
            RealNameVerifyIdentityAdapter adapter = new RealNameVerifyIdentityAdapter(
                    getGlobalContext(), userVerifyInfoResult.data.userInfo);
            mUserInfoList.setAdapter(adapter);
            mUserInfoList.setOnItemClickListener(this);

            // Confirm starts disabled because no row is chosen yet; onItemClick enables it on the
            // first tap.
            mConfirmVerifyBtn.setEnabled(false);
            mUserInfoTopDivider.setVisibility(View.VISIBLE);
            mUserInfoList.setVisibility(View.VISIBLE);
            // List mode shows the divider and list and hides the detail rows; the other branch
            // does the reverse.
            mUserInfoDetailLl.setVisibility(View.GONE);
        } else {
            UserInfoShowItemView tempNameView = new UserInfoShowItemView(getContext());
            tempNameView.getLeftTextView().setText("姓名");
            tempNameView.getRightTextView().setText(nameString);
            tempNameView.getTopDivLine().setVisibility(View.VISIBLE);
            tempNameView.getBottomDivLine().setVisibility(View.VISIBLE);
            mUserInfoDetailLl.addView(tempNameView);

            // The identity row is added only when a type name exists. For example, a single entry
            // whose identityType is null yields just the name row, even if identityCodeShow is
            // set.
            if (!TextUtils.isEmpty(identityTypeNameString)) {
                // The name row's bottom divider is indented by 25 only when a second row follows
                // it.
                tempNameView.setBottomDivLeftMargin(25);

                UserInfoShowItemView tempIdentityCodeView = new UserInfoShowItemView(getContext());
                tempIdentityCodeView.getLeftTextView().setText(identityTypeNameString);
                tempIdentityCodeView.getRightTextView().setText(identityCodeString);
                tempIdentityCodeView.getBottomDivLine().setVisibility(View.VISIBLE);
                mUserInfoDetailLl.addView(tempIdentityCodeView);
            }

            mUserInfoTopDivider.setVisibility(View.GONE);
            mUserInfoList.setVisibility(View.GONE);
            mUserInfoDetailLl.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onClick(View view) {
		// Each branch returns, so a click triggers one action and one log entry; views other than
		// these three are ignored.
		if(view.equals(getRightTitleTv())) {
			getLogicManager().mPaySuccessGuideLogic.backToBiz();
            // UE
            doUELog("realNameVerifyPageSkipClicked");
			return;
		}
		if (view.equals(mNotMeBtn)) {
			getLogicManager().mPaySuccessGuideLogic.backToBiz();
            // UE
            doUELog("realNameVerifyPageNotMeClicked");
			return;
		}
		if (view.equals(mConfirmVerifyBtn)) {
			// Sends mCurrentUserInfo as it stands: the single entry, the tapped row, or null when
			// the result supplied a name directly.
			getLogicManager().mPaySuccessGuideLogic
					.doRequestForConfirmRealNameVerify(mCurrentUserInfo);
            // UE
            doUELog("realNameVerifyPageConfirmClicked");
			return;
		}
	}

    /**
     * Calls checkItem on the list's adapter for the tapped position, takes that position's entry
     * as the one to confirm, and enables confirm. A later tap on another row replaces the choice.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((RealNameVerifyIdentityAdapter) (parent.getAdapter())).checkItem(position);
        mCurrentUserInfo = ((RealNameVerifyIdentityAdapter) (parent.getAdapter()))
                .getItem(position);
        mConfirmVerifyBtn.setEnabled(true);
    }

    @Override
    protected void onBackPressed() {
        // Back is routed like skip and not-me but logged under its own event name.
        getLogicManager().mPaySuccessGuideLogic.backToBiz();
        // UE
        doUELog("realNameVerifyPageBackPressed");
    }

    /**
     * Builds the event name as the base plus a pay-type suffix. Types 5 and 12 get one fixed
     * suffix and every other type gets "BankPay", so realNameVerifyPageShowed with type 3 logs
     * realNameVerifyPageShowedBankPay.
     */
    private void doUELog(String ueBaseName) {
        StringBuilder ueStringBuilder = new StringBuilder(ueBaseName);
        // 透出支付类型
        if (getLogicManager().mPaySuccessGuideLogic.getPaySuccessType() == 5
                || getLogicManager().mPaySuccessGuideLogic.getPaySuccessType() == 12) {
            ueStringBuilder.append("AliPay");
        } else {
            ueStringBuilder.append("BankPay");
        }

        LogEngine.getInstance(getGlobalContext()).log(ueStringBuilder.toString());
    }
}
