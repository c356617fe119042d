/*
 * Shows a promotion dialog in which the user enters a campaign code, has it checked by the server,
 * and then sees one of three panels: a code-entry form with a result line, an already-redeemed
 * notice, or a list of granted privileges with a use, claim or share button. validateData copies
 * the launch arguments from FragmentInfo into member fields and loads tip and button texts from
 * server config. refreshView then picks the panel from mVerifyPasswordData and mVerifyResultCode.
 * verifyPassword replaces those two fields with the server reply and calls refreshView again. The
 * claim button hands off to login through an EventManager event, starts a share through
 * ShareUtil.shareWX, or closes the page through finishWithAnimation.
 */
package com.lantalio.atom.train.module.home_page.promotion;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.RailwayApp;
import com.lantalio.atom.train.common.log.TATrainManager;
import com.lantalio.atom.train.common.log.plugin.TAEventHandler;
import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.manager.QAVLogManager;
import com.lantalio.atom.train.common.manager.ServerConfigManager;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.ui.fragment.BaseFragmentInfo;
import com.lantalio.atom.train.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.train.common.ui.view.IconFontView;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ConvertUtil;
import com.lantalio.atom.train.common.utils.ShareUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.common.utils.ui.ViewUtil;
import com.lantalio.atom.train.module.home_page.promotion.adapter.PasswordPrivilegeAdapter;
import com.lantalio.atom.train.module.monitor.MonitorService;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.VerifyPasswordAndNewUserProtocol;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVOpenApi;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 口令验证 活动页面
 */
public class PasswordCampaignFragment extends TrainBaseFragment<PasswordCampaignFragment.FragmentInfo> implements View.OnClickListener {

    /**
     * Tag passed to every QAVLogManager call here, and also the page name in the TA page_appear
     * event.
     */
    private static final String QAV_LOG_TAG = "PrivilegeModal";

    /**
     * Launch arguments for the dialog; validateData copies most of them into member fields, so
     * later changes to this object do not reach the open page.
     */
    public static class FragmentInfo extends BaseFragmentInfo {

        private static final long serialVersionUID = 1L;

        public String password = "";
        /**
         * A null value means no code has been verified yet, so refreshView falls through to the
         * code-entry form unless the result code is 102.
         */
        public VerifyPasswordAndNewUserProtocol.Result.VerifyPasswordData verifyPasswordData = null;
        public int verifyResultCode = 0;
        /**
         * Size of the target view that the closing animation shrinks toward; with the default 0
         * the panel travels half the root's width and height.
         */
        public int personalCenterWidth = 0;
        public int personalCenterHeight = 0;

        public String dep = "";
        public String arr = "";
        public String date = "";

        public boolean isLoginInGetRights = false;//是否登陆后要去领取
        public boolean isLoginAndShare = false;
        public boolean isShareDone = false;
    }

    private FrameLayout fl_root;
    private FrameLayout fl_password_zone;
    private IconFontView ifv_close_password;
    private LinearLayout ll_password_expired;
    private LinearLayout ll_fill_password;
    private SimpleDraweeView sdv_header;
    private TextView tv_valid_result;
    private EditText et_password;
    private ImageView iv_loading;
    private Button btn_valid;
    private Button btn_confirm;

    private LinearLayout ll_privilege_list;
    private IconFontView ifv_close_privilege;
    private TextView tv_privilege_source;
    private TextView tv_privilege_promotion_des;
    private ListView lv_privilege;
    private ImageView iv_list_loading;
    private TextView tv_use_tip;
    private Button btn_use;
    private TextView tv_error_title;
    private TextView tv_error_desc;

    /**
     * Kept in sync with the edit text by the TextWatcher and sent as the code in verifyPassword
     * and in the login and share events.
     */
    private String mPassword = "";
    private int mVerifyResultCode = 0;
    private boolean mIsLoginInGetRights = false;//是否正在去领取
    private boolean mIsLoginAndShare = false;//是否要登录后分享
    private boolean mIsShareDone = false;//分享是否已经完成
    /**
     * Set to true only by a tap on the claim button; refreshOptPrivilegeList then treats the page
     * as if rights had been obtained and shows the share list and share button.
     */
    private boolean mShowShare = false;//是否需要展示分享坑位
    /**
     * Built once in initView and reused for every request; started on iv_loading and cleared in
     * onEnd.
     */
    private RotateAnimation mLoadingAnimation;
    private VerifyPasswordAndNewUserProtocol.Result.VerifyPasswordData mVerifyPasswordData = null;
    /**
     * Never null after validateData, though its three sub-models can be null if the JSON sets them
     * so, which is why refreshPrivilegeList checks each one.
     */
    private PrivilegeListConfigModel mPrivilegeListConfigModel = null;
    /**
     * Created on the first list refresh and reused afterwards through setData, so repeated
     * refreshes do not reset the ListView adapter.
     */
    private PasswordPrivilegeAdapter mPrivilegeAdapter;

    @Override
    protected boolean validateData() {
        // Copies the launch state before any check, so the verify data and result code are in
        // place even when this method returns false.
        mVerifyPasswordData = mFragmentInfo.verifyPasswordData;
        mVerifyResultCode = mFragmentInfo.verifyResultCode;
        mPassword = mFragmentInfo.password;
        mIsLoginInGetRights = mFragmentInfo.isLoginInGetRights;
        mIsLoginAndShare = mFragmentInfo.isLoginAndShare;
        mIsShareDone = mFragmentInfo.isShareDone ;
        // Optional server text for the privilege list; a missing key, an empty string or JSON that
        // fails to parse all end in a default model with empty texts.
        String privilegeListConfigJson = ServerConfigManager.getInstance().getServerConfig("json.privilegeListConfig");
        if (!TextUtils.isEmpty(privilegeListConfigJson)) {
            mPrivilegeListConfigModel = ConvertUtil.strToObj(privilegeListConfigJson, PrivilegeListConfigModel.class);
        }
        if (mPrivilegeListConfigModel == null) {
            mPrivilegeListConfigModel = new PrivilegeListConfigModel();
        }
        // With no verify data there is nothing to reject, and the page opens on the code-entry
        // form.
        if (mVerifyPasswordData != null) {
            if (!mVerifyPasswordData.validStatus()) {
                return false;
            }
            // Result code 0 normally leads to the privilege list, so an empty customRights list
            // would leave that list blank; the page is rejected instead.
            if (mVerifyResultCode == 0 && ArrayUtil.isEmpty(mVerifyPasswordData.customRights)) {
                return false;
            }
            // Logged here as well as after a later verification, so that a page opened with a
            // ready result is also counted as shown.
            uploadPageShowQAVLog();
        }
        return super.validateData();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onActivityCreated() {
        super.onActivityCreated();
        // Tints the status bar with the mask color, so the bar blends with the dimmed dialog
        // background on devices that need immersive mode.
        if (ImmersiveStatusBarUtils.isNeedImmersive(getContext())) {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(), UIUtil.getColor(getContext(), R.color.atom_train_mask_bg_color_train_list));
        }
    }

    @Override
    protected boolean hasAnima() {
        return false;
    }

    @Override
    protected void initFromView(View view) {
        fl_root = (FrameLayout)view.findViewById(R.id.atom_train_fl_root);
        fl_password_zone = (FrameLayout)view.findViewById(R.id.atom_train_fl_password_zone);
        ifv_close_password = (IconFontView)view.findViewById(R.id.atom_train_ifv_close_password);
        ll_password_expired = (LinearLayout)view.findViewById(R.id.atom_train_ll_password_expired);
        ll_fill_password = (LinearLayout)view.findViewById(R.id.atom_train_ll_fill_password);
        sdv_header = (SimpleDraweeView)view.findViewById(R.id.atom_train_sdv_header);
        tv_valid_result = (TextView)view.findViewById(R.id.atom_train_valid_result);
        et_password = (EditText)view.findViewById(R.id.atom_train_et_password);
        iv_loading = (ImageView)view.findViewById(R.id.atom_train_iv_loading);
        btn_valid = (Button)view.findViewById(R.id.atom_train_btn_valid);
        btn_confirm = (Button)view.findViewById(R.id.atom_train_btn_confirm);

        ll_privilege_list = (LinearLayout)view.findViewById(R.id.atom_train_ll_privilege_list);
        ifv_close_privilege = (IconFontView)view.findViewById(R.id.atom_train_ifv_close_privilege);
        tv_privilege_source = (TextView)view.findViewById(R.id.atom_train_tv_privilege_source);
        tv_privilege_promotion_des = (TextView)view.findViewById(R.id.atom_train_tv_privilege_promotion_des);
        lv_privilege = (ListView)view.findViewById(R.id.atom_train_lv_privilege);
        iv_list_loading = (ImageView)view.findViewById(R.id.atom_train_iv_list_loading);
        tv_use_tip = (TextView)view.findViewById(R.id.atom_train_tv_use_tip);
        btn_use = (Button)view.findViewById(R.id.atom_train_btn_use);
        tv_error_title = (TextView) view.findViewById(R.id.atom_train_tv_error_title);
        tv_error_desc = (TextView) view.findViewById(R.id.atom_train_tv_error_desc);
    }

    @Override
    protected void initView() {
        // Full turn around the view's own center, one second per turn, repeated until
        // clearAnimation in onEnd.
        mLoadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLoadingAnimation.setDuration(1000);
        mLoadingAnimation.setRepeatMode(Animation.RESTART);
        mLoadingAnimation.setRepeatCount(Animation.INFINITE);
        // fromCornersRadii takes top-left, top-right, bottom-right and bottom-left, so only the
        // top two corners of the header image get a 10 dp radius.
        float cornerRadius = UIUtil.dip2px(10);
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(cornerRadius, cornerRadius, 0, 0);
        sdv_header.getHierarchy().setRoundingParams(roundingParams);
        btn_use.setOnClickListener(this);
        btn_valid.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        ifv_close_password.setOnClickListener(this);
        ifv_close_privilege.setOnClickListener(this);
        // The click on the edit text is routed to onClick only for the input-newUser-show
        // analytics tag; no other branch handles it.
        et_password.setOnClickListener(this);
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps mPassword and the verify button in step with the field: an empty field
                // makes the button unclickable and grey, so verifyPassword cannot run with an
                // empty code.
                if (s != null) {
                    mPassword = s.toString();
                    if (TextUtils.isEmpty(mPassword)) {
                        btn_valid.setClickable(false);
                        btn_valid.setBackgroundResource(R.drawable.atom_train_password_campaign_disable_btn_bg);
                    } else {
                        btn_valid.setClickable(true);
                        btn_valid.setBackgroundResource(R.drawable.atom_train_password_campaign_btn);
                    }
                }
            }
        });
        // Must run after the listeners are set up but before the first refresh, so the list margin
        // follows the height of the bottom area from the first frame.
        adjustViewPosition();
    }

    @Override
    protected void refreshView() {
        // The branches are checked in order: a successful result with data wins, and 102 or
        // errorTipType 1 leads to the redeemed notice even when verify data is null.
        if (mVerifyPasswordData != null && mVerifyResultCode == 0) {//特权列表
            refreshViaVerifyResult();
        } else if (mVerifyResultCode == 102 || (mVerifyPasswordData != null && mVerifyPasswordData.errorTipType == 1)) {//已兑换完
            refreshJointCampaign();
        } else {//输入口令
            refreshPasswordInput();//initView里已经绑定了Text Change回调
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return UIUtil.inflate(this, R.layout.atom_train_password_campaign_fragment);
    }

    @Override
    public boolean onBackPressed() {
        finishWithAnimation();
        return false;
    }

    @Override
    public void onClick(View view) {
        // Logged before any branch runs, since some branches finish the fragment at once.
        uploadClickQAVLog(view);
        if (view == btn_valid) {
            verifyPassword();
        } else if (view == ifv_close_password || view == ifv_close_privilege || view == btn_confirm) {
            // Both close icons and the confirm button end the same way; only the TA event name
            // differs, and only the confirm button sends its label.
            if (view == btn_confirm) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("title", btn_confirm.getText());
                TATrainManager.clickEventForMain("i_know", params);
            } else {
                TATrainManager.clickEventForMain("close_welfare");
            }
            finishWithAnimation();
        } else if (view == btn_use) {
            // Sends the button and tip texts as shown, plus the login state at the time of the
            // tap.
            HashMap<String, Object> params = new HashMap<>();
            params.put("title", btn_use.getText());
            params.put("desc", tv_use_tip.getText());
            params.put("isQunarLogin", UCUtils.getInstance().userValidate());
            TATrainManager.clickEventForMain("receive_welfare", params);

            // Relies on mVerifyPasswordData being non-null, which holds because the privilege
            // list, and with it btn_use, is only shown when verify data exists.
            if(mIsLoginAndShare){//登陆后要分享
                if (UCUtils.getInstance().userValidate()) {
                    // Share right away only when the user has rights or the share list is already
                    // visible, the share is not done, userType is not 2 and share rights exist.
                    boolean isLoginAfterShare = (!mIsShareDone && (mIsLoginInGetRights||mShowShare) && mVerifyPasswordData.userType != 2 && !ArrayUtil.isEmpty(mVerifyPasswordData.shareCustomRights));
                    // First tap for an eligible user: with mIsLoginInGetRights and mShowShare both
                    // false and userType 1, isLoginAfterShare is false and this is true, so
                    // mShowShare is set and the list switches to share rights; the next tap then
                    // reaches gotoShareWx.
                    boolean isShareShowAfterLogin = (mVerifyPasswordData.userType != 2 && !ArrayUtil.isEmpty(mVerifyPasswordData.shareCustomRights));
                    if (isLoginAfterShare) {
                        gotoShareWx();
                    }else if(isShareShowAfterLogin){
                        mShowShare = true;
                        refreshView();
                    }else {
                        MonitorService.getInstance().getMonitor("innerCat").record("1,klmsy");
                        finishWithAnimation();
                    }
                } else {
                    // A logged-out user is handed to login through an event carrying the code, and
                    // the page closes without animation.
                    EventManager.getInstance().publish("LOG_IN_FOR_PASSWORD_CAMPAIGN", mPassword);
                    finish();
                }
            }else {
                // Without the share flow, a logged-in user simply closes the dialog after the
                // monitor record.
                if (UCUtils.getInstance().userValidate()) {
                    MonitorService.getInstance().getMonitor("innerCat").record("1,klmsy");
                    finishWithAnimation();
                } else {
                    EventManager.getInstance().publish("LOG_IN_FOR_PASSWORD_CAMPAIGN", mPassword);
                    finish();
                }
            }


        }
    }

    private void gotoShareWx() {
        // The username goes into the query string unencoded, next to fixed flags that mark the
        // share as coming from this privilege page.
        String miniProgramPath = "/pages/train/index/index" + "?" +
                "userName=" + UCUtils.getInstance().getUsername()
                + "&isIndexEquity=true&bd_origin=hc-onl-ots-list";

        // Server config overrides the share title; an empty or missing value falls back to the
        // built-in text.
        String configShareTitle = ServerConfigManager.getInstance().getServerConfig("desc.userPrivilege.shareText");
        String shareTitle = StringUtil.isEmpty(configShareTitle)?"帮我点一下，助我福利翻倍，你也可以获得抢票加速包哦":configShareTitle;

        ShareUtil.ShareInfo shareInfo = new ShareUtil.ShareInfo();
        shareInfo.title = shareTitle;
        shareInfo.miniProgramPath = miniProgramPath;
        shareInfo.shareType = 1;
        shareInfo.thumbUrl = "https://img.example/share/thumb.jpg";
        // Decoded on each share from a drawable resource and handed to shareWX together with
        // shareInfo.
        Bitmap mShareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.atom_train_bg_silence_user_mini_bg);
        ShareUtil.shareWX(RailwayApp.getContext(), shareInfo, mShareBitmap, null);

        // beforeUserType records the userType seen before sharing, so the receiver of the event
        // can compare it with the state after the share.
        JSONObject data = new JSONObject();
        data.put("pwd", mPassword);
        data.put("beforeUserType", mVerifyPasswordData.userType);
        EventManager.getInstance().publish("SHARE_DONE_FOR_PASSWORD_CAMPAIGN", data);
        finish();//跳转分享时不需要动画效果
    }

    private void adjustViewPosition() {
        try {
            // Removing tv_use_tip and adding it back moves it to the last position in its parent
            // LinearLayout, below the other children; a different parent type throws and is caught
            // below.
            final LinearLayout container = (LinearLayout)tv_use_tip.getParent();
            container.removeView(tv_use_tip);
            container.addView(tv_use_tip);
            // The list's FrameLayout gets a bottom margin equal to the height of the bottom area,
            // so the list ends above the tip and button instead of under them.
            final FrameLayout listContainer = (FrameLayout)lv_privilege.getParent();
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)listContainer.getLayoutParams();
            //监听高度变化，动态更新列表的底部边距
            container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                int preHeight = 0;
                @Override
                public boolean onPreDraw() {
                    // Example: a bottom area of 180 px sets bottomMargin to 180; later frames with
                    // the same height skip the update until the height changes.
                    if (container.getMeasuredHeight() != preHeight) {
                        preHeight = container.getMeasuredHeight();
                        if (layoutParams != null) {
                            layoutParams.bottomMargin = container.getMeasuredHeight();
                            // Only logged-in users stop listening after the first change; for a
                            // logged-out user the listener stays, so later height changes, such as
                            // after a new tip text, keep updating the margin.
                            if(UCUtils.getInstance().userValidate()){
                                container.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            listContainer.setLayoutParams(layoutParams);
                        }
                        // Returning false cancels this frame's draw, so the new margin is laid out
                        // before anything is drawn with the old one.
                        return false;
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    private void refreshViaVerifyResult() {
        // The button text set here is replaced by the call to refreshPrivilegeList or
        // refreshOptPrivilegeList just below; the QAV page name is what this step keeps.
        if (UCUtils.getInstance().userValidate()) {
            if (mVerifyPasswordData.newUser) {
                QAVOpenApi.setPageName(getHostActivity(), "train/loggedInNewUser");
            } else {
                QAVOpenApi.setPageName(getHostActivity(), "train/loggedInNewUser");
            }
            btn_use.setText("立即使用");
        } else {
            QAVOpenApi.setPageName(getHostActivity(), "train/loggedOutUser");
            btn_use.setText("立即领取");
        }

        // The share-enabled list is used only when the page was opened with isLoginAndShare;
        // otherwise the plain list with config-driven texts is shown.
        if(mIsLoginAndShare){
            refreshOptPrivilegeList();
        }else {
            refreshPrivilegeList();
        }

        ViewUtil.hideSoftInput(fl_root);
    }

    private void refreshPrivilegeList() {
        ll_privilege_list.setVisibility(View.VISIBLE);
        fl_password_zone.setVisibility(View.GONE);

        // The header text depends only on the login state and mVerifyPasswordData.newUser, checked
        // at the time of the refresh.
        String promotionDes = "送你火车票特权";
        if (!UCUtils.getInstance().userValidate()) {
            promotionDes = "送你火车票特权";
        } else {
            if (mVerifyPasswordData.newUser) {
                promotionDes = "送你火车票新用户特权";
            } else {
                promotionDes = "送你火车票老用户特权";
            }
        }

        tv_privilege_source.setText(mVerifyPasswordData.codeSource);
        tv_privilege_promotion_des.setText(promotionDes);
        // Both paths show customRights; the adapter is reused after the first call.
        if (mPrivilegeAdapter == null) {
            mPrivilegeAdapter = new PasswordPrivilegeAdapter(this, mVerifyPasswordData.customRights);
            lv_privilege.setAdapter(mPrivilegeAdapter);
        } else {
            mPrivilegeAdapter.setData(mVerifyPasswordData.customRights);
        }
        String useTip = "";
        String btn = "";
        // Each of the three user groups reads its own entry from the config model, and any empty
        // text falls back to a built-in default for that group.
        if (UCUtils.getInstance().userValidate()) {
            if (mVerifyPasswordData.newUser) {
                if (mPrivilegeListConfigModel.loggedinNewUser != null) {
                    useTip = mPrivilegeListConfigModel.loggedinNewUser.tips;
                    btn = mPrivilegeListConfigModel.loggedinNewUser.buttonText;
                }
                // An empty tip, whether from the config or from a null sub-model, takes the
                // built-in text, so the tip line is never left blank for this group.
                if (TextUtils.isEmpty(useTip)) {
                        useTip = "春节票已开售！下单越早，抢票成功率越高！";
                }
                if (TextUtils.isEmpty(btn)) {
                    btn = "立即使用";
                }
            } else {
                if (mPrivilegeListConfigModel.loggedinOldUser != null) {
                    useTip = mPrivilegeListConfigModel.loggedinOldUser.tips;
                    btn = mPrivilegeListConfigModel.loggedinOldUser.buttonText;
                }
                if (TextUtils.isEmpty(useTip)) {
                        useTip = "春节票已开售！下单越早，抢票成功率越高！";
                }
                if (TextUtils.isEmpty(btn)) {
                    btn = "立即使用";
                }
            }
        } else {
            // The logged-out group gets claim-style defaults instead of the use-style defaults
            // that the logged-in groups get.
            if (mPrivilegeListConfigModel.unloggedin != null) {
                useTip = mPrivilegeListConfigModel.unloggedin.tips;
                btn = mPrivilegeListConfigModel.unloggedin.buttonText;
            }
            if (TextUtils.isEmpty(useTip)) {
                useTip = "你离福利只差一步领取";
            }
            if (TextUtils.isEmpty(btn)) {
                btn = "一键领取";
            }
        }
        tv_use_tip.setText(useTip);
        btn_use.setText(btn);
    }

    private void refreshOptPrivilegeList() {
        ll_privilege_list.setVisibility(View.VISIBLE);
        fl_password_zone.setVisibility(View.GONE);
        boolean isLogin = UCUtils.getInstance().userValidate();
        int userType = mVerifyPasswordData.userType;//0：新用户，1：老用户未领取，2：老用户领取过
        String headerTagDesc = "登录即享";
        // Decides which list is shown: share rights only after rights were obtained or the share
        // view was requested, for a user type other than 2, and only when share rights exist.
        boolean isShare = (mIsLoginInGetRights||mShowShare) && userType != 2 && !ArrayUtil.isEmpty(mVerifyPasswordData.shareCustomRights);
        // Logged-out users get the same header as userType 0; a logged-in userType 2 keeps the
        // default header set above.
        if(!isLogin || userType == 0){
            headerTagDesc = "新人专享";
        }else if(userType == 1){
            headerTagDesc = "欢迎回归";
        }
        tv_privilege_source.setText(headerTagDesc);
        String promotionDes = "送你购票大礼包";
        if (isLogin) {
            if(userType == 2){
                promotionDes = "老朋友你好 送你大礼包";
            }else {
                if(!mIsShareDone){//分享未完成
                    // A logged-in user who has not claimed yet sees the gift text; once rights are
                    // obtained or the share view is shown, the text invites sharing for more.
                    promotionDes = !(mIsLoginInGetRights||mShowShare)?"送你购票大礼包":"领取成功 分享可继续领取";
                }else {
                    promotionDes = "领取成功";
                }
            }
        }
        tv_privilege_promotion_des.setText(promotionDes);

        List<VerifyPasswordAndNewUserProtocol.Result.PasswordCampaignPrivilege> tmpPrivilegeList = new ArrayList<>();
        // Example: mShowShare true, userType 0 and two share rights give isShare true, so the
        // adapter shows those two items instead of customRights.
        if (isShare){//登录后要分享
            tmpPrivilegeList = mVerifyPasswordData.shareCustomRights;
        } else {
            tmpPrivilegeList = mVerifyPasswordData.customRights;
        }

        if (mPrivilegeAdapter == null) {
            mPrivilegeAdapter = new PasswordPrivilegeAdapter(this, tmpPrivilegeList);
            lv_privilege.setAdapter(mPrivilegeAdapter);
        } else {
            mPrivilegeAdapter.setData(tmpPrivilegeList);
        }

        // Logged-out users always see the claim text; mIsShareDone is checked last, so a completed
        // share always ends on the use text.
        String btn = "一键领取";
        if (isLogin) {
            if (mIsLoginInGetRights||mShowShare) {//已登录
                btn = (!mIsShareDone && userType != 2) ? "分享领取" : "立即使用";
            }
            if(mIsShareDone){//分享已完成
                btn = "立即使用";
            }
        }
        btn_use.setText(btn);
        // The tip is empty for logged-out users; the pre-draw listener in adjustViewPosition then
        // adjusts the list margin to the changed height.
        String useTip = "";
        if (isLogin) {//已登录
            useTip = "可在个人中心查看";
        }
        tv_use_tip.setText(useTip);
    }

    private void refreshJointCampaign() {
        // The server's message is used only when both title and body are non-empty; otherwise both
        // fields take the fixed texts, so a title is never paired with a default body.
        if (mVerifyPasswordData != null && !TextUtils.isEmpty(mVerifyPasswordData.msgTitle) && !TextUtils.isEmpty(mVerifyPasswordData.msg)) {
            tv_error_title.setText(mVerifyPasswordData.msgTitle);
            tv_error_desc.setText(mVerifyPasswordData.msg);
        } else {
            tv_error_title.setText("已兑换过特权");
            tv_error_desc.setText("1个人只能领取1次特权哦~");
        }
        ll_privilege_list.setVisibility(View.GONE);
        fl_password_zone.setVisibility(View.VISIBLE);
        ll_password_expired.setVisibility(View.VISIBLE);
        ll_fill_password.setVisibility(View.GONE);
        ViewUtil.hideSoftInput(fl_root);
    }

    private void refreshPasswordInput() {
        ll_privilege_list.setVisibility(View.GONE);
        fl_password_zone.setVisibility(View.VISIBLE);
        ll_password_expired.setVisibility(View.GONE);
        ll_fill_password.setVisibility(View.VISIBLE);
        // Putting the stored code back into the field also fires the TextWatcher, which sets the
        // same button state again.
        if (!TextUtils.isEmpty(mPassword)) {
            et_password.setText(mPassword);
            btn_valid.setClickable(true);
            btn_valid.setBackgroundResource(R.drawable.atom_train_password_campaign_btn);
        } else {
            btn_valid.setClickable(false);
            btn_valid.setBackgroundResource(R.drawable.atom_train_password_campaign_disable_btn_bg);
        }
        // Result codes 101, 104 and 103 each pick a fixed message; any other code, including 0,
        // clears the line.
        if (mVerifyResultCode == 101) {
            tv_valid_result.setText("啊哦，口令不存在T^T，换个试试？");
        }else if (mVerifyResultCode == 104) {
            tv_valid_result.setText("来晚了，该口令特权已兑换完啦><");
        }else if (mVerifyResultCode == 103) {
            tv_valid_result.setText("口令权益领取失败");
        } else {
            tv_valid_result.setText("");
        }
    }

    private void verifyPassword() {
        // The spinner takes the place of the result line and the input field while the request
        // runs; onEnd swaps them back.
        iv_loading.setVisibility(View.VISIBLE);
        iv_loading.startAnimation(mLoadingAnimation);
        tv_valid_result.setVisibility(View.GONE);
        et_password.setVisibility(View.GONE);
        VerifyPasswordAndNewUserProtocol protocol = new VerifyPasswordAndNewUserProtocol();
        protocol.getParam().watchwordCode = mPassword;
        // The request type is "1" for a logged-in user and "0" otherwise, read at the moment of
        // the request.
        protocol.getParam().type = (UCUtils.getInstance().userValidate()? "1" : "0");
        protocol.request(PasswordCampaignFragment.this, new ProtocolCallback<VerifyPasswordAndNewUserProtocol>() {
            @Override
            public void onSuccess(VerifyPasswordAndNewUserProtocol verifyPasswordProtocol) {
                VerifyPasswordAndNewUserProtocol.Result.VerifyPasswordData verifyPasswordData = verifyPasswordProtocol.getResult().data;
                if (verifyPasswordData != null) {
                    int status = verifyPasswordData.status;
                    // Data with status 0 and non-empty customRights is accepted on its own; any
                    // other status must pass validStatus, or a network-error toast is shown and
                    // the state stays unchanged.
                    if ((status == 0 && !ArrayUtil.isEmpty(verifyPasswordData.customRights)) || verifyPasswordData.validStatus()) {
                        String username = UCUtils.getInstance().getUsername();
                        // The code is read back from the request parameters, so the record matches
                        // what was sent even if mPassword changes while the request runs.
                        String code = verifyPasswordProtocol.getParam().watchwordCode;
                        if (!TextUtils.isEmpty(username)) {//登录用户
                            // For logged-in users each username maps to a list of codes; a code
                            // already in the list is not added again, so the store is written only
                            // when a new code appears.
                            HashMap<String, List<String>> promotionRecord = (HashMap<String, List<String>>)StoreManager.getInstance().get("PASSWORD_CAMPAIGN_PROMOTION_RECORD", new HashMap<String, List<String>>());
                            List<String> records = promotionRecord.get(username);
                            if (records == null) {
                                records = new ArrayList<>();
                            }
                            if (!records.contains(code)) {
                                records.add(code);
                                promotionRecord.put(username, records);
                                StoreManager.getInstance().put("PASSWORD_CAMPAIGN_PROMOTION_RECORD", promotionRecord);
                            }
                        } else {//未登录用户
                            // For logged-out users each code maps to a count of accepted
                            // verifications: the first accepted result for a code stores 1, the
                            // second stores 2.
                            HashMap<String, Integer> promotionRecord = (HashMap<String, Integer>)StoreManager.getInstance().get("UNLOGGED_PASSWORD_CAMPAIGN_PROMOTION_RECORD", new HashMap<String, Integer>());
                            int val = 0;
                            if (promotionRecord.containsKey(code)) {
                                val = promotionRecord.get(code);
                            }
                            val++;
                            promotionRecord.put(code, val);
                            StoreManager.getInstance().put("UNLOGGED_PASSWORD_CAMPAIGN_PROMOTION_RECORD", promotionRecord);
                        }
                        // Only an accepted reply replaces the state, so a rejected or empty reply
                        // leaves the previous panel and data unchanged.
                        mVerifyPasswordData = verifyPasswordData;
                        mVerifyResultCode = status;
                        if(mVerifyResultCode == 101){
                            QAVLogManager.log(getContext(), QAV_LOG_TAG, "fail-newUser-show");
                        }
                        uploadPageShowQAVLog();
                        refreshView();
                    } else {
                        UIUtil.showLongToast("网络异常,请稍后再试!");
                    }
                } else {
                    UIUtil.showLongToast("网络异常,请稍后再试!");
                }
            }

            @Override
            public void onEnd(VerifyPasswordAndNewUserProtocol verifyPasswordProtocol) {
                super.onEnd(verifyPasswordProtocol);
                iv_loading.clearAnimation();
                iv_loading.setVisibility(View.GONE);
                tv_valid_result.setVisibility(View.VISIBLE);
                et_password.setVisibility(View.VISIBLE);
            }
        });
    }

    private void finishWithAnimation() {
        ViewUtil.hideSoftInput(fl_root);
        AnimatorSet animatorSet = new AnimatorSet();
        // Shrinks whichever panel is visible; when the code zone is gone, the privilege list is
        // animated instead.
        View animTarget = fl_password_zone.getVisibility() == View.VISIBLE ? fl_password_zone : ll_privilege_list;
        // Integer division: a root 1080 px wide and a target 100 px wide give 540 - 50 = 490 px to
        // the right, and the same formula applies for height on the Y axis.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(animTarget, "translationX", new float[]{0f, fl_root.getMeasuredWidth() / 2 - mFragmentInfo.personalCenterWidth / 2});
        ObjectAnimator translationY = ObjectAnimator.ofFloat(animTarget, "translationY", new float[]{0f, fl_root.getMeasuredHeight() / 2 - mFragmentInfo.personalCenterHeight / 2});
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(animTarget, "scaleX", new float[]{1f, 0f});
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(animTarget, "scaleY", new float[]{1f, 0f});
        // The whole root fades out while the panel shrinks and moves, all five animators running
        // together for 300 ms.
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(fl_root, "alpha", new float[]{1f, 0f});
        animatorSet.setDuration(300);
        animatorSet.play(animatorX).with(animatorAlpha).with(animatorY).with(translationX).with(translationY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PasswordCampaignFragment.this.finish();
                EventManager.getInstance().publish("PASSWORD_PROMOTION_FINISHED");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    private void uploadClickQAVLog(View view) {
        // An empty tag means nothing is logged; taps on the password close icon and the confirm
        // button produce no QAV entry here.
        String tag = "";
        if (view == btn_valid) {
            tag = "input-check-click";
        } else if (view == btn_use || view == ifv_close_privilege) {
            if (mVerifyPasswordData != null) {
                if (UCUtils.getInstance().userValidate()) {
                    if (mVerifyPasswordData.newUser) {
                        tag = "rightsList-newUser-useNow-click";
                    } else {
                        tag = "rightsList-oldUser-useNow-click";
                    }
                } else {
                    tag = "rightsList-notLogin-useNow-click";
                }
                // The close icon reuses the tag built for the use button; for a logged-in new user
                // it becomes rightsList-newUser-close-click.
                if (view == ifv_close_privilege) {
                    tag = tag.replace("useNow", "close");
                }
            }
        } else if (view == et_password) {
            tag = "input-newUser-show";
        }
        // With no verify data, a tap on the use button or the privilege close icon leaves the tag
        // empty and logs nothing.
        if (!TextUtils.isEmpty(tag)) {
            QAVLogManager.log(getContext(), QAV_LOG_TAG, tag);
        }
    }

    private void uploadPageShowQAVLog() {
        // Fires only when the privilege list would be shown, the same condition validateData uses
        // to accept a result code of 0.
        if (mVerifyPasswordData != null && mVerifyResultCode == 0 && !ArrayUtil.isEmpty(mVerifyPasswordData.customRights)) {
            String tag;
            if (UCUtils.getInstance().userValidate()) {
                tag = "rightsList-" + (mVerifyPasswordData.newUser ? "newUser" : "oldUser") + "-show";
            } else {
                tag = "rightsList-notLogin-show";
            }
            QAVLogManager.log(getContext(), QAV_LOG_TAG, tag);

            // The TA event carries the entered code, so page views can be grouped by campaign
            // code.
            Map<String, String> params = new HashMap<>();
            params.put("watchwordCode", mPassword);
            TAEventHandler.handleTAEvent("navigation", "page_appear", QAV_LOG_TAG, "Train", params);
        }

    }

    /**
     * Parsed from the json.privilegeListConfig server value, with one entry of tip and button text
     * per user group; all three start non-null, but JSON can set any of them to null.
     */
    public static class PrivilegeListConfigModel extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public PrivilegeConfigModel unloggedin = new PrivilegeConfigModel();
        public PrivilegeConfigModel loggedinNewUser = new PrivilegeConfigModel();
        public PrivilegeConfigModel loggedinOldUser = new PrivilegeConfigModel();

        public static class PrivilegeConfigModel extends TrainBaseModel {
            private static final long serialVersionUID = 1L;
            public String tips = "";
            public String buttonText = "";
        }
    }
}
