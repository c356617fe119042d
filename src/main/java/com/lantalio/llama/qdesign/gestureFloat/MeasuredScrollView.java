/*
 * A ScrollView for React Native content that stacks its content's children at their own measured
 * heights and pins "sticky" descendants at the top once they scroll past it. It also reports
 * touches on the pinned copy and scroll start and stop to a FixItemTouchListener. Each touch first
 * updates sticky-touch and scroll-stop state, then the drag angle is checked against
 * slidingBoundaryAngle, which can disable the view so onTouchEvent stops scrolling. Layout and
 * addView collect sticky candidates, onScrollChanged picks the pinned one, and dispatchDraw paints
 * it over the content. Flings are scaled by decelerationRate; at a scroll rate other than 1 a
 * local Scroller runs them and computeScroll reads it back.
 */
package com.lantalio.llama.qdesign.gestureFloat;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.facebook.react.uimanager.MeasureSpecAssertions;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.llama.qdesign.R;

import java.util.ArrayList;

public class MeasuredScrollView extends ScrollView {
    /** 标记：控制粘性交互 */
    public static final String STICKY_TAG = "sticky";

    /** 上次事件点y值 */
    private float lastPageY;
    /** 上次事件点y值 */
    private float lastPageYByHeader;
    /** 是否可以滑动 */
    private boolean canScroll;
    /** 手指按下时的x值 */
    private float downX;
    /** 手指按下时的y值 */
    private float downY;
    /** ScrollView的滑动边界角度值（0~90），大于该角度可滑动ScrollView，其值为0时不限制滑动 */
    private int slidingBoundaryAngle;
    /** 是否滑动 */
    private boolean verticalScrollIntent;
    /**
     * Set once a move is judged horizontal; after that, vertical moves in the same gesture no
     * longer set verticalScrollIntent.
     */
    private boolean horizontalScrollIntent;


    /**
     * The sticky candidate currently pinned and drawn by dispatchDraw, or null when none is.
     */
    private View stickyView;
    /**
     * Zero or negative; pushes the pinned copy up as the next sticky candidate reaches it.
     */
    private float stickyOffset;
    /**
     * Left of the pinned view in content coordinates, so the copy is drawn at the same x.
     */
    private int stickyLeft;
    /**
     * Decided on ACTION_DOWN: whether the gesture began on the pinned copy.
     */
    private boolean stickyTouched;

    /**
     * True unless setClipToPadding(false) was called; paddingSet keeps onLayout from overriding an
     * explicit call.
     */
    private boolean clipToPaddingEnabled;
    private boolean paddingSet;

    /** 固定视图点击监听器 */
    private FixItemTouchListener fixItemTouchListener;

    public MeasuredScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The Scroller is used by fling and computeScroll only when the scroll rate is not 1.
        scroller = new Scroller(context);
    }

    public MeasuredScrollView(Context context) {
        this(context, null);
    }

    /**
     * Pixels of scrollY change during a move before it counts as scrolling; 0 until
     * setMoveSensitivity is called.
     */
    private int moveSensitivity;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs must be explicit; the view takes exactly the given size instead of measuring
        // its content.
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        // Each measure pass schedules layoutRunnable for the next frame, so the content is
        // restacked after sizes settle.
        Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                layoutRunnable.run();
            }
        };
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /**
     * Multiplies fling velocity; 1 leaves it unchanged.
     */
    private float decelerationRate = 1;

    /**
     * Stacks each child of each content group under the previous one at full view width and its
     * current measured height. For heights 100 and 40 the tops are 0 and 100, and the group is
     * measured at most 140 tall. Each direct child must be a ViewGroup for the casts.
     */
    private final Runnable layoutRunnable =
            new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < getChildCount(); i++) {
                        View contentView = getChildAt(i);
                        int prevHeight = 0;
                        for (int j = 0; j < ((ViewGroup) contentView).getChildCount(); j++) {
                            View cView = ((ViewGroup) contentView).getChildAt(j);
                            int h = cView.getMeasuredHeight();
                            cView.measure(MeasureSpec.makeMeasureSpec(MeasuredScrollView.this.getWidth(), MeasureSpec.EXACTLY),
                                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                            cView.layout(0, prevHeight, cView.getMeasuredWidth(), prevHeight + h);
                            ViewGroup.LayoutParams layoutParams = cView.getLayoutParams();
                            // Writing the height back keeps a later layout from resizing the
                            // child; it is only set on change, since setLayoutParams requests
                            // layout, which here posts this runnable again.
                            if (layoutParams.height != h) {
                                layoutParams.height = h;
                                cView.setLayoutParams(layoutParams);
                            }
                            prevHeight += h;
                        }
                        contentView.measure(
                                MeasureSpec.makeMeasureSpec(MeasuredScrollView.this.getWidth(), MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec(prevHeight, MeasureSpec.AT_MOST));
                        contentView.layout(
                                0,
                                0,
                                contentView.getMeasuredWidth(),
                                contentView.getMeasuredHeight());
                    }

                    //Notify global layout listeners
                    MeasuredScrollView.this.getViewTreeObserver().dispatchOnGlobalLayout();
                }
            };


    @Override
    public void requestLayout() {
        super.requestLayout();
        // Every layout request also restacks the content through layoutRunnable.
        post(layoutRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a horizontal drag has disabled the view, the event is consumed without reaching
        // the ScrollView, so nothing scrolls.
        return isForbidScrolling() || onStickyTouchEvent(ev);
    }

    /**
     * True until the ScrollView has seen a down for the current gesture; reset on up or cancel.
     */
    private boolean syntheticDownPending = true;

    public boolean onStickyTouchEvent(MotionEvent ev) {
        if (stickyTouched) {
            // Events on the pinned copy are moved to where the original view sits: with scrollY
            // 500, offset 0 and the view's content top 300, y rises by 200.
            ev.offsetLocation(0, getScrollY() + stickyOffset - getOffsetTop(stickyView));
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            syntheticDownPending = false;
        }
        //every gesture must start with ACTION_DOWN
        if (syntheticDownPending) {
            // If a child consumed the real down, the ScrollView is given a copy marked ACTION_DOWN
            // so it starts tracking the drag.
            MotionEvent ev2 = MotionEvent.obtain(ev);
            ev2.setAction(MotionEvent.ACTION_DOWN);
            super.onTouchEvent(ev2);
            syntheticDownPending = false;
        }
        //ACTION_DOWN will paired with ACTION_UP or ACTION_CANCEL in the future event
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            syntheticDownPending = true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sticky and scroll-state handling run first, so listeners hear of the touch before the
        // angle checks and the normal dispatch.
        handleStickyTouchEvent(ev);
        handleScrollState(ev);
        float currentPageY = ev.getRawY();

        switch(ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                lastPageY = currentPageY;
                canScroll = false;
                verticalScrollIntent = false;
                horizontalScrollIntent = false;
                downX = ev.getX();
                downY = ev.getY();
                // A new touch stops a fling of the local scroller, as the ScrollView stops its own.
                scroller.abortAnimation();
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                verticalScrollIntent = false;
                horizontalScrollIntent = false;
                // Re-enabled at the end of each gesture so the next one starts scrollable.
                setEnabled(true);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float moveX = ev.getX();
                float moveY = ev.getY();

                float absoluteMoveX = Math.abs(moveX - downX);
                float absoluteMoveY = Math.abs(moveY - downY);
                // Vertical distance over straight-line distance is the sine of the drag angle from
                // horizontal, and asin turns it into 0 to 90 degrees: dx 30, dy 40 gives 0.8,
                // about 53 degrees.
                double tanAngle = absoluteMoveY / Math.sqrt(absoluteMoveX * absoluteMoveX + absoluteMoveY * absoluteMoveY);
                int moveAngle = Math.round((float)(Math.asin(tanAngle) / Math.PI * 180));

                // Only with a boundary above 0. A move with no displacement matches no branch.
                if(canForbidScrolling()) {
                    if (moveY < downY && moveAngle > slidingBoundaryAngle) {//滑动方向为上，且滑动角度大于边界角度
                        if(!horizontalScrollIntent) {
                            verticalScrollIntent = true;
                        }
                    } else if (moveY > downY && moveAngle > slidingBoundaryAngle) {//滑动方向为下，且滑动角度大于边界角度
                        if(!horizontalScrollIntent) {
                            verticalScrollIntent = true;
                        }
                    } else if (moveX < downX && moveAngle <= slidingBoundaryAngle) {//滑动方向为左，且滑动角度小于等于边界角度
                        horizontalScrollIntent = true;
                        // Disabling makes isForbidScrolling true, unless vertical intent was
                        // already chosen in this gesture.
                        setEnabled(verticalScrollIntent);
                    } else if(moveX > downX && moveAngle <= slidingBoundaryAngle) {//滑动方向为右，且滑动角度小于等于边界角度
                        horizontalScrollIntent = true;
                        setEnabled(verticalScrollIntent);
                    }
                }
                break;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * On down, decides whether the touch is on the pinned copy and says so to the listener. On up
     * or cancel after such a touch, passes the pinned view's index tag and coordinates, then
     * reports the touch ended.
     */
    public void handleStickyTouchEvent(MotionEvent ev) {
        if (stickyView == null) {
            // With no pinned copy, no touch can be on it, nor be moved onto it.
            stickyTouched = false;
            return;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The copy is drawn from the top edge, so height 48 with offset -10 accepts y up to
            // 38, between its content left and right.
            stickyTouched = ev.getY() <= stickyView.getHeight() + stickyOffset &&
                    ev.getX() >= getOffsetLeft(stickyView) && ev.getX() <= getOffsetRight(stickyView);
            if (stickyTouched && fixItemTouchListener != null) {
                fixItemTouchListener.onFixItemTouchChange(true);
            }
        }
        if (stickyTouched&&(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                && fixItemTouchListener != null) {
            fixItemTouchListener.onTouchHandler(getStickyIndex(stickyView), ev.getX(), ev.getY());
            fixItemTouchListener.onFixItemTouchChange(false);
        }
    }

    public float getLastPageY() {
        return lastPageY;
    }

    public float getLastPageYByHeader() {
        return lastPageYByHeader;
    }

    /**
     * Cleared on every ACTION_DOWN; otherwise only changed by setCanScroll.
     */
    public boolean isCanScroll() {
        return canScroll;
    }

    public void setLastPageY(float pageY) {
        lastPageY = pageY;
    }

    public void setLastPageYByHeader(float pageY) {
        lastPageYByHeader = pageY;
    }

    public void setCanScroll(boolean b) {
        canScroll = b;
    }

    public void setSlidingBoundaryAngle(int angle) {
        slidingBoundaryAngle = angle;
    }

    public boolean canForbidScrolling() {
        // A boundary of 0 turns off all angle handling and scroll blocking.
        return slidingBoundaryAngle > 0;
    }

    public boolean isForbidScrolling() {
        return canForbidScrolling() && !isEnabled();
    }

    /**
     * Sums lefts up the parent chain until the parent is the content child, giving a position in
     * content coordinates; the view must lie inside child 0.
     */
    private int getOffsetLeft(View view) {
        int offset = view.getLeft();
        while (view.getParent() != getChildAt(0)) {
            view = (View) view.getParent();
            offset += view.getLeft();
        }
        return offset;
    }

    private int getOffsetTop(View view) {
        int offset = view.getTop();
        while (view.getParent() != getChildAt(0)) {
            view = (View) view.getParent();
            offset += view.getTop();
        }
        return offset;
    }

    /**
     * Its own right plus the ancestors' lefts: the right edge in content coordinates.
     */
    private int getOffsetRight(View view) {
        int offset = view.getRight();
        while (view.getParent() != getChildAt(0)) {
            view = (View) view.getParent();
            offset += view.getLeft();
        }
        return offset;
    }


    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        if (!paddingSet) {
            clipToPaddingEnabled = true;
        }
        // Positions can change on layout, so the sticky list is rebuilt each time.
        refreshStickyViews();
    }

    @Override
    public void setClipToPadding(final boolean clipToPadding) {
        super.setClipToPadding(clipToPadding);
        clipToPaddingEnabled = clipToPadding;
        paddingSet = true;
    }

    @Override
    public void addView(final View child) {
        super.addView(child);
        // The new child's sticky views are collected at once; the list is rebuilt from child 0 on
        // each layout.
        collectStickyViews(child);
    }

    @Override
    public void addView(final View child, final int index) {
        super.addView(child, index);
        collectStickyViews(child);
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        collectStickyViews(child);
    }

    @Override
    public void addView(final View child, final int width, final int height) {
        super.addView(child, width, height);
        collectStickyViews(child);
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        super.addView(child, params);
        collectStickyViews(child);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stickyView != null) {
            canvas.save();
            // With scrollY 500, offset -10 and top padding 8, the copy is drawn at 498. The clip
            // starts at -offset, 10 here, so with clipToPadding the part pushed up stays hidden
            // under the padding.
            canvas.translate(getPaddingLeft() + stickyLeft, getScrollY() + stickyOffset + (clipToPaddingEnabled ? getPaddingTop() : 0));
            canvas.clipRect(0, (clipToPaddingEnabled ? -stickyOffset : 0), getWidth() - stickyLeft,
                    stickyView.getHeight());
            stickyView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Each scroll change picks the pinned view again.
        updateStickyView();
    }

    /**
     * Tops are taken relative to the visible top. The candidate with the largest top at or above 0
     * is pinned, and the one with the smallest top below is next. The offset is min(0, next top
     * minus pinned height): next top 30 and height 48 give -18, sliding the copy up.
     */
    private void updateStickyView() {
        View newStickyView = null;
        View nextStickyView = null;
        for (final View stickyCandidate : stickyViews) {
            final int top = getOffsetTop(stickyCandidate) - getScrollY() + (clipToPaddingEnabled ? 0 : getPaddingTop());
            if (top <= 0) {
                if (newStickyView == null || top > getOffsetTop(newStickyView) - getScrollY()
                        + (clipToPaddingEnabled ? 0 : getPaddingTop())) {
                    newStickyView = stickyCandidate;
                }
            } else if (nextStickyView == null
                    || top < getOffsetTop(nextStickyView) - getScrollY()
                    + (clipToPaddingEnabled ? 0 : getPaddingTop())) {
                nextStickyView = stickyCandidate;
            }
        }
        if (newStickyView != null) {
            stickyOffset = nextStickyView == null ? 0 : Math.min(
                    0,
                    getOffsetTop(nextStickyView)
                            - getScrollY()
                            + (clipToPaddingEnabled ? 0 : getPaddingTop())
                            - newStickyView.getHeight()
            );
            // stickyLeft is recomputed only when a different view becomes pinned.
            if (newStickyView != stickyView) {
                if (stickyView != null) {
                    clearStickyView();
                }
                stickyLeft = getOffsetLeft(newStickyView);
                setStickyView(newStickyView);
            }
        } else if (stickyView != null) {
            clearStickyView();
        }
    }

    private void setStickyView(final View view) {
        this.stickyView = view;
    }

    private void clearStickyView() {
        stickyView = null;
    }

    private void refreshStickyViews() {
        if (stickyView != null) {
            clearStickyView();
        }
        stickyViews.clear();
        collectStickyViews(getChildAt(0));
        updateStickyView();
        // Redraw so dispatchDraw paints the new pinned copy or drops the old one.
        invalidate(); //update sticky view
    }

    /**
     * Searches depth-first. A tagged child is added and its subtree is not searched; untagged
     * groups are searched.
     */
    private void collectStickyViews(final View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final String stickyLabel = getStickyTag(((ViewGroup) view).getChildAt(i));
                if (stickyLabel != null && stickyLabel.contains(STICKY_TAG)) {
                    stickyViews.add(((ViewGroup) view).getChildAt(i));
                } else if (((ViewGroup) view).getChildAt(i) instanceof ViewGroup) {
                    collectStickyViews(((ViewGroup) view).getChildAt(i));
                }
            }
        } else if (view != null) {
            // A leaf view passed in directly is tested by its sticky tag, as a group's children
            // are. With no content child yet there is nothing to collect.
            final String stickyLabel = getStickyTag(view);
            if (stickyLabel != null && stickyLabel.contains(STICKY_TAG)) {
                stickyViews.add(view);
            }
        }
    }

    private String getStickyTag(final View view) {
        // The tag's string form is matched with contains, so any tag holding "sticky" counts.
        return String.valueOf(view.getTag(R.string.pd_gesture_float_tag_sticky));
    }

    private int getStickyIndex(final View view) {
        // The index tag must parse as an integer, or Integer.valueOf throws NumberFormatException.
        return Integer.valueOf(String.valueOf(view.getTag(R.string.pd_gesture_float_tag_index)));
    }

    private ArrayList<View> stickyViews = new ArrayList<View>();
    private Scroller scroller;

    public void setFixItemTouchListener(FixItemTouchListener fixItemTouchListener) {
        this.fixItemTouchListener = fixItemTouchListener;
    }

    public void setDecelerationRate(float rate) {
        decelerationRate = rate;
    }

    @Override
    public void fling(int velocityY) {
        if (scrollRate == 1 || getChildCount() == 0) {
            // At rate 1 or with no content, the ScrollView flings at velocity times
            // decelerationRate.
            super.fling((int) (velocityY * decelerationRate));
            return;
        }
        // At another scroll rate the local scroller flings, in units that computeScroll scales
        // back by the rate: it starts at scrollY / rate and stops at the end of the content.
        int scrollRange = Math.max(0, getChildAt(0).getHeight() - getHeight() + getPaddingTop() + getPaddingBottom());
        // scrollY 300 at rate 0.5 starts the scroller at 600; a range of 1000 caps it at 2000.
        scroller.fling(getScrollX(), (int) (getScrollY() / scrollRate), 0, (int) (velocityY * decelerationRate),
                0, 0, 0, (int) (scrollRange / scrollRate));
        // Invalidating starts the computeScroll calls that move the view each frame.
        postInvalidateOnAnimation();
    }

    /**
     * scrollY at the last down, then the last value seen by the stop poll.
     */
    private int lastScrollY = 0;

    private void handleScrollState(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastScrollY = getScrollY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move past moveSensitivity marks scrolling and restarts the stop poll; up or
                // cancel clears it and polls so a fling is followed to its end.
                if(Math.abs(getScrollY() - lastScrollY) > moveSensitivity) {
                    scrolling = true;
                    judgeScrollStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                judgeScrollStart();
                break;
        }
    }


    public void judgeScrollStart() {
        // Drops any pending poll before posting a new one 10 ms later. onScrollStart is called on
        // every such move event.
        scrollStopHandler.removeCallbacksAndMessages(null);
        scrollStopHandler.sendMessageDelayed(scrollStopHandler.obtainMessage(1, this), 10);
        if(fixItemTouchListener != null) {
            fixItemTouchListener.onScrollStart();
        }
    }

    Handler scrollStopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View view = (View) msg.obj;
            if(msg.what == 1) {
                // Polls every 10 ms: a changed scrollY is recorded and polled again. An unchanged
                // one reports a stop only when the finger is no longer scrolling; otherwise
                // polling ends until the next judgeScrollStart.
                if(MathUtils.compare(lastScrollY, view.getScrollY()) == 0) {
                    if(!scrolling) {
                        onScrollStop();
                    }
                } else {
                    scrollStopHandler.sendMessageDelayed(scrollStopHandler.obtainMessage(1, view), 10);
                    lastScrollY = view.getScrollY();
                }
            }
        }
    };

    public void onScrollStop() {
        if(fixItemTouchListener != null) {
            fixItemTouchListener.onScrollStop();
        }
    }

    private boolean scrolling = false;

    @Override
    public void computeScroll() {
        // At rate 1, and while the local scroller is not flinging (a smooth scroll, a spring
        // back), the ScrollView behaviour is used unchanged. Otherwise the Y of the local
        // scroller is scaled: currY 200 at rate 0.5 scrolls to 100.
        if(scrollRate == 1 || scroller.isFinished()) {
            super.computeScroll();
            return;
        }
        // Returns false once the fling has finished, and then no more frames are requested.
        if(scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), (int)(scroller.getCurrY() * scrollRate));
            postInvalidate();
        }
    }

    /**
     * At 1 the ScrollView flings by itself; other values run flings through the local Scroller.
     */
    private float scrollRate = 1;

    public void setScrollRate(float scrollRate) {
        this.scrollRate = scrollRate;
    }

    public void setMoveSensitivity(int sensitivity) {
        // Zero or negative uses the system touch slop.
        this.moveSensitivity = sensitivity > 0 ? sensitivity : ViewConfiguration.get(QApplication.getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(scrollStopHandler != null) {
            // Pending polls are dropped so no stop is reported after the view leaves the window.
            scrollStopHandler.removeCallbacksAndMessages(null);
        }
    }
}
