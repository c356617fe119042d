/*
 * Adds a square badge reading RN to the activity's decor view, centered on the right edge, and a
 * tap on it calls showDevOptionsDialog on the given manager. Show and hide only act once
 * createFloatView has built the badge. removeFloatView detaches it and lets a later create build a
 * new one.
 */
package com.lantalio.react.devsupport.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;

/**
 * The float ball of the React Native developer tools on a screen of a non-release build: a tap
 * opens the instance's developer menu.
 */
public class FloatView {

    private final Activity mActivity;
    private final ReactInstanceManager mReactInstanceManager;
    private TextView mBall;

    public FloatView(Activity activity, ReactInstanceManager reactInstanceManager) {
        mActivity = activity;
        mReactInstanceManager = reactInstanceManager;
    }

    public void createFloatView() {
        // Stops a second ball from being added when create is called again before removeFloatView.
        if (mBall != null) {
            return;
        }
        mBall = new TextView(mActivity);
        mBall.setText("RN");
        mBall.setTextColor(Color.WHITE);
        mBall.setGravity(Gravity.CENTER);
        mBall.setBackgroundColor(0xCC1BA9BA);
        mBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReactInstanceManager.showDevOptionsDialog();
            }
        });
        // Converts 48 dp to pixels; at density 2.0 the ball is 96 px square.
        int size = (int) (48 * mActivity.getResources().getDisplayMetrics().density);
        // END with CENTER_VERTICAL places the ball at the middle of the right edge, drawn over the
        // activity's content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mBall, params);
    }

    public void showFloatView() {
        // Before createFloatView or after removeFloatView there is no ball, and show and hide do
        // nothing.
        if (mBall != null) {
            mBall.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloatView() {
        if (mBall != null) {
            mBall.setVisibility(View.GONE);
        }
    }

    public void removeFloatView() {
        // Only a ball that is still attached gets detached, so calling remove twice, or before
        // create, does nothing.
        if (mBall != null && mBall.getParent() != null) {
            ((ViewGroup) mBall.getParent()).removeView(mBall);
        }
        // Clearing the field lets createFloatView build and attach a fresh ball later.
        mBall = null;
    }
}
