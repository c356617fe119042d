/*
 * Shows an authorization summary screen for quick sign-in. It builds an AuthorizeRequest from the
 * fragment arguments and fills the title, payment, amount, protocol and tip views from it. It also
 * sizes a transparent top strip so the content fills a chosen share of the screen height. The auth
 * button opens UCAuthorizeUserFragment for a result: code 1 finishes this screen with the returned
 * extras, and codes 2 to 4 only show a toast. Every result is sent as RESULT_OK, with the outcome
 * carried in auth_result and auth_result_msg.
 */
package com.lantalio.atom.uc.frg;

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

import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.common.global.GlobalInfo;
import com.lantalio.atom.uc.common.pwdmodule.PwdComponetTitleView;
import com.lantalio.atom.uc.model.param.request.AuthorizeRequest;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.ucqavlog.UCLogEngine;

/**
 * 闪订快速登录，展示授权信息
 */
public class UCAuthorizeInfoFragment extends UCBasePresenterFragment {

    /**
     * Tags the launch of UCAuthorizeUserFragment. onActivityResult ignores any result that comes
     * back with a different code.
     */
    final private int requestCode = 0x113;
    private PwdComponetTitleView titleView;
    private TextView payTitleView;
    private TextView payDetailView;
    private TextView amountTitleView;
    private TextView amountView;
    private TextView protocolView;
    private Button authButton;
    private TextView flashinTipView;
    private View topTransparentView;
    /**
     * The host activity's intent extras, passed on unchanged to UCAuthorizeUserFragment when the
     * auth button is tapped.
     */
    private Bundle extras;

    //可视高度百分比
    private double viewHeightRatio = 0.75;
    //协议地址
    final private String defaultProtocolUrl = "https://m.portal.example/zhuanti/20160406-shanzhudaikou.html";

    @Override
    protected final BaseRequest createRequest() {
        // Delegates to getAuthorizeRequest, which returns an AuthorizeRequest instead of null even
        // when the arguments hold no request.
        return getAuthorizeRequest();
    }

    @Override
    protected final VcodePresenter createPresenter() {
        // This screen uses no verification-code presenter.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_auth_info_page_fragment);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a host activity the intent extras cannot be read, so no view is bound and
        // nothing is filled in.
        if (getActivity() == null) {
            return;
        }

        titleView = (PwdComponetTitleView) getView().findViewById(R.id.atom_uc_auth_page_title);
        payTitleView = (TextView) getView().findViewById(R.id.atom_uc_auth_pay_title);
        payDetailView = (TextView) getView().findViewById(R.id.atom_uc_auth_pay_detail);
        amountTitleView = (TextView) getView().findViewById(R.id.atom_uc_auth_amount_title);
        amountView = (TextView) getView().findViewById(R.id.atom_uc_auth_amount);
        protocolView = (TextView) getView().findViewById(R.id.atom_uc_auth_amount_protocol);
        authButton = (Button) getView().findViewById(R.id.atom_uc_auth_amount_auth_btn);
        flashinTipView = (TextView) getView().findViewById(R.id.atom_uc_auth_amount_flashintip);
        topTransparentView = getView().findViewById(R.id.atom_uc_top_transparent_view);
        extras = getActivity().getIntent().getExtras();

        // An empty protocolUrl falls back to the built-in default, so the protocol link always has
        // a target.
        if (TextUtils.isEmpty(((AuthorizeRequest) mRequest).protocolUrl)) {
            ((AuthorizeRequest) mRequest).protocolUrl = defaultProtocolUrl;
        }

        // viewHeight arrives as text and is accepted only if it parses and lies in 0.6 to 0.9
        // inclusive. For example, "0.8" gives 0.8, while "0.95" or "abc" keeps 0.75.
        if (!TextUtils.isEmpty(((AuthorizeRequest) mRequest).viewHeight)) {
            try {
                Double ratio = Double.parseDouble(((AuthorizeRequest) mRequest).viewHeight);
                if (ratio >= 0.6 && ratio <= 0.9) {
                    viewHeightRatio = ratio;
                }
            } catch (Exception e) {
                //解析失败则使用默认高度
            }
        }
        //设置标题
        titleView.getTitleTv().setText(((AuthorizeRequest) mRequest).title);
        //设置支付标题
        payTitleView.setText(((AuthorizeRequest) mRequest).payTitle);
        //设置支付细项
        payDetailView.setText(((AuthorizeRequest) mRequest).payDetail);
        //设置支付总额标题
        amountTitleView.setText(((AuthorizeRequest) mRequest).amountTitle);
        //设置支付总额
        amountView.setText(((AuthorizeRequest) mRequest).amount);
        //设置协议
        String original = ((AuthorizeRequest) mRequest).protocol;

        if (TextUtils.isEmpty(original)) {
            protocolView.setVisibility(View.GONE);
        } else {
            int startIndex = original.indexOf("《");
            int endIndex = original.indexOf("》") + 1;

            if (startIndex != -1 && endIndex > startIndex) {
                final String url = ((AuthorizeRequest) mRequest).protocolUrl;
                final String title = original.substring(startIndex + 1, endIndex - 1);
                protocolView.setText(original);
                // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                protocolView.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString sp = new SpannableString(original);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens the protocol URL, titled with the bracket-free name taken from the
                        // text.
                        openScheme(url, title);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Removes the default link underline; the link colour comes from the
                        // ForegroundColorSpan.
                        ds.setUnderlineText(false);
                    }
                };
                // The exclusive flags keep text inserted at either edge out of the link.
                sp.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#0da6df")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                protocolView.setText(sp);
            } else {
                protocolView.setText(original);
            }
        }

        //设置授权按钮
        authButton.setText(((AuthorizeRequest) mRequest).authBtnTitle);

        //设置底部闪订提示
        if (!TextUtils.isEmpty(((AuthorizeRequest) mRequest).buttomFlashinTip)) {
            flashinTipView.setText(((AuthorizeRequest) mRequest).buttomFlashinTip);
        } else {
            // With no tip text, the tip view is hidden rather than left blank.
            flashinTipView.setVisibility(View.GONE);
        }

        // These three views share this fragment as their listener, and onClick tells them apart.
        titleView.getTitleIv().setOnClickListener(this);
        authButton.setOnClickListener(this);
        payDetailView.setOnClickListener(this);
        //设置透明view高度
        double ratio = viewHeightRatio;
        //百分比限制在0.6~0.9
        if (ratio > 0.9 || ratio < 0.6) {
            ratio = 0.75;
        }
        ViewGroup.LayoutParams layoutParams = topTransparentView.getLayoutParams();
        // The transparent strip takes the screen share left over. For example, a screen height of
        // 2000 with ratio 0.75 gives 500, truncated to an int.
        layoutParams.height = new Double(GlobalInfo.getDeviceInfo().screenHeight * (1 - ratio)).intValue();
        topTransparentView.setLayoutParams(layoutParams);

        //检验有没参数没赋值
        if (!checkRequest((AuthorizeRequest) mRequest)) {
            // Runs after the views are filled and reports result 2 when any required field is
            // empty. The enter event below is still logged.
            finishWithResult(2, "授权数据不完整");
        }

        UCLogEngine engine = new UCLogEngine(getActivity());
        engine.log("flashin_authinfo_enter");
    }

    /**
     * If the argument is already an AuthorizeRequest, the same instance is returned. Any other
     * BaseRequest has its fields copied into a new AuthorizeRequest. A missing argument or a
     * failed copy yields an unfilled AuthorizeRequest.
     */
    private AuthorizeRequest getAuthorizeRequest() {
        Bundle args = this.args;
        BaseRequest request = (BaseRequest) args.getSerializable("uc_key_request");
        AuthorizeRequest authorizeRequest = new AuthorizeRequest();

        if (request != null) {
            if (request instanceof AuthorizeRequest) {
                return (AuthorizeRequest) request;
            }

            //request-->authorizeRequest
            try {
                ObjectCopier.copyFields(request, authorizeRequest);
            } catch (IllegalAccessException e) {
                //拷贝失败则返回未填充的请求
            }
        }
        return authorizeRequest;
    }

    @Override
    public void onClick(View v) {
        // Closing through the title icon logs a leave event and reports result 3, cancellation.
        if (v.equals(titleView.getTitleIv())) {
            UCLogEngine engine = new UCLogEngine(getActivity());
            engine.log("flashin_authinfo_leave");
            finishWithResult(3, "授权取消");
        } else if (v.equals(authButton)) {
            ((AuthorizeRequest) mRequest).jumpFrom = "UCAuthorizeInfoFragment";
            startTransparentFragmentForResult(UCAuthorizeUserFragment.class, extras, requestCode);
            UCLogEngine uclog = new UCLogEngine(getActivity());
            uclog.log("flashin_authinfo_clickauth");
        } else if (v.equals(payDetailView)) {
            // The dialog title falls back to the generic notice string when payDetailTipTitle is
            // empty.
            showMessageDialog(TextUtils.isEmpty(((AuthorizeRequest) mRequest).payDetailTipTitle) ? getActivity().getString(R.string.atom_uc_notice) : ((AuthorizeRequest) mRequest).payDetailTipTitle,
                    ((AuthorizeRequest) mRequest).payDetailTip);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from this fragment's own launch that came back with RESULT_OK are handled;
        // any other result is ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // When auth_result is missing, the value -100 falls through to the default branch,
            // which does nothing.
            int authCode = data.getExtras().getInt("auth_result", -100);
            String authMessage = data.getExtras().getString("auth_result_msg");

            switch (authCode) {
                case 1: {//授权成功
                    Bundle finishResult = data.getExtras();
                    // On success, the child's whole extras bundle becomes this screen's result
                    // before the message is shown.
                    finishWithResult(Activity.RESULT_OK, finishResult);
                    showToast(authMessage);
                    return;
                }
                // Codes 2 to 4 only show the child's message and leave this screen open.
                case 2: {
                    showToast(authMessage);
                    return;
                }
                case 3: {
                    showToast(authMessage);
                    return;
                }
                case 4: {
                    showToast(authMessage);
                    return;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Packs a code and message under the same keys that onActivityResult reads. The activity
     * result is always RESULT_OK, so only auth_result tells the outcomes apart.
     */
    private void finishWithResult(int result, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("auth_result", result);
        bundle.putString("auth_result_msg", message);
        finishWithResult(Activity.RESULT_OK, bundle);
    }

    /**
     * All nine listed fields must be non-empty. protocol, protocolUrl, viewHeight,
     * buttomFlashinTip and payDetailTipTitle are optional.
     */
    private boolean checkRequest(AuthorizeRequest request) {
        if (TextUtils.isEmpty(request.source) ||
                TextUtils.isEmpty(request.businessType) ||
                TextUtils.isEmpty(request.title) ||
                TextUtils.isEmpty(request.payTitle) ||
                TextUtils.isEmpty(request.payDetail) ||
                TextUtils.isEmpty(request.payDetailTip) ||
                TextUtils.isEmpty(request.amountTitle) ||
                TextUtils.isEmpty(request.amount) ||
                TextUtils.isEmpty(request.authBtnTitle)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Logs the same leave event as the title icon, but sets no result of its own before the
        // base back handling runs.
        UCLogEngine engine = new UCLogEngine(getActivity());
        engine.log("flashin_authinfo_leave");
        return super.onBackPressed();
    }
}
