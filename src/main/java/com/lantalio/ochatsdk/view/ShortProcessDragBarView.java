/*
 * Drag handle bar for a resizable pop-up: vertical finger movement is passed as pixel deltas to
 * the IPopView given by setPopView. showDragState switches the bar between hidden, a 36 dp
 * collapse handle and a 16 dp expand handle. setPopView must be called before the user drags,
 * since ACTION_MOVE uses the pop view without a null check.
 */
package com.lantalio.ochatsdk.view;

import com.lantalio.qimsdk.ui.views.IPopView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lantalio.framework.utils.QUnit;
import com.lantalio.imsdk.R;

public class ShortProcessDragBarView extends RelativeLayout {
    private View mCollapseView;
    private View mExpandView;

    private float mLastX;
    private float mLastY;
    private float mDownY;
    private long mDownTime;

    private IPopView mPopView;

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
        // Inflates its layout into itself, disables both handle views and makes the bar focusable
        // in touch mode.
        inflate(getContext(), R.layout.pub_imsdk_short_process_drag_bar, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.pub_imsdk_short_process_window_drag_bar_bg);
        mCollapseView = findViewById(R.id.pub_imsdk_short_process_window_drag_collapse);
        mExpandView = findViewById(R.id.pub_imsdk_short_process_window_drag_expand);
        mCollapseView.setEnabled(false);
        mExpandView.setEnabled(false);
        setFocusableInTouchMode(true);
    }

    public void setPopView(IPopView popView) {
        mPopView = popView;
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
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates do not shift when the bar itself moves, unlike
                // view-relative ones.
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                mDownY = event.getRawY();
                mDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event, not from the press: dragging from
                // raw y 500 to 480 and then to 470 sends -20, then -10.
                int y = (int) (event.getRawY() - mLastY);
                mPopView.operateHeight(y);
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A release is consumed, skipping the default handling in super.onTouchEvent, only
                // if the finger was held for over 200 ms and moved at least 50 px from the press;
                // 300 ms with 80 px is consumed, while 150 ms is not.
                long interval = Math.abs(System.currentTimeMillis() - mDownTime);
                float y1 = Math.abs(event.getRawY() - mDownY);
                // 长时间拖动后抬起时消费事件
                if (interval > 200 && y1 >= 50) {
                    return true;
                }
                break;
            default:
        }
        return super.onTouchEvent(event);
    }

    /**
     * State 0 hides the bar without changing its height, 1 shows the collapse handle at 36 dp, and
     * 2 shows the expand handle at 16 dp; other values change nothing. The height is written into
     * the layout params set in initView.
     */
    public void showDragState(int state) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        switch (state) {
            case 0:
                setVisibility(View.GONE);
                mCollapseView.setVisibility(View.GONE);
                mExpandView.setVisibility(View.GONE);
                break;
            case 1:
                setVisibility(View.VISIBLE);
                mCollapseView.setVisibility(View.VISIBLE);
                mExpandView.setVisibility(View.GONE);
                layoutParams.height = QUnit.dpToPxI(36);
                break;
            case 2:
                layoutParams.height = QUnit.dpToPxI(16);
                setVisibility(View.VISIBLE);
                mCollapseView.setVisibility(View.GONE);
                mExpandView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
