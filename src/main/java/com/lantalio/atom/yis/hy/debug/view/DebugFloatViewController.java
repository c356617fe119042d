/*
 * Shows a draggable, half-transparent red "Debug" box over a HyWebView, but only outside release
 * environments and only when the debug setting is open. Tapping it sends a debug scheme. The
 * constructor makes those checks, then addFloatingWindow builds the box at a fixed offset. A
 * one-shot layout listener moves it near the bottom-right once sizes are known. The touch listener
 * shares firstX, firstY and isClick across the events of one gesture. Down records the start
 * point, a move past the touch slop drags the box and clears isClick, and up dispatches the scheme
 * only if no drag happened.
 */
package com.lantalio.atom.yis.hy.debug.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.env.HyEnvManager;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.util.DensityUtils;
import com.lantalio.hy.util.scheme.SchemeDispatcherControler;

public class DebugFloatViewController {

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to measure how far the finger has
     * travelled.
     */
    private float firstX = 0, firstY = 0;
    /**
     * Cleared only when a move actually repositions the box; a move past the slop that falls
     * outside the allowed area still counts as a tap.
     */
    private boolean isClick = true;

    public DebugFloatViewController(HyWebView hyWebView) {
        if (HyEnvManager.getInstance().getHyEnv().isRelease()) {
            return;
        }
        if (DebugSettingHelper.isDebugOpen()) {
            // Any Throwable raised while building the box is swallowed, including the Activity
            // cast failing, so the web view simply shows no box.
            try {
                addFloatingWindow(hyWebView);
            } catch (Throwable throwable) {
            }
        }
    }

    private void addFloatingWindow(HyWebView hyWebView) {
        final Context context = hyWebView.getContext();
        final Activity mActivity = (Activity) context;
        //////hy 浮窗
        final TextView mTvFloat = new TextView(context);
        mTvFloat.setText("Debug");
        mTvFloat.setGravity(Gravity.CENTER);
        mTvFloat.setTextColor(0xffffffff);
        mTvFloat.setAlpha(0.5f);
        mTvFloat.setBackgroundColor(0xffff0000);
        // A 60dp square, first placed 60dp from the web view's top-left corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DensityUtils.dip2px(hyWebView.getContext(), 60), DensityUtils.dip2px(hyWebView.getContext(), 60));
        params.leftMargin = DensityUtils.dip2px(hyWebView.getContext(), 60);
        params.topMargin = DensityUtils.dip2px(hyWebView.getContext(), 60);
        hyWebView.addView(mTvFloat, params);
        mTvFloat.setClickable(true);
        //监听加载完毕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//API 16
            hyWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTvFloat.getLayoutParams();
                    // Uses the box width for both margins because the box is square. For example,
                    // a 1080x1920 view with a 180px box gives left 720 and top 1380. That leaves
                    // one box-width gap at the right and two box-heights at the bottom.
                    layoutParams.leftMargin = hyWebView.getWidth() - mTvFloat.getWidth() * 2;
                    layoutParams.topMargin = hyWebView.getHeight() - mTvFloat.getWidth() * 3;
                    hyWebView.updateViewLayout(mTvFloat, layoutParams);
                    // Removed after the first pass so later layouts do not reset a dragged
                    // position.
                    hyWebView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        mTvFloat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        firstX = motionEvent.getRawX();
                        firstY = motionEvent.getRawY();
                        isClick = true;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        float dx = motionEvent.getRawX() - firstX;
                        float dy = motionEvent.getRawY() - firstY;
                        int mTouchSlopSquare = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                        // The slop is squared to compare against the squared distance without a
                        // square root. With a slop of 24, the threshold is 576, and dx 15, dy 20
                        // gives 625, which counts as a drag.
                        mTouchSlopSquare *= mTouchSlopSquare;
                        float distance = dx * dx + dy * dy;
                        if (distance > mTouchSlopSquare) {
                            int[] location = new int[2];
                            hyWebView.getLocationOnScreen(location);
                            //不滑出屏幕
                            if (motionEvent.getRawX() > location[0] + mTvFloat.getMeasuredWidth() / 2
                                    && motionEvent.getRawY() > location[1] + mTvFloat.getMeasuredHeight() / 2
                                    && motionEvent.getRawX() < (location[0] + hyWebView.getWidth() - mTvFloat.getMeasuredWidth() / 2)
                                    && motionEvent.getRawY() < (location[1] + hyWebView.getHeight() - mTvFloat.getMeasuredHeight() / 2)) {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTvFloat.getLayoutParams();
                                // Converts the screen position to margins relative to the web
                                // view, centring the box under the finger.
                                layoutParams.leftMargin = (int) (motionEvent.getRawX() - mTvFloat.getMeasuredWidth() / 2 - location[0]);
                                layoutParams.topMargin = (int) (motionEvent.getRawY() - mTvFloat.getMeasuredHeight() / 2 - location[1]);
                                hyWebView.updateViewLayout(mTvFloat, layoutParams);
                                isClick = false;
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (isClick) {
                            String schema = ProjectManager.getInstance().getScheme() + "://ymfedebug?page=yis";
                            SchemeDispatcherControler.getInstance().getHySchemeDispatcher().sendScheme(context, schema);
                        }
                        break;
                    }
                }
                // Returning false lets the clickable TextView's own handling consume the gesture,
                // so later move and up events still reach this listener.
                return false;
            }
        });
    }
}
