/*
 * Shows a new user's coupon list and, when no user is logged in, a phone number and verification
 * code login form in its place. startRequest fetches the coupons into mWelfareData, the one shared
 * state, and refreshView redraws from it and from the current login check. The login path runs
 * requestVcode, which sends the code and starts a 60-second countdown, then requestLoginCookie,
 * which verifies the code, then syncGlobalLoginState, which swaps the returned cookie for user
 * info, saves it and calls startRequest again. On close or back, exit reports to the previous page
 * whether any coupons were loaded.
 */
package com.lantalio.atom.train.module.new_user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.LoadingStateFragment;
import com.lantalio.atom.train.common.ui.fragment.OnActivityResultListener;
import com.lantalio.atom.train.common.ui.view.SafeEditText;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CheckUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.GetUserByCookieProtocol;
import com.lantalio.atom.train.protocol.LoginCodeSendProtocol;
import com.lantalio.atom.train.protocol.LoginCodeVerifyProtocol;
import com.lantalio.atom.train.protocol.NewUserBenefitsProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVOpenApi;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class NewUserWelfareFragment extends LoadingStateFragment<NewUserWelfareFragment.FragmentInfo> implements View.OnClickListener, WelfareListAdapter.OnItemClickListener<NewUserBenefitsProtocol.Result.DataModel.CouponInfo> {

    /**
     * Page name for analytics, and the prefix for the bottom button's "login" and "unlock" keys.
     */
    public static final String CUSTOM_KEY = "train/newuserwelfare/";

    ImageView atom_train_title;
    Button atom_train_bottom_btn;
    View atom_train_welfare_loading;
    View atom_train_no_welfare_layout;
    ListView welfareList;
    View atom_train_ll_body;
    View atom_train_icon_close;
    View atom_train_login_layout;

    /**
     * The login form inputs, shown only while no user is logged in.
     */
    SafeEditText atom_train_login_phone;
    EditText atom_train_login_captcha;
    TextView atom_train_get_vcode_btn;

    /**
     * Stays null until data comes from the fragment info, a finished request or the logged-out
     * branch of startRequest; refreshView draws nothing while it is null.
     */
    private NewUserBenefitsProtocol.Result.DataModel mWelfareData;

    private WelfareListAdapter mAdapter;

    @Override
    protected void onActivityCreated() {
        super.onActivityCreated();
        // Registers the page with the analytics SDK, then tints the status bar with the mask color
        // if immersive mode applies.
        QAVOpenApi.setPageName(getActivity(), CUSTOM_KEY);
        if(ImmersiveStatusBarUtils.isNeedImmersive(getContext())){
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(),UIUtil.getColor(getContext(),R.color.atom_train_mask_bg_color_train_list));
        }
    }

    @Override
    protected boolean hasAnima() {
        return false;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected View createSuccessView(LayoutInflater inflater, ViewGroup container) {
        // A null root and false attach return the inflated layout unattached.
        return inflater.inflate(R.layout.atom_train_new_user_welfare, null, false);
    }

    @Override
    protected boolean validateData() {
        // Preloaded coupons from the caller are adopted only if the list is non-empty. Otherwise
        // mWelfareData stays as it was, so startRequest's logged-out branch can still fill it.
        if (!ArrayUtil.isEmpty(mFragmentInfo.dataModel.coupons)) {
            mWelfareData = mFragmentInfo.dataModel;
        }
        return true;
    }

    /**
     * Logged in: shows the loading view, fetches the benefits, and always hides the loading view
     * and redraws in onEnd. Logged out: only sets an empty model and redraws, and only the first
     * time. Later calls do nothing, so preloaded data is kept.
     */
    @Override
    protected void startRequest() {
        if (UCUtils.getInstance().userValidate()) {
            showLoading();
            NewUserBenefitsProtocol protocol = new NewUserBenefitsProtocol();
            protocol.request(this, new ProtocolCallback<NewUserBenefitsProtocol>() {
                @Override
                public void onSuccess(NewUserBenefitsProtocol protocol) {
                    NewUserBenefitsProtocol.Result.DataModel data = protocol.getResult().data;
                    mWelfareData = data;
                    // On result code 600, both the locally stored verification cookie and the UC
                    // cookie are cleared. The next login check then fails, and refreshView shows
                    // the login form.
                    if(protocol.getResultCode() == 600){
                        StoreManager.getInstance().remove("key_Login_Code_Verify_cookie");
                        UCUtils.getInstance().removeCookie();
                    }
                }

                @Override
                public void onError(NewUserBenefitsProtocol protocol) {
                    super.onError(protocol);
                    // An empty model rather than null, so refreshView still draws the empty-coupon
                    // layout.
                    mWelfareData = new NewUserBenefitsProtocol.Result.DataModel();
                }

                @Override
                public void onEnd(NewUserBenefitsProtocol protocol) {
                    super.onEnd(protocol);
                    hideLoading();
                    refreshView();
                }
            });
        } else {
            if (mWelfareData == null) {
                mWelfareData = new NewUserBenefitsProtocol.Result.DataModel();
                refreshView();
            }
        }
    }

    /**
     * Left empty, so tapping the network-failure view does nothing here.
     */
    @Override
    protected void onNetFailClick() {

    }

    private void hideLoading() {
        atom_train_welfare_loading.setVisibility(View.GONE);
    }

    private void showLoading() {
        atom_train_welfare_loading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initFromView(View parent) {
        atom_train_ll_body = parent.findViewById(R.id.atom_train_ll_body);
        atom_train_icon_close = parent.findViewById(R.id.atom_train_icon_close);
        atom_train_title = (ImageView) parent.findViewById(R.id.atom_train_title);
        atom_train_bottom_btn = (Button) parent.findViewById(R.id.atom_train_bottom_btn);
        atom_train_welfare_loading = parent.findViewById(R.id.atom_train_welfare_loading);
        atom_train_no_welfare_layout = parent.findViewById(R.id.atom_train_no_welfare_layout);
        welfareList = (ListView) parent.findViewById(R.id.atom_train_welfare_list);
        atom_train_login_layout = parent.findViewById(R.id.atom_train_login_layout);
        atom_train_login_phone = (SafeEditText) parent.findViewById(R.id.atom_train_login_phone);
        atom_train_login_captcha = (EditText) parent.findViewById(R.id.atom_train_login_captcha);
        atom_train_get_vcode_btn = (TextView) parent.findViewById(R.id.atom_train_get_vcode_btn);
    }

    @Override
    protected void initView() {
        mAdapter = new WelfareListAdapter(this, new ArrayList<NewUserBenefitsProtocol.Result.DataModel.CouponInfo>());
        mAdapter.setOnItemClickListener(this);
        welfareList.setAdapter(mAdapter);
        // set Listener
        View[] targets = new View[]{atom_train_bottom_btn, atom_train_ll_body, atom_train_get_vcode_btn,
                atom_train_icon_close};
        // The body is registered too, so taps on the content are taken by onClick and ignored
        // there.
        for (View eachView : targets) {
            eachView.setOnClickListener(this);
        }
    }

    /**
     * Each redraw first hides the empty-coupon layout and uses the default title. Only a logged-in
     * user with at least one coupon gets the list, the adapter data and the alternate title.
     * Logged in with no coupons shows the empty layout. Logged out shows the login form, hides the
     * list and uses the claim label and login analytics key. setWelfareMarign runs last, so it can
     * overwrite the bottom button's text and key.
     */
    @Override
    public void refreshView() {
        // The meaning of 1 is defined by LoadingStateFragment and is not shown here.
        setViewShown(1);
        atom_train_no_welfare_layout.setVisibility(View.GONE);
        if (mWelfareData == null) {
            return;
        }
        atom_train_title.setBackgroundDrawable(UIUtil.getDrawable(R.drawable.atom_train_bg_new_user_title2));
        if (UCUtils.getInstance().userValidate()) {
            atom_train_login_layout.setVisibility(View.GONE);
            if (!ArrayUtil.isEmpty(mWelfareData.coupons)) {
                welfareList.setVisibility(View.VISIBLE);
                mAdapter.setData(mWelfareData.coupons);
                atom_train_title.setBackgroundDrawable(UIUtil.getDrawable(R.drawable.atom_train_bg_new_user_title1));
            } else {
                atom_train_no_welfare_layout.setVisibility(View.VISIBLE);
            }
            atom_train_bottom_btn.setText("知道了");
            QAVOpenApi.setCustomKey(atom_train_bottom_btn, "");
        } else {
            atom_train_login_layout.setVisibility(View.VISIBLE);
            welfareList.setVisibility(View.GONE);
            atom_train_bottom_btn.setText("领取");
            QAVOpenApi.setCustomKey(atom_train_bottom_btn, CUSTOM_KEY + "login");
        }
        refreshVcodeBtn();
        setWelfareMarign();
    }

    /**
     * isShown is false if the list or any ancestor is hidden, so the logged-out case exits early
     * and keeps the label refreshView set. Example: logged in with one coupon whose flag is true
     * gives a 50dp top margin, the unlock label and the unlock key. With two coupons, or one
     * unflagged coupon, it gives 0dp and the acknowledgement label.
     */
    private void setWelfareMarign() {
        if (!welfareList.isShown()) {
            return;
        }
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) welfareList.getLayoutParams();
        String bottomBtnTxt = "知道了";
        if (UCUtils.getInstance().userValidate()
                && ArrayUtil.size(mWelfareData.coupons) == 1
                && mWelfareData.coupons.get(0).flag) {
            mlp.topMargin = UIUtil.dip2px(50);
            bottomBtnTxt = "点我解锁";
            QAVOpenApi.setCustomKey(atom_train_bottom_btn, CUSTOM_KEY + "unlock");
        } else {
            mlp.topMargin = UIUtil.dip2px(0);
            QAVOpenApi.setCustomKey(atom_train_bottom_btn, "");
        }
        atom_train_bottom_btn.setText(bottomBtnTxt);
    }

    /**
     * Seconds left before another code can be requested. Any value above 0 keeps the code button
     * disabled.
     */
    private int mCountdown;

    /**
     * A countdown above 0 shows the remaining seconds on a gray, disabled button. 0 or less
     * restores the orange, enabled "get code" button.
     */
    private void refreshVcodeBtn() {
        if (0 < mCountdown) {
            atom_train_get_vcode_btn.setText(mCountdown + "秒后重试");
            atom_train_get_vcode_btn.setBackgroundColor(UIUtil.getColor(R.color.atom_train_gray_black_color));
            atom_train_get_vcode_btn.setEnabled(false);
        } else {
            atom_train_get_vcode_btn.setText("获取验证码");
            atom_train_get_vcode_btn.setBackgroundColor(Color.parseColor("#ff8f04"));
            atom_train_get_vcode_btn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.atom_train_ll_body) {
            // 点击内容区域不做处理
        } else if (v.getId() == R.id.atom_train_get_vcode_btn) {
            requestVcode();
        } else if (v.getId() == R.id.atom_train_bottom_btn) {
            // Checked in this order: the single flagged coupon opens its link as if its row were
            // tapped, then a visible login form submits the login, and otherwise the page closes.
            // The null check is needed because mWelfareData may not be loaded yet.
            if (UCUtils.getInstance().userValidate() && mWelfareData != null
                    && ArrayUtil.size(mWelfareData.coupons) == 1
                    && mWelfareData.coupons.get(0).flag) {
                onItemClick(mWelfareData.coupons.get(0));
            } else if (atom_train_login_layout.isShown()) {
                // login
                requestLoginCookie();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.atom_train_icon_close) {
            finish();
        }
    }

    /**
     * Rows with an empty jumpUrl do nothing. After the opened page returns, startRequest reloads
     * the coupons, whatever the result code.
     */
    @Override
    public void onItemClick(NewUserBenefitsProtocol.Result.DataModel.CouponInfo data) {
        if (!TextUtils.isEmpty(data.jumpUrl)) {
            sendSchemeForResult(data.jumpUrl, 256, null, new OnActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    startRequest();
                }
            });
        }
    }

    /**
     * exit runs before the base finish, so the result bundle is set before the page closes.
     */
    @Override
    public void finish() {
        exit();
        super.finish();
    }

    @Override
    public boolean onBackPressed() {
        exit();
        return super.onBackPressed();
    }

    private void exit(){
        // 退出时通知上一页面当前用户是否有红包
        Bundle bundle = new Bundle();
        // True only if data is loaded and has at least one coupon. Null or empty data reports
        // false.
        bundle.putBoolean("has_welfare_list", mWelfareData != null && !ArrayUtil.isEmpty(mWelfareData.coupons));
        backForResult(bundle);
    }

    /**
     * 快速登录  校验验证码
     */
    private void requestLoginCookie(){
        // Spaces are stripped before the phone number check, since the input may contain them.
        final String phone = atom_train_login_phone.getText().toString().replaceAll(" ", "");
        // check手机号
        String errMsg = CheckUtil.checkPhoneNumber(phone);
        if (!TextUtils.isEmpty(errMsg)) {
            UIUtil.showShortToast(errMsg);
            return;
        }
        /**
         * 验证码
         */
        if (TextUtils.isEmpty(atom_train_login_captcha.getText().toString())) {
            UIUtil.showShortToast("请输入验证码");
            return;
        }
        // The loading view stays up on success with status 0, because syncGlobalLoginState and the
        // following startRequest are responsible for hiding it.
        showLoading();
        LoginCodeVerifyProtocol protocol = new LoginCodeVerifyProtocol();
        protocol.getParam().phone = phone;
        protocol.getParam().vcode = atom_train_login_captcha.getText().toString();
        protocol.request(this, new ProtocolCallback<LoginCodeVerifyProtocol>() {
            @Override
            public void onSuccess(LoginCodeVerifyProtocol networkParam) {
                LoginCodeVerifyProtocol.Result.DataModel temp = networkParam.getResult().data;
                // Any status other than 0 only hides the loading view and redraws. No message is
                // shown here.
                if(temp.status == 0){
                    syncGlobalLoginState(temp);
                }else{
                    hideLoading();
                    refreshView();
                }
            }

            @Override
            public void onError(LoginCodeVerifyProtocol protocol) {
                super.onError(protocol);
                hideLoading();
                refreshView();
            }

        });

    }

    /**
     * 快速登录同步全局登录状态
     */
    private void syncGlobalLoginState(LoginCodeVerifyProtocol.Result.DataModel cookie){
        // With an empty v cookie, the login stops here without storing anything or making the
        // user-info request.
        if(TextUtils.isEmpty(cookie.v)){
            hideLoading();
            refreshView();
            return;
        }
        // 存ckookie
        StoreManager.getInstance().put("key_Login_Code_Verify_cookie", cookie);
        // 拿cookie 换取用户信息
        GetUserByCookieProtocol protocol = new GetUserByCookieProtocol();
        protocol.getParam().qcookie = cookie.q;
        protocol.getParam().tcookie = cookie.t;
        protocol.getParam().vcookie = cookie.v;
        // 网络请求
        protocol.request(this, new ProtocolCallback<GetUserByCookieProtocol>() {
            @Override
            public void onSuccess(GetUserByCookieProtocol networkParam) {
                WatcherManager.sendMonitor("p_ucGetUserByCookie", true, null);
                // The saved cookie makes userValidate pass, so the startRequest that follows takes
                // the logged-in branch and fetches the coupons.
                UCUtils.getInstance().saveCookie(networkParam.getResult());
                startRequest();
            }

            @Override
            public void onError(GetUserByCookieProtocol protocol) {
                super.onError(protocol);
                WatcherManager.sendMonitor("p_ucGetUserByCookie", false, null);
                hideLoading();
                refreshView();
            }

        });
    }

    private void requestVcode() {
        // check手机号
        String phone = atom_train_login_phone.getText().toString().replaceAll(" ", "");
        String errMsg = CheckUtil.checkPhoneNumber(phone);
        if (!TextUtils.isEmpty(errMsg)) {
            UIUtil.showShortToast(errMsg);
            return;
        }
        QLog.e("requestVcode", "start  --------   requestVcode");
        // The countdown starts before the send request, so quick repeat taps are blocked at once.
        // removeFromMain before postToMain keeps only one runnable queued. Example: the first run
        // posted right away takes 60 to 59, and each repost after 1000 ms lowers it by one until 0
        // restores the button.
        mCountdown = 60;
        UIUtil.removeFromMain(vcodeCountdown);
        UIUtil.postToMain(vcodeCountdown);
        // 发送并启动倒数刷新按钮
        LoginCodeSendProtocol protocol = new LoginCodeSendProtocol();
        protocol.getParam().phone = phone;
        protocol.request(this, new ProtocolCallback<LoginCodeSendProtocol>() {
            @Override
            public void onSuccess(LoginCodeSendProtocol networkParam) {
                // A status other than 0 in a successful response is treated like a network error.
                if(networkParam.getResult().data.status != 0  ){
                    dealFail();
                }
            }

            @Override
            public void onError(LoginCodeSendProtocol protocol) {
                super.onError(protocol);
                dealFail();
            }

            // Stops the countdown and re-enables the button through refreshView's call to
            // refreshVcodeBtn.
            private void dealFail(){
                UIUtil.removeFromMain(vcodeCountdown);
                mCountdown = 0;
                refreshView();
            }
        });
    }

    /**
     * Each run lowers the count and redraws the button. It reposts itself only while the count is
     * above 0, and the earlier removeFromMain drops any queued copy.
     */
    private Runnable vcodeCountdown = new Runnable() {
        @Override
        public void run() {
            mCountdown--;
            refreshVcodeBtn();
            UIUtil.removeFromMain(this);
            if (0 < mCountdown) {
                UIUtil.postToMain(this, 1000L);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the countdown from touching the views after the fragment is
        // destroyed.
        UIUtil.removeFromMain(vcodeCountdown);
        vcodeCountdown = null;
    }

    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;
        /**
         * Starts as an empty model, so validateData can read its coupons even if the caller set
         * nothing.
         */
        public NewUserBenefitsProtocol.Result.DataModel dataModel = new NewUserBenefitsProtocol.Result.DataModel();
    }

}
