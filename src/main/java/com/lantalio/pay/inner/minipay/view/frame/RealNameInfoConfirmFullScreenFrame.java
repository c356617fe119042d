/*
 * Full-screen variant of the real-name confirmation. It asks for MATCH_PARENT display, lists every
 * userInfo entry for selection whatever their count, and adds a VerifyNameBottomView at the bottom
 * that holds the confirm and not-me buttons. setData passes frontTip labels and this frame twice
 * to the bottom view, and onClick tells the buttons apart by their ids. onItemClick stores the
 * chosen entry and enables the bottom view's confirm button. Confirm sends that entry to
 * doRequestForConfirmRealNameVerify; skip, not-me and back call backToBiz, and each is logged with
 * an "Order" suffix.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.view.VerifyNameBottomView;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.scheme.SchemeUtil;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.adapter.RealNameVerifyIdentityAdapter;
import com.lantalio.tools.ArrayUtils;

public class RealNameInfoConfirmFullScreenFrame extends BaseFrame implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView mBigInfoTextView;
    private TextView mSmallInfoTextView;
    private ListView mUserInfoList;
    private VerifyNameBottomView mBottomView;
    private LinearLayout mTipLayout;
    /**
     * The entry chosen in onItemClick; it is null until a row is tapped, and that value is what
     * confirm sends before any choice.
     */
    private UserVerifyInfoResult.UserInfo mCurrentUserInfo;

    public RealNameInfoConfirmFullScreenFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        // Replaces the base frame's display mode so this frame fills its parent.
        return DisplayMode.MATCH_PARENT;
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(
                R.layout.pub_pay_userinfo_verify_full_screen_frame, null);
    }

    @Override
    protected void onFrameCreated(View view, Bundle savedInstanceState) {
        initViews();
        setData();

        // UE
        doUELog("realNameVerifyPageShowed");
    }

    private void initViews() {
        setTitle("");
        setLeftBar(FlexFrame.LeftBar.NONE);
        setRightSkipView(0);

        hideTitleDivider();
        getRightTitleTv().setOnClickListener(new SynchronousOnClickListener(this));

        mBigInfoTextView = (TextView) findViewById(R.id.pub_pay_user_verify_bigtext);
        mSmallInfoTextView = (TextView) findViewById(R.id.pub_pay_user_verify_smalltext);
        mUserInfoList = (ListView) findViewById(R.id.pub_pay_user_info_list);
        mTipLayout = (LinearLayout) findViewById(R.id.pub_pay_user_verify_tip_layout);
        // The tip layout shows unless SchemeUtil.isWhitePids() returns true, in which case GONE
        // also frees its space.
        if (SchemeUtil.isWhitePids()) {
            mTipLayout.setVisibility(View.GONE);
        } else {
            mTipLayout.setVisibility(View.VISIBLE);
        }
        // The bottom view is created here, before setData, because setData and onItemClick both
        // call into mBottomView.
        mBottomView = new VerifyNameBottomView(getContext());
        addToBottom(mBottomView);
    }

    private void setData() {
        UserVerifyInfoResult userVerifyInfoResult = getLogicManager().mPaySuccessGuideLogic
                .getUserVerifyInfoResult();
        // Without a result the flow goes back to the business side and nothing is filled; the
        // page-show event is still logged afterwards.
        if (userVerifyInfoResult == null) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            return;
        }
        if (userVerifyInfoResult.data != null
                && userVerifyInfoResult.data.frontTip != null) {
            // Button labels go to the bottom view even if empty or null, unlike the tip texts
            // below, which are set only when non-empty. Without frontTip, the bottom view's
            // setData is never called.
            mBottomView.setData(userVerifyInfoResult.data.frontTip.confirmButton
                    , userVerifyInfoResult.data.frontTip.cancelButton
                    , this, this);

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
        // Unlike the compact frame, any non-empty list, even one with a single entry, becomes a
        // selectable list. With no entries no adapter or item listener is set, so onItemClick
        // never fires.
        if (userVerifyInfoResult.data != null && !ArrayUtils.isEmpty(userVerifyInfoResult.data.userInfo)) {
            RealNameVerifyIdentityAdapter adapter = new RealNameVerifyIdentityAdapter(
                    getGlobalContext(), userVerifyInfoResult.data.userInfo);
            mUserInfoList.setAdapter(adapter);
            mUserInfoList.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(getRightTitleTv())) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            // UE
            doUELog("realNameVerifyPageSkipClicked");
            return;
        }
        // The bottom view's buttons are matched by id, since this frame keeps no references to
        // them.
        if (view.getId() == R.id.pub_pay_this_not_me_btn) {
            getLogicManager().mPaySuccessGuideLogic.backToBiz();
            // UE
            doUELog("realNameVerifyPageNotMeClicked");
            return;
        }
        if (view.getId() == R.id.pub_pay_confirm_verify_btn) {
            getLogicManager().mPaySuccessGuideLogic
                    .doRequestForConfirmRealNameVerify(mCurrentUserInfo);
            // UE
            doUELog("realNameVerifyPageConfirmClicked");
            return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((RealNameVerifyIdentityAdapter) (parent.getAdapter())).checkItem(position);
        mCurrentUserInfo = ((RealNameVerifyIdentityAdapter) (parent.getAdapter()))
                .getItem(position);

        // Confirm is enabled only here, after mCurrentUserInfo has been set from the tapped row.
        mBottomView.setConfirmBtnEnable(true);
    }

    @Override
    protected void onBackPressed() {
        getLogicManager().mPaySuccessGuideLogic.backToBiz();
        // UE
        doUELog("realNameVerifyPageBackPressed");
    }

    private void doUELog(String ueBaseName) {
        // Every event gets the fixed suffix "Order"; for example realNameVerifyPageShowed logs
        // realNameVerifyPageShowedOrder, which keeps these events apart from the compact frame's
        // pay-type suffixes.
        StringBuilder ueStringBuilder = new StringBuilder(ueBaseName);
        ueStringBuilder.append("Order");
        LogEngine.getInstance(getGlobalContext()).log(ueStringBuilder.toString());
    }
}
