/*
 * Shows a non-cancelable fingerprint dialog and reports the outcome to the host as an integer
 * result code. A manager from FingerprintManagerFactory starts authenticating in onResume and is
 * cancelled in onPause, and it reports back through the three authentication callbacks. A failure
 * counter survives instance-state restores: it reveals the password button after the first failure
 * and ends verification at three. Each outcome goes through handleNavigation.
 */
package com.lantalio.atom.uc.fingerprint.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.fingerprint.manager.FingerprintManagerFactory;
import com.lantalio.atom.uc.fingerprint.manager.IFingerprintCallback;
import com.lantalio.atom.uc.fingerprint.manager.IFingerprintManager;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.utils.ObjectCopier;

public class FingerprintVerifyFragment extends UCBasePresenterFragment
		implements IFingerprintCallback {
	private IFingerprintManager fingerprintManager;
	private AlertDialog dialog;
	private TextView tipsText;
	private TextView subTipsText;
	/**
	 * Number of failed matches, kept under "failed_times" across recreation; for example, two
	 * failures before a rotation leave one attempt.
	 */
	private int failedTimes;
	@Override
	protected final VcodePresenter<FingerprintGuideFragment, LoginVerifyRequest> createPresenter() {
		return null;
	}

	@Override
	protected final BaseRequest createRequest() {
		return getVerifyRequest();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			failedTimes = savedInstanceState.getInt("failed_times");
		}
		// Returning here leaves fingerprintManager and dialog null, which the null checks in
		// onResume, onPause and handleNavigation tolerate.
		if (failedTimes >= 3) {
			// too many failed attempts
			handleNavigation(2);
			return;
		}
		fingerprintManager = FingerprintManagerFactory.create(getActivity());
		// Dims the window behind the dialog.
		getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.atom_uc_atom_pub_half_transparent_black));
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.atom_uc_verify_fingerprint, null);
		SpannableString negativeSS = new SpannableString("取消");
		SpannableString positiveSS = new SpannableString("输入密码");
		// One span object colours both button labels.
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				Color.parseColor("#0da6df"));
		negativeSS.setSpan(colorSpan, 0, negativeSS.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		positiveSS.setSpan(colorSpan, 0, positiveSS.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Non-cancelable, so touching outside does nothing and only the buttons or the back key
		// end the dialog, each with its own result code.
		dialog = new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setView(view)
				.setNegativeButton(negativeSS,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// cancelled
								handleNavigation(4);
							}
						})
				.setPositiveButton(positiveSS,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// switch to password input
								handleNavigation(5);
							}
						}).show();
		tipsText = (TextView) view.findViewById(R.id.atom_uc_tv_tips);
		subTipsText = (TextView) view.findViewById(R.id.atom_uc_tv_subtips);
		tipsText.setText("去哪儿旅行的Touch ID");
		// When the explanation is null or empty, the layout's own subtitle stays.
		if(!TextUtils.isEmpty(((LoginVerifyRequest) mRequest).fingerPrintExplanation)) {
			subTipsText.setText(((LoginVerifyRequest) mRequest).fingerPrintExplanation);
		}
	}
	/**
	 * Reads the request from "uc_key_request". A LoginVerifyRequest is returned as is, any other
	 * BaseRequest has its fields copied onto a fresh one, and null yields an empty new request.
	 */
	private LoginVerifyRequest getVerifyRequest() {
		BaseRequest data = (BaseRequest) args.getSerializable("uc_key_request");
		LoginVerifyRequest newRequest = new LoginVerifyRequest();
		if (data != null) {
			if (data instanceof  LoginVerifyRequest) {
				return (LoginVerifyRequest) data;
			}
			try {
				ObjectCopier.copyFields(data, newRequest);
			} catch (IllegalAccessException e) {

			}
		}
		return newRequest;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onAuthenticationFailed makes the button visible again, and after a restore with failures
		// it is left visible.
		if (failedTimes == 0) {
			//初始化不需要显示输入密码
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
		}
		// Authentication restarts on every resume and stops in onPause, so the sensor is used only
		// while the fragment is in the foreground.
		if (fingerprintManager != null) {
			fingerprintManager.authenticate(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (fingerprintManager != null) {
			fingerprintManager.cancel();
		}
	}

	@Override
	public boolean onBackPressed() {
		// Reports code 4 before the base class handles the back key.
		handleNavigation(4);
		return super.onBackPressed();
	}

	@Override
	public void onAuthenticationSucceeded() {
		handleNavigation(1);
	}

	@Override
	public void onAuthenticationFailed() {
		// The first and second failures show the retry state; the third brings the count to 3 and
		// ends with code 2.
		failedTimes++;
		if (failedTimes >= 3) {
			handleNavigation(2);
			return;
		}
		tipsText.setText("再试一次");
		// Shakes the tip horizontally up to 10 px, three cycles within 500 ms.
		TranslateAnimation errorAnim = new TranslateAnimation(0, 10, 0, 0);
		errorAnim.setInterpolator(new CycleInterpolator(3f));
		errorAnim.setDuration(500);
		tipsText.startAnimation(errorAnim);
		subTipsText.setText("请在指纹设备上验证本机预留指纹");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
	}

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {
		// Any other error shows its message and ends with code 3.
		if (errMsgId != 5/*CancelId*/) {
			tipsText.setText(errString);
			handleNavigation(3);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("failed_times", failedTimes);
	}

	/**
	 * Always finishes with RESULT_OK, so callers tell outcomes apart only by "result_code".
	 */
	private void handleNavigation(int event) {
		if (dialog != null) {
			dialog.dismiss();
		}
		Bundle data = new Bundle();
		data.putInt("result_code", event);
		finishWithResult(Activity.RESULT_OK, data);
	}
}
