/*
 * Drag handle for the short-process pop view. It turns vertical finger movement into height
 * changes on the IPopView given through setPopView, and lets quick taps fall through to normal
 * click handling. showDragState switches between three looks: a tall bar with the collapse
 * control, a short bar with the expand control, and hidden.
 */
package com.lantalio.qimsdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lantalio.framework.utils.QUnit;
import com.lantalio.imsdk.R;

/**
 * 功能描述: 拖拽指示条
 */
public class ShortProcessDragBarView extends RelativeLayout {

    private long downTime;//按住的时间
    private float lastRawY, downRawY;

    private View collapseView;//展开维护
    private View expandView;//收起维护

    private IPopView popView;

    public ShortProcessDragBarView(Context context) {
        this(context, null);
    }

    public ShortProcessDragBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortProcessDragBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.pub_imsdk_short_process_drag_bar_new, this);
        // Giving the view its own layout params means getLayoutParams is not null in
        // showDragState, even before a parent assigns params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.pub_imsdk_short_process_window_drag_bar_bg);
        collapseView = findViewById(R.id.pub_imsdk_short_process_window_drag_collapse);
        expandView = findViewById(R.id.pub_imsdk_short_process_window_drag_expand);
        // Both child controls are disabled and act only as indicators; touches are handled by this
        // bar's onTouchEvent.
        collapseView.setEnabled(false);
        expandView.setEnabled(false);
        setFocusableInTouchMode(true);
    }

    public void setPopView(IPopView popView) {
        this.popView = popView;
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        return super.dispatchDragEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // MOVE and UP reach this view only if DOWN was consumed. That comes from
        // super.onTouchEvent, which returns true when the view is clickable, as it becomes once a
        // click listener is set.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                downRawY = event.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // This is the delta since the previous event, not since DOWN: dragging up 30px
                // gives -30, which the pop view turns into 30px more height. popView must be set
                // before the first move, since it is used without a check.
                int offsetY = (int) (event.getRawY() - lastRawY);
                popView.operateHeight(offsetY);
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(System.currentTimeMillis() - downTime) > 200 && Math.abs(event.getRawY() - downRawY) >= 50) {
                    //按住超过200毫秒且纵向拖动足够距离后松开，视为拖拽，消费该事件
                    return true;
                }
                break;
        }

        // Long, slow drags return true above and never get here. Only short or quick gestures
        // reach super and can fire the click listener, e.g. a 100 ms tap or a 20px slide.
        return super.onTouchEvent(event);
    }

    public void showDragState(int state) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        switch (state) {
            case 1://展开
                setVisibility(VISIBLE);
                collapseView.setVisibility(VISIBLE);
                expandView.setVisibility(GONE);
                // Changes the height on the shared params object in place; states other than 0, 1
                // and 2 leave the view untouched.
                lp.height = QUnit.dpToPxI(36);
                break;
            case 2://收起
                lp.height = QUnit.dpToPxI(16);
                setVisibility(VISIBLE);
                collapseView.setVisibility(GONE);
                expandView.setVisibility(VISIBLE);
                break;
            case 0://隐藏
                setVisibility(GONE);
                collapseView.setVisibility(GONE);
                expandView.setVisibility(GONE);
                break;
        }
    }
}
