/*
 * Builds a layered page from views supplied by React Native: a fixed header, a scrolling area made
 * of a top header and a body, and a footer, plus shadow overlays and a fading close tip.
 * buildViewFromRn takes the container's children in order and routes them to addFixedHeader,
 * addScrollContent and addFooter. Heights are read in posted runnables after layout, and
 * calcDHeaderHeight reports the header height difference to the listener once both headers are
 * measured. The setters for fixedIndexes, isTabHeader, initTabIndex and needHideFooter are read
 * while content is added, so they must be called before buildViewFromRn.
 */
package com.lantalio.llama.qdesign.gestureFloat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.views.image.ReactImageView;
import com.facebook.react.views.view.ReactViewGroup;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.llama.qdesign.R;

import java.util.ArrayList;

public class GFloatPageView extends RelativeLayout {
    private Context context;
    /**
     * Runs only the delayed close-tip fade; onDetachedFromWindow clears its pending callbacks.
     */
    private Handler handler = new Handler();
    private FrameLayout scrollContainer;
    private LinearLayout fixedHeader;
    private LinearLayout fullShadow;
    private MeasuredScrollView scrollView;
    private MeasuredLinearLayout scrollTopHeader;
    private LinearLayout scrollContent;
    private LinearLayout scrollShadow;
    private LinearLayout footer;
    private LinearLayout closeTip;
    private Animation closeTipAlphaAnim;
    private View fixedHeaderView;
    private View scrollTopView;
    /**
     * Child positions inside the body's inner group to tag as sticky; the last entry is the one
     * checked against the child count.
     */
    private ReadableArray fixedIndexes;
    /**
     * Zero until the fixed header has been laid out and measured.
     */
    private int fixedHeaderHeight = 0;
    private boolean indicatorLine = false;
    private int footerHeight = 0;
    private int borderTopRadius = 0;
    private String contentBgColor = "#ffffff";
    /**
     * Zero until the scroll top header has been measured; calcDHeaderHeight does nothing while
     * either height is zero.
     */
    private int scrollHeaderHeight = 0;
    private int headerHeightDiff = 0;
    /**
     * True while an exeAlphaAnim fade runs; both hide methods return early while it is set,
     * whichever view is animating.
     */
    private boolean animating = false;
    private boolean needHideFooter = true;
    private int headerTabCount = 0;
    private boolean isTabHeader = false;
    /**
     * -1 means no tab is scrolled to after the tab offsets are computed.
     */
    private int initTabIndex = -1;
    /**
     * Running sum of tab heights, reset at the start of each computeTabHeights pass.
     */
    private int tabScrollOffset = 0;
    /**
     * Top offset of each tab section inside the body; null until computed and reset whenever new
     * content is added.
     */
    private ArrayList<Integer> tabContentHeights;
    private float decelerationRate = 1;
    private float scrollRate = 1f;
    private int initScrollY = 0;
    private ReactImageView headerIndicator;
    /**
     * Starts as the system touch slop; only a positive value replaces it.
     */
    private int moveSensitivity = 0;

    private GFloatPageListener pageListener;

    public void setFCoolPageListener(GFloatPageListener pageListener) {
        this.pageListener = pageListener;
    }

    public GFloatPageView(Context context, ReadableMap attrs) {
        this(context, null, attrs);
    }

    public GFloatPageView(Context context, @Nullable AttributeSet attrs, ReadableMap defAttrs) {
        super(context, attrs);
        this.context = context;
        // The application context supplies the default slop, so it is set before any attributes
        // are read.
        moveSensitivity = ViewConfiguration.get(QApplication.getContext()).getScaledTouchSlop();
        if (defAttrs != null) {
            if (defAttrs.hasKey("isIndicatorLine")) {
                indicatorLine = defAttrs.getBoolean("isIndicatorLine");
            }
            if (defAttrs.hasKey("borderTopRadius")) {
                borderTopRadius = defAttrs.getInt("borderTopRadius");
            }
            if (defAttrs.hasKey("contentBgColor")) {
                contentBgColor = defAttrs.getString("contentBgColor");
            }
            if (defAttrs.hasKey("decelerationRate")) {
                decelerationRate = (float) defAttrs.getDouble("decelerationRate");
            }
            if (defAttrs.hasKey("scrollRate")) {
                scrollRate = (float) defAttrs.getDouble("scrollRate");
            }
            if (defAttrs.hasKey("initScrollY")) {
                // Read as a double and truncated, so 120.7 becomes 120.
                initScrollY = (int) defAttrs.getDouble("initScrollY");
            }
            if (defAttrs.hasKey("moveSensitivity")) {
                int senInt = defAttrs.getInt("moveSensitivity");
                if (senInt > 0) {
                    moveSensitivity = senInt;
                }
            }
        }
        // Must run after the attributes are parsed, because initViews passes the rates,
        // sensitivity, radius and background color on to the inflated views.
        initViews();
    }

    private void initViews() {
        // Inflates into this view; every id looked up below must exist in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.gesture_float_page_view, this, true);
        scrollContainer = findViewById(R.id.qd_gesture_float_container);
        setRadius(scrollContainer, contentBgColor);
        fixedHeader = findViewById(R.id.qd_gesture_float_fixed_header);
        fullShadow = findViewById(R.id.qd_gesture_float_full_shadow);
        scrollView = findViewById(R.id.qd_gesture_float_scroll_view);
        scrollView.setDecelerationRate(decelerationRate);
        scrollView.setScrollRate(scrollRate);
        scrollView.setMoveSensitivity(moveSensitivity);
        scrollTopHeader = findViewById(R.id.qd_gesture_float_scroll_up_header);
        scrollContent = findViewById(R.id.qd_gesture_float_scroll_content);
        scrollShadow = (LinearLayout) findViewById(R.id.qd_gesture_float_scroll_shadow);
        // The shadow uses the same top radius as the container, with a translucent fill.
        setRadius(scrollShadow, "#88333333");
        footer = findViewById(R.id.qd_gesture_float_footer);
        closeTip = findViewById(R.id.qd_gesture_float_close_tip);
        // Stays hidden until showCloseTip makes it visible.
        closeTip.setVisibility(GONE);
        initCloseTipAlphaAnim();
    }

    /**
     * One shared animation fades the tip from alpha 1 to 0 over 2000 ms and hides it when the fade
     * ends.
     */
    public void initCloseTipAlphaAnim() {
        closeTipAlphaAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                closeTip.setAlpha(1 - interpolatedTime);
            }
        };
        closeTipAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (closeTip != null) {
                    hideCloseTip();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        closeTipAlphaAnim.setDuration(2000);
    }

    public void setNeedHideFooter(boolean needHideFooter) {
        this.needHideFooter = needHideFooter;
    }

    public void setHeaderTabCount(int headerTabCount) {
        this.headerTabCount = headerTabCount;
    }

    public void setIsTabHeader(boolean isTabHeader) {
        this.isTabHeader = isTabHeader;
    }

    public void setInitTabIndex(int initTabIndex) {
        this.initTabIndex = initTabIndex;
    }

    public void setFixedIndexes(ReadableArray fixedIndexes) {
        this.fixedIndexes = fixedIndexes;
    }

    /**
     * Earlier children are cleared first, so calling this again replaces the page instead of
     * appending to it.
     */
    public void buildViewFromRn(ReactViewGroup container) {
        fixedHeader.removeAllViews();
        scrollTopHeader.removeAllViews();
        scrollContent.removeAllViews();
        footer.removeAllViews();
        // Children are taken in order: first the fixed header, then the scroll content, then the
        // footer. Removing each one moves the next to index 0, and if there are fewer children the
        // later slots stay empty.
        if (container.getChildCount() > 0) {
            fixedHeaderView = container.getChildAt(0);
            container.removeViewAt(0);
            addFixedHeader(fixedHeaderView);
        }
        if (container.getChildCount() > 0) {
            View scrollContentView = container.getChildAt(0);
            container.removeViewAt(0);
            addScrollContent(scrollContentView);
        }
        if (container.getChildCount() > 0) {
            View footerView = container.getChildAt(0);
            container.removeViewAt(0);
            addFooter(footerView);
        }
    }

    public void addFixedHeader(final View header) {
        fixedHeader.addView(header);
        // The header's height is only known after layout, so sizing is posted. The slot is then
        // fixed to that height, and the height is stored for the difference calculation.
        header.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = fixedHeader.getLayoutParams();
                params.height = header.getHeight();
                fixedHeader.setLayoutParams(params);
                fixedHeaderHeight = header.getHeight();
                calcDHeaderHeight();
            }
        });
    }

    public void setFixedHeaderVisible(int visibility) {
        fixedHeader.setVisibility(visibility);
        fixedHeaderView.setVisibility(visibility);
    }

    public View getFixedHeader() {
        // Returns the first child of the slot, or null if nothing has been added.
        return ((ViewGroup) fixedHeader).getChildAt(0);
    }

    /**
     * Expects the header to be nested as a group holding a group whose first child is either the
     * indicator image or another group holding it. Only the first child is checked at each level.
     */
    public void processScrollHeader(final View header) {
        // Posted to this view so the header's height is read after layout.
        post(new Runnable() {
            @Override
            public void run() {
                scrollHeaderHeight = header.getHeight();
                calcDHeaderHeight();
            }
        });
        if (header instanceof ReactViewGroup) {
            View contentGroup = ((ReactViewGroup) header).getChildAt(0);
            if (contentGroup instanceof ReactViewGroup) {
                View imageGroup = ((ReactViewGroup) contentGroup).getChildAt(0);
                if (imageGroup instanceof ReactImageView) {
                    headerIndicator = (ReactImageView) imageGroup;
                    if (indicatorLine) {
                        updateHeaderIndicator(true);
                    }
                } else if (imageGroup instanceof ReactViewGroup) {
                    View imageView = ((ReactViewGroup) imageGroup).getChildAt(0);
                    if (imageView instanceof ReactImageView) {
                        headerIndicator = (ReactImageView) imageView;
                        if (indicatorLine) {
                            updateHeaderIndicator(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * true shows the line drawable and false the arrow; nothing happens if no indicator was found.
     */
    public void updateHeaderIndicator(boolean isShowLine) {
        if (headerIndicator != null) {
            headerIndicator.setImageResource(isShowLine ?
                    R.drawable.gesture_float_scroll_header_line
                    : R.drawable.gesture_float_scroll_header_arrow);
        }
    }

    public View getHeaderIndicator() {
        return headerIndicator;
    }

    public boolean hasScrollContent() {
        return scrollContent.getChildCount() > 0;
    }

    public MeasuredScrollView getScrollView() {
        return scrollView;
    }

    public FrameLayout getScrollContainer() {
        return scrollContainer;
    }

    public MeasuredLinearLayout getScrollTopHeader() {
        return scrollTopHeader;
    }

    /**
     * The content group's first child becomes the scroll top header and its second child becomes
     * the body. Each removeViewAt(0) moves the next child to index 0.
     */
    public void addScrollContent(View content) {
        tabContentHeights = null;
        if (content instanceof ReactViewGroup) {
            View contentChild = ((ReactViewGroup) content).getChildAt(0);
            scrollTopView = contentChild;
            if (scrollTopView != null) {
                processScrollHeader(scrollTopView);
            }
            ((ReactViewGroup) content).removeViewAt(0);
            scrollTopHeader.addView(scrollTopView);
            contentChild = ((ReactViewGroup) content).getChildAt(0);
            ((ReactViewGroup) content).removeViewAt(0);
            if (fixedIndexes != null && fixedIndexes.size() > 0) {
                int size = fixedIndexes.size();
                // Tagging runs only if the inner group has more children than the last index. For
                // example, indexes [1, 3] need at least four children.
                int lastIndex = fixedIndexes.getInt(size - 1);
                if (contentChild instanceof ReactViewGroup) {
                    View innerContent = ((ReactViewGroup) contentChild).getChildAt(0);
                    if (innerContent instanceof ReactViewGroup) {
                        if (((ViewGroup) innerContent).getChildCount() > lastIndex) {
                            for (int i = 0; i < size; i++) {
                                View sticky = ((ViewGroup) innerContent).getChildAt(fixedIndexes.getInt(i));
                                if (sticky != null) {
                                    // Each sticky child gets a marker tag and its index, stored
                                    // under two resource keys.
                                    sticky.setTag(R.string.pd_gesture_float_tag_sticky, "sticky");
                                    sticky.setTag(R.string.pd_gesture_float_tag_index, fixedIndexes.getInt(i));
                                }
                            }
                        }
                    }
                }
            }
            scrollContent.addView(contentChild);
            // Posted so that the body is laid out and tall enough to scroll before scrollTo runs.
            if (initScrollY > 0) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, initScrollY);
                    }
                });
            }
            // Tab mode treats each child of the body as one tab section.
            if (isTabHeader) {
                computeTabHeights(contentChild, true);
            }
        }
    }

    public void addFooter(final View footerView) {
        ((ViewGroup) footer).addView(footerView);
        // The footer height is read after layout. With needHideFooter set, the footer is pushed
        // down by its own height so it starts below its slot. The scroll view's bottom margin then
        // reserves that height, and the listener is notified last.
        post(new Runnable() {
            @Override
            public void run() {
                footerHeight = footerView.getHeight();
                if (needHideFooter) {
                    footer.setTranslationY(footerHeight);
                }
                footer.setVisibility(VISIBLE);
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                ((LinearLayout.LayoutParams) params).bottomMargin = footerHeight;
                scrollView.setLayoutParams(params);
                if (pageListener != null) {
                    pageListener.onGetFooterHeight();
                }
            }
        });
    }

    public View getFooter() {
        return footer;
    }

    /**
     * Returns the stored integer height, which is 0 before the footer is measured.
     */
    public float getFooterHeight() {
        return footerHeight;
    }

    public View getScrollShadow() {
        return scrollShadow;
    }

    /**
     * A MATCH_PARENT height marks the shadow as shown, so repeated calls do nothing. With anim,
     * the shadow restarts at alpha 0 and fades in over 150 ms.
     */
    public void showScrollShadow(boolean anim) {
        ViewGroup.LayoutParams params = scrollShadow.getLayoutParams();
        if (params.height == LayoutParams.MATCH_PARENT) {
            return;
        }
        params.height = LayoutParams.MATCH_PARENT;
        scrollShadow.setLayoutParams(params);
        scrollShadow.setAlpha(1);
        if (anim) {
            scrollShadow.setAlpha(0);
            exeAlphaAnim(scrollShadow, true, 150);
        }
    }

    /**
     * Hiding collapses the height to 0, either at once or when the fade-out ends in exeAlphaAnim.
     */
    public void hideScrollShadow(boolean anim) {
        if (animating) {
            return;
        }
        if (anim) {
            exeAlphaAnim(scrollShadow, false, 150);
        } else {
            ViewGroup.LayoutParams params = scrollShadow.getLayoutParams();
            params.height = 0;
            scrollShadow.setLayoutParams(params);
        }
    }

    /**
     * Uses the same MATCH_PARENT check as the scroll shadow, so calling it again has no effect.
     */
    public void showFullShadow(boolean anim) {
        ViewGroup.LayoutParams params = fullShadow.getLayoutParams();
        if (params.height == LayoutParams.MATCH_PARENT) {
            return;
        }
        params.height = LayoutParams.MATCH_PARENT;
        fullShadow.setLayoutParams(params);
        if (anim) {
            fullShadow.setAlpha(0);
            exeAlphaAnim(fullShadow, true, 150);
        }
    }

    /**
     * Covers only the footer's strip: the height equals footerHeight and is aligned to the
     * parent's bottom. It returns early if that height is already set.
     */
    public void showFullShadowForFooter(boolean anim) {
        ViewGroup.LayoutParams params = fullShadow.getLayoutParams();
        if (params.height == footerHeight) {
            return;
        }
        params.height = footerHeight;
        ((LayoutParams) params).addRule(ALIGN_PARENT_BOTTOM);
        fullShadow.setLayoutParams(params);
        if (anim) {
            fullShadow.setAlpha(0);
            exeAlphaAnim(fullShadow, true, 150);
        }
    }

    public void hideFullShadow(boolean anim) {
        if (animating) {
            return;
        }
        if (anim) {
            exeAlphaAnim(fullShadow, false, 150);
        } else {
            ViewGroup.LayoutParams params = fullShadow.getLayoutParams();
            params.height = 0;
            fullShadow.setLayoutParams(params);
        }
    }

    /**
     * Top margin is the dip2px result for 8 plus the chosen header height. For example, if
     * dip2px(8f) gives 24 and the fixed header is 120, the margin is 144. After 3000 ms the 2000
     * ms fade starts and then hides the tip.
     */
    public void showCloseTip(boolean isFixed) {
        closeTip.setVisibility(VISIBLE);
        closeTip.setAlpha(1);
        int hGap = isFixed ? fixedHeaderHeight : scrollHeaderHeight;
        int gap = BitmapHelper.dip2px(8f) + hGap;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeTip.getLayoutParams();
        params.topMargin = gap;
        closeTip.setLayoutParams(params);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closeTip != null) {
                    closeTip.startAnimation(closeTipAlphaAnim);
                }
            }
        }, 3000);
    }

    public boolean isCloseTipShowing() {
        return closeTip.getVisibility() == VISIBLE;
    }

    /**
     * Recomputes the same margin as showCloseTip but only re-applies the layout params when the
     * value changes.
     */
    public void updateCloseTipMargin(boolean isFixed) {
        int hGap = isFixed ? fixedHeaderHeight : scrollHeaderHeight;
        int gap = BitmapHelper.dip2px(8f) + hGap;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeTip.getLayoutParams();
        if (gap != params.topMargin) {
            params.topMargin = gap;
            closeTip.setLayoutParams(params);
        }
    }

    public void hideCloseTip() {
        closeTip.setVisibility(GONE);
    }

    /**
     * Both measurement callbacks call this, so whichever finishes second reports the difference.
     * For example, fixed 120 and scroll 180 give 60, and so do 180 and 120.
     */
    public void calcDHeaderHeight() {
        if (fixedHeaderHeight <= 0 || scrollHeaderHeight <= 0) {
            return;
        }
        headerHeightDiff = Math.abs(fixedHeaderHeight - scrollHeaderHeight);
        if (pageListener != null) {
            pageListener.onCalcDHeaderHeight(headerHeightDiff);
        }
    }

    public void setNoRadius(View view, String color) {
        setRadiusCom(view, color, 0);
    }

    public void setRadius(View view, String color) {
        setRadiusCom(view, color, BitmapHelper.dip2pxF(borderTopRadius));
    }

    /**
     * Radii come in x/y pairs for the top-left, top-right, bottom-right and bottom-left corners,
     * so only the top two corners are rounded. Color.parseColor throws IllegalArgumentException on
     * a string it cannot parse.
     */
    public void setRadiusCom(View view, String color, float radius) {
        float[] r = {radius, radius, radius, radius, 0, 0, 0, 0};
        int colorInt = Color.parseColor(color);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(colorInt);
        gradientDrawable.setCornerRadii(r);
        Drawable drawable = gradientDrawable;
        view.setBackground(drawable);
    }

    /**
     * A fresh animation is built on each call. Alpha follows interpolatedTime when showing and its
     * complement when hiding.
     */
    public void exeAlphaAnim(final View view, final boolean isShow, int duration) {
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.setAlpha(isShow ? interpolatedTime : 1 - interpolatedTime);
            }
        };
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // A fade-out ends by collapsing the view's height to 0, which is the hidden state
                // the show methods test against.
                if (!isShow && view != null) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = 0;
                    view.setLayoutParams(params);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops the pending close-tip fade. Runnables posted through View.post are not held by
            // this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Re-measures both headers after React Native changes their layout. It uses the views saved by
     * the last build, so it relies on both having been set.
     */
    public void updateHeightWhenRNChange() {
        post(new Runnable() {
            @Override
            public void run() {
                scrollHeaderHeight = scrollTopView.getHeight();
                ViewGroup.LayoutParams params = fixedHeader.getLayoutParams();
                params.height = fixedHeaderView.getHeight();
                fixedHeader.setLayoutParams(params);
                fixedHeaderHeight = fixedHeaderView.getHeight();
                calcDHeaderHeight();
            }
        });
    }

    public ArrayList<Integer> getTabContentHeights() {
        return tabContentHeights;
    }

    public boolean getIsTabHeader() {
        return isTabHeader;
    }

    /**
     * Recomputes the tab offsets for the current body without the initial tab scroll.
     */
    public void resetTabContents() {
        if (!isTabHeader) {
            return;
        }
        View content = scrollContent.getChildAt(0);
        computeTabHeights(content, false);
    }

    /**
     * Each child's height is read in its own posted runnable. They run on the main thread in
     * posting order, so offsets build up by index: heights 300, 500 and 200 give offsets 0, 300
     * and 800.
     */
    private void computeTabHeights(View content, final boolean needScroll) {
        if (content == null || !(content instanceof ReactViewGroup)) {
            return;
        }
        ReactViewGroup contentHasChild = (ReactViewGroup) content;
        int childCount = contentHasChild.getChildCount();
        tabScrollOffset = 0;
        tabContentHeights = new ArrayList<>(childCount);
        for (int i = 0; i < childCount; i++) {
            final View child = contentHasChild.getChildAt(i);
            final int index = i;
            post(new Runnable() {
                @Override
                public void run() {
                    // Inserting at the index works only because the runnables run in order and the
                    // list already holds index entries.
                    tabContentHeights.add(index, tabScrollOffset);
                    int height = child.getHeight();
                    tabScrollOffset += height;
                    // The scroll waits until every offset is recorded. It then moves to the
                    // initial tab if that index exists, for example to 800 for index 2 in the
                    // example above.
                    if (needScroll && tabContentHeights.size() == childCount && initTabIndex > -1
                            && tabContentHeights.size() > initTabIndex) {
                        scrollView.scrollTo(0, tabContentHeights.get(initTabIndex));
                    }
                }
            });
        }
    }

    /**
     * A zero or negative value is ignored and the previous sensitivity is kept.
     */
    public void setMoveSensitivity(int moveSensitivity) {
        if (moveSensitivity > 0) {
            this.moveSensitivity = moveSensitivity;
        }
    }

    public int getMoveSensitivity() {
        return moveSensitivity;
    }
}
