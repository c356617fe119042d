/*
 * Drives CtripBaseActivity with synthetic touch events and watches the back key a subclass counts.
 * It then builds three tagged pages and asks ActivityStackManager to pop back to one of them.
 */
package ctrip.android.pay.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import ctrip.android.basebusiness.activitystack.ActivityStackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A pay page closes on a quick swipe from the left edge, and the page stack closes the pages above a tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripBaseActivityTest {

    /**
     * Sends a down, one move and an up at y 300, starting at fromX and ending dpToRight dp further
     * right, with the move and up both stamped millis after the down, so the gesture's distance
     * and duration are set exactly.
     */
    private static void swipe(CtripBaseActivity activity, float fromX, float dpToRight, long millis) {
        // Converts dp to px through the system density; at density 1.0, 120 dp is 120 px.
        float px = dpToRight * Resources.getSystem().getDisplayMetrics().density;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_MOVE, fromX + px, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, fromX + px, 300, 0));
    }

    /** A page whose back key is counted, as the pay pages handle it in onKeyDown. */
    public static class Page extends CtripBaseActivity {
        int backs;

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                backs++;
            }
            // Consumes every key, so nothing else acts on the back key.
            return true;
        }
    }

    @Test
    public void aQuickSwipeFromTheLeftEdgeGoesBack() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        // Starts at x 400, far from the left edge, so no back.
        swipe(page, 400, 120, 100);
        // Starts at the edge but takes 400 ms, which is too slow.
        swipe(page, 2, 120, 400);
        // Starts at the edge and is quick, but covers only 80 dp, which is too short.
        swipe(page, 2, 80, 100);
        assertEquals(0, page.backs);

        // Starts at the edge and covers 120 dp in 100 ms, giving one back.
        swipe(page, 2, 120, 100);
        assertEquals(1, page.backs);
    }

    @Test
    public void poppingToATaggedPageClosesThePagesAboveIt() {
        CtripBaseActivity home = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        home.setPageTag("home");
        CtripBaseActivity list = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        list.setPageTag("list");
        CtripBaseActivity detail = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        detail.setPageTag("detail");

        // Called from detail with tag home; the pages above home finish, detail included, and home
        // stays.
        ActivityStackManager.popToActivity(detail, "home");

        assertFalse(home.isFinishing());
        assertTrue(list.isFinishing());
        assertTrue(detail.isFinishing());
    }
}
