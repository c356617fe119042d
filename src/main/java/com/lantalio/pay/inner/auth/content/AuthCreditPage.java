/*
 * Shows a full-screen waiting page that fills two tip lines and a detail line from one auth
 * channel in the page info, spins a loading icon, and after three seconds asks AuthUtils for a
 * third-party authorization URL using the page's network callback. onPageCreated runs the steps in
 * order: title, view lookup, text, animation, then the timer. The timer is the page's shared
 * state: startCountDown replaces any running one, and onDestroy cancels it so no request fires
 * after teardown.
 */
package com.lantalio.pay.inner.auth.content;

import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.response.AuthPageInfoResult;
import com.lantalio.pay.inner.data.response.AuthPageInfoResult.AuthAccount;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;

public class AuthCreditPage extends BasePage {

	private static final String TAG = "AuthCreditPage";
	private AuthPageInfoResult mPageInfoResult;
	private ArrayList<AuthAccount> mUnAuthorizedList = new ArrayList<>();
	/**
	 * Holds the last channel whose type matches the constant in initShowText, ignoring case; stays
	 * null if none matches.
	 */
	private AuthAccount mAuthAccount;
	private TextView topTipTv;
	private TextView bottomTipTv;
	private TextView detailTipTv;
	private ImageView loadingIv;
	private TextView timeTv;
	private CountDownTimer mCountDownTimer;

	public AuthCreditPage(QBasePayFragment fragmentRef, AuthPageInfoResult pageInfoResult) {
		super(fragmentRef);
		mPageInfoResult = pageInfoResult;
	}

	@Override
	public View onCreateView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.pub_pay_auth_credit_page, null);
	}

	@Override
	protected void onPageCreated(View contentView) {
		LogEngineAuth.log("showCreditAuthPage");
		initTitleLayout();
		// Must run before initShowText and initLoadingAnimation, which use the views found here.
		findViewById(contentView);
		initShowText();
		initLoadingAnimation();
		startCountDown();
	}

	private void findViewById(View contentView) {
		loadingIv = (ImageView) contentView.findViewById(R.id.pub_pay_auth_credit_loading_iv);
		timeTv = (TextView) contentView.findViewById(R.id.pub_pay_ayth_credit_time);
		topTipTv = (TextView) contentView.findViewById(R.id.pub_pay_auth_credit_top_tip);
		bottomTipTv = (TextView) contentView.findViewById(R.id.pub_pay_auth_credit_bottom_tip);
		detailTipTv = (TextView) contentView.findViewById(R.id.pub_pay_ayth_credit_detail_tip);
	}

	private void initTitleLayout() {
		mLeftView.setVisibility(View.VISIBLE);
		mTitleText.setVisibility(View.GONE);
		hideTitleDivider();
	}

	private void initShowText() {
		// Skips all text setup when the page info or its data is null, or the channel list is
		// empty, leaving the layout's own text.
		if (mPageInfoResult != null && mPageInfoResult.data != null && !mPageInfoResult.data.authChannels.isEmpty()) {
			// Each matching channel overwrites the texts, so with duplicates the last one wins.
			for (AuthAccount account : mPageInfoResult.data.authChannels) {
				if ("ALI_PAY".equalsIgnoreCase(account.type)) {
					mAuthAccount = account;
					try {
						// The tips are split on a literal pipe, so "A|B" puts A on top and B
						// below. With no pipe, strArray[1] throws and is logged, leaving the
						// detail text unset.
						String[] strArray = mAuthAccount.authTips.split("\\|");
						topTipTv.setText(strArray[0]);
						bottomTipTv.setText(strArray[1]);
						detailTipTv.setText(mAuthAccount.authDetailTips);
					} catch (Exception e) {
						QLog.e(e);
					}

				}
			}
		}
	}

	private void initLoadingAnimation() {
		//旋转
		RotateAnimation loadingAnim = new RotateAnimation(360f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lir = new LinearInterpolator();
		loadingAnim.setInterpolator(lir);
		loadingAnim.setDuration(1000);//设置动画持续周期
		loadingAnim.setRepeatCount(Animation.INFINITE);//设置重复次数
		loadingAnim.setFillAfter(true);//动画执行完后是否停留在执行完的状态
		loadingIv.setAnimation(loadingAnim);
	}

	@Override
	protected DisplayMode generateDisplayMode() {
		return DisplayMode.MATCH_PARENT;
	}

	private void startCountDown() {
		try {
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
				mCountDownTimer = null;
			}
			// Integer division truncates, so 2999 ms left shows as "2s".
			mCountDownTimer = new CountDownTimer(3 * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					timeTv.setText((millisUntilFinished / 1000) + "s");
				}

				@Override
				public void onFinish() {
					// The timer can finish after the host is gone; this stops the auth request
					// then.
					if (isFinishing())
						return;
					launchAuthorized();
				}
			};
			mCountDownTimer.start();
		} catch (Exception e) {
			QLog.e(e);
		}

	}

	private void launchAuthorized() {
		LogEngineAuth.log("clickSelectAuthCreditType=" + "CRE_ALI_PAY");
		AuthUtils.getInstance().requestThirdAuthUrl(getNetworkCallback(), "CRE_ALI_PAY");
	}

	private boolean isFinishing() {
		return getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this cancel, onFinish could still launch the request after the page is
		// destroyed.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}
}
