/*
 * Renders the header of a personal account page from a login-result bean: avatar and nickname, a
 * sign-in entry, a VIP points progress bar and a row of task cards. refresh reads the bean and the
 * login flag from UserCardCache, while setLoginResult stores a new result there. Both then call
 * updateContent, which redraws the header, VIP block, sign-in entry and task list in that order.
 * View tags carry click data read by onClick, which opens schemes or sends the fragment listener
 * into its login flow, so setIUCMineFragmentListener must run before a logged-out tap or any task
 * card tap.
 */
package com.lantalio.atom.uc.access.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.drawable.RoundedColorDrawable;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.UCQAVLogObject;
import com.lantalio.atom.uc.access.model.response.UCMineLoginResult;
import com.lantalio.atom.uc.access.model.response.UCMyTaskResult;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.UserCardCache;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.QUnit;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;

import java.util.List;

public class UCMineHeaderLayout extends LinearLayout implements View.OnClickListener {
    private RelativeLayout headTitleLayout;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView vipPicView;
    private TextView nicknameView;
    private TextView unLoginDesView;

    private LinearLayout signInLayout;
    private SimpleDraweeView signIconView;
    private TextView signTextView;

    private SimpleDraweeView headBackgroundView;

    private LinearLayout memberPlaceholderLayout;
    private SimpleDraweeView memberIconView;
    private TextView memberNameView;
    private TextView memberPointView;
    private LinearLayout vipPointLayout;
    private ProgressBar vipProgressBar;

    private LinearLayout memberContentLayout;
    private View statusBarView;

    private Context context;

    /**
     * Login flag last passed to updateUserHeader; onClick reads it to choose between opening a
     * scheme and starting login.
     */
    private boolean isLogin = false;

    private IUCMineFragmentListener fragmentListener;

    /**
     * Integral pair that the last started progress animation used; both start at zero. A later
     * call with the same pair skips the animation, so refreshes do not restart it.
     */
    private int cachedHaveIntegral;
    private int cachedLevelIntegral;
    /**
     * Kept so that a running animation blocks a restart and can be cancelled in
     * onDetachedFromWindow.
     */
    private ValueAnimator progressAnimator;

    public UCMineHeaderLayout(Context context) {
        super(context);
        init(context);
    }

    public UCMineHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated with attachToRoot true before bindViews runs, because
        // findViewById needs the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_layout_mine_header, this, true);
        bindViews();
        bindClickListeners();
    }

    private void bindViews() {
        headTitleLayout = findViewById(R.id.atom_uc_rl_head_title_layout);
        avatarView = findViewById(R.id.atom_uc_mine_iv_avatar);
        vipProgressBar = findViewById(R.id.atom_uc_pb_vip);
        vipPicView = findViewById(R.id.atom_uc_mine_iv_vip_pic);
        nicknameView = findViewById(R.id.atom_uc_mine_title_login_nickname);
        unLoginDesView = findViewById(R.id.atom_uc_mine_title_un_login_des);

        signInLayout = findViewById(R.id.atom_uc_mine_ll_sign_in);
        signIconView = findViewById(R.id.atom_uc_mine_iv_sign_in_icon);
        signTextView = findViewById(R.id.atom_uc_mine_tv_sign_in);

        memberContentLayout = findViewById(R.id.atom_uc_mine_ll_member_content);
        memberPlaceholderLayout = findViewById(R.id.atom_uc_mine_ll_member_placeholder);

        headBackgroundView = findViewById(R.id.atom_uc_iv_head_background);
        memberIconView = findViewById(R.id.atom_uc_mine_iv_member_icon);
        memberNameView = findViewById(R.id.atom_uc_mine_tv_member_name);
        memberPointView = findViewById(R.id.atom_uc_mine_tv_member_point);
        vipPointLayout = findViewById(R.id.atom_uc_mine_ll_vip_point);
        statusBarView = findViewById(R.id.atom_uc_mine_header_view_statusBar);

        // In immersive mode the spacer view is given the status bar height, so the header content
        // is drawn below the status bar.
        if (ImmersiveStatusBarUtils.isNeedImmersive(context)) {
            statusBarView.getLayoutParams().height = ImmersiveStatusBarUtils.getStatusBarHeight(context);
        }
    }

    private void bindClickListeners() {
        // Each listener wraps this view, and onClick tells the sources apart by comparing the view
        // with the fields.
        signInLayout.setOnClickListener(new QOnClickListener(this));
        nicknameView.setOnClickListener(new QOnClickListener(this));
        avatarView.setOnClickListener(new QOnClickListener(this));
        unLoginDesView.setOnClickListener(new QOnClickListener(this));
        vipPicView.setOnClickListener(new QOnClickListener(this));
        vipPointLayout.setOnClickListener(new QOnClickListener(this));
    }

    public final void refresh() {
        // The sign-in tag is reset to the attendance URL first; updateSignInfo overwrites it only
        // when the cached bean has a signRnUrl. The login flag comes from the cached task card
        // result, so a missing result counts as logged out.
        signInLayout.setTag(UCInterConstants.SchemeConfig.URL_ATTENDANCE);
        UCMineLoginResult.UCMineLoginBean bean = UserCardCache.getMineLoginResult();
        UCMyTaskResult.DataBean mainCardResultInstance = UserCardCache.getTaskCardResult();
        updateContent(mainCardResultInstance != null && mainCardResultInstance.isLogin, bean);
    }

    /**
     * 更新VIP信息
     */
    private void updateVipInfo(boolean isLogin, UCMineLoginResult.MyHeadBean myHeadBean) {
        // When logged out, the whole points block is hidden and no colouring, text or animation is
        // applied.
        if (!isLogin) {
            vipPointLayout.setVisibility(GONE);
            return;
        } else {
            vipPointLayout.setVisibility(VISIBLE);
        }

        // The progress drawable must be a LayerDrawable with the standard background and progress
        // layer ids. Each layer is tinted with SRC_IN, so the colour fills only the layer's own
        // shape.
        LayerDrawable layerDrawable = (LayerDrawable) vipProgressBar.getProgressDrawable();
        Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);
        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        //前景色
        String barColor = myHeadBean != null ? myHeadBean.progressBarColor : null;
        progressDrawable.setColorFilter(ViewUtils2.parseColorOrDefault(barColor, ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_1f2030)),
                PorterDuff.Mode.SRC_IN);
        //背景色
        String bgColor = myHeadBean != null ? myHeadBean.barBackgroundColor : null;
        backgroundDrawable.setColorFilter(ViewUtils2.parseColorOrDefault(bgColor, ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_d9d9d9)),
                PorterDuff.Mode.SRC_IN);

        String vipIcon = myHeadBean != null ? myHeadBean.vipIcon : null;
        AccountHelper.loadImageOrPlaceholder(memberIconView, vipIcon, R.color.atom_uc_color_f5f5f5);

        // The head bean is stored as the tag even when it is null; onClick opens its vipUrl only
        // when the tag is non-null.
        vipPointLayout.setTag(myHeadBean);

        String tintColor = myHeadBean != null ? myHeadBean.integralColor : null;
        int textColor = ViewUtils2.parseColorOrDefault(tintColor, ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_616161));
        String levelName = myHeadBean != null ? myHeadBean.vipLevelName : null;
        memberNameView.setText(levelName);
        memberNameView.setTextColor(textColor);
        memberNameView.requestLayout();

        // With no bean, the points text is cleared and the bar hidden; the level name has already
        // been set to null text above.
        if (myHeadBean == null) {
            memberPointView.setText(null);
            vipProgressBar.setVisibility(GONE);
            return;
        } else {
            vipProgressBar.setVisibility(VISIBLE);
        }

        memberPointView.setTextColor(textColor);
        memberPointView.setText(
                QApplication
                        .getContext()
                        .getString(
                                R.string.atom_uc_ac_vip_member,
                                AccountHelper.formatCount(String.valueOf(myHeadBean.haveIntegral)),
                                AccountHelper.formatCount(String.valueOf(myHeadBean.levelIntegral))
                        )
        );

        UCQAVLogObject.UserLevel userLevel = new UCQAVLogObject.UserLevel();
        userLevel.userLevel = myHeadBean.vipLevel;
        // Logs the points display together with the user's VIP level.
        UCQAVLogUtil.logMineShowWithExt("member_new", AccountHelper.getResString(R.string.atom_uc_ac_log_member_progress), userLevel);

        int haveIntegral = myHeadBean.haveIntegral;
        int levelIntegral = myHeadBean.levelIntegral;
        // If either value is zero or negative, the bar is left empty without animating, which also
        // avoids dividing by zero.
        if (levelIntegral <= 0 || haveIntegral <= 0) {
            vipProgressBar.setProgress(0);
            return;
        }

        // The rate is capped at 1: for example, 300 of 1200 gives 0.25 and a target of 25, while
        // 1500 of 1200 stays at 100.
        float rate = 1f;
        if (haveIntegral < levelIntegral) {
            rate = haveIntegral / (levelIntegral * 1f);
        }

        int targetProgress = Math.round(rate * 100);
        // The target is stored as a tag before the checks below, so the end listener sets the
        // newest target even when a later call arrives while the animation is still running.
        memberPointView.setTag(targetProgress);

        // Same pair as the last started animation, so the bar keeps its current progress.
        if (cachedHaveIntegral == haveIntegral && cachedLevelIntegral == levelIntegral) {
            // 已经动画完了，不用重复执行
            return;
        }

        // A running animation is left alone and the cached pair is not updated, so a later call
        // with new values will still animate.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            // 动画正在执行，什么都不做
            return;
        }

        // 先重置
        vipProgressBar.setProgress(0);

        // The pair is cached only once an animation actually starts.
        cachedHaveIntegral = haveIntegral;
        cachedLevelIntegral = levelIntegral;

        // Animates from 0 to the target over one second and writes each intermediate value into
        // the bar.
        progressAnimator = ValueAnimator.ofInt(0, targetProgress);
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                vipProgressBar.setProgress((Integer) animation.getAnimatedValue());
            }
        });

        // When the animation ends, the bar is set from memberPointView's tag, which holds the most
        // recent target rather than this animation's end value.
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // 动画结束后设置为最终进度
                vipProgressBar.setProgress((Integer) memberPointView.getTag());
            }
        });

        progressAnimator.start();
    }

    /**
     * Cancelling stops the update callbacks from touching the bar after detach. The cached pair is
     * kept, so a refresh with the same values after reattaching does not animate again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    private void updateSignInfo(UCMineLoginResult.UCMineLoginBean loginBean) {
        // A null bean or head falls back to the default title, the default colour and a
        // placeholder icon.
        UCMineLoginResult.MyHeadBean myHeadBean = loginBean != null ? loginBean.myHead : null;
        String signTitle = (myHeadBean != null && CommonUtils.isNotEmpty(myHeadBean.signTitle)) ?
                myHeadBean.signTitle : AccountHelper.getResString(R.string.atom_uc_text_default_sign_title);
        // Titles longer than six characters are cut to six characters plus "...", so an
        // eight-character title shows its first six followed by the dots.
        signTextView.setText(signTitle.length() > 6 ? signTitle.substring(0, 6) + "..." : signTitle);

        String signColor = myHeadBean != null ? myHeadBean.signColor : null;
        signTextView.setTextColor(ViewUtils2.parseColorOrDefault(signColor, ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_ce5c20)));

        String signIcon = myHeadBean != null ? myHeadBean.signIcon : null;
        AccountHelper.loadImageOrPlaceholder(signIconView, signIcon, R.color.atom_uc_color_f5f5f5);

        int bgRes = R.drawable.atom_uc_ac_sign_member_public; // 默认背景

        // R4, R3 and R2 each get their own background; R1, any other value, a null level or a null
        // head keep the public one.
        if (myHeadBean != null && myHeadBean.vipLevel != null) {
            switch (myHeadBean.vipLevel) {
                case "R4":
                    bgRes = R.drawable.atom_uc_ac_sign_member_diamond;
                    break;
                case "R3":
                    bgRes = R.drawable.atom_uc_ac_sign_member_pt;
                    break;
                case "R2":
                    bgRes = R.drawable.atom_uc_ac_sign_member_gold;
                    break;
                case "R1":
                default:
                    bgRes = R.drawable.atom_uc_ac_sign_member_public;
                    break;
            }
        }

        signInLayout.setBackgroundResource(bgRes);

        // Without a signRnUrl the tag keeps its earlier value, such as the attendance URL set in
        // refresh.
        if (loginBean != null && loginBean.signRnUrl != null) {
            signInLayout.setTag(loginBean.signRnUrl.schema);
        }

        UCQAVLogUtil.logMineShowWithTitle("member_new", signTitle);
    }

    private void updateContent(boolean isLogin, UCMineLoginResult.UCMineLoginBean bean) {
        // The head part is extracted once and passed on; each updater accepts a null bean or head.
        UCMineLoginResult.MyHeadBean myHeadBean = bean != null ? bean.myHead : null;
        updateUserHeader(isLogin, bean);
        updateVipInfo(isLogin, myHeadBean);
        updateSignInfo(bean);
        updateTaskList(isLogin, myHeadBean);
    }

    private void updateTaskList(boolean isLogin, UCMineLoginResult.MyHeadBean myHeadBean) {
        List<UCMineLoginResult.MyHeadTaskBean> taskList = myHeadBean != null ? myHeadBean.task : null;
        int titleMarginBottom;

        // Logged in with no tasks hides both the task row and the placeholder and uses the
        // empty-task margin; every other case, including logged out, uses the non-empty margin.
        if (isLogin && CommonUtils.isCollectionEmpty(taskList)) {
            titleMarginBottom = ViewUtils2.getDimensionPixelSize2(R.dimen.atom_uc_margin_title_when_task_empty);
            memberContentLayout.setVisibility(GONE);
            memberPlaceholderLayout.setVisibility(GONE);
        } else {
            titleMarginBottom = ViewUtils2.getDimensionPixelSize2(R.dimen.atom_uc_margin_title_when_task_not_empty);
            memberContentLayout.setVisibility(VISIBLE);
            memberPlaceholderLayout.setVisibility(GONE);
            String vipLevel = myHeadBean != null && myHeadBean.vipLevel != null ? myHeadBean.vipLevel : "";
            if (CommonUtils.isCollectionNotEmpty(taskList)) {
                int defaultColor1 = ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_212121);
                int defaultColor2 = ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_616161);
                // Each task is drawn into the existing child at the same index, so the layout's
                // children are reused, not created.
                for (int i = 0; i < taskList.size(); i++) {
                    final int finalI = i;
                    final UCMineLoginResult.MyHeadTaskBean taskBean = myHeadBean.task.get(finalI);
                    View child = memberContentLayout.getChildAt(finalI);
                    // Transparency is scaled to an alpha byte, written in hex and inserted after
                    // the '#': for example, 0.5 gives 127, hex 7f, so "#FF8800" becomes
                    // "#7fFF8800". A one-digit result, such as 5 from 0.02, is padded to "05".
                    int transparent = (int) (taskBean.taskTransparent * 255);
                    String transHex = Integer.toHexString(transparent);
                    if (transHex.length() < 2) {
                        transHex = "0" + transHex;
                    }
                    // A task colour that is missing or does not start with '#' leaves the card
                    // white.
                    int parseColor = Color.WHITE;
                    if (CommonUtils.isNotEmpty(taskBean.taskColor) && taskBean.taskColor.startsWith("#")) {
                        StringBuilder builder = new StringBuilder(taskBean.taskColor);
                        builder.insert(1, transHex);
                        parseColor = ViewUtils2.parseColorOrDefault(builder.toString(), Color.WHITE);
                    }
                    RoundedColorDrawable solidRoundDrawable = new RoundedColorDrawable(parseColor);
                    solidRoundDrawable.setRadius(QUnit.dpToPx(4.0F));
                    child.setBackground(solidRoundDrawable);

                    SimpleDraweeView iconView = child.findViewById(R.id.atom_uc_iv_member_icon);
                    TextView titleView = child.findViewById(R.id.atom_uc_tv_member_title);
                    TextView subTitleView = child.findViewById(R.id.atom_uc_tv_member_subtitle);
                    TextView arrowView = child.findViewById(R.id.atom_uc_tv_member_arrow);

                    // 文本颜色
                    titleView.setTextColor(ViewUtils2.parseColorOrDefault(taskBean.titleColor, defaultColor1));

                    int subColor = ViewUtils2.parseColorOrDefault(taskBean.subTitleColor, defaultColor2);
                    subTitleView.setTextColor(subColor);
                    arrowView.setTextColor(subColor);

                    // 设置内容
                    titleView.setText(taskBean.title);
                    subTitleView.setText(taskBean.subTitle);

                    AccountHelper.loadImageOrPlaceholder(iconView, taskBean.taskIcon, R.color.atom_uc_color_f5f5f5);

                    UCQAVLogObject.UserLevel userLevel = new UCQAVLogObject.UserLevel();
                    // The same level object is captured for the display log and the click log of
                    // this task.
                    userLevel.userLevel = vipLevel;

                    // The listener captures this call's isLogin and taskBean. A forceLogin task
                    // tapped while logged out starts login with the task URL as the target;
                    // otherwise the URL is sent as a scheme.
                    child.setOnClickListener(new QOnClickListener() {
                        @Override
                        public void onClick(View view) {
                            super.onClick(view);
                            if (!isLogin && taskBean.forceLogin) {
                                fragmentListener.goLoginView(taskBean.taskUrl, "login", false);
                            } else {
                                fragmentListener.sendScheme(taskBean.taskUrl);
                            }

                            UCQAVLogUtil.logMineClickWithExt("member_new", taskBean.title, userLevel);
                        }
                    });

                    UCQAVLogUtil.logMineShowWithExt("member_new", taskBean.title, userLevel);
                }
            } else {
                // This branch runs only when logged out with no tasks, and it shows the
                // placeholder instead of the cards.
                memberContentLayout.setVisibility(GONE);
                memberPlaceholderLayout.setVisibility(VISIBLE);
            }
        }

        // The layout params are reassigned only when the margin differs, so an unchanged margin
        // requests no new layout.
        LayoutParams layoutParams = (LayoutParams) headTitleLayout.getLayoutParams();
        if (layoutParams.bottomMargin != titleMarginBottom) {
            layoutParams.bottomMargin = titleMarginBottom;
            headTitleLayout.setLayoutParams(layoutParams);
        }
    }

    public final void setLoginResult(boolean isLogin, UCMineLoginResult loginResult) {
        // loginResult and its data are dereferenced here, so neither may be null. The data is
        // cached before redrawing, so a later refresh reads the same bean.
        if (loginResult.data.signRnUrl != null) {
            signInLayout.setTag(loginResult.data.signRnUrl.schema);
        }
        UserCardCache.saveMineLoginResult(loginResult.data);
        updateContent(isLogin, loginResult.data);
    }

    /**
     * 更新用户信息和头像
     */
    private void updateUserHeader(final boolean isLogin, UCMineLoginResult.UCMineLoginBean resultBean) {
        // Stored for onClick, which decides between opening schemes and starting login.
        this.isLogin = isLogin;
        String headUrl;
        String headName;

        UCMineLoginResult.MyHeadBean myHeadBean = resultBean != null ? resultBean.myHead : null;
        unLoginDesView.setVisibility(isLogin ? GONE : VISIBLE);

        // The avatar and name come from the bean when logged in. Otherwise, if logged in and
        // UCUtils validates the user, they come from UCUtils; failing both, the default avatar and
        // a login prompt are used.
        if (isLogin && resultBean != null) {
            headUrl = resultBean.headUrl;
            headName = resultBean.nickname;
        } else if (isLogin && UCUtils.getInstance().userValidate()) {
            headUrl = UCUtils.getInstance().getImageUrl();
            headName = UCUtils.getInstance().getDisplayName();
        } else {
            headUrl = AccountHelper.getDrawableUri(R.drawable.atom_uc_mine_default_avatar);
            headName = AccountHelper.getResString(R.string.atom_uc_ac_qunar_account_login);
        }

        // An empty name from any of these sources falls back to the default nickname.
        headName = CommonUtils.isNotEmpty(headName) ? headName : AccountHelper.getResString(R.string.atom_uc_text_mine_default_nickname);
        nicknameView.setText(headName);

        String nickNameColor = myHeadBean != null ? myHeadBean.nickNameColor : null;
        nicknameView.setTextColor(ViewUtils2.parseColorOrDefault(nickNameColor, ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_1f2030)));
        nicknameView.requestLayout();

        String background = myHeadBean != null ? myHeadBean.background : null;
        AccountHelper.loadImageOrPlaceholder(headBackgroundView, background, R.color.atom_uc_color_f5f5f5);

        // An R4 level gets a distinct border colour; every other level, or a missing head, gets
        // white.
        boolean isKingCard = resultBean != null && resultBean.myHead != null && "R4".equals(resultBean.myHead.vipLevel);
        int strokeWidth = ViewUtils2.getDimensionPixelSize2(R.dimen.atom_uc_margin_avatar_border_large);
        @ColorRes int strokeIdRes = isKingCard ? R.color.atom_uc_color_ffddbf : R.color.atom_uc_color_white;
        int strokeColor = ContextCompat.getColor(QApplication.getApplication(), strokeIdRes);
        AccountHelper.loadImageOrPlaceholder(avatarView, headUrl, R.drawable.atom_uc_mine_default_avatar);

        // Circular rounding with the border is applied only when the view has a hierarchy.
        if (avatarView.getHierarchy() != null) {
            RoundingParams roundingParams = RoundingParams.asCircle();
            roundingParams.setBorder(strokeColor, strokeWidth);
            avatarView.getHierarchy().setRoundingParams(roundingParams);
        }

        // The badge is shown only when logged in and the head has both an icon and a URL. The URL
        // goes into a keyed tag that onClick reads.
        if (resultBean != null && resultBean.myHead != null && isLogin &&
                CommonUtils.isNotEmpty(resultBean.myHead.qStartIcon) && CommonUtils.isNotEmpty(resultBean.myHead.qStartUrl)) {
            vipPicView.setVisibility(VISIBLE);
            AccountHelper.loadImageIfChanged(vipPicView, resultBean.myHead.qStartIcon);
            vipPicView.setTag(R.id.atom_uc_vip_url, resultBean.myHead.qStartUrl);
            UCQAVLogUtil.logMineShowWithTitle("member_new", AccountHelper.getResString(R.string.atom_uc_ac_log_vip_member));
        } else {
            vipPicView.setVisibility(GONE);
        }
        // Logs either the avatar block or the login prompt, matching what is shown.
        if (isLogin) {
            UCQAVLogUtil.logMineShowWithTitle("avatar", AccountHelper.getResString(R.string.atom_uc_ac_log_mine_avatar_nickname));
        } else {
            UCQAVLogUtil.logMineShowWithTitle("login", AccountHelper.getResString(R.string.atom_uc_ac_log_mine_login));
        }
    }

    @Override
    public void onClick(View v) {
        // The sign-in tag serves both as the scheme to open when logged in and as the target after
        // login when logged out.
        if (v == signInLayout) {
            if (isLogin) {
                openScheme((String) signInLayout.getTag());
            } else {
                fragmentListener.goLoginView((String) signInLayout.getTag(), "attendance", false);
            }
            UCQAVLogUtil.logMineClick("member_new", signTextView.getText().toString());
        } else if (v == nicknameView || v == avatarView || v == unLoginDesView) {
            if (isLogin) {
                openScheme(UCInterConstants.SchemeConfig.URL_PERSONAL);
                UCQAVLogUtil.logMineClick("avatar", AccountHelper.getResString(R.string.atom_uc_ac_log_mine_avatar_nickname));
            } else {
                fragmentListener.goLoginView(null, "login", false);
                UCQAVLogUtil.logMineClick("login", AccountHelper.getResString(R.string.atom_uc_ac_log_mine_login));
            }
        } else if (v == vipPicView) {
            // A missing URL tag makes the badge tap do nothing.
            if (vipPicView.getTag(R.id.atom_uc_vip_url) != null) {
                openScheme((String) vipPicView.getTag(R.id.atom_uc_vip_url));
                UCQAVLogUtil.logMineClick("member_new", AccountHelper.getResString(R.string.atom_uc_ac_log_vip_member));
            }
        } else if (v == vipPointLayout) {
            // A null tag, stored when the head bean was null, makes the tap do nothing.
            if (vipPointLayout.getTag() != null) {
                UCMineLoginResult.MyHeadBean headBean = (UCMineLoginResult.MyHeadBean) vipPointLayout.getTag();
                openScheme(headBean.vipUrl);
                UCQAVLogObject.UserLevel userLevel = new UCQAVLogObject.UserLevel();
                userLevel.userLevel = headBean.vipLevel;
                UCQAVLogUtil.logMineClickWithExt("member_new", AccountHelper.getResString(R.string.atom_uc_ac_log_member_progress), userLevel);
            }
        }
    }

    private void openScheme(String scheme) {
        // Null schemes are ignored, which covers a missing sign-in tag and a null vipUrl.
        if (scheme == null) {
            return;
        }
        AccountHelper.openScheme(context, scheme);
    }

    public void setIUCMineFragmentListener(IUCMineFragmentListener listener) {
        this.fragmentListener = listener;
    }
}
