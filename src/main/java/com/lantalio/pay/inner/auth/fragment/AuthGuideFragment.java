/*
 * Runs a real-name verification guide for a WeChat or Alipay auth type inside a framed content
 * area. onActivityCreated reads the type and guide data from the fragment bundle, builds a
 * PageController over the content frame and a RealnamePresenter, then asks the presenter for user
 * info. Network responses are routed back to the presenter by service key, and the presenter
 * drives onPageAction to show the guide page, the confirm page or finish. Every exit goes through
 * onBackPressed, which finishes the host activity and fires the shared action callback. The static
 * current page name is set in onCreate and cleared in onDestroy.
 */
package com.lantalio.pay.inner.auth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.content.AlipayRealnameGuidePage;
import com.lantalio.pay.inner.auth.content.PageController;
import com.lantalio.pay.inner.auth.content.RealnameInfoConfirmPage;
import com.lantalio.pay.inner.auth.content.WechatRealnameGuidePage;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.response.GuideInfoResult;
import com.lantalio.pay.inner.data.response.RealNameConfirmResult;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.realname.PageNode;
import com.lantalio.pay.inner.realname.RealnameController;
import com.lantalio.pay.inner.realname.RealnameNecessaryData;
import com.lantalio.pay.inner.realname.RealnamePresenter;

public class AuthGuideFragment extends QBasePayFragment implements RealnameController {

    /**
     * Bundle key for the auth type; a caller must supply it and GUIDE_DATA, or the flow closes at
     * once.
     */
    public static final String GUIDE_TYPE = "key_guide_type";
    public static final String GUIDE_DATA = "key_guide_data";

    private FrameLayout mLayoutContent;

    /**
     * Chooses between the WeChat and Alipay branches; a value matching neither sends no user-info
     * request and shows no guide page.
     */
    private String mAuthGuideType;
    private GuideInfoResult mGuideInfoResult;
    private RealnamePresenter mRealnamePresenter;
    private PageController mPageController;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageController.setCurrentPageName(getClass().getSimpleName());
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateViewWithTitleBar(inflater, null, R.layout.pub_pay_auth_guide_fragment);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAuthGuideType = mBundle.getString(GUIDE_TYPE);
        mGuideInfoResult = (GuideInfoResult)mBundle.getSerializable(GUIDE_DATA);

        // Returning here leaves mPageController and mRealnamePresenter null, which is why
        // onDestroy checks the controller before using it.
        if (TextUtils.isEmpty(mAuthGuideType) || mGuideInfoResult == null) {
            this.onBackPressed();
            return;
        }

        mPageController = new PageController(mLayoutContent);
        mRealnamePresenter = new RealnamePresenter(this);
        // The Alipay path calls the two-argument overload with true, while the WeChat path uses
        // the single-argument one.
        if (AuthInfo.isWechatAuthType(mAuthGuideType)) {
            mRealnamePresenter.doRequestForUserinfo(null);
        } else if (AuthInfo.isAlipayAuthType(mAuthGuideType)) {
            mRealnamePresenter.doRequestForUserinfo(null, true);
        }

    }

    @Override protected void initViewById() {
        mLayoutContent = (FrameLayout)getActivity().findViewById(R.id.pub_pay_auth_guide_layout_content);
    }

    @Override
    public RealnameNecessaryData collectRealnameParam() {
        // Builds a fresh object on each call from the current fields, so it reflects the type and
        // guide data read in onActivityCreated.
        RealnameNecessaryData realnameNecessaryData = new RealnameNecessaryData();
        realnameNecessaryData.guideInfo = mGuideInfoResult;
        realnameNecessaryData.payType = mAuthGuideType;
        realnameNecessaryData.isWxminiprogram = AuthUtils.getInstance().supportWXMINIPROGRAMAPI();
        return realnameNecessaryData;
    }

    @Override
    public void onPageAction(@NonNull PageNode node) {
        // There is no default branch, so any other node is ignored; GUIDE_PAGE with a type
        // matching neither helper also shows nothing.
        switch (node) {
            case GUIDE_PAGE:
                if (AuthInfo.isWechatAuthType(mAuthGuideType)) {
                    WechatRealnameGuidePage wechatRealnameGuidePage = new WechatRealnameGuidePage(this);
                    mPageController.showPage(wechatRealnameGuidePage, FrameAnim.ANIM_UP_TO_VISIBLE);
                } else if (AuthInfo.isAlipayAuthType(mAuthGuideType)) {
                    AlipayRealnameGuidePage alipayRealnameGuidePage = new AlipayRealnameGuidePage(this);
                    mPageController.showPage(alipayRealnameGuidePage, FrameAnim.ANIM_UP_TO_VISIBLE);
                }
                break;
            case CONFIRM_PAGE:
                RealnameInfoConfirmPage confirmPage = new RealnameInfoConfirmPage(this);
                // Unlike the guide pages, the confirm page gets a transparent background and is
                // shown without an explicit animation.
                confirmPage.setTransparentBg(true);
                mPageController.showPage(confirmPage);
                break;
            case FINISH:
                this.onBackPressed();
                break;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        super.onMsgSearchComplete(networkParam);
        // Responses arriving after the fragment is detached are dropped before any presenter call.
        if(getContext()==null){
            return;
        }
        if (networkParam.key instanceof PayServiceMap) {
            switch ((PayServiceMap) networkParam.key) {
                case GET_USER_VERIFY_INFO:
                    // The cast depends on GET_USER_VERIFY_INFO responses carrying a
                    // UserVerifyInfoResult; REAL_NAME_CONFIRM likewise expects a
                    // RealNameConfirmResult.
                    UserVerifyInfoResult result = (UserVerifyInfoResult) networkParam.result;
                    mRealnamePresenter.handleVerifyInfoResult(result, networkParam);
                    break;
                case REAL_NAME_CONFIRM:
                    RealNameConfirmResult confirmResult = (RealNameConfirmResult)networkParam.result;
                    mRealnamePresenter.handleConfirmResult(confirmResult);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        // The failure toast is shown only for Alipay. Every network error while attached still
        // closes the flow.
        if(getContext()==null){
            return;
        }
        if (AuthInfo.isAlipayAuthType(mAuthGuideType)) {
            showToast("实名认证失败");
        }
        this.onBackPressed();
    }

    @Override public PatchTaskCallback getNetworkCallback() {
        return mTaskCallback;
    }

    /**
     * Always returns true. The activity is finished before the action callback runs, and each call
     * logs the dismissal.
     */
    @Override public boolean onBackPressed() {
        LogEngineAuth.log("authGuideDismiss");
        getActivity().finish();
        AuthUtils.getInstance().onActionCallback();
        return true;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Null when onActivityCreated exited early on missing bundle data.
        if (mPageController != null) {
            mPageController.removeAllPage();
        }
        // Clears the static name set in onCreate so it does not outlive this fragment.
        PageController.setCurrentPageName(null);
    }

    /**
     * Null until onActivityCreated passes its bundle checks.
     */
    public RealnamePresenter getRealnamePresenter() {
        return mRealnamePresenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This check runs before the request code is compared, so a non-OK result for any request
        // closes the flow with the failure toast, even for codes this fragment does not otherwise
        // handle.
        if (resultCode != Activity.RESULT_OK) {
            this.showToast("实名认证失败");
            this.onBackPressed();
            return;
        }

        // result of the verification screen handled by the presenter
        if (requestCode == 13) {
            mRealnamePresenter.onActivityResult(data);
        }

    }
}
