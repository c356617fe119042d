/*
 * Builds the collapsing title bar at the top of the "mine" page. It holds a status-bar spacer, a
 * background image and an avatar that fade in as the page scrolls, and setting, scan and message
 * buttons that each can carry a red dot. At construction it inflates the layout and fills the
 * avatar, background and label colors from the cached task and login results. The host then pushes
 * fresh user data through updateUserInfo, red-dot lists through updateSettingRedDot and
 * updateMsgRedDot, and scroll distance through setBgAlpha. Clicks open schemes, and some call the
 * listener stored by setIUCMineFragmentListener: clicking a shown red dot clears it, and clicking
 * the avatar while logged out starts login, so the listener has to be set before those clicks.
 */
package com.lantalio.atom.uc.access.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.UCQAVLogObject;
import com.lantalio.atom.uc.access.model.bean.RedDotBean;
import com.lantalio.atom.uc.access.model.response.UCMineLoginResult;
import com.lantalio.atom.uc.access.model.response.UCMyTaskResult;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.UrlParamUtils;
import com.lantalio.atom.uc.access.util.UserCardCache;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;

import java.util.List;

public class UCMineTitleLayout extends LinearLayout implements View.OnClickListener{

    /**
     * Kept for opening schemes and for the immersive status-bar checks in findViews.
     */
    private Context context;
    /**
     * Pixel height of the bar without the status bar. Together with statusBarHeight it sets the
     * scroll range over which setBgAlpha fades the background in.
     */
    private int titleHeight;
    /**
     * Stays 0 unless the status bar is immersive, so in that case the fade range is the title
     * height alone.
     */
    private int statusBarHeight;
    private View statusBarView;
    private FrameLayout settingLayout;
    private ImageView settingRedDot;
    /**
     * Last state applied by setSettingRedDot. onClick logs it and asks the listener to remove the
     * dot only when it is true.
     */
    private boolean settingRedShown = false;
    private FrameLayout scanLayout;
    private FrameLayout messageLayout;
    private ImageView msgRedDot;
    private boolean msgRedShown = false;
    private SimpleDraweeView bgView;
    private SimpleDraweeView headIcon;
    /**
     * Set by applyUserInfo. It decides whether an avatar click opens the personal page or the
     * login view.
     */
    private boolean isLoggedIn;
    private TextView settingText;
    private TextView scanText;
    private TextView messageText;

    public UCMineTitleLayout(Context context) {
        super(context);
        init(context);
    }

    public UCMineTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflation must come first, because findViews looks the children up inside the inflated
     * layout, and click binding needs the views that findViews sets.
     */
    private void init(Context context) {
        this.context = context;
        // Passing true attaches the inflated children directly under this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_layout_mine_title, this, true);
        titleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.atom_uc_mine_title_height);
        findViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        // Each clickable view gets its own QOnClickListener built around this view, and onClick
        // tells the source apart by view identity.
        settingLayout.setOnClickListener(new QOnClickListener(this));
        scanLayout.setOnClickListener(new QOnClickListener(this));
        messageLayout.setOnClickListener(new QOnClickListener(this));
        headIcon.setOnClickListener(new QOnClickListener(this));
    }

    /**
     * Besides binding fields, this sets the state for an unscrolled page: a fully transparent
     * background and a hidden avatar, which match setBgAlpha at distance 0.
     */
    private void findViews() {
        headIcon = (SimpleDraweeView) findViewById(R.id.atom_uc_iv_head_icon);
        settingLayout = (FrameLayout) findViewById(R.id.atom_uc_fl_setting);
        settingRedDot = (ImageView) findViewById(R.id.atom_uc_mine_title_iv_setting_red_dot);
        scanLayout = (FrameLayout) findViewById(R.id.atom_uc_fl_scan);
        messageLayout = (FrameLayout) findViewById(R.id.atom_uc_fl_message);
        msgRedDot = (ImageView) findViewById(R.id.atom_uc_mine_title_iv_msg_red_dot);
        bgView = (SimpleDraweeView) findViewById(R.id.atom_uc_mine_title_view_bg);
        statusBarView = findViewById(R.id.atom_uc_mine_title_view_statusBar);
        settingText = (TextView) findViewById(R.id.atom_uc_mine_title_tv_setting);
        scanText = (TextView) findViewById(R.id.atom_uc_mine_title_tv_scan);
        messageText = (TextView) findViewById(R.id.atom_uc_mine_title_tv_message);
        bgView.setImageAlpha(0);
        headIcon.setVisibility(View.INVISIBLE);
        // Login state comes from the cached task card, and a missing cache counts as logged out.
        UCMyTaskResult.DataBean taskCardResult = UserCardCache.getTaskCardResult();
        boolean isLoggedIn = false;
        if (taskCardResult != null) {
            isLoggedIn = taskCardResult.isLogin;
        }
        UCMineLoginResult.UCMineLoginBean loginBean = UserCardCache.getMineLoginResult();
        applyUserInfo(isLoggedIn, loginBean);
        // With an immersive status bar, the spacer takes the status bar height and the background
        // spans status bar plus title. For example, 24 px plus 48 px gives a 72 px background.
        if (ImmersiveStatusBarUtils.isNeedImmersive(context)) {
            statusBarHeight = ImmersiveStatusBarUtils.getStatusBarHeight(context);
            statusBarView.getLayoutParams().height = statusBarHeight;
            ViewUtils2.setViewHeight(bgView, statusBarHeight + titleHeight);
        }
    }

    /**
     * A null or empty list leaves the dot as it is. Otherwise the dot follows the "mysettings"
     * entry, and a list without that key hides the dot.
     */
    public final void updateSettingRedDot(List<RedDotBean> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        RedDotBean settingRedBean =
                UrlParamUtils.toRedDotMap(data).get("mysettings");
        setSettingRedDot(settingRedBean);
    }

    /**
     * Same rule as updateSettingRedDot, keyed on "message".
     */
    public final void updateMsgRedDot(List<RedDotBean> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        RedDotBean msgRedBean =
                UrlParamUtils.toRedDotMap(data).get("message");
        setMsgRedDot(msgRedBean);
    }

    /**
     * The dot shows only when a bean exists and its show flag is true. INVISIBLE keeps its space
     * in the layout, and an exposure log is sent only when the dot is shown.
     */
    private void setSettingRedDot(RedDotBean settingRedBean) {
        settingRedShown = settingRedBean != null && settingRedBean.show;
        settingRedDot.setVisibility(settingRedShown ? View.VISIBLE : View.INVISIBLE);
        if (settingRedShown) {
            UCQAVLogObject.RedPointExt ext = new UCQAVLogObject.RedPointExt();
            ext.redpoint = "" + settingRedShown;
            UCQAVLogUtil.logMineShowWithExt("mysettings", AccountHelper.getResString(R.string.atom_uc_ac_log_mine_setting), ext);
        }
    }

    private void setMsgRedDot(RedDotBean msgRedBean) {
        msgRedShown = msgRedBean != null && msgRedBean.show;
        msgRedDot.setVisibility(msgRedShown ? View.VISIBLE : View.INVISIBLE);
        if (msgRedShown) {
            UCQAVLogObject.RedPointExt ext = new UCQAVLogObject.RedPointExt();
            ext.redpoint = "" + msgRedShown;
            UCQAVLogUtil.logMineShowWithExt("message", AccountHelper.getResString(R.string.atom_uc_ac_log_mine_message), ext);
        }
    }

    /**
     * The message URL is kept as the tag of messageLayout, and a message click opens it. If the
     * tag is empty, onClick falls back to the default message scheme.
     */
    public final void updateUserInfo(boolean isLoggedIn, UCMineLoginResult loginResult) {
        applyUserInfo(isLoggedIn, loginResult.data);
        messageLayout.setTag(loginResult.data.messageUrl);
    }

    /**
     * The avatar source is picked in this order. If logged in with a login bean, it uses the
     * bean's headUrl. If logged in without a bean but UCUtils validates the user, it uses UCUtils'
     * image URL. In every other case it uses the default avatar drawable.
     */
    private void applyUserInfo(boolean isLoggedIn, UCMineLoginResult.UCMineLoginBean loginBean) {
        this.isLoggedIn = isLoggedIn;
        String headIconUrl = null;
        if (isLoggedIn && loginBean != null) {
            headIconUrl = loginBean.headUrl;
        } else if (isLoggedIn && UCUtils.getInstance().userValidate()) {
            headIconUrl = UCUtils.getInstance().getImageUrl();
        } else {
            headIconUrl = AccountHelper.getDrawableUri(R.drawable.atom_uc_mine_default_avatar);
        }

        // The ring color is ffddbf only when myHead.vipLevel equals "R4", and white otherwise. The
        // ring width comes from a dimen resource.
        boolean isDarkTheme = loginBean != null && loginBean.myHead != null && "R4".equals(loginBean.myHead.vipLevel);
        int headRingColor = isDarkTheme ? R.color.atom_uc_color_ffddbf
                : R.color.atom_uc_color_white;
        headRingColor = ContextCompat.getColor(
                QApplication.getApplication(), headRingColor);
        int borderWidth = ViewUtils2.getDimensionPixelSize2(R.dimen.atom_uc_margin_avatar_border_small);

        AccountHelper.loadImageOrPlaceholder(headIcon, headIconUrl, R.drawable.atom_uc_mine_default_avatar);
        // The circle crop and its ring border are applied only when the drawee has a hierarchy.
        if (headIcon.getHierarchy() != null) {
            RoundingParams params = RoundingParams.asCircle();
            params.setBorder(headRingColor, borderWidth);
            headIcon.getHierarchy().setRoundingParams(params);
        }

        // When there is no bean, or no myHead, the URL is null and the background shows the f5f5f5
        // color placeholder.
        String bgUrl = loginBean == null || loginBean.myHead == null ? null : loginBean.myHead.slideBackground;
        AccountHelper.loadImageOrPlaceholder(bgView, bgUrl, R.color.atom_uc_color_f5f5f5);

        // A settingColor of "light" turns the three labels from black to ffe3c9, and the same flag
        // is passed on as the status bar text color choice.
        boolean isLightSettingColor = loginBean != null && loginBean.myHead != null && "light".equals(loginBean.myHead.settingColor);
        int textColor = Color.BLACK;
        if (isLightSettingColor) {
            textColor = ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_ffe3c9);
        }
        settingText.setTextColor(textColor);
        scanText.setTextColor(textColor);
        messageText.setTextColor(textColor);

        // The status bar text color changes only on API 23 and above with an immersive bar. The
        // cast means the context must then be an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ImmersiveStatusBarUtils.isNeedImmersive(getContext())) {
            ImmersiveStatusBarUtils.setStatusBarTextColor((Activity) getContext(), isLightSettingColor);
        }
    }

    /**
     * The distance is the scroll offset in pixels. For example, with title 48 and status bar 24
     * the range is 72. A distance of 3 gives alpha 0 with the avatar hidden. A distance of 36
     * gives progress 0.5 and alpha 127, with the avatar still hidden. A distance of 54 gives
     * progress 0.75 and alpha 191, with the avatar shown. Anything above 72 gives full alpha.
     */
    public void setBgAlpha(int distance) {
        if (distance < 5) {
            bgView.setImageAlpha(0);
            headIcon.setVisibility(View.INVISIBLE);
        } else if (distance <= (titleHeight + statusBarHeight)) {
            // Multiplying by 1f forces float division. Integer division would stay 0 until the
            // full range is reached.
            float progress = distance / ((titleHeight + statusBarHeight) * 1f);
            bgView.setImageAlpha((int) (progress * 255));
            headIcon.setVisibility(progress > 0.7f ? View.VISIBLE : View.INVISIBLE);
        } else {
            bgView.setImageAlpha(255);
            headIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is logged with the dot state it had, the dot is cleared only if it was shown,
        // and then the settings scheme opens.
        if (v == settingLayout) {
            UCQAVLogObject.RedPointExt ext = new UCQAVLogObject.RedPointExt();
            ext.redpoint = "" + settingRedShown;
            UCQAVLogUtil.logMineClickWithExt("mysettings", AccountHelper.getResString(R.string.atom_uc_ac_log_mine_setting), ext);
            if (settingRedShown) {
                listener.removeRedDot("mysettings");
            }
            AccountHelper.openScheme(context, UCInterConstants.SchemeConfig.URL_SETTING);
        } else if (v == scanLayout) {
            AccountHelper.openScheme(context, UCInterConstants.SchemeConfig.URL_SCAN);
            UCQAVLogUtil.logMineClick("scan", AccountHelper.getResString(R.string.atom_uc_ac_log_mine_scan));
        } else if (v == messageLayout) {
            UCQAVLogObject.RedPointExt ext = new UCQAVLogObject.RedPointExt();
            ext.redpoint = "" + msgRedShown;
            UCQAVLogUtil.logMineClickWithExt("message", AccountHelper.getResString(R.string.atom_uc_ac_log_mine_message), ext);
            if (msgRedShown) {
                listener.removeRedDot("message");
            }
            // The tag set by updateUserInfo is read here. When it is null or empty, the default
            // message scheme is used.
            String msgUrl = (String) messageLayout.getTag();
            if (CommonUtils.isEmpty(msgUrl)) {
                msgUrl = UCInterConstants.SchemeConfig.URL_MESSAGE;
            }
            AccountHelper.openScheme(context, msgUrl);
        } else if (v == headIcon) {
            // A logged-in user goes to the personal page, and anyone else is routed to the login
            // view with no target URL.
            if (isLoggedIn) {
                AccountHelper.openScheme(context, UCInterConstants.SchemeConfig.URL_PERSONAL);
                UCQAVLogUtil.logMineClick("avatar", AccountHelper.getResString(R.string.atom_uc_ac_log_mine_avatar_nickname));
            } else {
                listener.goLoginView(null, "login", false);
                UCQAVLogUtil.logMineClick("login", AccountHelper.getResString(R.string.atom_uc_ac_log_mine_login));
            }
        }
    }

    /**
     * Used by onClick to clear red dots and to start login.
     */
    private IUCMineFragmentListener listener;

    public void setIUCMineFragmentListener(IUCMineFragmentListener listener) {
        this.listener = listener;
    }
}
