/*
 * Base activity for the pay screens. It removes the title bar, asks for hardware acceleration,
 * fills title and params from overridable defaults, and keeps itself in ActivityStackManager from
 * onCreate until onDestroy. dispatchTouchEvent treats a fast rightward swipe that starts at the
 * left edge as a back press. It sends that press through onKeyDown, the same path as the hardware
 * key. pendingRequests maps an action name to its latest trace id, so that a newer request cancels
 * the older one's callback.
 */
package ctrip.android.pay.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.basebusiness.activitystack.ActivityStackManager;
import ctrip.android.pay.base.ui.helper.SwipeBackHelper;
import ctrip.business.CallbackRegistry;
import ctrip.business.CallbackState;
import ctrip.foundation.util.DensityUtil2;
import ctrip.foundation.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class CtripBaseActivity extends FragmentActivity {
    public String titleText = "";
    public Map<String, Object> extraParams = null;

    /**
     * Subclasses read this bundle to restore their fields, as CtripPayActivity does.
     */
    public Bundle savedState;
    // 是否启用右滑返回
    public boolean swipeBackEnabled = true;
    private String pageTag = "";

    /**
     * Raw screen coordinates of the last ACTION_DOWN, the origin for both swipe distances.
     */
    private float startX, startY;
    private boolean swipeTriggered = false;
    private boolean moved = false;

    // 只处理边界处滑动
    private boolean edgeStart = false;

    protected HashMap<String, String> pendingRequests = new HashMap<>();

    public void closePage() {
        finish();
    }

    public void setPageTag(String value) {
        pageTag = value;
    }

    // 同一请求已存在时先取消旧的，再记录新的
    public void replacePending(String actionName, String traceId) {
        // An empty or missing old trace is skipped. Otherwise the old trace is marked cancel
        // before the new id overwrites it under the same action name.
        String existsTrace = pendingRequests.get(actionName);
        if(!StringUtils2.isEmptyString(existsTrace))
            CallbackRegistry.register(existsTrace, CallbackState.cancel);
        pendingRequests.put(actionName, traceId);
    }

    public String getPageTag() {
        return pageTag;
    }

    public String defaultTitle() {
        return "";
    }

    public Map<String, Object> defaultParams() {
        return null;
    }

    /**
     * A gesture needs 100 dp of travel, for example 300 px at density 3.
     */
    private int swipeDistance() {
        return DensityUtil2.dpToPx(100);
    }

    private int edgeWidth() {
        return DensityUtil2.dpToPx(20);
    }

    /**
     * The back press is synthesised through onKeyDown, so that subclass back rules, such as
     * fragment pop or keyBackable, apply just as they do for the hardware key.
     */
    private void triggerBack() {
        SwipeBackHelper.onSwipeBack(this);
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(swipeBackEnabled) {
            int actionMasked = MotionEventCompat.getActionMasked(ev);
            float x = ev.getRawX();
            float y = ev.getRawY();
            switch(actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    swipeTriggered = false;
                    moved = false;
                    startX = x;
                    startY = y;
                    // The gesture can only start within 20 dp of the left screen edge, for example
                    // x ≤ 60 px at density 3.
                    edgeStart = ev.getRawX() <= edgeWidth();
                    break;
                case MotionEvent.ACTION_UP:
                    // The swipe must still be armed, and the finger must have moved at least 100
                    // dp right in under 350 ms from the down event. For example, down at 10 px and
                    // up at 340 px after 300 ms, at density 3, triggers back.
                    if(swipeTriggered && x - startX >= swipeDistance() && ev.getEventTime() - ev.getDownTime() < 350)
                        triggerBack();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Vertical travel of 100 dp or more marks the gesture as a scroll. The swipe
                    // can no longer arm until the next ACTION_DOWN resets it.
                    if(Math.abs(y - startY) >= swipeDistance())
                        moved = true;
                    if(edgeStart && !moved && x - startX >= swipeDistance() && ev.getEventTime() - ev.getDownTime() < 350)
                        swipeTriggered = true;
                    break;
                default:
                    break;
            }
        }

        // Once armed from the edge, every later event up to the next ACTION_DOWN is consumed here
        // and never reaches child views.
        return (swipeTriggered && edgeStart) || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 开启硬件加速
        try {
            // If setting the hardware acceleration flag fails, the error is ignored and creation
            // continues.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        catch(Exception ex) {

        }

        ActivityStackManager.pushActivity(this);

        // The defaults apply only when a subclass or caller has not already set a value, and they
        // are filled before super.onCreate runs.
        if(TextUtils.isEmpty(titleText))
            titleText = defaultTitle();

        if(extraParams == null)
            extraParams = defaultParams();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityStackManager.removeActivity(this);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on back finishes the activity directly, skipping the onKeyDown rules.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }
}
