/*
 * Keeps a one-pixel window in the top-left corner open only while the lock screen is showing.
 * onCreate shrinks the window and registers a receiver for ACTION_USER_PRESENT. onStart finishes
 * the activity when no keyguard is active, and a touch or the unlock broadcast also finishes it.
 * onDestroy unregisters the receiver.
 */
package com.lantalio.atom.train.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.tools.log.QLog;

public class TrainTransparentActivityE extends BaseFlipActivity{
    /**
     * Set in regReceiver during onCreate; the null check in onDestroy covers a destroy that
     * happens before registration.
     */
    private SreenBroadcastReceiver mScreenReceiver;
    private static final String TAG = "TrainTransparentActivityE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowAttr();
        regReceiver();
    }

    private void setWindowAttr() {
        Window window = getWindow();
        //放在左上角
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Origin 0,0 relative to the top-left gravity, with a 1x1 pixel size, so the window covers
        // a single pixel.
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.height = 1;
        layoutParams.width = 1;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        protection();
    }

    //如果当前是无锁屏则关闭自身
    private void protection() {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // True while the keyguard restricts input; on false the activity closes. Any exception
            // is swallowed and leaves the activity open.
            boolean flag = keyguardManager.inKeyguardRestrictedInputMode();
            //true-锁屏，false-无锁屏
            if (!flag) {
                QLog.e(TAG, "onStart  ---> close self !");
                finish();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch event, including a move, finishes the activity; the event is still passed on
        // normally.
        finish();
        return super.dispatchTouchEvent(ev);
    }

    private void regReceiver() {
        mScreenReceiver = new SreenBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, intentFilter);
    }


    /**
     * Non-static, so it can call the activity's isFinishing and finish.
     */
    private class SreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // The guard skips a second finish when a touch or onStart has already closed the
                // activity.
                if (!isFinishing()) {
                    finish();
                }
            }
		}

	}
}
