/*
 * A vertical bar of letter labels that reports which label the finger is over. setData rebuilds
 * one TextView per entry, derives the row height, and installs a TouchDelegate. The delegate's
 * onTouchEvent takes every touch on the bar, maps its y position to a row, calls the index
 * listener and updates highlights through setBgState. The down and release callbacks let the owner
 * react to the start and end of a gesture. requestLayout also posts a task that measures the bar
 * and lays it out again at its current bounds.
 */
package com.lantalio.llama.qdesign.cityList.letterIndex;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.utils.UnitUtils;
import com.lantalio.tools.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexSideBar extends LinearLayout {

    private List<TextView> letterViews;
    /**
     * Bar height divided by the number of children; a touch's y divided by this value gives the
     * row index.
     */
    private float itemHeight;

    public IndexSideBar(Context context) {
        this(context, null);
    }

    public IndexSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public interface onIndexChangeListener {
        void onIndexChange(int index, int y);
    }

    public interface TouchListener {
        void onDown();

        void onRelease();
    }

    public void setData(List<CharSequence> letters, final onIndexChangeListener listener, final TouchListener touchListener) {
        // Old labels are removed first. When CheckUtils.isExist rejects the list, the bar has no
        // labels and no new touch handler is installed.
        removeAllViews();
        if(CheckUtils.isExist(letters)) {
            letterViews = new ArrayList<>();
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < letters.size(); i++) {
                TextView tv = createItemView(letters.get(i));
                addView(tv, lp);
                letterViews.add(tv);
            }
            // Recomputes itemHeight from the current height immediately, because the framework
            // calls onSizeChanged only when the size actually changes.
            onSizeChanged(0, 0, 0, 0); //手动触发测量
            // The empty Rect is never consulted because onTouchEvent is overridden. The view
            // passes each touch to this delegate, which returns true and so consumes it.
            setTouchDelegate(new TouchDelegate(new Rect(), this) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    if (event.getY() >= 0) {
                        // Example: a 300px bar with 20 labels has itemHeight 15, so y = 47 maps to
                        // index 3. A y beyond the last row gives an index not below the child
                        // count and is ignored.
                        int index = (int) (event.getY() / itemHeight);
                        if (index < getChildCount()) {
                            listener.onIndexChange(index, (int) event.getY());
                            if (letterViews != null && letterViews.size() >= 1
                                    && letterViews.get(index).length() == 1) {
                                setBgState(index, false);
                            }
                        }
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (touchListener != null) {
                                touchListener.onDown();
                            }
                            // Down, up and cancel clear every highlight, so a highlight set above
                            // stays visible only during move events.
                            setBgState(-1, true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (touchListener != null) {
                                touchListener.onRelease();
                            }
                            setBgState(-1, true);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }

    @NonNull
    private TextView createItemView(CharSequence letter) {
        TextView tv = new TextView(getContext());
        tv.setText(letter);
        tv.setGravity(Gravity.CENTER);
        // Labels longer than one character get a 20dp width instead of 15dp; every row is 15dp
        // high.
        tv.setWidth(UnitUtils.dpTopx(getContext(), letter.length() > 1 ? 20f : 15f));
        tv.setHeight(UnitUtils.dpTopx(getContext(), 15f));
        tv.setTextColor(getContext().getResources().getColor(R.color.color_00cad8));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        return tv;
    }

    public void setBgState(String name) {
    }

    /**
     * When isLeftBar is true, every label is cleared. Otherwise only the label at index gets the
     * selected shape and white text, and all others are reset.
     */
    public void setBgState(int index, boolean isLeftBar) {
        if (letterViews != null && letterViews.size() > 0) {
            for (int i = 0; i < letterViews.size(); i++) {
                TextView v = letterViews.get(i);
                if (isLeftBar || index != i) {
                    v.setBackground(null);
                    v.setTextColor(getContext().getResources().getColor(R.color.color_00cad8));
                } else {
                    v.setBackgroundResource(R.drawable.qd_index_letter_bg_shape);
                    v.setTextColor(getContext().getResources().getColor(R.color.color_FFFFFF));
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero height means the bar has not been laid out yet, so the previous itemHeight is
        // kept.
        if (getHeight() != 0) {
            itemHeight = (float) getHeight() / getChildCount();
        }
    }

    private final Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            // Measures exactly at the current width and height, then lays out at the current
            // position, so the children are remeasured inside the bar's existing bounds.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posted rather than run inline, so the relayout runs later from the view's message queue,
        // after the normal layout request.
        post(relayoutTask);
    }
}
