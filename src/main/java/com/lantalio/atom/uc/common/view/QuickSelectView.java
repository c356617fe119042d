/*
 * Draws a vertical column of strings centred in the view, with a filled circle over them that the
 * user drags to pick one; the circle is painted with XOR, so text under it shows cut out.
 * onMeasure sizes the view from the strings and fills itemPositions with each string's baseline.
 * onDraw, the touch handler and scrollToItem all read those baselines, so they only line up after
 * a layout pass. Touches reach handleTouch through a TouchDelegate wrapper installed in init,
 * which moves circleY, finds the item band under it and reports that index to
 * OnItemSelectListener. Config2 carries text size, colours, spacing and boldness into the shared
 * Paint.
 */
package com.lantalio.atom.uc.common.view;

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

    private Paint paint;
    private Xfermode xfermode;
    private List<String> data;
    private OnItemSelectListener listener;
    private Paint.FontMetrics fontMetrics;
    private List<Float> itemPositions;
    /**
     * Last index reported to the listener. It is only updated when a listener is set, and it makes
     * dragging within one item report that item once.
     */
    private int selectedIndex = -1;
    /**
     * Shared by scrollToItem and the release snap; a running animation is cancelled before a new
     * one replaces it, so two never write circleY at once.
     */
    private ValueAnimator animator;
    /**
     * True from ACTION_DOWN until UP or CANCEL. Meanwhile scrollToItem does nothing, and onDraw
     * draws the text at full alpha instead of 80%.
     */
    private boolean touching = false;
    /**
     * Starts at 0, so the circle sits at the top edge until the first touch or scrollToItem.
     */
    float circleY = 0;  // 圆心在View中的y坐标
    private int textColor;
    private int circleColor;
    private float itemSpacing;  // item垂直方向上的间距

    public QuickSelectView(Context context) {
        super(context);
        setWillNotDraw(false);
        init();
    }

    public QuickSelectView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor, so every constructor runs init.
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QuickSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        init();
    }

    /**
     * Config2 values are in dp and are scaled by the display density. A zero or negative text size
     * or spacing keeps the current value, while colours and boldness are always applied. The font
     * metrics are forced to refresh because the cached ones describe the old text size, and
     * requestLayout re-measures the view and recomputes the item positions.
     */
    public void setConfig(Config2 config) {
        if (config.textSize > 0) {
            paint.setTextSize(dpToPx(config.textSize));
        }
        this.textColor = config.textColor;
        this.circleColor = config.circleColor;
        if (config.spacing > 0) {
            this.itemSpacing = dpToPx(config.spacing);
        } 
        if (config.bold) {
            paint.setFakeBoldText(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            paint.setFakeBoldText(false);
            paint.setTypeface(Typeface.DEFAULT);
        }
        fontMetrics = fetchFontMetrics(true);
        requestLayout();
    }

    /**
     * Scales by density and adds 0.5 without truncating; for example, 10 dp at density 2 gives
     * 20.5 px.
     */
    private float dpToPx(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * The circle's diameter equals the font's line height, bottom minus top, so it covers one line
     * of text.
     */
    public float getCircleSize() {
        fontMetrics = fetchFontMetrics(false);
        return fontMetrics.bottom-fontMetrics.top;      
    }

    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Gives the view its own software layer, so the XOR circle in onDraw combines with the
            // text this view has drawn.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        data = new ArrayList<String>(0);
        itemPositions = new ArrayList<Float>(0);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // XOR keeps pixels where only the circle or only the text is drawn and clears them where
        // both are, so text inside the circle appears cut out.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        // The installed delegate always returns true, so this view consumes every touch it
        // receives; the setTouchDelegate override wraps it so that handleTouch sees each event
        // first.
        setTouchDelegate(new TouchDelegate(new Rect(), this) {
            @Override
            public final boolean onTouchEvent(MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Stored by reference. itemPositions only follows the new list after a layout pass, which
     * this requests.
     */
    public void setData(List<String> texts) {
        this.data = texts;
        requestLayout();
    }

    public List<String> getData() {
        return data;
    }

    public final boolean isTouching() {
        return touching;
    }

    // 重写用来接管所在项的触摸事件
    @Override
    public void setTouchDelegate(TouchDelegate delegate) {
        // Every delegate passed in, including the one from init, is wrapped so that handleTouch
        // runs before it; the view gets the wrapped delegate's result.
        super.setTouchDelegate(new TouchDelegateWrapper(delegate, getContext()) {
            @Override
            final void handleTouch(MotionEvent event) {
                if (data == null || itemPositions == null)
                    return;
                // maxY is the topmost allowed centre and minY the bottommost; clamping circleY
                // between them keeps the whole circle inside the padding.
                float maxY = getPaddingTop() + getCircleSize() / 2;
                float minY = getMeasuredHeight() - getPaddingBottom() - getCircleSize() / 2;
                int i;
                int targetI = -1;
                float gap = 0;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    touching = true;
                    if (event.getY() < maxY) {
                        circleY = maxY;
                    } else if (event.getY() > minY) {
                        circleY = minY;
                    } else {
                        circleY = event.getY();
                    }
                    invalidate();
                    fontMetrics = fetchFontMetrics(false);
                    gap = itemSpacing/2;
                    // Each item owns a band from its baseline plus font top minus half the
                    // spacing, to its baseline plus font bottom plus half the spacing;
                    // fontMetrics.top is negative. With baselines 12 and 29, top -12, bottom 3 and
                    // spacing 2, item 0 covers -1 to 16 and item 1 covers 16 to 33, so a centre at
                    // 16 picks item 0, the first match.
                    for (i = 0; i < itemPositions.size(); i++) {
                        if (circleY >= itemPositions.get(i) + fontMetrics.top
                                - gap
                                && circleY <= itemPositions.get(i)
                                        + fontMetrics.bottom + gap) {
                            targetI = i;
                            break;
                        }
                    }
                    // If the centre lies outside every band, nothing is reported for this event.
                    if (targetI < 0) {
                        break;
                    }
                    // While dragging, only a change of item is reported.
                    if (listener != null && targetI != selectedIndex) {
                        selectedIndex = targetI;
                        listener.onSelect(targetI);
                    }
                    break;
                // On release, or a cancel when a parent takes the gesture, the circle snaps to the
                // centre of the item under it. If it is outside every band, nothing snaps and
                // nothing is reported.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touching = false;
                    fontMetrics = fetchFontMetrics(false);
                    gap = itemSpacing/2;
                    targetI = -1;
                    for (i = 0; i < itemPositions.size(); i++) {
                        if (circleY >= itemPositions.get(i) + fontMetrics.top
                                - gap
                                && circleY <= itemPositions.get(i)
                                        + fontMetrics.bottom + gap) {
                            targetI = i;
                            break;
                        }
                    }
                    if (targetI < 0) {
                        break;
                    }
                    // The snap target centres the circle on the text line: baseline plus the
                    // middle of top and bottom, e.g. 12 + (-12 + 3) / 2 = 7.5.
                    float endY = itemPositions.get(targetI)
                            + (fontMetrics.top + fontMetrics.bottom) / 2;
                    if (!touching) {
                        // Below Honeycomb, where ValueAnimator does not exist, the circle jumps at
                        // once; otherwise it slides there over 150 ms.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            circleY = endY;
                            invalidate();
                        } else {
                            if (animator != null && animator.isRunning()) {
                                animator.cancel();
                            }
                            animator = ValueAnimator.ofFloat(circleY, endY);
                            animator.setDuration(150);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public final void onAnimationUpdate(ValueAnimator animation) {
                                    circleY = Float.parseFloat(animation
                                            .getAnimatedValue().toString());
                                    invalidate();
                                }
                            });
                            animator.start();
                        }
                    }
                    // Release reports the index even when it equals selectedIndex, so the listener
                    // hears the final choice again.
                    if (listener != null) {
                        selectedIndex = targetI;
                        listener.onSelect(targetI);
                    }
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Moves the circle over 300 ms to the first item whose text equals the argument. It is ignored
     * while the user is touching, when the text is absent, and when onMeasure has not yet computed
     * that item's position.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void scrollToItem(final String text) {
        if (touching) {
            return;
        }
        int i;
        int j = -1;
        for (i = 0; data != null && i < data.size(); i++) {
            if (data.get(i).equals(text)) {
                j = i;
                break;
            }
        }
        if (j < 0 || j >= itemPositions.size()) {
            return;
        }
        i = j;
        fontMetrics = fetchFontMetrics(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            circleY = itemPositions.get(i) + (fontMetrics.top + fontMetrics.bottom) / 2;
            invalidate();
        } else {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            animator = ValueAnimator
                    .ofFloat(circleY, itemPositions.get(i)
                            + (fontMetrics.top + fontMetrics.bottom) / 2);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    circleY = Float.parseFloat(animation.getAnimatedValue()
                            .toString());
                    postInvalidate();
                }
            });
            animator.start();
        }
    }

    // 点击触摸事件监听器
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With null data, the view takes whatever size the specs give for zero.
        if (this.data == null) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY keeps the given width. AT_MOST falls through to UNSPECIFIED and uses the widest
        // string plus horizontal padding, without capping it at the spec size.
        switch (widthMode) {
        case MeasureSpec.EXACTLY:

            break;
        case MeasureSpec.AT_MOST:

        case MeasureSpec.UNSPECIFIED:
            if (data != null) {
                float textMaxWidth = 0;
                for (String text : data) {
                    float textWidth = paint.measureText(text);
                    if (textMaxWidth < textWidth)
                        textMaxWidth = textWidth;
                }
                widthSize = (int) textMaxWidth + getPaddingLeft() + getPaddingRight();
            }
            break;
        default:
            break;
        }
        switch (heightMode) {
        case MeasureSpec.EXACTLY:

            break;
        case MeasureSpec.AT_MOST:
        case MeasureSpec.UNSPECIFIED:
            if (data != null) {
                fontMetrics = fetchFontMetrics(false);
                float textHeight = fontMetrics.bottom - fontMetrics.top;
                // Height is n line heights plus n - 1 gaps plus vertical padding; for example,
                // three items of height 15 with spacing 2 give 45 + 4 = 49 before padding.
                heightSize = (int) (textHeight * data.size()
                        + (data.size() - 1) * itemSpacing +
                        + getPaddingTop() + getPaddingBottom());
            }
            break;
        default:
            break;
        }
        QLog.d("QuickSelectView", "onMeasure()widthSize:"+widthSize + " heightSize:"+heightSize);
        setMeasuredDimension(widthSize, heightSize);

        // Baselines are recomputed on every measure, whatever the mode. The first sits at the top
        // padding minus font top, so the line's top touches the padding, and each next one is a
        // line height plus spacing lower.
        itemPositions.clear();
        fontMetrics = fetchFontMetrics(false);
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float y = -fontMetrics.top + getPaddingTop();
        for (String s : data) {
            itemPositions.add(y);
            y += textHeight + itemSpacing;
        }
    }

    /**
     * Caches one FontMetrics. Without force, the cached value is returned even if the paint has
     * changed, which is why setConfig forces a refresh.
     */
    private Paint.FontMetrics fetchFontMetrics(boolean force) {
        if (force || fontMetrics == null) {
            fontMetrics = new Paint.FontMetrics();
            paint.getFontMetrics(fontMetrics);
        }
        return fontMetrics;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != VISIBLE || data == null) {
            return;
        }
        List<String> texts = this.data;
        paint.setTextAlign(Paint.Align.CENTER);
        // Alpha is saved and restored so that the dimming used when not touching, 204 of 255, does
        // not carry over to the circle.
        int alpha = paint.getAlpha();

        paint.setColor(this.textColor);
        
        if (!this.touching)
        	paint.setAlpha((int) (255 * 0.8));
        fontMetrics = fetchFontMetrics(false);
        // Items whose baseline lies below the last line that fits above the bottom padding (with
        // one pixel of slack) are not drawn, and neither is any item after them.
        float maxY = getMeasuredHeight() - getPaddingBottom() - fontMetrics.bottom
                + 1;
        // Horizontal centre of the area inside the padding, used for both the text and the circle.
        float centerX = (getMeasuredWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float itemX;
        int i = 0;
        for (String s : texts) {
            itemX = centerX;
            if (itemPositions.get(i) > maxY) {
                QLog.d("QuickSelceView", "maxY" + maxY + " itemY:" + itemPositions.get(i));
                break;
            }
            canvas.drawText(s, itemX, itemPositions.get(i), paint);
            i++;
        }
        paint.setAlpha(alpha);
        float centerY = circleY;
        // The XOR mode is set only for the circle and cleared afterwards, so the next frame's text
        // draws normally.
        paint.setXfermode(xfermode);
        paint.setColor(circleColor);
        
        float realCircleSize = getCircleSize();
        canvas.drawCircle((getMeasuredWidth() + getPaddingLeft() - getPaddingRight()) / 2f,
                centerY,  realCircleSize / 2, paint);
        paint.setXfermode(null);

    }

    // 触摸事件的监听器
    public interface OnItemSelectListener {
        public void onSelect(int index);
    }

    /**
     * A single shared instance whose defaults are fixed on first access: 1 dp spacing, 10 dp bold
     * text, and one colour for both text and circle. Every view configured from it gets the same
     * values.
     */
    public static final class Config2 {

        private static Config2 instance;
        private float spacing; // dp
        private boolean bold;
        private int textSize;
        private int circleColor;
        private int textColor;

        private Config2() {
            
        }

        public static Config2 getInstance() {
            if (instance == null) {
                instance = new Config2();
                instance.spacing = 1;
                instance.circleColor = Color.parseColor("#1ba9ba");
                instance.textColor = Color.parseColor("#1ba9ba");
                instance.textSize = 10;
                instance.bold = true;
            }

            return instance;
        }
    }

    /**
     * Passes an empty rectangle and a throwaway View to TouchDelegate because onTouchEvent is
     * overridden and never uses them. Each event goes to handleTouch first and then to the wrapped
     * delegate, whose return value is passed back.
     */
    private static abstract class TouchDelegateWrapper extends TouchDelegate {
        private TouchDelegate delegate;
        
        public TouchDelegateWrapper(TouchDelegate delegate, Context ctx) {
            this(new Rect(), new View(ctx));
            this.delegate = delegate;
        }

        private TouchDelegateWrapper(Rect bounds, View delegateView) {
            super(bounds,delegateView);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            handleTouch(ev);
            return delegate.onTouchEvent(ev);
        }

        abstract void handleTouch(MotionEvent event);
    }
}
