/*
 * Builds the confirmation page from the presenter's UserVerifyInfoResult: frontTip fills the
 * bottom buttons and two tip texts, and userInfo fills a list. A list tap stores the picked
 * identity and enables confirm, and confirm hands that identity to the presenter. Skip and not-me
 * both leave through the fragment's back press. The fragment must be an AuthGuideFragment whose
 * presenter already holds the result, or the page backs out at once.
 */
package com.lantalio.pay.inner.auth.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.fragment.AuthGuideFragment;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.view.VerifyNameBottomView;
import com.lantalio.pay.inner.realname.RealnamePresenter;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.adapter.RealNameVerifyIdentityAdapter;
import com.lantalio.tools.ArrayUtils;

/**
 * The real-name flow's confirmation page: the identities the server holds for the user, of which
 * the user picks theirs and confirms, or says none is theirs, or skips.
 */
public class RealnameInfoConfirmPage extends BasePage implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private RealnamePresenter mPresenter;
    private VerifyNameBottomView mBottomView;
    private UserVerifyInfoResult.UserInfo mCurrentUserInfo;

    public RealnameInfoConfirmPage(QBasePayFragment fragmentRef) {
        super(fragmentRef);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.pub_pay_userinfo_verify_full_screen_frame, null);
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        // BasePage resizes the panel to the display percent only for EXACTLY_HEIGHT, so this panel
        // keeps its layout height.
        return DisplayMode.MATCH_PARENT;
    }

    @Override
    protected void onPageCreated(View contentView) {
        mPresenter = ((AuthGuideFragment) getFragment()).getRealnamePresenter();
        mLeftView.setVisibility(View.GONE);
        mTitleText.setText("");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setOnClickListener(new SynchronousOnClickListener(this));
        hideTitleDivider();

        // Appended as the last child of the content root, which must be a ViewGroup for this cast
        // to work.
        mBottomView = new VerifyNameBottomView(getActivity());
        ((android.view.ViewGroup) contentView).addView(mBottomView);

        UserVerifyInfoResult result = mPresenter.getUserVerifyInfoResult();
        // Without data the page backs out of the flow before filling anything, and the shown event
        // is not logged.
        if (result == null || result.data == null) {
            getFragment().onBackPressed();
            return;
        }
        // Both bottom buttons share this page as listener, and onClick tells them apart by view
        // id.
        if (result.data.frontTip != null) {
            mBottomView.setData(result.data.frontTip.confirmButton, result.data.frontTip.cancelButton,
                    new SynchronousOnClickListener(this), new SynchronousOnClickListener(this));
            if (!TextUtils.isEmpty(result.data.frontTip.strongConfirmTip)) {
                ((TextView) findViewById(R.id.pub_pay_user_verify_bigtext)).setText(result.data.frontTip.strongConfirmTip);
            }
            if (!TextUtils.isEmpty(result.data.frontTip.weakConfirmTip)) {
                ((TextView) findViewById(R.id.pub_pay_user_verify_smalltext)).setText(result.data.frontTip.weakConfirmTip);
            }
        }
        // With no identities the list gets no adapter, so onItemClick can't run and
        // mCurrentUserInfo stays null.
        if (!ArrayUtils.isEmpty(result.data.userInfo)) {
            ListView list = (ListView) findViewById(R.id.pub_pay_user_info_list);
            list.setAdapter(new RealNameVerifyIdentityAdapter(null, result.data.userInfo));
            list.setOnItemClickListener(this);
        }
        LogEngineAuth.log("realNameConfirmPageShowed");
    }

    @Override
    public void onClick(View view) {
        // The title's right text (skip) and the not-me button both leave the flow, and only the
        // logged key differs.
        if (view.equals(mRightText) || view.getId() == R.id.pub_pay_this_not_me_btn) {
            LogEngineAuth.log(view.equals(mRightText) ? "realNameConfirmPageSkipped" : "realNameConfirmPageNotMe");
            getFragment().onBackPressed();
        } else if (view.getId() == R.id.pub_pay_confirm_verify_btn) {
            LogEngineAuth.log("realNameConfirmPageConfirmed");
            // mCurrentUserInfo is the last row tapped, or null if no row was tapped.
            mPresenter.doConfirmRealNameVerify(mCurrentUserInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, tapping row 2 runs checkItem(2) to mark it, getItem(2) becomes the identity
        // sent on confirm, and the confirm button is enabled.
        RealNameVerifyIdentityAdapter adapter = (RealNameVerifyIdentityAdapter) parent.getAdapter();
        adapter.checkItem(position);
        mCurrentUserInfo = adapter.getItem(position);
        mBottomView.setConfirmBtnEnable(true);
    }
}
