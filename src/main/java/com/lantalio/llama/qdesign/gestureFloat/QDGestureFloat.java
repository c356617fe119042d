/*
 * Hosts up to two stacked floating pages inside a React Native view, building each page from a
 * React child view group and reporting gesture and animation events back to JavaScript. Property
 * setters store per-page settings in maps keyed "page0" and "page1". addSubView reads these
 * settings to build each page view, then attachPageViews adds the page to the frame layout and
 * creates its animation manager once the page has scroll content. pageNumber, applied in
 * onAfterUpdateTransaction, starts show and hide animations, and manager callbacks call the
 * noticeRN methods, which send a JSON GFloatOption as a GFloatEvent tagged with this view's id.
 * Scroll commands go to the topmost page, which is the second page while it exists.
 */
package com.lantalio.llama.qdesign.gestureFloat;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.view.ReactViewGroup;
import com.lantalio.json.JsonUtils;
import com.lantalio.llama.qdesign.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The view extends ReactViewGroup, so its React tag from getId() identifies it for every event it
 * dispatches.
 */
public class QDGestureFloat extends ReactViewGroup {

    /**
     * Kept from the constructor and used to build page views, animation managers and the blank
     * placeholder views.
     */
    private Context context;
    private LinearLayout rootLayout;
    private FrameLayout frameLayout;
    /**
     * Only the values -1, 0 and 1 trigger animations in onAfterUpdateTransaction. The same value
     * also decides which manager setScrollable and setSlidingBoundaryAngle reach.
     */
    private int pageNumber;
    /**
     * This map and the decelerationRates map are read only when a page view is first built, so a
     * later change does not reach a page that already exists.
     */
    private ReadableMap contentBgColors;
    /**
     * Kept so that a manager created later in attachPageViews gets the latest per-page value. A
     * missing key means enabled.
     */
    private ReadableMap scrollMoveEnabledMap;
    /**
     * Read on every addSubView call, unlike the colour and rate maps, so a new value reaches a
     * page when it is rebuilt.
     */
    private ReadableMap fixedIndexesMap;
    private ReadableMap decelerationRates;
    /**
     * Applied to existing pages at once by setScrollRate, and also passed as a prop when a page
     * view is built.
     */
    private ReadableMap scrollRates;
    private ReadableMap initScrollYs;
    /**
     * firstPageView is built once and then reused. secondPageView is cleared when its hide
     * animation finishes, so the next index-1 child builds a new one.
     */
    private GFloatPageView firstPageView, secondPageView;
    /**
     * Both managers stay null until attachPageViews attaches their page, which is why almost every
     * caller checks them for null first.
     */
    private AnimScrollManager firstPageManager, secondPageManager;
    private int borderTopRadius = 0;
    private int moveSensitivity = 0;
    private boolean isTabHeader = false;
    private int initTabIndex = 0;
    private String layoutMode = "multiPage";

    /**
     * Holds the three fractions under the keys initPert, toInitMinPert and toInitMaxPert. Each
     * manager receives this map when it is created.
     */
    private Map<String, Float> stopPercentMap = new ArrayMap<>();// 停留屏幕百分比
    /**
     * These three durations are passed to a manager only when it is created, so a change made
     * after attachment does not reach that manager.
     */
    private int showDuration = 600;// 显示动画时长
    private int hideDuration = 600;// 隐藏动画时长
    private int stopDuration = 100;// 停留动画时长
    private EventDispatcher eventDispatcher = null;
    /**
     * Starts false and becomes true the first time either page reports "full". Nothing shown sets
     * it back. Pages built later receive the current value as a prop.
     */
    private boolean isIndicatorLine = false;// 页面是否显示指示线
    private long lastStateChangeTime = 0;// 上一次悬浮浮层状态改变onStateChange消息的时间
    /**
     * This flag and hideGuideToast reach a manager only when that manager is created in
     * attachPageViews.
     */
    private boolean forbidFullScreen = false; //是否禁用全屏
    private boolean hideGuideToast = false; // 是否隐藏指引提示

    public QDGestureFloat(Context context) {
        this(context, null);
    }

    /**
     * attrs is ignored. initViews runs first and casts the context to ReactContext, so building
     * this view with any other context type throws ClassCastException.
     */
    public QDGestureFloat(Context context, AttributeSet attrs) {
        super(context);
        this.context = context;
        initViews();
        // 初始化动画停留位置
        stopPercentMap.put("initPert", 0.7f);
        // These defaults match the ones setStopPercent falls back to: 0.7 for init, 0.6 for the
        // minimum and 0.8 for the maximum.
        stopPercentMap.put("toInitMinPert", 0.6f);
        stopPercentMap.put("toInitMaxPert", 0.8f);
    }

    /**
     * 确保子视图在父容器透明动画完成后正确更新
     * 在下一帧中重新测量并布局子视图，然后分发一次全局布局事件。
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The callback is posted once for each attach and runs on the next frame only. It measures
        // each child at exactly this view's measured size and places it at 0,0.
        Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // 执行布局更新逻辑
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
                    child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                }
                // 强制刷新视图树
                getViewTreeObserver().dispatchOnGlobalLayout();
            }
        };
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    private void initViews() {
        ReactContext reactContext = (ReactContext) getContext();
        // Events are sent through the UI manager's dispatcher, which is fetched once here and kept
        // for the life of the view.
        UIManagerModule uiManagerModule = reactContext.getNativeModule(UIManagerModule.class);
        eventDispatcher = uiManagerModule.getEventDispatcher();
        // Inflating with attachToRoot true adds the inflated layout as a direct child of this
        // view.
        LayoutInflater.from(getContext()).inflate(R.layout.gesture_float_float_view, this, true);
        rootLayout = (LinearLayout) findViewById(R.id.qd_gesture_float_root_layout);
        // A tap on the root layout only reports a close of page 0 with hide type 0 to React
        // Native. It starts no animation, and it does nothing until page 0 has both a view and a
        // manager.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 默认第1页
                if (firstPageView != null && firstPageManager != null) {
                    noticeRNOnClose(0, 0);
                }
            }
        });
        frameLayout = (FrameLayout) findViewById(R.id.qd_gesture_float_frame_layout);
    }

    /**
     * Handles only index 0 and index 1 children that are ReactViewGroups. Every call then runs
     * attachPageViews, which reads firstPageView directly, so the index-0 child must arrive before
     * any other.
     */
    public void addSubView(View child, int index) {
        if (index == 0 && child instanceof ReactViewGroup) {
            if (firstPageView == null) {
                // Props are built only when the page view does not exist yet. For example,
                // contentBgColors {"page0":"#000000"} gives "#000000", and a missing key or map
                // gives "#ffffff".
                WritableNativeMap props = new WritableNativeMap();
                props.putBoolean("isIndicatorLine", isIndicatorLine);
                props.putInt("borderTopRadius", borderTopRadius);
                props.putString("contentBgColor",
                        contentBgColors != null && contentBgColors.hasKey("page0") ? contentBgColors.getString("page0") : "#ffffff");
                props.putDouble("decelerationRate",
                        decelerationRates != null && decelerationRates.hasKey("page0") ? (float) decelerationRates.getDouble("page0") : 1.0f);
                props.putDouble("scrollRate", scrollRates != null && scrollRates.hasKey("page0") ? (float) scrollRates.getDouble("page0") : 1.0f);
                // The value is truncated to an int, so 120.7 becomes 120.
                props.putInt("initScrollY", initScrollYs != null && initScrollYs.hasKey("page0") ? (int) initScrollYs.getDouble("page0") : 0);
                props.putInt("moveSensitivity", moveSensitivity);
                firstPageView = new GFloatPageView(context, props);
            }
            ReactViewGroup childGroup = (ReactViewGroup) child;
            // The child count is read before buildViewFromRn runs. After the build, the same
            // number of blank Views is appended to the group, so a group with 3 children gets 3
            // placeholders.
            int originChildCount = childGroup.getChildCount();
            // When the manager does not exist yet, as on first render, the footer starts hidden.
            boolean needHideFooter = firstPageManager != null ? firstPageManager.isFloatHide() : true; //view重新渲染后，设置footerview的显示逻辑, 已经是隐藏状态则默认隐藏
            firstPageView.setNeedHideFooter(needHideFooter);
            // Tab header mode and the initial tab index are applied only to the first page.
            firstPageView.setIsTabHeader(isTabHeader);
            firstPageView.setInitTabIndex(initTabIndex);
            ReadableArray fixedIndexes = fixedIndexesMap != null && fixedIndexesMap.hasKey("page0") ? fixedIndexesMap.getArray("page0") : null;
            firstPageView.setFixedIndexes(fixedIndexes);
            firstPageView.buildViewFromRn(childGroup);
            addEmptySubView(childGroup, originChildCount);
        } else if (index == 1 && child instanceof ReactViewGroup) {
            if (secondPageView == null) {
                WritableNativeMap props = new WritableNativeMap();
                props.putBoolean("isIndicatorLine", isIndicatorLine);
                props.putInt("borderTopRadius", borderTopRadius);
                props.putString("contentBgColor",
                        contentBgColors != null && contentBgColors.hasKey("page1") ? contentBgColors.getString("page1") : "#ffffff");
                props.putDouble("decelerationRate",
                        decelerationRates != null && decelerationRates.hasKey("page1") ? (float) decelerationRates.getDouble("page1") : 1.0f);
                props.putDouble("scrollRate", scrollRates != null && scrollRates.hasKey("page1") ? (float) scrollRates.getDouble("page1") : 1.0f);
                props.putInt("initScrollY", initScrollYs != null && initScrollYs.hasKey("page1") ? (int) initScrollYs.getDouble("page1") : 0);
                props.putInt("moveSensitivity", moveSensitivity);
                secondPageView = new GFloatPageView(context, props);
            }
            ReactViewGroup childGroup = (ReactViewGroup) child;
            int originChildCount = childGroup.getChildCount();
            ReadableArray fixedIndexes = fixedIndexesMap != null && fixedIndexesMap.hasKey("page1") ? fixedIndexesMap.getArray("page1") : null;
            secondPageView.setFixedIndexes(fixedIndexes);
            secondPageView.buildViewFromRn(childGroup);
            addEmptySubView(childGroup, originChildCount);
        }
        // Runs after every add, so a page that had no scroll content earlier can be attached when
        // it is built again with content.
        attachPageViews();
    }

    public void addEmptySubView(ReactViewGroup childGroup, int originChildCount){
        for (int i = 0; i < originChildCount; i++){
            View emptyView = new View(context);
            childGroup.addView(emptyView);
        }
    }

    public void removeSubViewAt(int index) {
    }

    /**
     * Only stored here. The value takes effect when onAfterUpdateTransaction runs, or when
     * attachPageViews sees 0 while it creates the first manager.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setContentBgColor(ReadableMap contentBgColors) {
        this.contentBgColors = contentBgColors;
    }

    public void setBorderTopRadius(int borderTopRadius) {
        this.borderTopRadius = borderTopRadius;
    }

    public void setMoveSensitivity(int moveSensitivity) {
        this.moveSensitivity = moveSensitivity;
    }

    public void setIsTabHeader(boolean isTabHeader) {
        this.isTabHeader = isTabHeader;
    }

    public void setInitTabIndex(int initTabIndex) {
        this.initTabIndex = initTabIndex;
    }

    /**
     * Applies to existing managers at once and is also stored for managers created later. For
     * example, {"page1":false} gives page0 true and page1 false. A null map is stored, but
     * existing managers are left as they are.
     */
    public void setScrollMoveEnabled(ReadableMap scrollMoveEnabledMap) {
        this.scrollMoveEnabledMap = scrollMoveEnabledMap;
        if (scrollMoveEnabledMap == null) {
            return;
        }
        boolean page0Enabled = scrollMoveEnabledMap.hasKey("page0") ? scrollMoveEnabledMap.getBoolean("page0") : true;
        boolean page1Enabled = scrollMoveEnabledMap.hasKey("page1") ? scrollMoveEnabledMap.getBoolean("page1") : true;
        if (firstPageManager != null) {
            firstPageManager.setScrollMoveEnabled(page0Enabled);
        }
        if (secondPageManager != null) {
            secondPageManager.setScrollMoveEnabled(page1Enabled);
        }
    }

    public void setForbidFullScreen(boolean forbidFullScreen) {
        this.forbidFullScreen = forbidFullScreen;
    }

    /**
     * Read on each addSubView call for the matching page.
     */
    public void setFixedIndexesMap(ReadableMap fixedIndexesMap){
        this.fixedIndexesMap = fixedIndexesMap;
    }

    public void setHideGuideToast(boolean hideGuideToast){
        this.hideGuideToast = hideGuideToast;
    }

    /**
     * 根据pageNumber显示或隐藏页面
     */
    protected void onAfterUpdateTransaction() {
        // Each branch needs the managers it uses. If pageNumber arrives before the pages are
        // attached, nothing happens here and the value is not applied again later.
        if (pageNumber == 1 && firstPageManager != null && secondPageManager != null) {
            // 操作第二页：显示第二页，按第一页是否全屏决定停留位置
            boolean isFull = firstPageManager.getIsFull();
            // The second page's offset is first set to its full-screen distance. The animation
            // target is then set to full or half, depending on whether the first page is full.
            secondPageManager.setScrollTransY(secondPageManager.getToFullDTransY());
            secondPageManager.initTransYAnim(isFull ? secondPageManager.getToFullDTransY() : secondPageManager.getToHalfDTransY());
            secondPageManager.startShowAnim(false);
        } else if (pageNumber == 0 && firstPageManager != null && secondPageManager != null) {
            // 回到第一页：隐藏第二页
            secondPageManager.startHideAnim(false);
        } else if (pageNumber == -1 && firstPageManager != null) {
            // 操作第一页：隐藏第一页，同时隐藏第二页
            firstPageManager.startHideAnim(true);
            if (secondPageManager != null) {
                secondPageManager.startHideAnim(false, true);
            }
        }
    }

    private void attachPageViews() {
        // The frame's child count allows the first page to be attached only once. The second page
        // is attached only when exactly one child is present. After the second page is removed,
        // the count drops back to 1, so a new second page can attach.
        if (firstPageView.hasScrollContent() && frameLayout.getChildCount() == 0) {
            frameLayout.addView(firstPageView);
            // Both managers share the same stop-percent map and durations. The boolean argument is
            // the only difference between the first-page and second-page managers.
            firstPageManager = new AnimScrollManager(context, stopPercentMap, true);
            firstPageManager.setTargetPageView(firstPageView);
            firstPageManager.setTargetBgView(this);
            firstPageManager.setAnimDuration(showDuration, hideDuration, stopDuration);
            firstPageManager.setMoveSensitivity(moveSensitivity);
            firstPageManager.setForbidFullScreen(forbidFullScreen);
            // A missing map or key means enabled, which matches setScrollMoveEnabled.
            boolean firstEnabled = scrollMoveEnabledMap != null && scrollMoveEnabledMap.hasKey("page0") ?
                    scrollMoveEnabledMap.getBoolean("page0") : true;
            firstPageManager.setScrollMoveEnabled(firstEnabled);
            firstPageManager.setHideGuideToast(hideGuideToast);
            firstPageManager.setListener(new ScrollAnimListener() {
                @Override
                public void onPageStateChange(String stateName) {
                    // The first "full" state from either page turns the indicator on for both
                    // pages. Later "full" states skip the update but are still reported.
                    if ("full".equals(stateName) && !isIndicatorLine) {
                        isIndicatorLine = true;
                        updatePageIndicator();
                    }
                    noticeRNOnStateChange(0, stateName);
                }

                @Override
                public void onHideAnimStart(int type) {
                    noticeRNOnClose(0, type);
                }

                @Override
                public void onHideAnimFinish(boolean notify) {
                    // When the first page finishes hiding, it stays in the frame and keeps its
                    // manager. Only the close-finish and "hide" events are sent.
                    noticeRNOnCloseAnimateFinish(0);
                    noticeRNOnStateChange(0, "hide");
                }

                @Override
                public void onTouchMoveChange(boolean isTouchMoving) {
                    noticeRNOnTouchMoveChange(0, isTouchMoving);
                }

                @Override
                public void onTabSelectedChange(int tabIndex) {
                    // tab吸顶下，滚动状态tab位置对应的index改变时，通过notify的方式给rn侧
                    noticeRNOnTabSelectedChange(0, tabIndex);
                }

                @Override
                public void onScroll(int scrollY) {
                    // rn侧滚动实时滚动距离
                    noticeRNOnScroll(0, scrollY);
                }

                @Override
                public void onScrollMove(float y, boolean forceSetScrollViewHeight) {
                }

                @Override
                public void onFixItemTouch(int fixItemIndex, float containerX, float containerY) {
                    noticeRNOnFixItemTouch(0, fixItemIndex, containerX, containerY);
                }

                @Override
                public void onFixItemTouchChange(boolean isFixItemTouching) {
                    noticeRNOnFixItemTouchChange(0, isFixItemTouching);
                }
            });
            // The first page shows itself only when pageNumber is already 0 at the moment it is
            // attached. Otherwise, onAfterUpdateTransaction must drive it.
            if (pageNumber == 0) {
                firstPageManager.initAnimSet();
                firstPageManager.startShowAnim(true);
            }
        }
        if (secondPageView != null) {
            if (secondPageView.hasScrollContent() && frameLayout.getChildCount() == 1) {
                frameLayout.addView(secondPageView);
                secondPageManager = new AnimScrollManager(context, stopPercentMap, false);
                secondPageManager.setTargetPageView(secondPageView);
                secondPageManager.setTargetBgView(this);
                secondPageManager.setAnimDuration(showDuration, hideDuration, stopDuration);
                secondPageManager.setMoveSensitivity(moveSensitivity);
                secondPageManager.setForbidFullScreen(forbidFullScreen);
                boolean secondEnabled = scrollMoveEnabledMap != null && scrollMoveEnabledMap.hasKey("page1") ?
                        scrollMoveEnabledMap.getBoolean("page1") : true;
                secondPageManager.setScrollMoveEnabled(secondEnabled);
                secondPageManager.setHideGuideToast(hideGuideToast);
                secondPageManager.setListener(new ScrollAnimListener() {
                    @Override
                    public void onPageStateChange(String stateName) {
                        if ("full".equals(stateName) && !isIndicatorLine) {
                            isIndicatorLine = true;
                            updatePageIndicator();
                        }
                        noticeRNOnStateChange(1, stateName);
                    }

                    @Override
                    public void onHideAnimStart(int type) {
                        noticeRNOnClose(1, type);
                    }

                    @Override
                    public void onHideAnimFinish(boolean notify) {
                        // Removing the view and clearing both references lets getTopPageView fall
                        // back to the first page and lets a later index-1 child build a new second
                        // page.
                        if (secondPageView != null) {
                            frameLayout.removeView(secondPageView);
                            secondPageView = null;
                            secondPageManager = null;
                        }
                        // 动画：隐藏第2页，若参数notify为true，不需要通知rn
                        if (!notify) {
                            noticeRNOnCloseAnimateFinish(1);
                        }
                        // "hide" is reported whatever the notify flag is. Only the close-finish
                        // event depends on notify.
                        noticeRNOnStateChange(1, "hide");
                    }

                    @Override
                    public void onTouchMoveChange(boolean isTouchMoving) {
                        noticeRNOnTouchMoveChange(1, isTouchMoving);
                    }

                    @Override
                    public void onTabSelectedChange(int tabIndex) {
                        noticeRNOnTabSelectedChange(1, tabIndex);
                    }

                    @Override
                    public void onScroll(int scrollY) {
                        noticeRNOnScroll(1, scrollY);
                    }

                    @Override
                    public void onScrollMove(float dTransY, boolean forceSetScrollViewHeight) {
                        // 第二页移动时，第一页的位置和阴影跟随第二页更新
                        if (firstPageManager == null) {
                            return;
                        }
                        // While the second page's offset is not greater than the first page's half
                        // offset, and no forced height update is requested, the first page is
                        // pinned and its scroll view is reset. It is pinned to its fixed-header
                        // offset when the second page sits exactly at its own fixed-header offset,
                        // and to its half offset otherwise.
                        if (dTransY <= firstPageManager.getHalfTransY() && !forceSetScrollViewHeight) {
                            if (dTransY == secondPageManager.getShowFixedHeaderTransY()) {
                                firstPageManager.updatePage1WhenPage2Move(firstPageManager.getShowFixedHeaderTransY());
                            } else {
                                firstPageManager.updatePage1WhenPage2Move(firstPageManager.getHalfTransY());
                            }
                            firstPageManager.resetScrollView();
                        }
                        // The first page's shadow follows every second-page move, even when the
                        // first page is not pinned.
                        firstPageManager.setShadowVisible(dTransY);
                    }

                    @Override
                    public void onFixItemTouch(int fixItemIndex, float containerX, float containerY) {
                        noticeRNOnFixItemTouch(1, fixItemIndex, containerX, containerY);
                    }

                    @Override
                    public void onFixItemTouchChange(boolean isFixItemTouching) {
                        noticeRNOnFixItemTouchChange(1, isFixItemTouching);
                    }
                });
            }
        }
    }

    /**
     * The React Native keys "init", "toInitMin" and "toInitMax" are stored under internal keys
     * ending in "Pert". A null map keeps the old values, but a missing key resets that value to
     * its default. For example, {"init":0.5} gives 0.5, 0.6 and 0.8.
     */
    public void setStopPercent(ReadableMap stopPercentMap) {
        if (stopPercentMap == null) {
            return;
        }
        float initStopPercent = stopPercentMap.hasKey("init") ? (float) stopPercentMap.getDouble("init") : 0.7f;
        float toInitMinPert = stopPercentMap.hasKey("toInitMin") ? (float) stopPercentMap.getDouble("toInitMin") : 0.6f;
        float toInitMaxPert = stopPercentMap.hasKey("toInitMax") ? (float) stopPercentMap.getDouble("toInitMax") : 0.8f;
        this.stopPercentMap.put("initPert", initStopPercent);
        this.stopPercentMap.put("toInitMinPert", toInitMinPert);
        this.stopPercentMap.put("toInitMaxPert", toInitMaxPert);
    }

    public void setShowDuration(int duration) {
        showDuration = duration;
    }

    public void setHideDuration(int duration) {
        hideDuration = duration;
    }

    public void setStopDuration(int duration) {
        stopDuration = duration;
    }

    /**
     * 通过post方法，在布局请求后重新根据宽高进行一次测量和布局
     */
    @Override
    public void requestLayout() {
        // Each call posts the runnable again, so children are laid out again on the main thread
        // after the current layout request.
        super.requestLayout();
        post(layoutChildrenRunnable);
    }

    private final Runnable layoutChildrenRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // AT_MOST lets a child be smaller than this view, unlike the EXACTLY specs
                    // used in onAttachedToWindow. measureChild also subtracts this view's padding.
                    measureChild(child, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
                    child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                }
            } catch (Exception e) {
                // An exception while laying out children is printed and does not propagate, so a
                // failed pass leaves the children as they were.
                e.printStackTrace();
            }
        }
    };

    /**
     * Only pages that currently exist are updated. A second page built later gets the indicator
     * through its isIndicatorLine prop.
     */
    public void updatePageIndicator() {
        if (firstPageView != null) {
            firstPageView.updateHeaderIndicator(true);
        }
        if (secondPageView != null) {
            secondPageView.updateHeaderIndicator(true);
        }
    }

    /**
     * notice RN 方法
     *
     * @param closingPageNumber 取值：0，1
     */
    public void noticeRNOnClose(int closingPageNumber, int hideType) {
        // Every noticeRN method sends nothing when there is no dispatcher. Each one fills only the
        // GFloatOption fields that belong to its event.
        if (eventDispatcher != null) {
            GFloatOption option = new GFloatOption();
            option.closingPageNumber = closingPageNumber;
            option.hideType = hideType;
            eventDispatcher.dispatchEvent(new GFloatEvent(getId(), "onClose", JsonUtils.toJsonString(option)));
        }
    }

    /**
     * notice RN 方法
     *
     * @param closedPageNumber 取值：0，1
     */
    public void noticeRNOnCloseAnimateFinish(int closedPageNumber) {
        if (eventDispatcher != null) {
            GFloatOption option = new GFloatOption();
            option.closedPageNumber = closedPageNumber;
            eventDispatcher.dispatchEvent(new GFloatEvent(getId(), "onCloseAnimateFinish", JsonUtils.toJsonString(option)));
        }
    }

    /**
     * notice RN 方法
     *
     * @param pageNumber 取值：0:第一页，1：第二页
     * @param state      页面状态，如 full、hide
     */
    public void noticeRNOnStateChange(int pageNumber, String state) {
        // State events are spaced at least 50 ms apart. If the last one went out less than 50 ms
        // ago, this one is posted 50 ms later. lastStateChangeTime is set to the planned send time
        // of a deferred event, so later calls are also deferred until after it and all events run
        // in the order they were posted. For example, if one is sent at t=1000 and calls
        // come at 1030 and 1040, they are sent at about 1080 and 1090.
        if (System.currentTimeMillis() - lastStateChangeTime < 50) {
            // 距上次状态通知不足50毫秒时，延后50毫秒
            lastStateChangeTime = System.currentTimeMillis() + 50;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    exeNoticeRNOnStateChange(pageNumber, state);
                    // Moves the mark forward to now only when no later send has been planned, so a
                    // delay set by a call made while this one waited is kept.
                    lastStateChangeTime = Math.max(lastStateChangeTime, System.currentTimeMillis());
                }
            }, 50);
        } else {
            exeNoticeRNOnStateChange(pageNumber, state);
            lastStateChangeTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends the event at once, with no spacing. Callers that need the 50 ms spacing must go
     * through noticeRNOnStateChange.
     */
    public void exeNoticeRNOnStateChange(int pageNumber, String state) {
        if (eventDispatcher != null) {
            GFloatOption option = new GFloatOption();
            option.pageNumber = pageNumber;
            option.state = state;
            eventDispatcher.dispatchEvent(new GFloatEvent(getId(), "onStateChange", JsonUtils.toJsonString(option)));
        }
    }

    /**
     * notice RN 方法
     *
     * @param pageNumber 取值：0:第一页，1：第二页
     */
    public void noticeRNOnTouchMoveChange(int pageNumber, boolean isTouchMoving) {
        if (eventDispatcher != null) {
            GFloatOption option = new GFloatOption();
            option.pageNumber = pageNumber;
            option.isTouchMoving = isTouchMoving;
            eventDispatcher.dispatchEvent(new GFloatEvent(getId(), "onTouchMoveChange", JsonUtils.toJsonString(option)));
        }
    }

    /**
     * notice RN 方法
     *
     * @param pageNumber 取值：0:第一页，1：第二页
     * @param tabIndex   选中的tab索引
     */
    public void noticeRNOnTabSelectedChange(int pageNumber, int tabIndex) {
        if (eventDispatcher != null) {
            GFloatOption option = new GFloatOption();
            option.pageNumber = pageNumber;
            option.tabIndex = tabIndex;
            eventDispatcher.dispatchEvent(new GFloatEvent(getId(), "onTabSelectedChange", JsonUtils.toJsonString(option)));
        }
    }

    /**
     * notice RN 方法
     *
     * @param pageNumber     取值：0:第一页，1：第二页
     * @param scrollTopValue rn侧滚动实时滚动距离
     */
    public void noticeRNOnScroll(int pageNumber, int scrollTopValue) {
        if (eventDispatcher != null) {
            GFloatOption option = new GFloatOption();
            option.pageNumber = pageNumber;
            option.scrollY = scrollTopValue;
            eventDispatcher.dispatchEvent(new GFloatEvent(getId(), "onScroll", JsonUtils.toJsonString(option)));
        }
    }

    /**
     * notice RN 方法
     *
     * @param pageNumber     取值：0:第一页，1：第二页
     */
    public void noticeRNOnFixItemTouch(int pageNumber, int fixItemIndex, float containerX, float containerY) {
        if (eventDispatcher != null) {
            GFloatOption option = new GFloatOption();
            option.pageNumber = pageNumber;
            option.fixItemIndex = fixItemIndex;
            option.touchX = containerX;
            option.touchY = containerY;
            eventDispatcher.dispatchEvent(new GFloatEvent(getId(), "onFixItemTouch", JsonUtils.toJsonString(option)));
        }
    }

    /**
     * notice RN 方法
     *
     * @param pageNumber     取值：0:第一页，1：第二页
     */
    public void noticeRNOnFixItemTouchChange(int pageNumber, boolean isFixItemTouching) {
        if (eventDispatcher != null) {
            GFloatOption option = new GFloatOption();
            option.pageNumber = pageNumber;
            option.isFixItemTouching = isFixItemTouching;
            eventDispatcher.dispatchEvent(new GFloatEvent(getId(), "onFixItemTouchChange", JsonUtils.toJsonString(option)));
        }
    }

    /**
     * 从窗口移除时通知各页的动画管理器
     */
    @Override
    protected void onDetachedFromWindow() {
        // Both page views and managers are kept, so attaching this view again reuses them as they
        // are.
        super.onDetachedFromWindow();
        if (firstPageManager != null) {
            firstPageManager.onDetachedFromWindow();
        }
        if (secondPageManager != null) {
            secondPageManager.onDetachedFromWindow();
        }
    }

    /**
     * Always targets the topmost page's scroll view, never this container.
     */
    public void smoothScrollTo(int destX, int destY) {
        GFloatPageView activeView = getTopPageView();
        if (activeView == null || activeView.getScrollView() == null) {
            return;
        }
        activeView.getScrollView().smoothScrollTo(destX, destY);
    }

    @Override
    public void scrollTo(int x, int y) {
        GFloatPageView activeView = getTopPageView();
        if (activeView == null || activeView.getScrollView() == null) {
            return;
        }
        activeView.getScrollView().scrollTo(x, y);
    }

    public void scrollByTab(int tabIndex, boolean animate) {
        GFloatPageView activeView = getTopPageView();
        if (activeView == null || activeView.getScrollView() == null) {
            return;
        }
        // Entry i is taken as the y offset for tab i. For example, with heights [0, 400, 900], tab
        // 2 scrolls to y 900 and tab 3 is ignored. x is always 0.
        ArrayList<Integer> tabContentHeights = activeView.getTabContentHeights();
        if(tabContentHeights == null){
            return;
        }
        if(tabIndex < 0 || tabIndex >= tabContentHeights.size()){
            return;
        }
        int scrollHeight = tabContentHeights.get(tabIndex);
        if(animate){
            activeView.getScrollView().smoothScrollTo(0, scrollHeight);
        }else {
            activeView.getScrollView().scrollTo(0, scrollHeight);
        }
    }

    public void scrollToEnd(boolean animate) {
        GFloatPageView activeView = getTopPageView();
        if (activeView == null || activeView.getScrollView() == null) {
            return;
        }
        ScrollView scrollView = activeView.getScrollView();
        View child = scrollView.getChildAt(0);
        // The target is the content height plus bottom padding, for example 2000 + 40 = 2040.
        // ScrollView limits the offset to its range, so the view stops at the real end.
        int bottomMargin = child.getHeight() + scrollView.getPaddingBottom();
        if (animate) {
            // Goes back through this view's scroll methods, which find the same topmost page
            // again.
            smoothScrollTo(scrollView.getScrollX(), bottomMargin);
        } else {
            scrollTo(scrollView.getScrollX(), bottomMargin);
        }
    }

    /**
     * 获取当前激活页面(后面的页面会在前面页面的上部)
     */
    public GFloatPageView getTopPageView() {
        // The second page wins whenever it exists, including during its hide animation, until the
        // finish callback clears it.
        if (secondPageView != null) {
            return secondPageView;
        } else if (firstPageView != null) {
            return firstPageView;
        } else {
            return null;
        }
    }

    /**
     * 重置RN传递的变化属性
     */
    public void resetPageLayout(boolean needResetContentViewLayout) {
        GFloatPageView activeView = getTopPageView();
        if (activeView == null || activeView.getScrollView() == null) {
            return;
        }
        // The content height is updated only on request, but the scroll view always gets a layout
        // request. Tab contents are reset only in tab header mode.
        if (needResetContentViewLayout) {
            activeView.updateHeightWhenRNChange();
        }
        activeView.getScrollView().requestLayout();
        if(isTabHeader){
            activeView.resetTabContents();
        }
    }

    /**
     * 代码控制RN侧是否可滚动
     */
    public void setScrollable(boolean scrollable) {
        // The target page is chosen by pageNumber, not by which page is on top. With pageNumber
        // -1, or with no manager for the chosen page, the call is ignored.
        if (firstPageManager != null && pageNumber == 0) {
            firstPageManager.setScrollable(scrollable);
        } else if (secondPageManager != null && pageNumber == 1) {
            secondPageManager.setScrollable(scrollable);
        }
    }

    /**
     * 设置滑动角度边界
     */
    public void setSlidingBoundaryAngle(int angle) {
        // Routed by pageNumber in the same way as setScrollable.
        if (firstPageManager != null && pageNumber == 0) {
            firstPageManager.setSlidingBoundaryAngle(angle);
        } else if (secondPageManager != null && pageNumber == 1) {
            secondPageManager.setSlidingBoundaryAngle(angle);
        }
    }

    /**
     * 设置decelerationRates
     */
    public void setDecelerationRate(ReadableMap decelerationMap){
        // Only stored. It affects pages built after this call.
        this.decelerationRates = decelerationMap;
    }

    /**
     * 设置scrollRates
     */
    public void setScrollRate(ReadableMap rateMap){
        this.scrollRates = rateMap;
        // Applied to existing pages at once. A missing key or a null map sets the rate back to
        // 1.0.
        if(firstPageView != null){
            float scrollRate = rateMap != null && rateMap.hasKey("page0") ? (float) rateMap.getDouble("page0") : 1.0f;
            firstPageView.getScrollView().setScrollRate(scrollRate);
        }
        if(secondPageView != null){
            float scrollRate = rateMap != null && rateMap.hasKey("page1") ? (float) rateMap.getDouble("page1") : 1.0f;
            secondPageView.getScrollView().setScrollRate(scrollRate);
        }
    }

    /**
     * 设置初始化滚动位置
     */
    public void setInitScrollY(ReadableMap yMap){
        this.initScrollYs = yMap;
        if(firstPageView != null){
            // Jumps existing pages to the new offset at once with no animation, and truncates it
            // to an int. A missing key scrolls back to 0.
            float initScrollY = yMap != null && yMap.hasKey("page0") ? (float) yMap.getDouble("page0") : 0;
            firstPageView.getScrollView().scrollTo(0, (int) initScrollY);
        }
        if(secondPageView != null){
            float initScrollY = yMap != null && yMap.hasKey("page1") ? (float) yMap.getDouble("page1") : 0;
            secondPageView.getScrollView().scrollTo(0, (int) initScrollY);
        }
    }
}
