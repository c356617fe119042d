/*
 * Drives a floating panel that slides vertically over the screen by setting the translation Y of a
 * scroll container: larger values sit lower, and the screen height means fully hidden. Once a page
 * view is bound, touch moves on its scroll view or top header feed handleTransWhenMove, which
 * drags the panel between a full position and the hidden one. On release, startStopAnim either
 * snaps it to half or full with transYAnim, or asks the listener to hide it. Every position change
 * goes through updateUIWhenTransY, which syncs the header indicator, fixed header, footer, close
 * tip and state callbacks.
 */
package com.lantalio.llama.qdesign.gestureFloat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.llama.qdesign.QDApplication;
import com.lantalio.storage.Storage;

import java.util.ArrayList;
import java.util.Map;

public class AnimScrollManager
{
    private Context context;
    /**
     * Target of the snap to full in startStopAnim; nothing in this class assigns it, so it stays
     * 0, and the animation's clamp then stops the panel at fullTransY.
     */
    private float headerOffset = 0;
    /**
     * Translation at which the panel is fully off screen; set to the screen height in the
     * constructor.
     */
    private float hideTransY = 0;
    /**
     * Last settled translation of the panel. During transYAnim it stays at the start value and is
     * only refreshed from the container when the animation ends.
     */
    private float currentTransY;
    /**
     * Translation of the full state. It is 0 until the page view reports its measured header
     * height, and after that it is set only once.
     */
    private float fullTransY = 0;
    private float halfTransY;
    /**
     * Signed distance transYAnim travels: positive moves the panel up, negative (as in hide) moves
     * it down.
     */
    private float animDeltaY;
    private boolean animRunning = false;
    /**
     * Set when transYAnim ends so that any later applyTransformation call cannot move the
     * container again.
     */
    private boolean animEnded = false;
    private boolean isShowing = true;
    /**
     * Fraction of the screen the panel covers in the half state; with 0.7 and a 2000 px screen,
     * half sits at translation 600.
     */
    private float initPert = 0.7f;
    /**
     * With toInitMaxPert, sets the band of visible height, as a fraction of the screen, within
     * which a release snaps back to half; below it the panel hides, above it the panel goes full.
     */
    private float toInitMinPert = 0.6f;
    private float toInitMaxPert = 0.8f;
    private int screenHeight;
    private int scrollY = 0;
    private int showDuration = 600;
    private int hideDuration = 600;
    /**
     * Configured hide duration. hideDuration may be scaled down by startStopAnim and is restored
     * from this value on each show.
     */
    private int baseHideDuration = 600;
    private int resetDuration = 100;
    private AnimationSet animationSet;
    private Animation alphaAnim;
    private Animation transYAnim;
    /**
     * Cleared before each 2 s close-tip wait and set by any touch, so a touch during the wait
     * delays the tip.
     */
    private boolean touched = false;
    private boolean hideCompleted = false;
    private Handler handler = new Handler();
    private boolean tipScheduled = false;
    /**
     * Passed to onHideAnimFinish so the listener knows whether this hide should be announced.
     */
    private boolean notifyHideTip = false;
    private boolean initialShow;
    /**
     * True while an animation that began at full or at hidden is running; forwarded to
     * onScrollMove.
     */
    private boolean fullOrHalfAnim = false;
    private String defaultText = "";
    /**
     * Last state sent through onPageStateChange, kept so that each state is reported once per
     * change.
     */
    private String floatState = "";
    private float touchStartY;
    private View fixedHeader;
    private GFloatPageView pageView;
    private View headerIndicator;
    private MeasuredScrollView scrollView;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    private View bgView;
    private View scrollContainer;
    private MeasuredLinearLayout scrollTopHeader;
    private ScrollAnimListener scrollAnimListener;
    private int moveSensitivity = 0;
    /**
     * Last tab index sent to onTabSelectedChange; starts at -1 so the first match is always
     * reported.
     */
    private int lastTabIndex = -1;
    private boolean scrollMoveEnabled = true;
    private boolean forbidFullScreen = false;
    /**
     * Static, so every instance shares one store and one persisted close-tip count.
     */
    private static Storage storage = Storage.newStorage(QApplication.getContext());
    private boolean hideGuideToast = false;
    private boolean isMoving = false;
    private boolean scrollStopIgnored = false;

    public AnimScrollManager(Context context, Map<String, Float> map, boolean initialShow) {
        this.context = context;
        this.initialShow = initialShow;
        // If a map is given it must hold all three keys, since each value is unboxed into a float
        // field.
        if (map != null) {
            initPert = map.get("initPert");
            toInitMinPert = map.get("toInitMinPert");
            toInitMaxPert = map.get("toInitMaxPert");
        }

        // Hidden, current and animation distance all derive from this height, so the panel starts
        // off screen and a show animation covers initPert of the screen, ending exactly at the
        // half translation.
        screenHeight = getScreenHeightWithStatusBar(context);
        hideTransY = screenHeight;
        currentTransY = hideTransY;
        animDeltaY = getInitDTransY();
        halfTransY = getHalfTransY();
    }

    public void setMoveSensitivity(int sensitivity) {
        moveSensitivity = sensitivity;
        if (this.scrollView != null) {
            this.scrollView.setMoveSensitivity(moveSensitivity);
        }
    }

    public void setForbidFullScreen(boolean forbidFullScreen) {
        this.forbidFullScreen = forbidFullScreen;
    }

    private int getScreenHeightWithStatusBar(Context context) {
        Resources resources = context.getResources();
        //获取status_bar_height资源的ID
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //根据资源ID获取响应的尺寸值
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getHeight();
        return (width+statusBarHeight);
    }

    public void setListener(ScrollAnimListener scrollAnimListener) {
        this.scrollAnimListener = scrollAnimListener;
    }

    public void setTargetPageView(GFloatPageView pageView) {
        // Hides the fixed header at first, binds touch and scroll handling to the page's scroll
        // view and top header, and installs a callback that supplies fullTransY and lays out the
        // footer once its height is known.
        if (pageView == null) return;
        this.pageView = pageView;
        fixedHeader = pageView.getFixedHeader();
        if (fixedHeader != null) {
            this.pageView.setFixedHeaderVisible(View.GONE);
        }
        headerIndicator = pageView.getHeaderIndicator();
        scrollView = pageView.getScrollView();
        if (scrollView != null) {
            bindScrollView();
        }
        scrollTopHeader = pageView.getScrollTopHeader();
        if (scrollTopHeader != null) {
            bindScrollTopHeader();
        }
        scrollContainer = pageView.getScrollContainer();
        this.pageView.setFCoolPageListener(new GFloatPageListener() {
            @Override
            public void onCalcDHeaderHeight(int measuredHeight) {
                // Only the first measured header height is taken; later measurements keep the
                // existing full position.
                if (MathUtils.compare(fullTransY, 0.0f) == 0) {
                    fullTransY = measuredHeight;
                }

            }

            @Override
            public void onGetFooterHeight() {
                // Re-places the footer for the current translation once the footer height is
                // available.
                setFooterTransY(currentTransY);
            }
        });
    }

    public void setTargetBgView(View bgView) {
        this.bgView = bgView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindScrollView() {
        if (this.scrollView == null) return;
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                if (pageView == null) return;
                // scrollY is also read by handleTransWhenMove to tell whether the content is
                // scrolled to its top.
                scrollY = scrollView.getScrollY();
                if (scrollAnimListener != null) {
                    scrollAnimListener.onScroll(scrollY);
                }
                //获取tab
                ArrayList<Integer> tabContentHeights = pageView.getTabContentHeights();
                if (tabContentHeights == null || tabContentHeights.size() == 0) {
                    return;
                }
                if (pageView.getIsTabHeader() && scrollAnimListener != null) {
                    // Picks the first tab whose start offset is at or below scrollY and whose next
                    // offset lies above it, or the last tab. With offsets 0, 800, 1600 and scrollY
                    // 900, index 1 is reported, and only if it differs from lastTabIndex.
                    for (int i = 0; i < tabContentHeights.size(); i++) {
                        int compareTabIndex = MathUtils.compare(scrollY, tabContentHeights.get(i).intValue());
                        if (compareTabIndex == 1 || compareTabIndex == 0) {
                            if (i < tabContentHeights.size() - 1 && scrollY < tabContentHeights.get(i + 1)) {
                                if (i != lastTabIndex) {
                                    scrollAnimListener.onTabSelectedChange(i);
                                    lastTabIndex = i;
                                    break;
                                }
                            } else if (i == tabContentHeights.size() - 1) {
                                if (i != lastTabIndex) {
                                    scrollAnimListener.onTabSelectedChange(i);
                                    lastTabIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                touched = true;
                // While an animation runs, scrolling is forbidden or moves are disabled, the event
                // is consumed so neither the panel nor the content moves.
                if (animRunning || scrollView.isForbidScrolling() || !scrollMoveEnabled) return true;
                float currentY = event.getRawY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        int verMoveSensitivity = pageView.getMoveSensitivity();

                        // True when the panel sits at neither half nor hidden; then any move
                        // counts, otherwise only a move larger than the page's sensitivity starts
                        // a move for the listener.
                        boolean topBottom = MathUtils.compare(currentTransY, getHalfTransY()) != 0 && MathUtils.compare(currentTransY, hideTransY) != 0;
                        boolean distance = Math.abs(currentY - scrollView.getLastPageY()) > verMoveSensitivity;
                        if (scrollAnimListener != null) {
                            if (topBottom || distance) {
                                scrollAnimListener.onTouchMoveChange(true);
                                isMoving = true;
                            }
                        }


                        // Delta is measured against the last Y stored on the scroll view and that
                        // value is updated after each move, so each event moves the panel only by
                        // its own step.
                        float deltaY = currentY - scrollView.getLastPageY();
                        handleTransWhenMove(deltaY);
                        scrollView.setLastPageY(currentY);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (scrollAnimListener != null) {
                            if (isMoving) {
                                scrollAnimListener.onTouchMoveChange(false);
                                isMoving = false;
                            }

                        }
                        startStopAnim();
                        break;
                }
                // Consumes the event when the content may not scroll, so a drag moves the panel
                // instead of the list.
                return !scrollView.isCanScroll();
            }
        });
        scrollView.setFixItemTouchListener(new FixItemTouchListener() {
            @Override
            public void onTouchHandler(int action, float x
                    , float y) {
                if (scrollAnimListener != null) {
                    scrollAnimListener.onFixItemTouch(action, x, y);
                }


            }

            @Override
            public void onFixItemTouchChange(boolean isTouch) {
                if (scrollAnimListener != null) {
                    scrollAnimListener.onFixItemTouchChange(isTouch);
                }
            }

            @Override
            public void onScrollStart() {
                if(scrollAnimListener!=null){
                    scrollAnimListener.onTouchMoveChange(true);
                }
            }

            @Override
            public void onScrollStop() {
                if(scrollAnimListener!=null && !scrollStopIgnored){
                    scrollAnimListener.onTouchMoveChange(false);
                }
            }
        });
    }

    private void bindScrollTopHeader() {
        if (this.scrollTopHeader == null) return;
        scrollTopHeader.setTouchListener(new HeaderTouchListener() {
            @Override
            public void onTouchHandler(MotionEvent event) {
                touched = true;
                // Same gating as on the scroll view, but the header keeps its own start Y, set on
                // ACTION_DOWN.
                if (animRunning || scrollView.isForbidScrolling() || !scrollMoveEnabled) return;
                float currentY = event.getRawY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = currentY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int verMoveSensitivity = pageView.getMoveSensitivity();

                        boolean topBottom = MathUtils.compare(currentTransY, getHalfTransY()) != 0 && MathUtils.compare(currentTransY, hideTransY) != 0;
                        if (scrollAnimListener != null) {
                            if (topBottom) {
                                isMoving = true;
                                scrollAnimListener.onTouchMoveChange(true);
                            }
                        }



                        // Per-event step, since touchStartY is advanced to the current Y after
                        // each move.
                        float deltaY = currentY - touchStartY;

                        handleTransWhenMove(deltaY);

                        touchStartY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (scrollAnimListener != null && isMoving) {
                            scrollAnimListener.onTouchMoveChange(false);
                            isMoving = false;
                        }
                        startStopAnim();
                        break;
                }
            }
        });
    }

    public void handleTransWhenMove(float deltaY){
        // Positive delta drags the panel down. With full at 150, current 150, scrollY 0 and delta
        // +40, the panel moves to 190 and content scrolling is turned off; with scrollY 200 at
        // full it does not move and the content scrolls.
        float newTrans = currentTransY + deltaY;

        boolean isFullTop1 = (MathUtils.compare(scrollY, 0.0f)) == 0 && isFloatFull();
        boolean isFullEnough1 = !isFloatFull();
        // With full screen forbidden, the panel moves only while the content is at its top and the
        // new position stays below half, so it cannot rise above half.
        boolean isHalfOnTop = (MathUtils.compare(scrollY, 0.0f)) == 0 && MathUtils.compare(newTrans, halfTransY) == 1;

        boolean isNeedMove;
        if (forbidFullScreen) {
            isNeedMove = isHalfOnTop;
        } else {
            isNeedMove = isFullTop1 || isFullEnough1;
        }
        if (isNeedMove) {

            // Clamps the new position between the upper limit (half or full) and the hidden
            // translation.
            boolean toHigh = MathUtils.compare(newTrans, hideTransY) == 1;
            if (toHigh) {
                newTrans = hideTransY;
            } else {
                float trans;
                if (forbidFullScreen) {
                    trans = halfTransY;
                } else {
                    trans = fullTransY;
                }
                if (MathUtils.compare(newTrans, trans) == -1) {
                    if (forbidFullScreen) {
                        newTrans = halfTransY;
                    } else {
                        newTrans = fullTransY;
                    }
                }
            }
            if (scrollContainer != null) {
                scrollContainer.setTranslationY(newTrans);
            }
            updateUIWhenTransY(newTrans, false, deltaY < 0);
            currentTransY = newTrans;
        }
        // Content may scroll only when the panel rests at full, or, with full screen forbidden,
        // when it is not being dragged below half.
        boolean canScroll;
        if (forbidFullScreen) {
            canScroll = !isHalfOnTop;
        } else {
            canScroll = MathUtils.compare(currentTransY, fullTransY) == 0;
        }
        scrollView.setCanScroll(canScroll);

    }

    public void initAlphaAnim() {
        alphaAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Fades the background from 0 to 1 when showing and from 1 to 0 when hiding.
                if (!isShowing) {
                    interpolatedTime = 1 - interpolatedTime;
                }
                if (bgView != null) {
                    bgView.setAlpha(interpolatedTime);
                }
            }
        };
        alphaAnim.setInterpolator(new LinearInterpolator());
    }

    public void initTransYAnim(float delta) {
        this.animDeltaY = delta;
        this.initTransYAnim();
    }

    public void initTransYAnim() {
        transYAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Ignores frames delivered after onAnimationEnd so a late frame cannot overwrite
                // the settled position.
                if (animEnded) {
                    return;
                }
                // Moves from the fixed start position by a fraction of animDeltaY and never above
                // fullTransY; from 2000 with delta 1400, halfway gives 1300 and the end gives 600.
                float newTransY = currentTransY - animDeltaY * interpolatedTime;
                if (MathUtils.compare(newTransY, fullTransY) == -1) {
                    newTransY = fullTransY;
                }
                if (scrollContainer != null) {
                    scrollContainer.setTranslationY(newTransY);
                }
                updateUIWhenTransY(newTransY, fullOrHalfAnim, false);

            }
        };
        transYAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animEnded = false;
                animRunning = true;
                // Records whether this run began at full or hidden, before any frame is applied.
                fullOrHalfAnim = MathUtils.compare(currentTransY, fullTransY) == 0 || MathUtils.compare(currentTransY, hideTransY) == 0;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animEnded = true;
                animRunning = false;
                fullOrHalfAnim = false;
                if (scrollContainer != null) {
                    // Copies the container's final translation into currentTransY, which the next
                    // drag or animation starts from; with no container the value stays as it was.
                    currentTransY = scrollContainer.getTranslationY();
                }
                // Only an animation that ends exactly hidden reports completion and marks the hide
                // as done, which also stops the pending close tip.
                if (scrollAnimListener != null && MathUtils.compare(currentTransY, hideTransY) == 0) {
                    scrollAnimListener.onHideAnimFinish(notifyHideTip);
                    hideCompleted = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        transYAnim.setInterpolator(new LinearInterpolator());

    }

    public void updateUIWhenTransY(float transY, boolean fullHalfAnim
            , boolean moveFromHalfToFull
    ) {
        setHeaderIndicatorAlpha(transY);
        setFixedHeaderVisible(transY);
        // An upward move (negative delta) shows the close tip at once; reaching full without one
        // starts the delayed check.
        judgeShowHideTip(MathUtils.compare(transY, fullTransY) == 0, moveFromHalfToFull);
        setFooterTransY(transY);
        if (null != scrollAnimListener) {
            scrollAnimListener.onScrollMove(transY, fullHalfAnim);
            changeStateCallback(transY);
        }

    }

    public void changeStateCallback(float transY){
        if(scrollAnimListener==null){
            return;
        }

        // Only full and half are reported, each once per change; positions in between leave
        // floatState as it was.
        if(MathUtils.compare(transY, fullTransY)==0 ){
            if(!"full".equals(floatState)){
                scrollAnimListener.onPageStateChange("full");
            }
            floatState= "full";

        }

        else if( MathUtils.compare(transY, getHalfTransY())==0 ){
            if(!"half".equals(floatState)){
                scrollAnimListener.onPageStateChange("half");
            }
            floatState = "half";
        }

    }


    /**
     * 设置底部栏的位移
     *
     * @param dy 浮层当前的位移
     */
    public void setFooterTransY(float dy) {
        if (pageView != null && pageView.getFooter() != null) {
            // The footer slides out as the panel goes below half. With half 600 and footer height
            // 120: translation 650 gives 50, 600 or less gives 0, and above 720 the footer is
            // pushed by its full height.
            float half = hideTransY * (1 - initPert);
            boolean initialVisible = MathUtils.compare(dy, pageView.getFooterHeight() + half) != 1;
            if (initialVisible) {
                dy = MathUtils.sub(dy, half);

                if (dy < 0) {
                    dy = 0;
                } else if (MathUtils.compare(dy, pageView.getFooterHeight()) == 1) {
                    dy = pageView.getFooterHeight();
                }
                pageView.getFooter().setTranslationY(dy);
            } else {
                pageView.getFooter().setTranslationY(pageView.getFooterHeight());
            }
        }

    }

    public void initAnimSet() {
        animationSet = new AnimationSet(true);
        initAlphaAnim();
        animationSet.addAnimation(alphaAnim);
        initTransYAnim();
        animationSet.addAnimation(transYAnim);
    }

    public void startShowAnim(boolean animSet) {
        // Undoes any scaling startStopAnim applied to the hide duration.
        hideDuration = baseHideDuration;
        // The set variant runs on the background view and fades it in as well; without a set, only
        // the container moves by animDeltaY.
        if (animSet && animationSet != null) {
            isShowing = true;
            animationSet.setDuration(showDuration);
            if (bgView != null) {
                bgView.startAnimation(animationSet);
            }
        } else {
            if (transYAnim != null) {
                transYAnim.setDuration(showDuration);
                if (scrollContainer != null) {
                    scrollContainer.startAnimation(transYAnim);
                }
            }
        }
    }

    public void startHideAnim(boolean animSet) {
        notifyHideTip = false;
        this.startHideAnimHandler(animSet);
    }

    public void startHideAnim(boolean animSet, boolean needNofity) {
        notifyHideTip = needNofity;
        this.startHideAnimHandler(animSet);
    }

    public void startHideAnimHandler(boolean animSet) {
        // Negative distance moves the panel down; from 600 to a hidden value of 2000 it is -1400.
        // initAnimSet or initTransYAnim must have run first, because the animations are used here
        // without a null check.
        animDeltaY = currentTransY - hideTransY;
        if (animSet) {
            isShowing = false;
            animationSet.setDuration(hideDuration);
            if (scrollContainer != null) {
                scrollContainer.startAnimation(animationSet);
            }
        } else {
            transYAnim.setDuration(hideDuration);
            if (scrollContainer != null) {
                scrollContainer.startAnimation(transYAnim);
            }
        }
    }

    public void startStopAnim() {
        // Compares the visible height with the snap band. On a 2000 px screen with 0.6 and 0.8, a
        // visible height under 1200 hides, 1200 to 1600 snaps to half, and over 1600 goes to full.
        float dY = screenHeight - currentTransY;
        float dX = hideTransY;
        float initRatio = initPert;
        float toInitMin = dX * toInitMinPert;
        float toInitMax = dX * toInitMaxPert;
        int minCompare = MathUtils.compare(dY, toInitMin);
        int maxCompare = MathUtils.compare(dY, toInitMax);
        if (minCompare == -1) {
            if (scrollAnimListener != null) {
                // The configured hide duration is scaled by how much remains visible, and the
                // result is stored into hideDuration. With dX 2000 and min 0.6, dY 600 against 1200 turns
                // 600 ms into 300 ms. Only the listener is told here; no animation starts in this
                // method.
                hideDuration = Math.round(dY / toInitMin * baseHideDuration);
                scrollAnimListener.onHideAnimStart(1);
            }
        } else if ((minCompare == 1 || minCompare == 0) && (maxCompare == -1 || maxCompare == 0)) {
            //小于max
            animDeltaY = currentTransY - dX * (1 - initRatio);
            transYAnim.setDuration(resetDuration);
            if (scrollContainer != null) {
                scrollContainer.startAnimation(transYAnim);
            }
        } else {
            // With full screen forbidden, a release above the band leaves the panel where it is.
            if (forbidFullScreen) return;
            animDeltaY = currentTransY - headerOffset;
            transYAnim.setDuration(resetDuration);
            if (scrollContainer != null) {
                scrollContainer.startAnimation(transYAnim);
            }
        }
    }

    public boolean getIsFull() {
        return MathUtils.compare(currentTransY, fullTransY) == 0;
    }

    public float getToFullDTransY() {
        // Equals the hidden translation, since headerOffset stays 0 here.
        return hideTransY - headerOffset;
    }

    public float getToHalfDTransY() {
        return (hideTransY - headerOffset) * initPert;
    }

    /**
     * Moves the panel without updating the header, footer, tip or state callbacks.
     */
    public void setScrollTransY(float transY) {
        if (scrollContainer != null) {
            scrollContainer.setTranslationY(transY);
        }
        currentTransY = transY;
    }

    /**
     * Applies a position taken from another page and syncs the header indicator, fixed header and
     * state, but not the footer or tip.
     */
    public void updatePage1WhenPage2Move(float transY) {
        if (scrollContainer != null) {
            scrollContainer.setTranslationY(transY);
        }
        currentTransY = transY;
        if (headerIndicator != null) {
            boolean isFullStatus = MathUtils.compare(transY, fullTransY) == 0;
            headerIndicator.setAlpha(isFullStatus ? 0 : 1);
        }
        setFixedHeaderVisible(transY);
        changeStateCallback(transY);

    }

    /**
     * The hide value sets both the current and the base duration.
     */
    public void setAnimDuration(int show, int hide, int reset) {
        showDuration = show;
        hideDuration = hide;
        baseHideDuration = hide;
        resetDuration = reset;
    }

    public void setFixedHeaderVisible(float transY) {
        if (pageView != null && fixedHeader != null) {
            // The fixed header shows only at full or above it, that is, at translations no larger
            // than fullTransY.
            if (MathUtils.compare(transY, fullTransY) == 1) {
                pageView.setFixedHeaderVisible(View.GONE);
            } else {
                pageView.setFixedHeaderVisible(View.VISIBLE);
            }


        }

    }

    public void setHeaderIndicatorAlpha(float transY) {
        if (headerIndicator == null) return;
        // Only positions above half fade the indicator; at or below half it keeps its alpha.
        if (MathUtils.compare(transY, getHalfTransY()) == 1 || MathUtils.compare(transY, getHalfTransY()) == 0)
            return;

        // Alpha is proportional to the translation: with half at 600, a translation of 300 gives
        // 0.5.
        float alpha = transY / getHalfTransY();
        headerIndicator.setAlpha(alpha);
    }

    public void judgeShowHideTip(boolean isFullState, boolean moveFromHalfToFull) {
        if (hideGuideToast) return;
        if (pageView == null) return;
        if (!shouldShowCloseTip()) {
            return;
        }
        // When the tip is already shown, only its margin is adjusted for the full or non-full
        // state.
        if (pageView.isCloseTipShowing()) {
            pageView.updateCloseTipMargin(isFullState);
            return;
        }
        // An upward move shows the tip at once and counts it.
        if (moveFromHalfToFull) {
            pageView.showCloseTip(isFullState);
            markCloseTipShow();
        } else {
            if (isFullState) {
                //等待用户稳定后显示下滑提示
                judgeShowTipWhenFullState();
            }
        }
    }

    public void judgeShowTipWhenFullState() {
        if (!shouldShowCloseTip()) {
            return;
        }
        // Keeps at most one pending check. Each run waits 2 s with touched cleared; if the user
        // touched or the panel finished hiding meanwhile, it schedules another wait, until the tip
        // shows or is no longer allowed.
        if (tipScheduled) return;
        touched = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipScheduled = false;
                if (!hideCompleted && !touched && shouldShowCloseTip()) {
                    pageView.showCloseTip(true);
                    markCloseTipShow();
                } else {
                    judgeShowTipWhenFullState();
                }
            }
        }, 2000);
        tipScheduled = true;
    }

    public boolean shouldShowCloseTip() {
        if (QDApplication.getInstance().showedGestureFloatCloseTip)
            return false;
        // A persisted count of 0 through 5 allows the tip, so it stops after six counted shows;
        // the application flag limits it to once per process.
        int count = AnimScrollManager.storage.getInt("QD_CLOSE_TIP_SHOW_COUNT", 0);
        return count <= 5;
    }

    public void markCloseTipShow() {
        QDApplication.getInstance().showedGestureFloatCloseTip = true;
        // Sets the per-process flag and adds one to the persisted count.
        int count = AnimScrollManager.storage.getInt("QD_CLOSE_TIP_SHOW_COUNT", 0);
        AnimScrollManager.storage.putInt("QD_CLOSE_TIP_SHOW_COUNT", ++count);
    }

    public float getShowFixedHeaderTransY() {
        return fullTransY;
    }

    public void setShadowVisible(float transY) {
        if (pageView == null) return;
        if (pageView.getFixedHeader().getVisibility() == View.VISIBLE) {
            //滚动固定头部时，滚动阴影去除，整体实体阴影根据是否在满屏状态决定
            pageView.hideScrollShadow(false);
            // Treats translations within 10 px of the full distance as full and removes the
            // shadows; otherwise they are shown, with different shadow calls depending on whether
            // the fixed header is visible.
            if (getToFullDTransY() - transY <= 10) {
                pageView.hideFullShadow(true);
            } else {
                pageView.showFullShadow(true);
            }
        } else {
            if (getToFullDTransY() - transY <= 10) {
                pageView.hideFullShadow(true);
                pageView.hideScrollShadow(true);
            } else {
                pageView.showFullShadowForFooter(true);
                pageView.showScrollShadow(true);

            }

        }


    }

    public void resetScrollView() {
        if (pageView == null) return;
        pageView.getScrollView().scrollTo(0, 0);
    }

    /**
     * Drops pending close-tip checks and the scroll listener so neither fires after the view is
     * detached.
     */
    public void onDetachedFromWindow() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (scrollView != null && scrollChangedListener != null) {
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
    }

    /**
     * Half translation; with a 2000 px screen and 0.7 it is 600.
     */
    public float getHalfTransY() {
        return hideTransY * (1 - initPert);
    }

    /**
     * Distance of the first show animation; 1400 for the same numbers, which takes the panel from
     * 2000 to 600.
     */
    public float getInitDTransY() {
        return hideTransY * initPert;
    }

    public void setScrollable(boolean scrollable) {
        if (scrollView != null) {
            scrollView.setEnabled(scrollable);
        }
    }

    public void setSlidingBoundaryAngle(int angle) {
        if (scrollView != null) {
            scrollView.setSlidingBoundaryAngle(angle);
        }
    }

    public String getFloatState() {
        // Only exact full or half positions are named; every other position, including one
        // mid-drag, counts as hide.
        if(MathUtils.compare(currentTransY, fullTransY) == 0){
            return "full";
        }else if(MathUtils.compare(currentTransY, getHalfTransY()) == 0){
            return  "half";
        }
        return "hide";
    }

    public boolean isFloatHide(){
        return "hide".equals(getFloatState());
    }

    public boolean isFloatFull(){
        return "full".equals(getFloatState());
    }

    public void setScrollMoveEnabled(boolean enabled) {
        this.scrollMoveEnabled = enabled;
    }

    public void setHideGuideToast(boolean enable) {
        this.hideGuideToast = enable;
    }
}
