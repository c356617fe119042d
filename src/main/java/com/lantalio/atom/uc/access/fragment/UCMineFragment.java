/*
 * Drives a personal account page: it binds a header, a title bar, order, wallet, release, icon and
 * daily-task cards, plus a row of common-info tiles, with a pull-down scroll view that can either
 * refresh or open a promotional "second floor" page. On setup it first redraws everything from
 * UserCardCache, and startLoadData then asks the presenter for four results; network responses
 * come back through onMsgSearchComplete and are handed to the presenter. The public update methods
 * take a needCache flag: true skips rebinding when the result's JSON equals the stored preference
 * string, and otherwise saves the result first. A pull-to-refresh waits for both the login and
 * main-card results, or a 5 second timer on the handler passed to initHandler, before ending the
 * refresh animation. Exposure of the task and icon cards is reported only when they go from hidden
 * to visible.
 */
package com.lantalio.atom.uc.access.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.presenter.MineRequestTask;
import com.lantalio.atom.uc.access.base.UCParentPresenterFragment;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.fragment.listener.IUCMineFragmentListener;
import com.lantalio.atom.uc.access.model.UCMonitor;
import com.lantalio.atom.uc.access.model.bean.RedDotBean;
import com.lantalio.atom.uc.access.model.bean.TasktopBean;
import com.lantalio.atom.uc.access.model.response.UCMineLoginResult;
import com.lantalio.atom.uc.access.model.response.UCMyMainCardResult;
import com.lantalio.atom.uc.access.model.response.UCMyTaskResult;
import com.lantalio.atom.uc.access.model.response.UCRedPointShowResult;
import com.lantalio.atom.uc.access.task.TLRequest;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.access.util.UserCardCache;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.UrlParamUtils;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.view.UCMineHeaderLayout;
import com.lantalio.atom.uc.access.view.UCMineTitleLayout;
import com.lantalio.atom.uc.access.view.UCMyActionCardViewLayout3;
import com.lantalio.atom.uc.access.view.UCMyIssueCardViewLayout;
import com.lantalio.atom.uc.access.view.UCMyOrderCardViewLayout1;
import com.lantalio.atom.uc.access.view.UCMyTaskCardViewLayout4;
import com.lantalio.atom.uc.access.view.UCMyWalletCardViewLayout2;
import com.lantalio.atom.uc.access.view.pullToUcView.CustomScrollView;
import com.lantalio.atom.uc.access.view.pullToUcView.PullToUcScrollView;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的页Fragment
 */
public class UCMineFragment extends UCParentPresenterFragment<UCMineFragment, MineRequestTask, UCTravellerParentRequest> implements IUCMineFragmentListener {
    public static final String TAG = "UCMineFragment";
    /**
     * The head task list is kept only when it has exactly this many entries; any other non-empty
     * size is cleared.
     */
    private static final int TASK_LENGTH = 2; // 头部任务的有效数量

    private UCMineHeaderLayout mUCMineHeaderLayout;
    private UCMineTitleLayout mUCMineTitleLayout;
    private UCMyOrderCardViewLayout1 mUCMyOrderCardViewLayout1;
    private UCMyWalletCardViewLayout2 mUCMyWalletCardViewLayout2;
    private UCMyIssueCardViewLayout mUCMyIssueCardViewLayout;
    private UCMyActionCardViewLayout3 mUCMyActionCardViewLayout3;
    private UCMyTaskCardViewLayout4 mUCMyTaskCardViewLayout4;
    private LinearLayout mUCMyCommonInfoCardLayout;

    private PullToUcScrollView mPullScrollView;
    private CustomScrollView refreshableView;
    /**
     * Destination scheme held while the login page is open, and re-sent from onActivityResult once
     * login succeeds.
     */
    private String mScheme;
    /**
     * Whether the held scheme gets a tap timestamp added before it is sent.
     */
    private boolean mIsWithTime;

    private SimpleDraweeView adView;
    /**
     * True only between a user pull and the moment both results arrive or the timeout fires;
     * results that arrive while it is false never end the refresh animation.
     */
    private boolean isRefresh = false;
    private int mineLoginRefresh = 0;//0表示无结果回来 1表示成功 其他表示失败
    private int mMainCardRefresh = 0;//0表示无结果回来 1表示成功 其他表示失败
    /**
     * Set only through initHandler; while it is null, onTimerTask does nothing, so a pull has no
     * timeout fallback.
     */
    private Handler mHandler;
    private Runnable runnable;
    private static final long TIMEOUT = 5000;
    public UCMyMainCardResult mUCMyMainCardResult;
    public UCRedPointShowResult mUCRedPointShowResult;

    /**
     * Stays null until the first updateRedDot, so removeRedDot does nothing before then.
     */
    private HashMap<String, RedDotBean> mRedDotBeanHashMap;

    public static UCMineFragment newInstance() {
        UCMineFragment fragment = new UCMineFragment();
        return fragment;
    }

    @Override
    protected MineRequestTask createPresenter() {
        return new MineRequestTask();
    }

    @Override
    protected UCTravellerParentRequest createRequest() {
        return new UCTravellerParentRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start of the monitoring timeline; onResume and the first global layout record the later
        // points.
        UCMonitor.getInstance().recordMonitorBizStartLog();
    }

    @Override
    public void onResume() {
        super.onResume();
        UCMonitor.getInstance().recordMonitorDoneLog();
        UCMonitor.getInstance().recordMonitorShowLog();
    }

    @Override
    protected int setContentView() {
        return R.layout.atom_uc_ac_fragment_mine;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Network results are not parsed here; the presenter decides which update method to call.
        mPresenter.handleResult(param);
    }

    @Override
    protected void findView() {
        mPullScrollView = (PullToUcScrollView) findViewById(R.id.atom_uc_ac_mine_pulltoadview);
        adView = (SimpleDraweeView) findViewById(R.id.atom_uc_ac_mine_ad_view);
        mUCMineTitleLayout = (UCMineTitleLayout) findViewById(R.id.atom_uc_ac_mine_title);
        if (null != getView()) {
            // Listener removes itself on first layout, so it runs once. Resetting both visibility
            // flags to false makes any card already on screen report its exposure at that moment.
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (null == getView()) {
                        return;
                    }
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    UCMonitor.getInstance().recordMonitorDidShow();
                    mTaskCardPreVisible = false;
                    mActionCardPreVisible = false;
                    addVisibleShowLog();
                }
            });
        }
    }

    @Override
    protected void setUpView() {
        initScrollView();
        initView();
    }

    private void initScrollView() {
        // The cards live inside the scroll view's refreshable child, so they are looked up there
        // rather than on the fragment root.
        refreshableView = mPullScrollView.getRefreshableView();
        refreshableView.setFillViewport(true);
        refreshableView.setVerticalScrollBarEnabled(false);
        mPullScrollView.setScrollingWhileRefreshingEnabled(true);
        mUCMineHeaderLayout = (UCMineHeaderLayout) refreshableView.findViewById(R.id.atom_uc_mine_header);
        mUCMyOrderCardViewLayout1 = (UCMyOrderCardViewLayout1) refreshableView.findViewById(R.id.atom_uc_my_order_card);
        mUCMyWalletCardViewLayout2 = (UCMyWalletCardViewLayout2) refreshableView.findViewById(R.id.atom_uc_my_wallet_card);
        mUCMyIssueCardViewLayout = (UCMyIssueCardViewLayout) refreshableView.findViewById(R.id.atom_uc_my_issue_card);
        mUCMyActionCardViewLayout3 = (UCMyActionCardViewLayout3) refreshableView.findViewById(R.id.atom_uc_my_action_card);
        mUCMyTaskCardViewLayout4 = (UCMyTaskCardViewLayout4) refreshableView.findViewById(R.id.atom_uc_my_task_card);
        mUCMyCommonInfoCardLayout = (LinearLayout) refreshableView.findViewById(R.id.atom_uc_mine_my_common_info);

        // Each child view calls back into this fragment for login, scheme, red-dot and scroll
        // actions.
        mUCMineHeaderLayout.setIUCMineFragmentListener(this);
        mUCMineTitleLayout.setIUCMineFragmentListener(this);
        mUCMyOrderCardViewLayout1.setIUCMineFragmentListener(this);
        mUCMyWalletCardViewLayout2.setIUCMineFragmentListener(this);
        mUCMyIssueCardViewLayout.setIUCMineFragmentListener(this);
        mUCMyActionCardViewLayout3.setIUCMineFragmentListener(this);
        mUCMyTaskCardViewLayout4.setIUCMineFragmentListener(this);

        // 先禁用下拉，待视图就绪后再开启
        mPullScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The post runs after the current pass of the view's message queue, when the layout is
        // attached, so a pull can't start against views that are not ready.
        mPullScrollView.post(new Runnable() {
            @Override
            public void run() {
                mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });
    }

    @Override
    protected void startLoadData() {
        refresh();
    }

    /**
     * Also supplies the handler the refresh timeout is posted on; without this call a
     * pull-to-refresh only ends when both results arrive.
     */
    public void initHandler(Handler handler, long startClickTime) {
        UCMonitor.getInstance().recordMonitorClickTimeLog(startClickTime);
        this.mHandler = handler;
        UCQAVLogUtil.logMineShow("page");
        // Uses the cached login result, so the status bar matches the last known header style
        // before any new request returns.
        refreshStatusBarColor(UserCardCache.getMineLoginResult());
    }

    /**
     * Same logging as initHandler, but also fires all four requests; the status bar is reset from
     * cache here and updated again by updateLoginInfo.
     */
    public void refresh(long startClickTime) {
        UCMonitor.getInstance().recordMonitorClickTimeLog(startClickTime);
        refresh();
        UCQAVLogUtil.logMineShow("page");
        refreshStatusBarColor(UserCardCache.getMineLoginResult());
    }

    private void refreshStatusBarColor(UCMineLoginResult.UCMineLoginBean bean) {
        // Runs only on API 23 and above and only for an immersive activity. isDark becomes true
        // only when the header settingColor is exactly "light"; a null bean or head gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ImmersiveStatusBarUtils.isNeedImmersive(getActivity())) {
            boolean isDark = bean != null
                    && bean.myHead != null
                    && "light".equals(bean.myHead.settingColor);
            ImmersiveStatusBarUtils.setStatusBarTextColor(getActivity(), isDark);
        }
    }

    public void refresh() {
        // The four requests are independent; their results may arrive in any order and each is
        // bound by its own update method.
        if (null != mPresenter) {
            mPresenter.requestMineIndex();
            mPresenter.requestMyMainCard();
            mPresenter.requestMyTask();
            mPresenter.requestRedPointShow();
        }
    }

    private void initView() {
        // Order matters: the ad is reset to the default image first, so a cached main card with
        // its own ad data can then replace it in updateMainCard.
        mUCMineHeaderLayout.refresh();
        initAdData();

        // 恢复之前的状态
        UCMyMainCardResult.DataBean mainCardResult = UserCardCache.getMainCardResult();
        if (mainCardResult != null) {
            // Cached data is bound with needCache false, so the JSON check is skipped and the
            // cache is not rewritten; the null conductor is passed through to the monitor.
            updateMainCard(mainCardResult, mainCardResult.isLogin, false, null);
        }

        UCMyTaskResult.DataBean taskCardResult = UserCardCache.getTaskCardResult();
        if (taskCardResult != null) {
            updateTaskCard(taskCardResult, taskCardResult.isLogin, false, null);
        }
        // The login flag for the margin and tiles is taken from the cached task result; with no
        // cached task result it is false, giving zero margin and placeholder tiles that require
        // login.
        boolean isLogin = taskCardResult != null && taskCardResult.isLogin;
        updateCommonInfoTopMargin(isLogin, UserCardCache.getMineLoginResult());
        updateCommonInfoCard(taskCardResult, isLogin);
    }


    /**
     * 根据登录和会员状态调整卡片间距
     *
     * @param isLogin 是否已登录
     * @param data    登录返回体
     */
    private void updateCommonInfoTopMargin(boolean isLogin, UCMineLoginResult.UCMineLoginBean data) {
        // 任务数量不为 2 时清空，回退到老样式
        removeTasksIfInvalid(data == null || data.myHead == null
                ? null : data.myHead.task);
        // withTask is true when the head task list is null or empty, including right after an
        // invalid-size list was cleared. Example: logged in with 3 head tasks, the list is
        // cleared, withTask is true and the task-empty margin applies.
        boolean withTask = CommonUtils.isCollectionEmpty(data == null
                || data.myHead == null
                ? null : data.myHead.task);
        // Only vipLevel "R1" counts as a member here; a logged-in user with any other level and a
        // non-empty task list gets the public-member margin.
        boolean isVipMember = data != null
                && data.myHead != null
                && "R1".equals(data.myHead.vipLevel);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mUCMyCommonInfoCardLayout.getLayoutParams();
        int margin = 0;
        if (isLogin && withTask) {
            // 无任务时的间距
            margin = ViewUtils2.getDimensionPixelSize2(R.dimen.atom_uc_margin_when_task_empty);
        } else if (isLogin && !isVipMember) {
            // 公众会员的间距
            margin = ViewUtils2.getDimensionPixelSize2(R.dimen.atom_uc_margin_when_public_member);
        }
        // Layout params are reassigned only when the value changes, avoiding a needless relayout
        // on every refresh.
        if (lp.topMargin != margin) {
            lp.topMargin = margin;
            mUCMyCommonInfoCardLayout.setLayoutParams(lp);
        }
    }

    private void removeTasksIfInvalid(List<UCMineLoginResult.MyHeadTaskBean> taskBeen) {
        // Null or empty lists are left alone; only a non-empty list of the wrong size is cleared.
        if (CommonUtils.isCollectionEmpty(taskBeen)) {
            return;
        }
        if (taskBeen.size() != TASK_LENGTH) {
            taskBeen.clear();
        }
    }

    private void updateCommonInfoCard(UCMyTaskResult.DataBean result, final boolean loggedIn) {
        // With no tasktop entries from the server, four placeholder tiles are built: three number
        // tiles showing "--" and an image tile with a local drawable.
        final List<TasktopBean> tasks = (result != null && CommonUtils.isCollectionNotEmpty(result.tasktop)) ?
                result.tasktop : null;
        final List<TasktopBean> tasktops = !ArrayUtils.isEmpty(tasks) ? tasks : new ArrayList<TasktopBean>();
        if (ArrayUtils.isEmpty(tasks)) {
            tasktops.add(new TasktopBean(true, 0,
                    "--", AccountHelper.getResString(R.string.atom_uc_text_coupon),
                    "number", UCInterConstants.SchemeConfig.TASK_URL_COUPON));
            tasktops.add(new TasktopBean(true, 1,
                    "--", AccountHelper.getResString(R.string.atom_uc_text_collection),
                    "number", UCInterConstants.SchemeConfig.TASK_URL_COLLECTION));
            tasktops.add(new TasktopBean(true, 2,
                    "--", AccountHelper.getResString(R.string.atom_uc_text_footprint),
                    "number", UCInterConstants.SchemeConfig.TASK_URL_FOOTPRINT));
            tasktops.add(new TasktopBean(true, 3,
                    AccountHelper.getDrawableUri(R.drawable.atom_uc_information),
                    AccountHelper.getResString(R.string.atom_uc_ac_comm_info),
                    "image", UCInterConstants.SchemeConfig.TASK_URL_COMM_INFO));
        }
        // All tiles are rebuilt on every call, so the click listeners capture the current loggedIn
        // value.
        mUCMyCommonInfoCardLayout.removeAllViews();
        int size = tasktops.size();
        for (int i = 0; i < size; i++) {
            final TasktopBean task = tasktops.get(i);
            // A null entry is skipped but still uses up its index, so click positions and the
            // last-divider check follow list positions, not drawn tiles.
            if (null == task) continue;
            View commInfoItemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.atom_uc_layout_mine_comm_info_item, mUCMyCommonInfoCardLayout, false);
            FrameLayout itemLayout = (FrameLayout) commInfoItemView.findViewById(R.id.atom_uc_mine_comm_info_rl_item);
            SimpleDraweeView image = (SimpleDraweeView) commInfoItemView.findViewById(R.id.atom_uc_mine_comm_info_iv_image);
            TextView number = (TextView) commInfoItemView.findViewById(R.id.atom_uc_mine_comm_info_tv_number);
            TextView desc = (TextView) commInfoItemView.findViewById(R.id.atom_uc_mine_comm_info_tv_des);
            View divider = commInfoItemView.findViewById(R.id.atom_uc_mine_comm_info_divider);
            mUCMyCommonInfoCardLayout.addView(commInfoItemView);
            // Divider is hidden only after the last position; with 4 tiles, index 3 gets
            // INVISIBLE, which keeps its space, unlike GONE.
            divider.setVisibility(i == size - 1 ? View.INVISIBLE : View.VISIBLE);
            // An entry whose type is neither "number" nor "image" keeps the inflated layout's
            // default visibility for both views.
            if ("number".equals(task.type)) {
                image.setVisibility(View.GONE);
                number.setVisibility(View.VISIBLE);
                number.setText(CommonUtils.isNotEmpty(task.subTitle)
                        ? AccountHelper.formatCount(task.subTitle)
                        : "--");
            } else if ("image".equals(task.type)) {
                image.setVisibility(View.VISIBLE);
                number.setVisibility(View.GONE);
                AccountHelper.loadImage(image, task.subTitle);
            }
            desc.setText(task.title);

            final int taskIndex = i;
            itemLayout.setOnClickListener(new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For a tile that needs login while logged out, the url is stored and the
                    // login page opened; onActivityResult sends it after a successful login.
                    if (task.forceLogin && !loggedIn) {
                        goLoginView(task.url, "common", task.withTapTs);
                    } else {
                        AccountHelper.openScheme(getContext(), task.withTapTs
                                ? UrlParamUtils.addTapTimeToUrl((task.url)) : task.url);
                    }
                    // Logged position is 1-based: the tile at index 0 is reported as "1".
                    UCQAVLogUtil.logMineClickWithPosition("common", task.title, (taskIndex + 1) + "");
                }
            }));
        }
    }

    private void initAdData() {
        // Reset state: no ad, default image and a null tag, so pullToAdSecondFloor finds no bean
        // and opens nothing.
        mPullScrollView.applyAd(null);
        AccountHelper.loadImage(adView, AccountHelper.getDrawableUri(R.drawable.atom_uc_mine_second_floor));
        mPullScrollView.setTag(null);
    }

    /**
     * @param result    UCMyMainCardResult更新体
     * @param isLogin   是否已登录
     * @param needCache 是否需要缓存
     * @param conductor 处理机
     */
    public void updateMainCard(UCMyMainCardResult.DataBean result, boolean isLogin, boolean needCache, AbsConductor conductor) {
        // The ad is applied before the cache comparison, so it updates even when the card data is
        // unchanged and rebinding is skipped.
        if (null == result) return;
        setAdData(result.down);
        // Compares the stored preference string with the new result serialized to JSON; equal
        // strings mean the cards already show this data.
        if (needCache
                && DataUtils.getPreferences("main_card_result", "")
                .equals(JsonUtils2.toJson(result))) {
            return;
        }
        if (needCache) {
            UserCardCache.saveMainCardResult(result);
        }
        // 第一步：绑定订单数据
        mUCMyOrderCardViewLayout1.update(result.orderCard, isLogin, result.totalOrderUrl);
        // 第二步：绑定钱包信息
        mUCMyWalletCardViewLayout2.update(result.financialCard, result.authenticate, result.showWalletInfo, isLogin);
        // 第三步：绑定我的发布信息
        mUCMyIssueCardViewLayout.update(result.myRelease, isLogin);
        // 第四步：绑定图标入口
        mUCMyActionCardViewLayout3.update(result.iconCard, isLogin);
        // 性能监控
        UCMonitor.getInstance().recordMonitorUpdate("myNativeFunction", System.currentTimeMillis(), false, conductor);
        // Only fresh results reset the icon-card flag, so a newly bound card that is on screen
        // reports its exposure again.
        if (needCache) {
            mActionCardPreVisible = false;
            addVisibleShowLog();
        }
    }

    public void updateRedDot(UCRedPointShowResult result) {
        // Returns early without touching the existing map or dots when there is no result or no
        // redPoint block.
        if (null == result || null == result.data.redPoint) {
            return;
        }
        mUCRedPointShowResult = result;

        // The order, my and message lists are merged in that order into one lookup map that
        // removeRedDot searches by url.
        List<RedDotBean> redDotBeanList = new ArrayList<>();
        if (CommonUtils.isCollectionNotEmpty(result.data.redPoint.order)) {
            redDotBeanList.addAll(result.data.redPoint.order);
        }
        if (CommonUtils.isCollectionNotEmpty(result.data.redPoint.my)) {
            redDotBeanList.addAll(result.data.redPoint.my);
        }

        if (CommonUtils.isCollectionNotEmpty(result.data.redPoint.message)) {
            redDotBeanList.addAll(result.data.redPoint.message);
        }

        mRedDotBeanHashMap = UrlParamUtils.toRedDotMap(redDotBeanList);

        // The "my" list drives both the setting dot in the title and the dots on the icon card.
        mUCMineTitleLayout.updateSettingRedDot(result.data.redPoint.my);
        mUCMineTitleLayout.updateMsgRedDot(result.data.redPoint.message);
        mUCMyOrderCardViewLayout1.updateRedDot(result.data.redPoint.order);
        mUCMyActionCardViewLayout3.updateRedDot(result.data.redPoint.my);
        // Both flags are reset because the dots change what the cards show, so visible cards
        // report exposure again.
        mTaskCardPreVisible = false;
        mActionCardPreVisible = false;
        addVisibleShowLog();
    }

    /**
     * @param result    UCMyTaskResult更新体
     * @param isLogin   是否已登录
     * @param needCache 是否需要缓存
     * @param conductor 处理机
     */
    public void updateTaskCard(UCMyTaskResult.DataBean result
            , boolean isLogin, boolean needCache, AbsConductor conductor) {
        if (null == result) {
            return;
        }
        // Same JSON-equality shortcut as the main card, against the task_card_result preference
        // string.
        if (needCache && DataUtils.getPreferences("task_card_result", "")
                .equals(JsonUtils2.toJson(result))) {
            return;
        }
        if (needCache) {
            UserCardCache.saveTaskCardResult(result);
        }
        // 第一步：更新公用信息卡片
        updateCommonInfoCard(result, isLogin);
        UCMonitor.getInstance().recordMonitorUpdate("myNativeCommon", System.currentTimeMillis(), false, conductor);
        // 第二步：绑定每日任务数据
        mUCMyTaskCardViewLayout4.update(result.taskbottom, isLogin);
        UCMonitor.getInstance().recordMonitorUpdate("myNativeDailyTask", System.currentTimeMillis(), false, conductor);
        // Only fresh results reset the task-card flag; cached binding at startup relies on the
        // first global layout instead.
        if (needCache) {
            mTaskCardPreVisible = false;
            addVisibleShowLog();
        }
    }

    @Override
    protected void addListener() {
        mPullScrollView.setPullToRefreshListener(new PullToUcScrollView.OnPullToFreshListener() {
            @Override
            public void pullToRefresh() {
                // Both states go back to 0, which the field comments describe as no result yet, so
                // changeLoadingLayout waits for a new report from each request.
                isRefresh = true;
                mineLoginRefresh = 0;
                mMainCardRefresh = 0;
                refresh();
                // Starts the 5 second fallback that ends the animation even if one result never
                // arrives.
                onTimerTask();
            }

            @Override
            public void pullToAdSecondFloor() {
                if (null != getActivity()) {
                    // The refresh animation is ended first, then the tag set by setAdData decides
                    // where to go; a missing bean or empty url leaves the user on this page.
                    onRefreshComplete();
                    UCMyMainCardResult.DownBean downBean = (UCMyMainCardResult.DownBean) mPullScrollView.getTag();
                    if (null != downBean && CommonUtils.isNotEmpty(downBean.url)) {
                        SchemeDispatcher.sendScheme(getActivity(), downBean.url);
                        // Zero animation ids turn off the activity transition for the second floor
                        // page.
                        getActivity().overridePendingTransition(0, 0);
                        UCQAVLogUtil.logMineClick("secondfloor", null == downBean.jumpContent ? AccountHelper.getResString(R.string.atom_uc_ac_pull_to_refresh_release_goto_second_floor) : downBean.jumpContent);
                    }
                }
            }

            @Override
            public void onPullImpl(float value) {

            }
        });

        mPullScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<CustomScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<CustomScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The title bar is hidden for any pull state other than RESET and shown again on
                // RESET; each return to RESET also logs a second floor impression with the ad's
                // text or the default string.
                if (state == PullToRefreshBase.State.RESET) {
                    if (mUCMineTitleLayout.getVisibility() != View.VISIBLE) {
                        mUCMineTitleLayout.setVisibility(View.VISIBLE);
                    }
                    UCMyMainCardResult.DownBean downBean = (UCMyMainCardResult.DownBean) mPullScrollView.getTag();
                    if (null != downBean) {
                        UCQAVLogUtil.logMineShowWithTitle("secondfloor", null == downBean.jumpContent ? AccountHelper.getResString(R.string.atom_uc_ac_pull_to_refresh_release_goto_second_floor) : downBean.jumpContent);
                    } else {
                        UCQAVLogUtil.logMineShowWithTitle("secondfloor", AccountHelper.getResString(R.string.atom_uc_ac_pull_to_refresh_release_goto_second_floor));
                    }
                } else {
                    if (mUCMineTitleLayout.getVisibility() != View.GONE) {
                        mUCMineTitleLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        refreshableView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // The title background alpha follows the scroll offset, and each scroll re-checks
                // card exposure.
                mUCMineTitleLayout.setBgAlpha(y);
                addVisibleShowLog();
            }
        });
    }

    /**
     * Last known on-screen state of the task and icon cards; false means the next visible check
     * will report exposure.
     */
    private boolean mTaskCardPreVisible = false, mActionCardPreVisible = false;

    private void addVisibleShowLog() {
        Rect rect = new Rect();
        refreshableView.getHitRect(rect);
        // getLocalVisibleRect returns whether any part of the card is visible and overwrites rect.
        // A report happens only on a false-to-true change; a true-to-false change only updates the
        // flag.
        if (mUCMyTaskCardViewLayout4 != null && mTaskCardPreVisible != mUCMyTaskCardViewLayout4.getLocalVisibleRect(rect)) {
            if (!mTaskCardPreVisible) {
                mUCMyTaskCardViewLayout4.reportExposure();
            }
            mTaskCardPreVisible = mUCMyTaskCardViewLayout4.getLocalVisibleRect(rect);
        }
        if (mUCMyActionCardViewLayout3 != null && mActionCardPreVisible != mUCMyActionCardViewLayout3.getLocalVisibleRect(rect)) {
            if (!mActionCardPreVisible) {
                mUCMyActionCardViewLayout3.reportExposure();
            }
            mActionCardPreVisible = mUCMyActionCardViewLayout3.getLocalVisibleRect(rect);
        }
    }
    /**
     * 设置下拉二楼广告
     *
     * @param down 广告数据
     */
    public void setAdData(UCMyMainCardResult.DownBean down) {
        // An ad is used only when its url is non-empty; a null image falls back to the default
        // drawable. The bean goes into the scroll view's tag for the second floor action.
        if (null != down && CommonUtils.isNotEmpty(down.url)) {
            mPullScrollView.applyAd(down);
            AccountHelper.loadImage(adView, null == down.image ? AccountHelper.getDrawableUri(R.drawable.atom_uc_mine_second_floor) : down.image);
            mPullScrollView.setTag(down);
        } else {
            initAdData();
        }
    }

    /**
     * 更新我的页登录信息
     *
     * @param isLogin     当前用户是否登录
     * @param data        登录信息返回体
     * @param fromRefresh 处理机，用于性能监控
     */
    public void updateLoginInfo(boolean isLogin, UCMineLoginResult data, AbsConductor fromRefresh) {
        // data must not be null here, since its data field is read directly; the inner bean may be
        // null and the margin and status bar code handle that.
        UCMineLoginResult.UCMineLoginBean bean = data.data;
        // Runs before the header is bound because it may clear an invalid head task list, and the
        // header should draw from the trimmed list.
        updateCommonInfoTopMargin(isLogin, bean);
        // 第一步：头部样式
        mUCMineHeaderLayout.setLoginResult(isLogin, data);
        // 第二步：更新头部文案和样式
        mUCMineTitleLayout.updateUserInfo(isLogin, data);
        // 第三步 更新状态栏文案颜色
        refreshStatusBarColor(bean);
        // 性能监控
        UCMonitor.getInstance().recordMonitorUpdate("myNativeArea", System.currentTimeMillis(), false, fromRefresh);
    }

    /**
     * 下拉刷新完毕
     */
    public void onRefreshComplete() {
        // Guarded because a timeout or a second floor jump may already have ended the refresh.
        if (mPullScrollView.isRefreshing()) {
            mPullScrollView.onRefreshComplete();
        }
    }

    @Override
    public void removeRedDot(String qurl) {
        // The presenter is told about the click only for a known url whose dot is shown; nothing
        // local hides the dot here.
        if (null != mRedDotBeanHashMap
                && mRedDotBeanHashMap.containsKey(qurl)) {
            RedDotBean redDotBean = mRedDotBeanHashMap.get(qurl);
            if (null != redDotBean
                    && redDotBean.show) {
                mPresenter.clickRedPoint(qurl);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the one used in goLoginView; a cancelled login leaves the held
        // scheme unsent.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && mScheme != null) {
            sendScheme(mIsWithTime ? UrlParamUtils.addTapTimeToUrl(mScheme) : mScheme);
        }
    }

    @Override
    public void goLoginView(String scheme, String fromSource, boolean isWithTime) {
        mScheme = scheme;
        mIsWithTime = isWithTime;
        // The login page is opened for a result on this fragment, so onActivityResult is called
        // when it closes.
        SchemeDispatcher.sendSchemeForResult(this, AccountHelper.getLoginUrl(fromSource), 0);
    }

    @Override
    public void sendScheme(String scheme) {
        // The scheme may be rewritten; an empty rewrite result means nothing is opened.
        String redirectScheme = AccountHelper.replaceScheme(scheme);
        if (CommonUtils.isNotEmpty(redirectScheme)) {
            SchemeDispatcher.sendScheme(this, redirectScheme);
        }
    }

    @Override
    public void clearCache() {
        // Empties the stored strings used by the JSON comparisons, so the next fresh results are
        // saved and bound again.
        DataUtils.putPreferences("mine_loginresult", "");
        DataUtils.putPreferences("main_card_result", "");
        DataUtils.putPreferences("task_card_result", "");
    }

    @Override
    public void fullScroll(final int position) {
        if (null != refreshableView) {
            // Posted so the scroll happens after any pending layout of newly bound cards.
            refreshableView.post(new Runnable() {
                @Override
                public void run() {
                    refreshableView.fullScroll(position);
                }
            });
        }
    }

    public void mineLoginRefreshComplete(int mineLoginRefresh) {
        this.mineLoginRefresh = mineLoginRefresh;
        changeLoadingLayout();
    }

    public void mainCardRefreshComplete(int mainCardRefresh) {
        this.mMainCardRefresh = mainCardRefresh;
        changeLoadingLayout();
    }

    private void changeLoadingLayout() {
        // Acts only during a user pull and only after both the login and main-card states have
        // moved away from NO_REFRESH. If either is not REQUEST_COMPLETE the failed animation is
        // shown; e.g. login complete and main card failed shows failure.
        if (isRefresh && mineLoginRefresh != TLRequest.OnRefreshState.NO_REFRESH && mMainCardRefresh != TLRequest.OnRefreshState.NO_REFRESH) {
            boolean result = mineLoginRefresh != TLRequest.OnRefreshState.REQUEST_COMPLETE || mMainCardRefresh != TLRequest.OnRefreshState.REQUEST_COMPLETE;
            if (result) {
                mPullScrollView.completeRefreshFailed();
            } else {
                mPullScrollView.completeRefreshSucceeded();
            }
            // States and flag are reset and the timer cancelled so a later result or the timeout
            // can't end another refresh.
            mMainCardRefresh = 0;
            mineLoginRefresh = 0;
            isRefresh = false;
            onTimerTaskCancel();
        }
    }

    private void onTimerTask() {
        if (null == mHandler) {
            return;
        }
        // Any earlier timer is removed first, so repeated pulls keep only one pending timeout.
        onTimerTaskCancel();
        runnable = new Runnable() {
            @Override
            public void run() {
                // On timeout the pull is no longer tracked, so results that arrive later do not
                // switch the animation; the refresh states stay until the next pull resets them.
                isRefresh = false;
                onRefreshComplete();
            }
        };
        mHandler.postDelayed(runnable, TIMEOUT);
    }

    private void onTimerTaskCancel() {
        if (null != runnable && null != mHandler) {
            mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the collected monitor records when the page leaves the screen.
        UCMonitor.getInstance().flush();
    }
}
