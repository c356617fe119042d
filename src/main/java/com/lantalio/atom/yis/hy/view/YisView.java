/*
 * Hosts a hybrid page screen: a title bar on top, then either a single web page or a non-swipeable
 * pager of tab pages above a bottom bar, plus an overlaid close button. Callers run init, which
 * builds the layout through initPage and then, through reInit, starts the JS core, sets up
 * navigation and adds the close button. Each page's holder is kept in viewHolderMap, keyed by
 * position, and currItemPos chooses the holder that lifecycle events, messages, filters and URL
 * loads go to. Switching tabs sends hide events for the old page, then starts the new page's JS
 * core once, loads its URL and sends show events.
 */
package com.lantalio.atom.yis.hy.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.R;
import com.lantalio.atom.yis.hy.bean.BottomBarInfo;
import com.lantalio.atom.yis.hy.bean.BottomBarInfo.ItemInfo;
import com.lantalio.atom.yis.hy.util.ParamsUtil;
import com.lantalio.atom.yis.hy.view.YisViewPageInfo.YisViewPageItem;
import com.lantalio.atom.yis.hy.view.bottom.BottomBar;
import com.lantalio.atom.yis.hy.view.bottom.OnBottomBarChangedListener;
import com.lantalio.atom.yis.hy.view.loading.YisLoadingWebView;
import com.lantalio.atom.yis.hy.view.pluginhandler.BottomBarPluginHandler;
import com.lantalio.atom.yis.hy.view.pluginhandler.NavigationPluginHandler;
import com.lantalio.atom.yis.hy.view.pluginhandler.PageRefreshPluginHandler;
import com.lantalio.atom.yis.hy.view.pluginhandler.PopupPluginHandler;
import com.lantalio.atom.yis.hy.view.pluginhandler.RouterPluginHandler;
import com.lantalio.atom.yis.hy.view.viewpager.BaseViewPagerAdapter;
import com.lantalio.atom.yis.hy.view.viewpager.ViewPagerHolder;
import com.lantalio.atom.yis.hy.view.viewpager.ViewPagerHolderCreator;
import com.lantalio.atom.yis.hy.view.viewpager.YisViewPager;
import com.lantalio.atom.yis.hy.yis.HyBridge;
import com.lantalio.atom.yis.hy.yis.YisActivityHelper;
import com.lantalio.atom.yis.lib.bean.YisDataInfo;
import com.lantalio.atom.yis.lib.bean.YisInfo;
import com.lantalio.atom.yis.lib.config.AppConfigManager;
import com.lantalio.atom.yis.lib.config.PageConfig;
import com.lantalio.atom.yis.lib.jscore.JSCoreManager;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.atom.yis.lib.page.JSInterface;
import com.lantalio.atom.yis.lib.page.MessageSenderUtil;
import com.lantalio.atom.yis.lib.page.OnPageLifeListener;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.browser.util.AnimationStatus;
import com.lantalio.hy.browser.util.AnimationTool;
import com.lantalio.hy.browser.util.BitmapHelper;
import com.lantalio.hy.browser.view.IHyView;
import com.lantalio.hy.context.IHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.LoadingViewPluginHandler;
import com.lantalio.hy.context.PluginHandler;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.util.DisplayUtils;
import com.lantalio.hy.util.TypefacesFactory;
import com.lantalio.hy.util.animation.HyAnimationUtil;
import com.lantalio.tools.ImmersiveStatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YisView extends RelativeLayout implements OnPageLifeListener, IHyView {

    private AnimationStatus     animationStatus = new AnimationStatus();
    private HyWebBaseActivity   act;
    private int                 openAnimate;
    private int                 exitAnimate;

    private NavigationPluginHandler navigationPluginHandler = null;
    private BottomBarPluginHandler bottomBarPluginHandler = null;
    private PopupPluginHandler popupPluginHandler = null;
    private RouterPluginHandler routerPluginHandler = null;

    /**
     * Page ids whose JS core has already been started; initJSCore uses Set.add to start each id at
     * most once, even across tab switches and repeated reInit calls.
     */
    private Set<String> initPageIdSet = new HashSet<String>();
    private HyWebViewInfo webViewInfo = null;
    private long createTime;

    private LinearLayout bottomContainer;
    private YisViewPager viewPager;
    /**
     * Index into viewHolderMap for the page now shown. It stays at its default 0 in single-page
     * mode, which matches the holder stored at index 0 there.
     */
    private int currItemPos;
    /**
     * Holds one holder per page position, filled in eagerly when the page is built. In tab mode
     * the pager adapter reads its holders from this map instead of creating them.
     */
    private Map<Integer, YisViewPageHolder> viewHolderMap = new HashMap<Integer, YisViewPageHolder>();
    private YisActivityHelper yisActivityHelper;
    private RelativeLayout titleContainer;
    private JSInterface jsInterface;

    public YisView(Context context) {
        super(context);

        init(context);
    }

    public YisView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public YisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Sets slide-in and slide-out defaults, which initPage later replaces with the values from
     * AnimationTool. The context must be a HyWebBaseActivity, or the cast throws
     * ClassCastException.
     */
    private void init(Context context) {
        createTime = System.currentTimeMillis();
        HyAnimationUtil animationUtil = HyAnimationUtil.getInstance();
        openAnimate = animationUtil.slideInRight();
        exitAnimate = animationUtil.slideOutRight();
        act = (HyWebBaseActivity) context;
        ProjectManager.getInstance().isNeedResourceIntercept(true);
    }

    NavigationPluginHandler getNavigationPluginHandler() {
        return navigationPluginHandler;
    }

    long getCreateTime() {
        return createTime;
    }

    protected YisLoadingWebView newLoadingWebView(Context context) {
        return new YisLoadingWebView(context);
    }

    /**
     * Registers this view as the page life listener, so onPageReady reaches this class, and keeps
     * the interface in a field.
     */
    protected JSInterface newJsInterface(YisInfo yisInfo) {
        jsInterface = new JSInterface(yisInfo);
        jsInterface.getPageLifeManager().setPageLifeListener(this);

        return jsInterface;
    }

    public void init(HyWebViewInfo webViewInfo, YisInfo yisInfo) {
        init(webViewInfo, yisInfo, null);
    }

    /**
     * initPage must come first: it sets webViewInfo, titleContainer and navigationPluginHandler,
     * and reInit reads all three. A null bottomBarInfo gives the single-page layout.
     */
    public void init(HyWebViewInfo webViewInfo, YisInfo yisInfo, BottomBarInfo bottomBarInfo) {
        YisLog.perf("YisViewInit", "init begin");

        initPage(webViewInfo, yisInfo, bottomBarInfo);
        reInit(webViewInfo, yisInfo);

        YisLog.perf("YisViewInit", "init after");
    }

    /**
     * Can run again after initPage to start the JS core and rebuild the navigation and close
     * button. The JS core still starts only once per page id.
     */
    public void reInit(HyWebViewInfo webViewInfo, YisInfo yisInfo) {
        initJSCore(yisInfo);
        initNavigation(webViewInfo, yisInfo);
        initCloseBtn();
    }

    /**
     * Adds the title container first, so later children can be placed below it by its id. It then
     * builds the single-page or tab layout, and it creates the popup and router handlers only
     * after that layout exists.
     */
    public void initPage(HyWebViewInfo webViewInfo, YisInfo yisInfo, BottomBarInfo bottomBarInfo) {

        this.webViewInfo = webViewInfo;

        // Sets the shared bridge on the project of this hybrid id before any page holder is
        // created.
        ProjectManager.getInstance().getProject(yisInfo.getHybridId()).setBridge(HyBridge.getInstance());

        titleContainer = new RelativeLayout(getContext());
        titleContainer.setId(R.id.atom_yis_view_title);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(titleContainer, headerParams);

        navigationPluginHandler = new NavigationPluginHandler(this);

        // 设置打开关闭动画
        int[] animateArray = AnimationTool.getAnimate(webViewInfo.getAnimate());
        openAnimate = animateArray[0];
        exitAnimate = animateArray[1];

        if (bottomBarInfo == null) {
            initSinglePage(yisInfo);
        } else {
            initPageInfo(bottomBarInfo, yisInfo);
        }

        popupPluginHandler = new PopupPluginHandler(this);
        routerPluginHandler = new RouterPluginHandler(act, this);
    }

    /**
     * Merges config into webViewInfo's navigation before initTitle reads it; once the title is
     * built, the page config's naviOptions, if any, refresh the header.
     */
    private void initNavigation(HyWebViewInfo webViewInfo, YisInfo yisInfo) {
        PageConfig pageConfig = AppConfigManager.getInstance().getPageConfig(yisInfo.getHybridId(),
                yisInfo.getPageName());

        modifyNaviBarParamsIfNeed(webViewInfo, pageConfig);
        //初始化标题栏
        navigationPluginHandler.initTitle(titleContainer, webViewInfo);

        if (pageConfig != null && pageConfig.getNaviOptions() != null) {
            navigationPluginHandler.refreshHeader(pageConfig.getNaviOptions());
        }
    }

    /**
     * Builds a 50x50 dp close button; on immersive screens the height grows by the immersive
     * offset, and its top padding adds the status bar height. Each click calls the activity's back
     * handling.
     */
    private void initCloseBtn() {
        btnClose = new TextView(getContext());
        LayoutParams lp;
        if(DisplayUtils.isNeedImmersive(act)){
            lp = new LayoutParams(BitmapHelper.dip2px(getContext(), 50),
                    BitmapHelper.dip2px(getContext(), 50 + DisplayUtils.getImmersiveOffset(act)));
        }else{
            lp = new LayoutParams(BitmapHelper.dip2px(getContext(), 50),
                    BitmapHelper.dip2px(getContext(), 50));
        }

        Typeface typeface= TypefacesFactory.getHyTtf(getContext().getApplicationContext());
        btnClose.setTypeface(typeface);
        btnClose.setTextColor(getContext().getResources().getColor(R.color.atom_yis_colors_back_btn_color));
        btnClose.setText("\uf07d");

        // Shows the button only when the title container has no children or its first child is
        // GONE, so it stays hidden when a title bar is on screen.
        if (titleContainer.getChildCount() == 0
                || titleContainer.getChildAt(0).getVisibility() == GONE) {
            btnClose.setVisibility(View.VISIBLE);
        } else {
            btnClose.setVisibility(View.GONE);
        }

        btnClose.setGravity(Gravity.CENTER);
        btnClose.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        btnClose.getPaint().setFakeBoldText(true);
        btnClose.setPadding(btnClose.getPaddingLeft(),
            btnClose.getPaddingTop() + ImmersiveStatusBarUtils.getStatusBarHeight(getContext()),
            btnClose.getPaddingRight(),
            getPaddingBottom());

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                act.onBackPressed();
            }
        });
        addView(btnClose, lp);
    }

    /**
     * Both merges are skipped when there is no page config. mergeNaviConfig runs first, so an
     * empty navigation may already hold the config's navi by the time mergeNaviOptionsConfig
     * checks it.
     */
    private void modifyNaviBarParamsIfNeed(HyWebViewInfo webViewInfo, PageConfig pageConfig) {
        if (pageConfig == null) {
            return;
        }

        // 合并HyWebViewInfo的naviagtionbar属性(webviewId)
        mergeNaviConfig(webViewInfo, pageConfig);

        // 合并nv/redirect传递的naviOptions属性(pageId)
        mergeNaviOptionsConfig(webViewInfo, pageConfig);
    }

    /**
     * Copies a title from the navigation JSON into naviOptions.center.param. For example,
     * navigation {"title":"Orders"} and a center entry with a param object make that param's title
     * "Orders". Nothing changes if center, param or title is missing.
     */
    private void mergeNaviOptionsConfig(HyWebViewInfo webViewInfo, PageConfig pageConfig) {
        if (pageConfig.getNaviOptions() == null) {
            return;
        }

        if (!TextUtils.isEmpty(webViewInfo.getNavigation())) {
            // 以nv/redirect的navigation为准
            // 为了区别于native的naviOptions，以下特殊处理
            JSONObject navigationBarJSON = JSON.parseObject(webViewInfo.getNavigation());
            // A navigation string that parses to null leaves naviOptions as they are.
            if (navigationBarJSON == null) {
                return;
            }

            // 取nv/redirect带过来的title，按照title的位置进行定位
            if (pageConfig.getNaviOptions().containsKey("center")) {
                JSONObject centerBarJSON = pageConfig.getNaviOptions().getJSONObject("center");
                if (centerBarJSON != null && centerBarJSON.containsKey("param")) {
                    JSONObject paramJSON = centerBarJSON.getJSONObject("param");
                    if (paramJSON != null && navigationBarJSON.containsKey("title")) {
                        paramJSON.put("title", navigationBarJSON.get("title"));
                    }
                }
            }
        }
    }

    /**
     * An empty navigation takes the config's navi JSON whole. Otherwise the parsed navigation and
     * the navi go through ParamsUtil.fillJSONByDefault, and the result is written back as a
     * string.
     */
    private void mergeNaviConfig(HyWebViewInfo webViewInfo, PageConfig pageConfig) {
        if (pageConfig.getNavi() == null) {
            return;
        }

        if (TextUtils.isEmpty(webViewInfo.getNavigation())) {
            webViewInfo.setNavigation(pageConfig.getNavi().toJSONString());
        } else {
            JSONObject resJSON = ParamsUtil.fillJSONByDefault(
                    JSON.parseObject(webViewInfo.getNavigation()), pageConfig.getNavi());

            webViewInfo.setNavigation(resJSON.toJSONString());
        }
    }

    /**
     * Builds the only holder at index 0 and places its view below the title container, filling the
     * rest of this layout.
     */
    private void initSinglePage(YisInfo yisInfo) {
        YisViewPageItem pageItem = new YisViewPageItem(this, yisInfo, webViewInfo);
        View view = createViewPageHolder(pageItem, 0).getView(0, pageItem);

        LayoutParams pwwv = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pwwv.addRule(RelativeLayout.BELOW, titleContainer.getId());
        addView(view, pwwv);
    }

    /**
     * The bottom container starts GONE and sits at the bottom of the parent. The pager is placed
     * between the title and the bottom container, and swiping is turned off, so only the bottom
     * bar changes pages.
     */
    private void initPageInfo(BottomBarInfo bottomBarInfo, YisInfo yisInfo) {

        bottomContainer = new LinearLayout(getContext());
        bottomContainer.setVisibility(GONE);

        bottomContainer.setId(R.id.atom_yis_view_bottom);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomContainer, bottomParams);

        viewPager = new YisViewPager(getContext());
        viewPager.setCanScroll(false);
        LayoutParams viewPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        viewPagerParams.addRule(RelativeLayout.BELOW, titleContainer.getId());
        viewPagerParams.addRule(RelativeLayout.ABOVE, bottomContainer.getId());
        addView(viewPager, viewPagerParams);

        // The selected tab reuses the caller's YisInfo. Every other tab gets a new YisInfo built
        // from the hybrid id and the item's page name. For example, with selPosition 1 and three
        // items, indexes 0 and 2 get new YisInfo objects.
        currItemPos = bottomBarInfo.selPosition;
        List<ItemInfo> bottomItemList = bottomBarInfo.itemInfoList;
        List<YisViewPageItem> pageItemList = new ArrayList<YisViewPageItem>();

        ItemInfo itemInfo;
        for (int i = 0; i < bottomItemList.size(); i++) {
            itemInfo = bottomItemList.get(i);
            YisInfo yisInfoTemp = currItemPos == i ? yisInfo
                    : new YisInfo(webViewInfo.getHybridId(), itemInfo.getPageName());

            YisViewPageItem pageItem = new YisViewPageItem(this, yisInfoTemp, webViewInfo);
            pageItemList.add(pageItem);
            // Every tab's holder is created now and stored in viewHolderMap, so all page views
            // exist before the adapter asks for them.
            createViewPageHolder(pageItem, i);
        }

        //Set a holder creator.
        BaseViewPagerAdapter bannerAdapter = new BaseViewPagerAdapter<YisViewPageItem>(pageItemList,
                new ViewPagerHolderCreator() {
                    @Override
                    public ViewPagerHolder createViewHolder(int position) {
                        // Returns the stored holder for this position, or null if none was created
                        // for it.
                        if (viewHolderMap.get(position) != null) {
                            return viewHolderMap.get(position);
                        }

                        return null;
                    }
                });

        viewPager.setAdapter(bannerAdapter);
        // Runs before the page change listener is added, so choosing the first page does not
        // trigger changePageState.
        viewPager.setCurrentItem(currItemPos);

        //创建底部Tab plugin handler
        bottomBarPluginHandler = new BottomBarPluginHandler(this);
        final BottomBar bottomBar = bottomBarPluginHandler.initBottomBar(bottomContainer, bottomBarInfo);
        // A tap on the bottom bar moves the pager. The pager's onPageSelected then runs
        // changePageState and syncs the bottom bar's current item.
        bottomBar.setOnChangedListener(new OnBottomBarChangedListener() {

            @Override
            public void onBottomBarChanged(int oldPosition, int newPosition) {
                viewPager.setCurrentItem(newPosition);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, float positionOffset,
                int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changePageState(position);

                bottomBar.setCurrItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Creates the holder's view for this index and records the holder under that index, replacing
     * any holder already stored there.
     */
    private YisViewPageHolder createViewPageHolder(YisViewPageItem pageItem, int index) {
        YisViewPageHolder viewPageHolder = new YisViewPageHolder();
        viewPageHolder.createView(getContext(), index, pageItem);

        viewHolderMap.put(index, viewPageHolder);

        return viewPageHolder;
    }

    /**
     * The hide events go out while currItemPos still points at the old page; the new page then
     * gets its JS core (first visit only), its URL load and the show events. For example, moving
     * from tab 0 to tab 2 hides page 0's YisInfo and shows page 2's.
     */
    private void changePageState(int currItemPos) {
        onBeforeHide();
        onHide();

        this.currItemPos = currItemPos;
        initJSCore(getCurrPageHolder().pageItem.yisInfo);
        loadUrl();

        onBeforeShow();
        onShow();
    }

    public HyWebViewInfo getWebViewInfo() {
        return webViewInfo;
    }

    public YisActivityHelper getYisActivityHelper() {
        return yisActivityHelper;
    }

    public void setYisActivityHelper(YisActivityHelper yisActivityHelper) {
        this.yisActivityHelper = yisActivityHelper;
    }

    public int getOpenAnimate() {
        return openAnimate;
    }

    public int getExitAnimate() {
        return exitAnimate;
    }

    public String getName() {
        return webViewInfo.getName();
    }

    @Override
    public String getUrl() {
        return webViewInfo.getUrl();
    }

    public void loadUrl() {
        getCurrPageHolder().loadUrl();
    }

    /**
     * Returns the current page's loading web view. Calls that go through getCurrPageHolder need a
     * holder at currItemPos.
     */
    public YisLoadingWebView getHyLoadingView() {
        return getCurrPageHolder().loadingWebView;
    }

    /**
     * Returns null when the current holder has no page item.
     */
    public YisInfo getYisInfo() {
        if (getCurrPageHolder().getPageItem() == null) {
            return null;
        }

        return getCurrPageHolder().getPageItem().yisInfo;
    }

    /**
     * Returns views in HashMap iteration order, which the map does not tie to tab position.
     */
    public List<YisLoadingWebView> getHyLoadingViewList() {
        List<YisLoadingWebView> viewList = new ArrayList<YisLoadingWebView>();
        for (YisViewPageHolder viewHolder : viewHolderMap.values()) {
            viewList.add(viewHolder.loadingWebView);
        }

        return viewList;
    }

    /**
     * Returns null if no holder is stored at currItemPos.
     */
    private YisViewPageHolder getCurrPageHolder() {
        return viewHolderMap.get(currItemPos);
    }

    private YisInfo getCurrYisInfo() {
        return getCurrPageHolder().getPageItem().yisInfo;
    }

    @Override
    public IHyWebView getHyIWebView() {
        return getHyLoadingView().getHyIWebView();
    }

    /**
     * Adds the filter to every page holder, not only the current one; removeFilter works the same
     * way.
     */
    public void addFilter(IFilter filter) {
        for (YisViewPageHolder viewHolder : viewHolderMap.values()) {
            viewHolder.addFilter(filter);
        }
    }

    public void removeFilter(IFilter filter) {
        for (YisViewPageHolder viewHolder : viewHolderMap.values()) {
            viewHolder.removeFilter(filter);
        }
    }

    /**
     * Null data is ignored. Other data is wrapped with the current page's YisInfo and sent as a
     * receive-data message.
     */
    public void onReceiveData(JSONObject data) {
        if (data == null) {
            return;
        }
        MessageSenderUtil.sendReceiveDataMessage(new YisDataInfo(getCurrYisInfo(), data));
    }

    /**
     * Each of the four lifecycle methods sends its message for the current page, then notifies
     * every page status listener of the current web view.
     */
    public void onBeforeShow() {
        MessageSenderUtil.sendWillShowMessage(getCurrYisInfo());
        for (IHyPageStatus iPageStatus : getHyLoadingView().getHyIWebView().getHyPageStatusSet()) {
            iPageStatus.onBeforeShow();
        }
    }

    public void onShow() {
        MessageSenderUtil.sendShowMessage(getCurrYisInfo());
        for (IHyPageStatus iPageStatus : getHyLoadingView().getHyIWebView().getHyPageStatusSet()) {
            iPageStatus.onShow();
        }
    }

    public void onBeforeHide() {
        MessageSenderUtil.sendWillHideMessage(getCurrYisInfo());
        for (IHyPageStatus iPageStatus : getHyLoadingView().getHyIWebView().getHyPageStatusSet()) {
            iPageStatus.onBeforeHide();
        }
    }

    public void onHide() {
        MessageSenderUtil.sendHideMessage(getCurrYisInfo());
        for (IHyPageStatus iPageStatus : getHyLoadingView().getHyIWebView().getHyPageStatusSet()) {
            iPageStatus.onHide();
        }
    }

    public boolean isShowPopup() {
        return popupPluginHandler.isShow();
    }

    public void goBackPopup() {
        if (popupPluginHandler.isShow()) {
            popupPluginHandler.goBack();
        }
    }

    /**
     * Destroys every page holder, then hides the popup if it is showing. Assumes initPage has
     * already created popupPluginHandler.
     */
    public void onDestroy() {
        YisLog.println("exitAnimation yisView onDestroy" + getWebViewInfo().getName());

        for (YisViewPageHolder viewHolder : viewHolderMap.values()) {
            viewHolder.destroy();
        }

        if (popupPluginHandler.isShow()) {
            popupPluginHandler.hide();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null entries in the status set are skipped here, unlike in the show and hide methods.
        for (IHyPageStatus iPageStatus : getHyLoadingView().getHyIWebView().getHyPageStatusSet()) {
            if (iPageStatus != null) {
                iPageStatus.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Extra data comes from webViewInfo's init data. If parsing throws, the error is logged and
     * the JS core starts with null extra data.
     */
    void initJSCore(YisInfo yisInfo) {
        YisLog.perfTime("YisView", "initJSCore time");
        if (initPageIdSet.add(yisInfo.getPageId())) {
            JSONObject extraData = null;

            try {
                extraData = JSON.parseObject(webViewInfo.getInitData());
            } catch (Exception e) {
                YisLog.e(e);
            }

            JSCoreManager.getInstance().initJSCore(new YisDataInfo(yisInfo, extraData), null);
        }
    }

    void destroyJSCore(YisInfo yisInfo) {
        JSCoreManager.getInstance().destroyJSCore(yisInfo);
    }

    private TextView btnClose;

    /**
     * Hides the close button once the page is ready. The change is posted to this view's message
     * queue, so it runs on the UI thread.
     */
    @Override
    public void onPageReady() {
        if (btnClose != null) {
            post(new Runnable() {

                @Override
                public void run() {
                    btnClose.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Passes each plugin action to the loading-view, navigation, page-refresh, bottom-bar, popup
     * and router handlers in that order, skipping any that are null. The bottom-bar handler stays
     * null in single-page mode.
     */
    class YisViewPluginHandler implements PluginHandler{

        PageRefreshPluginHandler pageRefreshPluginHandler;
        LoadingViewPluginHandler loadingViewPluginHandler;

        public YisViewPluginHandler(PageRefreshPluginHandler pageRefreshPluginHandler, LoadingViewPluginHandler loadingViewPluginHandler) {
            this.pageRefreshPluginHandler = pageRefreshPluginHandler;
            this.loadingViewPluginHandler = loadingViewPluginHandler;
        }

        @Override
        public void receive(String action, Object data) {
            // One try wraps all the calls, so an exception in one handler is logged and the
            // remaining handlers do not receive that action.
            try {
                if (loadingViewPluginHandler != null) {
                    loadingViewPluginHandler.receive(action, data);
                }

                if (navigationPluginHandler != null) {
                    navigationPluginHandler.receive(action, data);
                }

                if (pageRefreshPluginHandler != null) {
                    pageRefreshPluginHandler.receive(action, data);
                }

                if (bottomBarPluginHandler != null) {
                    bottomBarPluginHandler.receive(action, data);
                }

                if (popupPluginHandler != null) {
                    popupPluginHandler.receive(action, data);
                }

                if (routerPluginHandler != null) {
                    routerPluginHandler.receive(action, data);
                }
            } catch (Exception e) {
                YisLog.e(e);
            }
        }
    }
}
