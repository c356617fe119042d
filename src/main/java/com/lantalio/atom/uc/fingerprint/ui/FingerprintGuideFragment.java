/*
 * Runs a fingerprint-enable guide screen. It turns the request's agree text into a tappable
 * protocol link, then opens FingerprintSwitchFragment for a result when the user asks to enable.
 * Every outcome goes back to the caller as guideResultCode: 0 for success, 1 for failure or bad
 * parameters, 2 for cancel. After a successful switch, the guideSuccess flag is set and saved
 * across recreation, and successRunnable finishes the screen two seconds later. A back press in
 * that window cancels the delayed finish and reports success at once.
 */
package com.lantalio.atom.uc.fingerprint.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.model.param.request.FingerPrintGuideRequest;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.tools.log.QLog;

/**
 * 指纹引导页面
 */
public class FingerprintGuideFragment extends UCBasePresenterFragment {

    private TextView skipView;
    private Button enableButton;
    private TextView agreeProtocolView;
    private TextView enabledStateView;
    private TextView tipsView;
    private boolean guideSuccess;
    /**
     * Posted with a 2000 ms delay after a successful switch. It skips the finish when the activity
     * is gone or already finishing.
     */
    private Runnable successRunnable = new Runnable() {
        @Override
        public final void run() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                finishWithResult(0, "成功");
            }
        }
    };

    @Override
    protected final VcodePresenter<FingerprintGuideFragment, FingerPrintGuideRequest> createPresenter() {
        // 此界面无Presenter
        return null;
    }

    @Override
    protected final BaseRequest createRequest() {
        // parseRequest never returns null, so this always gives a FingerPrintGuideRequest,
        // possibly with empty fields.
        return parseRequest();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        skipView = (TextView) getView().findViewById(R.id.atom_uc_tv_skip);
        enableButton = (Button) getView().findViewById(R.id.atom_uc_btn_enable_fingerprint);
        agreeProtocolView = (TextView) getView().findViewById(R.id.atom_uc_tv_agree_protocol);
        enabledStateView = (TextView) getView().findViewById(R.id.atom_uc_tv_enabled_state);
        tipsView = (TextView) getView().findViewById(R.id.atom_uc_tv_tips);

        skipView.setOnClickListener(this);
        enableButton.setOnClickListener(this);

        // Validation and link building run only on first creation. On recreation, only
        // guideSuccess is restored from the saved bundle.
        if (savedInstanceState == null) {
            // If any of the three link fields is empty, the screen finishes with code 1 before
            // anything is drawn.
            if (TextUtils.isEmpty(((FingerPrintGuideRequest) mRequest).agreeText)
                    || TextUtils.isEmpty(((FingerPrintGuideRequest) mRequest).protocolText)
                    || TextUtils.isEmpty(((FingerPrintGuideRequest) mRequest).protocolUrl)) {
                finishWithResult(1, "scheme参数不全");
                return;
            }
            int start = ((FingerPrintGuideRequest) mRequest).agreeText
                    .indexOf(((FingerPrintGuideRequest) mRequest).protocolText);
            if (start < 0) {
                finishWithResult(1, "scheme参数不全");
                return;
            }
            int end = start + ((FingerPrintGuideRequest) mRequest).protocolText.length();

            SpannableString spannable = new SpannableString(((FingerPrintGuideRequest) mRequest).agreeText);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openScheme(((FingerPrintGuideRequest) mRequest).protocolUrl,
                            ((FingerPrintGuideRequest) mRequest).protocolText);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drops the default link underline. The color comes from the
                    // ForegroundColorSpan added next.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0da6df")), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            agreeProtocolView.setText(spannable);
            // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan, so
            // the link would not open.
            agreeProtocolView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            guideSuccess = savedInstanceState.getBoolean("guideSuccess");
        }
    }

    /**
     * Reads the request from args under "uc_key_request". A FingerPrintGuideRequest is returned as
     * is. Any other BaseRequest has its fields copied into a new object, and a copy failure is
     * only logged, leaving that object partly filled. A missing request yields an empty object,
     * whose empty fields then make onActivityCreated finish with code 1.
     */
    private FingerPrintGuideRequest parseRequest() {
        BaseRequest request = (BaseRequest) args.getSerializable("uc_key_request");
        FingerPrintGuideRequest fingerPrintGuideRequest = new FingerPrintGuideRequest();
        if (null != request) {
            if (request instanceof FingerPrintGuideRequest) {
                return (FingerPrintGuideRequest) request;
            }
            try {
                ObjectCopier.copyFields(request, fingerPrintGuideRequest);
            } catch (IllegalAccessException e) {
                QLog.e(e);
            }
        }
        return fingerPrintGuideRequest;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return createLayoutWithTitleBar(layoutInflater, R.layout.atom_uc_enable_fingerprint);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(skipView)) {
            finishWithResult(2, "取消");
        } else if (v.equals(enableButton)) {
            Bundle bundle = new Bundle();
            LoginVerifyRequest loginVerifyRequest = new LoginVerifyRequest();
            bundle.putSerializable("uc_key_request", loginVerifyRequest);
            loginVerifyRequest.enableFingerPrint = true;
            // Request code 1 is the value onActivityResult checks for.
            startTransparentFragmentForResult(FingerprintSwitchFragment.class, bundle, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, or that carry other request codes, are ignored and the
        // guide stays open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // If the result has no "code" extra, it defaults to 1049, which falls into the cancel
            // branch below.
            int code = data.getIntExtra("code", 1049);
            // On success, the actions are hidden and the enabled state and tips are shown. The
            // screen then finishes by itself after 2000 ms unless back is pressed first.
            if (code == 0) {
                guideSuccess = true;
                skipView.setVisibility(View.GONE);
                enableButton.setVisibility(View.GONE);
                agreeProtocolView.setVisibility(View.GONE);
                enabledStateView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                handler.postDelayed(successRunnable, 2000);
            } else {
                // Only 1048 counts as failure. Every other non-zero code is reported as cancel.
                if (code == 1048) {
                    finishWithResult(1, "失败");
                } else {
                    finishWithResult(2, "取消");
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated screen still knows the switch succeeded when back is pressed.
        outState.putBoolean("guideSuccess", guideSuccess);
    }

    @Override
    public boolean onBackPressed() {
        if (guideSuccess) {
            // Removing the pending runnable stops it from calling finishWithResult a second time
            // after this one.
            handler.removeCallbacks(successRunnable);
            finishWithResult(0, "成功");
        } else {
            finishWithResult(2, "取消");
        }
        return super.onBackPressed();
    }

    /**
     * Always finishes with RESULT_OK. The real outcome is carried only by the guideResultCode and
     * guideResultMessage extras.
     */
    private void finishWithResult(int code, String message) {
        Bundle data = new Bundle();
        data.putInt("guideResultCode", code);
        data.putString("guideResultMessage", message);
        finishWithResult(Activity.RESULT_OK, data);
    }

}
