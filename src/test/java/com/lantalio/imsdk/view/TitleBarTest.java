/*
 * Builds a TitleBar in a live activity and sets its centre and right items twice. It checks that
 * the second call does not stack duplicate views, that setTitle rewrites the centre item's
 * content, and that a click on the left area finishes the activity.
 */
package com.lantalio.imsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import com.lantalio.imsdk.R;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The IM pages' title bar: title in the middle, items on the sides, back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleBarTest {

    @Test
    public void theTitleSitsInTheMiddleChangesAndBackLeavesThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleBar bar = new TitleBar(activity);
        activity.setContentView(bar);
        TitleBarCenterItem center = new TitleBarCenterItem(activity);
        center.setContent("Messages");
        TitleBarItem right = new TitleBarItem(activity);
        right.setTextTypeItem("Edit");

        // The second identical call checks that a repeat replaces the items: the root still has 2
        // children and the right area 1.
        bar.setTitleBar(true, center, right);
        bar.setTitleBar(true, center, right);
        // Runs any work the title bar posted to the main looper before the view tree is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup root = bar.findViewById(R.id.pub_imsdk_frame_root);
        assertEquals(2, root.getChildCount());
        // The centre item sits at index 1 of the root frame.
        assertSame(center, root.getChildAt(1));
        ViewGroup rightArea = bar.findViewById(R.id.pub_imsdk_ll_right_function_area);
        assertEquals(1, rightArea.getChildCount());

        bar.setTitle("Chat with Ann");
        assertEquals("Chat with Ann", center.getContent());

        // A click on the left area calls finish on the hosting activity.
        bar.findViewById(R.id.pub_imsdk_ll_left_area).performClick();
        assertTrue(activity.isFinishing());
    }
}
