/*
 * Extends the base screen with swipe-to-close handling kept in QImFlipActivityHelper: the helper
 * takes every touch event and the flip flags, and gets the bundle on create and the saved state on
 * save. Flipping starts disabled. Resume and pause switch two global flags, so notifications are
 * suppressed while this screen is in front. Back pops fragments first and otherwise finishes with
 * a slide-out-right animation.
 */
package com.lantalio.qimsdk.ui.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.lantalio.imsdk.R;
import com.lantalio.qimsdk.base.common.CommonConfig;
import com.lantalio.qimsdk.base.core.manager.IMLogicManager;
import com.lantalio.qimsdk.utils.QImFlipActivityHelper;
import com.lantalio.tools.log.QLog;

public abstract class QImBaseFlipActivity extends QImBaseActivity {
    /**
     * Built at field initialization, before onCreate, so it exists when onCreate hands it
     * myBundle.
     */
    public QImFlipActivityHelper mFlipHelper = new QImFlipActivityHelper(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFlipHelper.onCreate(myBundle);
        setCanFlip(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mFlipHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IMLogicManager.isShowNotify = false;
        CommonConfig.leave = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        IMLogicManager.isShowNotify = true;
        CommonConfig.leave = true;
    }


    public boolean isCanFlip() {
        return mFlipHelper.isCanFlip();
    }

    public void setCanFlip(boolean canFlip) {
        mFlipHelper.setCanFlip(canFlip);
    }

    public boolean isTouchOnHScroll() {
        return mFlipHelper.isTouchOnHScroll();
    }

    public void setTouchOnHScroll(boolean touchOnHScroll) {
        mFlipHelper.setTouchOnHScroll(touchOnHScroll);
    }

    /**
     * Replaces the base dispatch, so the base touch-block check is not run here; every event goes
     * to the helper.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return mFlipHelper.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            QLog.e(e);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // True means no fragment was popped, so the screen closes with no enter animation and a
        // slide-out exit.
        if (tryDoBack()) {
            //没dispatch到fragment的话，直接finish
            finish();
            overridePendingTransition(0, R.anim.pub_imsdk_slide_out_right);
        }
    }


}
