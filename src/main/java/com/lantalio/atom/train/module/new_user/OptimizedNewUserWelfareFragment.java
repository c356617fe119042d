/*
 * Shows a popup offering limited-time train coupons to new users. When the user is logged in it
 * fetches coupon data and lists it; otherwise it shows a phone and verification-code login form
 * whose success fetches the coupons through the same request. The base LoadingStateFragment drives
 * the lifecycle: validateData records the entry login state and loads server config, initFromView
 * and initView bind the widgets, and startRequest loads data and redraws through refreshView.
 * Shared state lives in mFrontGuideBenefitData, mNewUserModalConfig, isNewTrainUser and
 * mCountdown. Every exit path passes through onExiting, which returns a result bundle and
 * publishes a finish event.
 */
package com.lantalio.atom.train.module.new_user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.log.plugin.TAEventHandler;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.manager.WatcherManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.LoadingStateFragment;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.ui.view.SafeEditText;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CheckUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.FrontGuideBenefitProtocol;
import com.lantalio.atom.train.protocol.FrontGuideBenefitProtocol.Result.FrontGuideBenefitData;
import com.lantalio.atom.train.protocol.FrontGuideBenefitProtocol.Result.WelfareButton;
import com.lantalio.atom.train.protocol.GetUserByCookieProtocol;
import com.lantalio.atom.train.protocol.LoginCodeSendProtocol;
import com.lantalio.atom.train.protocol.LoginCodeVerifyProtocol;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.ValidateNewTrainUserProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVOpenApi;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OptimizedNewUserWelfareFragment extends LoadingStateFragment<OptimizedNewUserWelfareFragment.FragmentInfo>
        implements View.OnClickListener {

    /**
     * Launch arguments; onlyLogin and fromPromotion change what happens after login and on exit.
     */
    public static class FragmentInfo extends BaseFragmentInfo {
        private static final long serialVersionUID = 1L;

        /**
         * 是否只需要登录
         */
        public boolean onlyLogin = false;

        /**
         * 登录后端补偿的接口返回结果
         */
        public FrontGuideBenefitData frontGuideBenefitData = new FrontGuideBenefitData();

        /**
         * 登录页面显示的图片地址
         */
        public String loginPictureUrl = "";

        /**
         * 从推广页面进入登录页面
         */
        public boolean fromPromotion = false;
    }


    /**
     * Server-driven popup config parsed from the "json.home.newUserModal" entry; type is forwarded
     * as the benefit request's type parameter, and a non-empty bottomImage replaces the
     * drawable-based bottom frame.
     */
    public static class NewUserModalConfig extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public int type;
        public String bottomImage = "";
    }

    /**
     * Page name for tracking, also the prefix of every element key built in getQAVCustomKey;
     * promotion entries append "promotion".
     */
    private static final String QAV_CUSTOM_KEY = "train/newWelfare/";

    /**
     * 关闭弹窗按钮
     */
    private IconFontView icon_close;

    /**
     * 顶部头图
     */
    private ImageView iv_title;

    /**
     * 进入该页面时是否未登录
     */
    private boolean notLoginWhenInit;

    /**
     * 登录浮层
     */
    private LinearLayout ll_login_layout;

    /**
     * 登录手机号
     */
    private SafeEditText et_login_phone;

    /**
     * 登录验证码
     */
    private EditText et_login_captcha;

    /**
     * 获取验证码按钮
     */
    private TextView tv_get_vcode;

    /**
     * 福利列表
     */
    private ListView welfare_list;
    /**
     * Adapter for the coupon list; it runs its own countdown, started in initView and stopped in
     * onDestroy.
     */
    private OptimizedWelfareListAdapter mWelfareAdapter;

    /**
     * 列表加载中
     */
    private ProgressBar welfare_loading;

    /**
     * 接口返回无福利时显示
     */
    private LinearLayout ll_no_welfare;

    /**
     * 接口返回无福利时,显示的语句
     */
    private TextView tv_no_benefit_desc;

    /**
     * 确认，点击按钮
     */
    private Button btn_confirm;

    /**
     * 其他礼遇按钮
     */
    private TextView tv_other_welfare;

    /**
     * 其他礼遇的按钮
     */
    private LinearLayout ll_other_welfare;

    /**
     * Container for the middle content; it is bound here but not otherwise used in this class.
     */
    private RelativeLayout rl_middle_frame;
    /**
     * Its background drawable is swapped by adjustFrames for each layout style unless a configured
     * bottom image is shown.
     */
    private FrameLayout fl_bottom_frame;

    /**
     * 顶部占位视图，用于调整布局
     */
    private View top_placeholder;

    /**
     * 底部占位视图，用于调整布局
     */
    private View bottom_placeholder;

    /**
     * 背景视图
     */
    private FrameLayout background_view;

    /**
     * 底部图片
     */
    private SimpleDraweeView sdv_red_package_bottom_bg;


    /**
     * The login state is captured here, before any request runs, so that startRequest can later
     * tell a login done on this page (loginFrom = 1) from one that already existed.
     */
    @Override
    protected boolean validateData() {
        // 进入界面的时候未登录
        notLoginWhenInit = !UCUtils.getInstance().userValidate();
        // initNewUserConfig never returns null, so later null checks on this field only guard
        // against it being read before this step.
        mNewUserModalConfig = initNewUserConfig();
        return super.validateData();
    }

    @Override
    protected void onActivityCreated() {
        super.onActivityCreated();

        // Promotion entries get a separate page name so their events are tracked apart from the
        // regular welfare popup.
        if (!mFragmentInfo.fromPromotion) {
            QAVOpenApi.setPageName(getActivity(), QAV_CUSTOM_KEY);
        } else {
            QAVOpenApi.setPageName(getActivity(), QAV_CUSTOM_KEY + "promotion");
        }
        // Tints the status bar with the mask color so the popup overlay also covers the status bar
        // area on immersive layouts.
        if (ImmersiveStatusBarUtils.isNeedImmersive(getContext())) {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(),
                    UIUtil.getColor(getContext(), R.color.atom_train_mask_bg_color_train_list));
        }
    }

    @Override
    protected View createSuccessView(LayoutInflater inflater, ViewGroup container) {
        return UIUtil.inflate(R.layout.atom_train_new_user_welfare2);
    }

    @Override
    protected void initFromView(View root) {
        icon_close = root.findViewById(R.id.atom_train_icon_close);
        iv_title = root.findViewById(R.id.atom_train_title);
        ll_login_layout = root.findViewById(R.id.atom_train_ll_login_layout);
        et_login_phone = root.findViewById(R.id.atom_train_et_login_phone);
        et_login_captcha = root.findViewById(R.id.atom_train_et_login_captcha);
        tv_get_vcode = root.findViewById(R.id.atom_train_tv_get_vcode);
        welfare_list = root.findViewById(R.id.atom_train_welfare_list);
        welfare_loading = root.findViewById(R.id.atom_train_welfare_loading);
        ll_no_welfare = root.findViewById(R.id.atom_train_ll_no_welfare);
        tv_no_benefit_desc = root.findViewById(R.id.atom_train_tv_no_benefit_desc);
        btn_confirm = root.findViewById(R.id.atom_train_btn_confirm);
        tv_other_welfare = root.findViewById(R.id.atom_train_tv_other_welfare);
        ll_other_welfare = root.findViewById(R.id.atom_train_ll_other_welfare);
        rl_middle_frame = root.findViewById(R.id.atom_train_rl_middle_frame);
        fl_bottom_frame = root.findViewById(R.id.atom_train_fl_bottom_frame);
        top_placeholder = root.findViewById(R.id.atom_train_redPackage_top_placeholder);
        bottom_placeholder = root.findViewById(R.id.atom_train_redPackage_bottom_placeholder);
        background_view = root.findViewById(R.id.atom_train_redPackage_top);
        sdv_red_package_bottom_bg = root.findViewById(R.id.atom_train_sdv_red_package_bottom_bg);
    }

    /**
     * Chooses between the configured bottom image and the default drawable, attaches an initially
     * empty adapter, and routes all four clickable views to onClick.
     */
    @Override
    protected void initView() {

        // With no configured image the drawee is hidden and the default background is applied;
        // adjustFrames may later swap that drawable for a style-specific one.
        if (mNewUserModalConfig == null || TextUtils.isEmpty(mNewUserModalConfig.bottomImage)) {
            sdv_red_package_bottom_bg.setVisibility(View.GONE);
            fl_bottom_frame.setBackgroundResource(R.drawable.atom_train_bg_red_package_bottom);
        } else {
            sdv_red_package_bottom_bg.setImageURI(mNewUserModalConfig.bottomImage);
            sdv_red_package_bottom_bg.setVisibility(View.VISIBLE);
        }
        mWelfareAdapter = new OptimizedWelfareListAdapter(this, new ArrayList<>());
        welfare_list.setAdapter(mWelfareAdapter);
        // The adapter's countdown starts even while the list is empty, and onDestroy stops it.
        mWelfareAdapter.startCountDownRunnable();
        tv_get_vcode.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        ll_other_welfare.setOnClickListener(this);
        icon_close.setOnClickListener(this);
    }

    /**
     * Redraws the whole popup from current state; it is called after every request ends or fails,
     * so it must reset every conditional view it touches before choosing between the list and the
     * login form.
     */
    @Override
    protected void refreshView() {
        // Switches the base loading-state container to its content view before any of the popup's
        // own views are updated.
        setViewShown(1);
        // Tracking keys are rebuilt on each redraw because the benefit type suffix only appears
        // once the user is logged in and data has loaded.
        QAVOpenApi.setCustomKey(btn_confirm, getQAVCustomKey("_useBtn"));
        QAVOpenApi.setCustomKey(ll_other_welfare, getQAVCustomKey("_bindBtn"));
        ll_no_welfare.setVisibility(View.GONE);
        // Before startRequest has stored any data there is nothing to draw, so only the reset
        // above is applied.
        if (mFrontGuideBenefitData == null) {
            return;
        }
        ll_login_layout.setVisibility(View.GONE);
        welfare_list.setVisibility(View.GONE);
        // The login state is read live rather than from notLoginWhenInit, so after a successful
        // cookie sync this branch switches the popup from the form to the list.
        if (UCUtils.getInstance().userValidate()) { // 如果已登录，刷新列表
            refreshWelfareList();
        } else { // 未登录，刷新登陆框
            refreshLoginZone();
        }
        // Runs on every redraw so that a failed code request, which zeroes mCountdown, re-enables
        // the get-code button.
        refreshVcodeBtn();
    }

    private NewUserModalConfig mNewUserModalConfig;
    /**
     * Null until startRequest runs; afterwards it is replaced, never cleared, by either the server
     * data or an empty instance on error.
     */
    private FrontGuideBenefitData mFrontGuideBenefitData; // 登录补偿信息
    /**
     * Ticks once per second: each run decrements, redraws the button and reposts itself while time
     * remains. Starting from 60, the first run shows "59秒后重试", and the sixtieth run reaches 0,
     * restores "获取验证码" and stops reposting.
     */
    private Runnable vcodeCountdown = new Runnable() { // 验证码倒计时

        @Override
        public void run() {
            mCountdown--;
            refreshVcodeBtn();
            if (mCountdown > 0) {
                UIUtil.postToMain(this, 1000);
            }
        }
    };
    /**
     * Seconds left before another code may be requested; 0 means the button is enabled.
     */
    private int mCountdown;

    /**
     * Set only when the validate response arrives; refreshWelfareList reads whatever value it
     * holds at that moment to choose the layout.
     */
    private boolean isNewTrainUser = false;

    /**
     * Parses the popup config JSON from server config; an empty string or failed parse yields a
     * default instance, so callers always get a non-null object.
     */
    public static NewUserModalConfig initNewUserConfig() {
        String newUserConfig = ServerConfigManager.getInstance().getServerConfig("json.home.newUserModal");
        NewUserModalConfig config = null;
        if (!TextUtils.isEmpty(newUserConfig)) {
            config = ConvertUtil.strToObj(newUserConfig, NewUserModalConfig.class);
        }
        if (config == null) {
            config = new NewUserModalConfig();
        }
        return config;
    }

    /**
     * 未登录，刷新登陆框
     */
    private void refreshLoginZone() {
        ll_login_layout.setVisibility(View.VISIBLE);
        btn_confirm.setText("领取");
        adjustFrames(1);
    }

    /**
     * 已登录并且拿到登录补偿数据，刷新列表
     */
    private void refreshWelfareList() {
        if (!ArrayUtil.isEmpty(mFrontGuideBenefitData.frontGuideBenefitRsp.frontGuideCouponShowInfos)) {
            welfare_list.setVisibility(View.VISIBLE);
            mWelfareAdapter.setData(mFrontGuideBenefitData.frontGuideBenefitRsp.frontGuideCouponShowInfos);
        } else {
            // Default message used when the response carries no failDesc of its own.
            String failDesc = "很抱歉 您已领过限时福利";
            if (!TextUtils.isEmpty(mFrontGuideBenefitData.failDesc)) {
                failDesc = mFrontGuideBenefitData.failDesc;
            }
            tv_no_benefit_desc.setText(failDesc);
            ll_no_welfare.setVisibility(View.VISIBLE);
        }

        WelfareButton otherWelfareButton = mFrontGuideBenefitData.frontGuideBenefitRsp.getOtherWelfareButton();
        if (otherWelfareButton != null) {
            ll_other_welfare.setVisibility(View.VISIBLE);
            tv_other_welfare.setVisibility(View.VISIBLE);
            tv_other_welfare.setText(otherWelfareButton.text);
        } else {
            ll_other_welfare.setVisibility(View.GONE);
        }
        // The visibility check works because refreshView hid ll_no_welfare before calling this
        // method, so it is visible only when the else branch above ran during this redraw.
        if (ll_no_welfare.getVisibility() == View.VISIBLE || isNewTrainUser) {
            iv_title.setVisibility(View.GONE);
            if (otherWelfareButton != null) {
                adjustFrames(0);
            } else {
                adjustFrames(1);
            }
        } else {
            iv_title.setVisibility(View.VISIBLE);
            adjustFrames(2);
        }
        btn_confirm.setText("知道了");
    }


    /**
     * Resizes the red-package frame for one of three styles, with sizes given in dp and converted
     * by dip2px. It does nothing when a configured bottom image is in use, since that image
     * replaces the drawable layout.
     */
    private void adjustFrames(int style) {
        if (mNewUserModalConfig != null && !TextUtils.isEmpty(mNewUserModalConfig.bottomImage)) {
            return;
        }
        int topMargin = 0;
        int bgHeight = 287;
        int topPlaceholderHeight = 80;
        int bottomPlaceholderHeight = 40;
        // Style 0 lifts the button to a 27dp top margin and style 1 to 45dp, both over a 287dp
        // background. Style 2 uses a 320dp background with no margin and falls through to the
        // default branch, which changes nothing.
        switch (style) {
            case 0:
                fl_bottom_frame.setBackgroundResource(R.drawable.atom_train_bg_red_package_bottom3);
                topMargin = 27;
                bgHeight = 287;
                topPlaceholderHeight = 80;
                bottomPlaceholderHeight = 40;
                break;
            case 1:
                fl_bottom_frame.setBackgroundResource(R.drawable.atom_train_bg_red_package_bottom);
                topMargin = 45;
                bgHeight = 287;
                topPlaceholderHeight = 80;
                bottomPlaceholderHeight = 40;
                break;
            case 2:
                fl_bottom_frame.setBackgroundResource(R.drawable.atom_train_bg_red_package_bottom2);
                topMargin = 0;
                bgHeight = 320;
                topPlaceholderHeight = 80;
                bottomPlaceholderHeight = 40;
            default:
                break;
        }

        // A single coupon overrides all three heights whatever the style, for example style 2
        // becomes a 260dp background with 130dp and 50dp placeholders, while the button margin
        // chosen above is kept.
        if (mFrontGuideBenefitData.frontGuideBenefitRsp.frontGuideCouponShowInfos.size() == 1) {
            bgHeight = 260;
            topPlaceholderHeight = 130;
            bottomPlaceholderHeight = 50;
        }

        FrameLayout.LayoutParams flBtnParams = (FrameLayout.LayoutParams) btn_confirm.getLayoutParams();
        FrameLayout.LayoutParams flBgViewParams = (FrameLayout.LayoutParams) background_view.getLayoutParams();
        RelativeLayout.LayoutParams rlTopLayoutParams = (RelativeLayout.LayoutParams) top_placeholder.getLayoutParams();
        RelativeLayout.LayoutParams rlBottomLayoutParams = (RelativeLayout.LayoutParams) bottom_placeholder.getLayoutParams();

        // Style 2 shows only the top placeholder; styles 0 and 1 show only the bottom one.
        top_placeholder.setVisibility(style == 2 ? View.VISIBLE : View.GONE);
        bottom_placeholder.setVisibility(style == 2 ? View.GONE : View.VISIBLE);

        flBgViewParams.height = UIUtil.dip2px(bgHeight);
        rlTopLayoutParams.height = UIUtil.dip2px(topPlaceholderHeight);
        rlBottomLayoutParams.height = UIUtil.dip2px(bottomPlaceholderHeight);

        flBtnParams.topMargin = UIUtil.dip2px(topMargin);

        top_placeholder.setLayoutParams(rlTopLayoutParams);
        background_view.setLayoutParams(flBgViewParams);
        btn_confirm.setLayoutParams(flBtnParams);
    }

    /**
     * 请求登录补偿福利
     */
    @Override
    protected void startRequest() {
        validateNewTrainUser();
        if (!UCUtils.getInstance().userValidate()) {
            mFrontGuideBenefitData = new FrontGuideBenefitData();
            refreshView();
            return;
        }
        String userName = UCUtils.getInstance().getUsername();
        // The flag key is per user, using the upper-cased username, so a different account on the
        // same device is tracked separately.
        String newUserValidateKey = "NEW_USER_WELFARE_PROMOTION_SHOWN" + userName.toUpperCase();
        StoreManager.getInstance().put(newUserValidateKey, true);
        showLoading();
        final FrontGuideBenefitProtocol protocol = new FrontGuideBenefitProtocol();
        // Tells the server that the login happened inside this popup rather than before it opened.
        if (notLoginWhenInit) {
            protocol.getParam().loginFrom = 1;
        }

        //直接调用拉新接口
        protocol.getParam().type = mNewUserModalConfig.type;
        protocol.request(this, new ProtocolCallback<FrontGuideBenefitProtocol>() {

            @Override
            public void onSuccess(FrontGuideBenefitProtocol t) {
                // A response missing either data or frontGuideBenefitRsp is replaced by an empty
                // instance, so later code reads frontGuideBenefitRsp from the stored object
                // directly.
                if (t.getResult().data != null && t.getResult().data.frontGuideBenefitRsp != null) {
                    mFrontGuideBenefitData = t.getResult().data;
                } else {
                    mFrontGuideBenefitData = new FrontGuideBenefitData();
                }
            }

            @Override
            public void onError(FrontGuideBenefitProtocol t) {
                super.onError(t);
                mFrontGuideBenefitData = new FrontGuideBenefitData();
            }

            @Override
            public void onEnd(FrontGuideBenefitProtocol t) {
                super.onEnd(t);
                hideLoading();
                refreshView();
            }
        });
    }

    /**
     * 能否享受新客激励
     */
    private void validateNewTrainUser() {
        // The result only updates isNewTrainUser and reports a tracking event; it triggers no
        // redraw of its own.
        new ValidateNewTrainUserProtocol().request(this , new ProtocolCallback<ValidateNewTrainUserProtocol>() {
            @Override
            public void onSuccess(ValidateNewTrainUserProtocol protocol) {
                isNewTrainUser = protocol.getResult().data.trainNewUser;
                Map<String, Object> extendInfoMap = new HashMap<>();
                extendInfoMap.put("isNewTrainUser", isNewTrainUser);
                TAEventHandler.handleTAEvent("network",
                        ProtocolMap.VALIDATE_TRAIN_NEW_USER.getDesc(),
                        ProtocolMap.VALIDATE_TRAIN_NEW_USER.getDesc(),
                        "Train", extendInfoMap);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void requestVcode() {
        // Spaces are stripped before validation; checkPhoneNumber returns an error message, and
        // any non-empty message aborts with a toast.
        String phone = et_login_phone.getText().toString().replaceAll(" ", "");
        String checkResult = CheckUtil.checkPhoneNumber(phone);
        if (!TextUtils.isEmpty(checkResult)) {
            UIUtil.showShortToast(checkResult);
            return;
        }
        QLog.e("requestVcode", "start  --------   requestVcode");
        // The countdown starts before the request is sent, so the button is locked at once and
        // repeat taps cannot send more requests while one is in flight.
        et_login_captcha.requestFocus();
        startVCodeCountDown();
        final LoginCodeSendProtocol protocol = new LoginCodeSendProtocol();
        protocol.getParam().phone = phone;
        protocol.request(this, new ProtocolCallback<LoginCodeSendProtocol>() {

            @Override
            public void onSuccess(LoginCodeSendProtocol t) {
                int status = t.getResult().data.status;
            }

            @Override
            public void onError(LoginCodeSendProtocol t) {
                super.onError(t);
                dealFail();
            }

            // On failure the countdown is zeroed and the view redrawn, which re-enables the
            // get-code button immediately.
            private void dealFail() {
                stopVCodeCountDown();
                refreshView();
            }
        });
    }

    /**
     * 请求登录cookie，验证码登录
     */
    private void requestLoginCookie() {
        String phone = et_login_phone.getText().toString().replaceAll(" ", "");
        String checkResult = CheckUtil.checkPhoneNumber(phone);
        if (!TextUtils.isEmpty(checkResult)) {
            UIUtil.showShortToast(checkResult);
            return;
        }
        String vcode = et_login_captcha.getText().toString();
        if (TextUtils.isEmpty(vcode)) {
            UIUtil.showShortToast("请输入验证码");
            return;
        }
        showLoading();
        final LoginCodeVerifyProtocol protocol = new LoginCodeVerifyProtocol();
        protocol.getParam().phone = phone;
        protocol.getParam().vcode = et_login_captcha.getText().toString();
        protocol.request(this, new ProtocolCallback<LoginCodeVerifyProtocol>() {

            @Override
            public void onSuccess(LoginCodeVerifyProtocol t) {
                LoginCodeVerifyProtocol.Result.DataModel data = t.getResult().data;
                if (data.status == 0) {
                    syncGlobalLoginState(data);
                } else {
                    if (!TextUtils.isEmpty(data.msg)) {
                        UIUtil.showShortToast(data.msg);
                    }
                    hideLoading();
                    refreshView();
                }
            }

            @Override
            public void onError(LoginCodeVerifyProtocol t) {
                super.onError(t);
                // 刷新页面
                hideLoading();
                refreshView();
            }
        });
    }

    /**
     * 同步大环境登录态
     */
    private void syncGlobalLoginState(LoginCodeVerifyProtocol.Result.DataModel dataModel) {
        if (TextUtils.isEmpty(dataModel.v)) {
            hideLoading();
            refreshView();
            return;
        }
        // 登录cookie持久化保存在本地
        StoreManager.getInstance().put("key_Login_Code_Verify_cookie", dataModel);
        final GetUserByCookieProtocol protocol = new GetUserByCookieProtocol();
        protocol.getParam().qcookie = dataModel.q;
        protocol.getParam().tcookie = dataModel.t;
        protocol.getParam().vcookie = dataModel.v;
        protocol.request(this, new ProtocolCallback<GetUserByCookieProtocol>() {
            @Override
            public void onSuccess(GetUserByCookieProtocol t) {
                WatcherManager.sendMonitor("p_ucGetUserByCookie", true, null);
                UCUtils.getInstance().saveCookie(t.getResult());
                // onlyLogin callers close the popup here, and finish still runs onExiting;
                // otherwise startRequest runs again and now takes the logged-in branch to load
                // coupons.
                if (mFragmentInfo.onlyLogin) {
                    finish();
                } else {
                    startRequest();
                }
            }

            @Override
            public void onError(GetUserByCookieProtocol t) {
                super.onError(t);
                WatcherManager.sendMonitor("p_ucGetUserByCookie", false, null);
                // The cookie exchange failed, so the spinner is hidden and the login form redrawn
                // for another attempt.
                hideLoading();
                refreshView();
            }
        });
    }

    /**
     * 刷新验证码倒计时显示
     */
    private void refreshVcodeBtn() {
        if (mCountdown > 0) {
            tv_get_vcode.setText(mCountdown + "秒后重试");
            tv_get_vcode.setBackgroundColor(UIUtil.getColor(R.color.atom_train_gray_black_color));
            tv_get_vcode.setEnabled(false);
        } else {
            tv_get_vcode.setText("获取验证码");
            tv_get_vcode.setBackgroundColor(Color.parseColor("#ff8f04"));
            tv_get_vcode.setEnabled(true);
        }
    }

    /**
     * The confirm button does double duty: with the login form visible it submits the login, and
     * otherwise it opens the server's use-coupon link or closes the popup when there is none.
     */
    private void onConfirmClicked() {
        WelfareButton useBtn = null;
        if (mFrontGuideBenefitData != null) {
            useBtn = mFrontGuideBenefitData.frontGuideBenefitRsp.useBtn;
        }

        if (ll_login_layout.isShown()) { // 没有登陆，则先登录
            requestLoginCookie();
        } else {
            if (useBtn != null && !TextUtils.isEmpty(useBtn.url)) {
                SchemeDispatcher.sendScheme(this, useBtn.url);
            } else {
                finish();
            }
        }
    }

    /**
     * Zeroes the counter and removes any pending tick, so no further runnable fires after a stop.
     */
    private void stopVCodeCountDown() {
        mCountdown = 0;
        UIUtil.removeFromMain(vcodeCountdown);
    }

    private void startVCodeCountDown() {
        // Stopping first guarantees only one tick chain runs even if a new code is requested
        // mid-countdown.
        stopVCodeCountDown();
        mCountdown = 60;
        UIUtil.postToMain(vcodeCountdown);
    }

    /**
     * 退出时回传是否有福利列表，并发送结束事件
     */
    private void onExiting() {
        Bundle bundle = new Bundle();
        boolean finishAll = mFrontGuideBenefitData != null && mFrontGuideBenefitData.frontGuideBenefitRsp.hasBenefits();
        bundle.putBoolean("has_welfare_list", finishAll);
        backForResult(bundle);

        if (mFragmentInfo.fromPromotion) {
            EventManager.getInstance().publish("MARKET_PROMOTION_FINISHED");
        } else {
            EventManager.getInstance().publish("WELFARE_PROMOTION_FINISHED");
        }

    }

    /**
     * Every close path (confirm, close icon, onlyLogin completion) goes through here so the result
     * and event are always sent.
     */
    @Override
    public void finish() {
        onExiting();
        super.finish();
    }

    @Override
    public boolean onBackPressed() {
        onExiting();
        return super.onBackPressed();
    }

    /**
     * Both countdowns post delayed runnables, so they are stopped here so that none run after the
     * views are destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopVCodeCountDown();
        if (mWelfareAdapter != null) {
            mWelfareAdapter.stopCountDownRunnable();
        }
    }

    @Override
    protected void onNetFailClick() {

    }

    private void hideLoading() {
        welfare_loading.setVisibility(View.GONE);
    }

    private void showLoading() {
        welfare_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Views are compared by identity since one listener serves all four clickable views.
     */
    @Override
    public void onClick(View view) {
        if (btn_confirm.equals(view)) {
            onConfirmClicked();
        } else if (tv_get_vcode.equals(view)) {
            requestVcode();
        } else if (icon_close.equals(view)) {
            finish();
        } else if (ll_other_welfare.equals(view)) {
            // Reads the link again from current data instead of caching it, so it matches what
            // refreshWelfareList last displayed.
            WelfareButton otherWelfareButton = mFrontGuideBenefitData.frontGuideBenefitRsp.getOtherWelfareButton();
            if (otherWelfareButton != null) {
                SchemeDispatcher.sendScheme(getContext(), otherWelfareButton.url);
            }
        }
    }

    /**
     * The popup opens without the base class's animation and title bar.
     */
    @Override
    protected boolean hasAnima() {
        return false;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }


    /**
     * Builds a tracking key: prefix, then "_" plus the benefit type when logged in with loaded
     * data, then the element suffix. For a type X and "_useBtn" this gives
     * "train/newWelfare/_X_useBtn"; logged out it is "train/newWelfare/_useBtn".
     */
    private String getQAVCustomKey(String elementApp) {
        StringBuilder sb = new StringBuilder(QAV_CUSTOM_KEY);
        if (UCUtils.getInstance().userValidate()
                && mFrontGuideBenefitData != null
                && mFrontGuideBenefitData.frontGuideBenefitRsp != null) {
            String frontGuideBenfitType = mFrontGuideBenefitData.frontGuideBenefitRsp.frontGuideBenfitType;
            sb.append(TextUtils.isEmpty(frontGuideBenfitType) ? "" : ("_" + frontGuideBenfitType));
        }
        if (!TextUtils.isEmpty(elementApp)) {
            sb.append(elementApp);
        }
        return sb.toString();
    }
}
