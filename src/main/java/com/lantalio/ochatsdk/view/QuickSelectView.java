/*
 * Draws a vertical column of strings and a circle that follows the finger, blended in XOR mode so
 * the text under the circle is cut out of it. Touches reach the view through a wrapping
 * TouchDelegate, whose hook clamps the touch Y, finds the item whose band holds it, reports it to
 * the listener, and on release animates the circle onto that item. onMeasure fills mItemPosY with
 * each item's baseline, and hit testing, drawing and key scrolling all read it, so new data or a
 * new config only takes effect after a layout pass. Font metrics are cached in metrics and re-read
 * from the paint only by notifyConfigChanged.
 */
package com.lantalio.ochatsdk.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

public class QuickSelectView extends View {
    public static final String TAG = "QuickSelectView";
    /**
     * Items in draw order; an index here is the position passed to onSelect. setData stores the
     * caller's list itself, and null is allowed.
     */
    private List<String> mData;

    /**
     * Text baseline Y of each item, same index as mData, rebuilt on each onMeasure with non-null
     * data.
     */
    private List<Float> mItemPosY;
    private int circleColor, textColor;
    /**
     * 条目之间的垂直间距
     */
    private float verticalSpacing;
    private Paint mPaint;
    private Xfermode mXfermode;

    private OnItemSelectListener mItemSelectListener;
    /**
     * Position last reported during a drag, used to skip repeated onSelect calls while the finger
     * stays on one item; -1 before any report.
     */
    private int lastPos = -1;
    private boolean isTouching = false;
    //圆的当前位置
    private float currentY = 0;
    private ValueAnimator mScrollAnimator;
    /**
     * Cached font metrics: top is negative (above the baseline) and bottom positive, so bottom -
     * top is the text height used for rows and the circle.
     */
    private Paint.FontMetrics metrics;

    public QuickSelectView(Context context) {
        super(context);
        setWillNotDraw(false);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QuickSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        init();
    }

    public QuickSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A textSize or verticalSpacing of zero or less keeps the current value, while both colors and
     * the boldness are always overwritten. For example, a spacing of 1 dp at density 2 becomes 1 *
     * 2 + 0.5 = 2.5 px.
     */
    public void setConfig(Config config) {
        if (config.textSize > 0) {
            mPaint.setTextSize(dp2px(config.textSize));
        }
        this.textColor = config.textColor;
        this.circleColor = config.circleColor;
        this.verticalSpacing = config.verticalSpacing > 0 ? dp2px(config.verticalSpacing) : verticalSpacing;
        if (config.isBold) {
            mPaint.setFakeBoldText(true);
            mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaint.setFakeBoldText(false);
            mPaint.setTypeface(Typeface.DEFAULT);
        }
        notifyConfigChanged();
    }

    /**
     * Forces the metrics to be re-read after the paint changes, then requests layout so onMeasure
     * rebuilds item positions with them.
     */
    public void notifyConfigChanged() {
        metrics = getFontMetrics(true);
        requestLayout();
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A software layer gives the view its own buffer, so the XOR circle combines only with
            // this view's text.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mData = new ArrayList<>(0);
        mItemPosY = new ArrayList<>(0);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

        // The overridden setTouchDelegate wraps this delegate, so every touch first runs the
        // selection hook and then gets true here, marking the event as handled.
        setTouchDelegate(new TouchDelegate(new Rect(), this) {

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Positions are not rebuilt here; they stay stale until the requested layout runs onMeasure.
     */
    public void setData(List<String> data) {
        this.mData = data;
        requestLayout();
    }

    public List<String> getData() {
        return mData;
    }

    public boolean isTouching() {
        return isTouching;
    }

    /**
     * TouchDelegate needs bounds and a view to construct, so the first constructor passes an empty
     * Rect and a fresh View; both go unused because onTouchEvent is overridden to run the hook and
     * forward to the wrapped delegate.
     */
    private static abstract class ProxyTouchDelegate extends TouchDelegate {
        private TouchDelegate delegate;

        public ProxyTouchDelegate(TouchDelegate delegate, Context context) {
            this(new Rect(), new View(context));
            this.delegate = delegate;
        }

        public ProxyTouchDelegate(Rect bounds, View delegateView) {
            super(bounds, delegateView);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            beforeDelegateTouchEvent(event);
            return delegate.onTouchEvent(event);
        }

        abstract void beforeDelegateTouchEvent(MotionEvent event);

    }

    @Override
    public void setTouchDelegate(final TouchDelegate delegate) {
        super.setTouchDelegate(new ProxyTouchDelegate(delegate, getContext()) {

            @Override
            void beforeDelegateTouchEvent(MotionEvent event) {

                if (mData == null || mItemPosY == null) {
                    return;
                }
                // Limits for the circle center, keeping the whole circle inside the padding; with
                // paddingTop 4 and a circle size of 14, top is 4 + 7 = 11.
                float top = getPaddingTop() + getCircleSize() / 2;
                final float bottom = getMeasuredHeight() - getPaddingBottom() - getCircleSize() / 2;
                int pos = -1;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isTouching = true;
                        if (event.getY() < top) {
                            currentY = top;
                        } else if (event.getY() > bottom) {
                            currentY = bottom;
                        } else {
                            currentY = event.getY();
                        }
                        invalidate();

                        // -1 means the Y lies in no item's band, e.g. below the last item in a
                        // view taller than its content; the listener is then skipped.
                        pos = getPosByAxisY(currentY);
                        if (pos < 0) {
                            return;
                        }
                        if (mItemSelectListener != null && pos != lastPos) {
                            lastPos = pos;
                            mItemSelectListener.onSelect(pos);
                        }
                        break;
                    // A cancel (a parent took the gesture) ends the touch as a release does.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // isTouching must be cleared first, because scrollCircleByPos returns at
                        // once while it is true.
                        isTouching = false;
                        // Uses currentY from the last DOWN or MOVE, not the release event's own Y.
                        pos = getPosByAxisY(currentY);
                        if (pos < 0) {
                            return;
                        }
                        // Snaps to the middle of the item's text box: baseline 20, top -11, bottom
                        // 3 gives 20 + (-8) / 2 = 16. The listener is then notified even if the
                        // item did not change.
                        scrollCircleByPos(currentY, mItemPosY.get(pos) + (metrics.top + metrics.bottom) / 2);
                        if (mItemSelectListener != null) {
                            lastPos = pos;
                            mItemSelectListener.onSelect(pos);
                        }
                        break;
                }

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)

    private void scrollCircleByPos(float startY, float endY) {

        if (isTouching) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            currentY = endY;
            invalidate();
            return;
        }
        if (mScrollAnimator != null && mScrollAnimator.isRunning()) {
            mScrollAnimator.cancel();
        }
        mScrollAnimator = ValueAnimator.ofFloat(startY, endY);
        mScrollAnimator.setDuration(150);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a Float, so parsing its string form yields that same
                // number.
                currentY = Float.parseFloat(animation.getAnimatedValue().toString());
                invalidate();
            }
        });
        mScrollAnimator.start();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void scrollCircleByKey(String key) {

        if (isTouching) {
            return;
        }

        int pos = getPosByKey(key);
        if (pos < 0 || pos >= mItemPosY.size()) {
            return;
        }
        metrics = getFontMetrics(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            currentY = mItemPosY.get(pos) + (metrics.top + metrics.bottom) / 2;
            invalidate();
            return;
        }
        if (mScrollAnimator != null && mScrollAnimator.isRunning()) {
            mScrollAnimator.cancel();
        }
        mScrollAnimator = ValueAnimator.ofFloat(currentY, mItemPosY.get(pos) + (metrics.top + metrics.bottom) / 2);
        mScrollAnimator.setDuration(300);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentY = Float.parseFloat(animation.getAnimatedValue().toString());
                postInvalidate();
            }
        });
        mScrollAnimator.start();
    }

    /**
     * Returns the first matching index, so duplicate keys resolve to the earliest one; -1 when
     * there is no match or mData is null.
     */
    private int getPosByKey(String key) {
        for (int i = 0; mData != null && i < mData.size(); i++) {
            if (mData.get(i).equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each item owns the band from its text top minus half the spacing to its text bottom plus
     * half the spacing, so adjacent bands meet. With baseline 20, top -11, bottom 3 and spacing 2
     * the band is [8, 24]; the next baseline is 36, giving [24, 40], and Y = 24 maps to the
     * earlier item.
     */
    private int getPosByAxisY(float y) {
        metrics = getFontMetrics(false);
        float offset = verticalSpacing / 2;
        for (int i = 0; i < mItemPosY.size(); i++) {
            if (y >= mItemPosY.get(i) + metrics.top - offset && y <= mItemPosY.get(i) + metrics.bottom + offset) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        mItemSelectListener = itemSelectListener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With null data the size resolves from zero, and mItemPosY keeps its previous contents.
        if (mData == null) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        final int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = 0;
        switch (mWidthMode) {
            case MeasureSpec.EXACTLY: {
                widthSize = MeasureSpec.getSize(widthMeasureSpec);
                break;
            }
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED: {
                // Wrap-content width is the widest text plus the horizontal padding.
                widthSize = mesureWidth(mData);
                break;
            }
        }

        int heightSize = 0;
        switch (mHeightMode) {

            case MeasureSpec.EXACTLY: {
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                break;
            }
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED: {
                heightSize = mesureHeight(mData);
                break;
            }
        }
        QLog.d(TAG, "onMeasure()widthSize:" + widthSize + " heightSize:" + heightSize);
        setMeasuredDimension(widthSize, heightSize);
        // The first baseline sits so the text top touches the top padding, and each later one is
        // one text height plus the spacing lower: paddingTop 4, top -11, bottom 3 and spacing 2
        // give 15, 31, 47.
        mItemPosY.clear();
        metrics = getFontMetrics(false);
        float itemHeight = metrics.bottom - metrics.top;

        float baseY = (-metrics.top + getPaddingTop());


        for (int i = 0; i < mData.size(); i++) {
            mItemPosY.add(baseY);
            baseY += itemHeight + verticalSpacing;

        }

    }

    private int mesureWidth(List<String> data) {
        if (data == null) {
            return 0;
        }
        float max = 0;
        for (String item : data) {
            float w = mPaint.measureText(item);
            if (max < w) {
                max = w;
            }
        }
        // The float width is cut down to an int before the padding is added.
        return (int) max + getPaddingLeft() + getPaddingRight();
    }

    private int mesureHeight(List<String> data) {
        if (data == null) {
            return 0;
        }
        metrics = getFontMetrics(false);
        float offset = metrics.bottom - metrics.top;
        // n text heights plus n - 1 gaps plus vertical padding: 3 items of height 14, spacing 2
        // and padding 4 + 4 give 42 + 4 + 8 = 54.
        return (int) (offset * data.size() + (data.size() - 1) * verticalSpacing + getPaddingTop() + getPaddingBottom());

    }

    /**
     * With reset false it returns the cached object, creating it from the paint only on first use,
     * so it stays stale after a text size change until reset is true.
     */
    private Paint.FontMetrics getFontMetrics(boolean reset) {
        if (reset || metrics == null) {
            metrics = new Paint.FontMetrics();
            mPaint.getFontMetrics(metrics);
        }
        return metrics;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != VISIBLE || mData == null) {
            return;
        }
        // Text is drawn before the circle so the XOR blend has the text in the layer to combine
        // with.
        drawItems(canvas, mData);
        drawCircle(canvas, currentY);
    }


    private void drawCircle(Canvas canvas, float y) {

        mPaint.setXfermode(mXfermode);
        mPaint.setColor(circleColor);
        float radius = getCircleSize();
        // The center x is the middle of the padded content area, and the radius is half the text
        // height.
        canvas.drawCircle((getMeasuredWidth() + getPaddingLeft() - getPaddingRight()) / 2.0f, y, radius / 2.0f, mPaint);
        // Clearing the Xfermode keeps the next frame's text from being drawn in XOR mode.
        mPaint.setXfermode(null);
    }

    public float getCircleSize() {
        metrics = getFontMetrics(false);
        return (metrics.bottom - metrics.top);
    }

    private void drawItems(Canvas canvas, List<String> data) {
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The alpha is saved before setColor and restored at the end, because setColor also
        // replaces the alpha. When not touching, text is drawn at 80% (204); while touching it
        // keeps textColor's own alpha.
        int orginAlpha = mPaint.getAlpha();
        mPaint.setColor(textColor);
        if (!isTouching) {
            mPaint.setAlpha((int) (255 * 0.8));
        }
        metrics = getFontMetrics(false);
        // The lowest baseline whose text bottom still fits inside the bottom padding, with 1 px of
        // slack; the loop stops at the first item past it, since baselines only grow.
        float maxY = getMeasuredHeight() - getPaddingBottom() - metrics.bottom + 1;

        float x = (getMeasuredWidth() + getPaddingLeft() - getPaddingRight()) / 2.0f;
        for (int i = 0; i < data.size(); i++) {
            if (mItemPosY.get(i) > maxY) {
                QLog.d("QuickSelceView", "maxY" + maxY + " itemY:" + mItemPosY.get(i), new Object[0]);
                break;
            }
            canvas.drawText(data.get(i), x, mItemPosY.get(i), mPaint);
        }
        mPaint.setAlpha(orginAlpha);
    }


    private float dp2px(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // The 0.5 is added to a float result, so 10 dp at density 3 gives 30.5.
        return dp * density + 0.5f;
    }

    public interface OnItemSelectListener {

        void onSelect(int position);
    }

    /**
     * Fluent settings read by setConfig. A newConfig starts with zeros, so applying it unchanged
     * keeps the size and spacing but sets both colors to 0, which is transparent.
     */
    public static class Config {
        public static final String TAG = "QuickSelectView.Config";
        private float verticalSpacing;
        private int textColor;
        private int circleColor;
        private boolean isBold;
        private int textSize;
        private static Config defaultConfig;

        private Config() {

        }

        /**
         * Returns one shared instance, created on first call with 1 dp spacing and 10 dp bold
         * text; its setters change it for every caller.
         */
        public static Config getDefaultConfig() {
            if (defaultConfig == null) {
                defaultConfig = new Config();
                defaultConfig.verticalSpacing = 1;
                defaultConfig.circleColor = Color.parseColor("#1ba9ba");
                defaultConfig.textColor = Color.parseColor("#1ba9ba");
                defaultConfig.textSize = 10;
                defaultConfig.isBold = true;
            }
            return defaultConfig;
        }

        public static Config newConfig() {
            return new Config();
        }

        public Config setVerticalSpacing(float verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        public Config setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Config setCircleColor(int circleColor) {
            this.circleColor = circleColor;
            return this;
        }

        public Config setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Config setBoldText(boolean isBold) {
            this.isBold = isBold;
            return this;
        }
    }
}
