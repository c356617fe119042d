/*
 * Checks the qShowAlertMessage helpers of BaseActivity and BaseFragment. The test reads the latest
 * dialog that Robolectric recorded and compares its title and message with the resolved resource
 * strings or the literal text passed in.
 */
package com.lantalio.patch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** An alert whose title (and message) are string resources shows them, from a page and from a fragment. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityAlertTest {

    @Test
    public void activityShowsTitleAndMessageFromResources() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.qShowAlertMessage(R.string.pub_pat_notice, R.string.pub_pat_share_message);

        // getLatestDialog returns the last dialog shown in this test, and nothing is idled before
        // reading it, so the helper must show the dialog before it returns.
        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.pub_pat_notice), dialog.getTitle().toString());
        assertEquals(activity.getString(R.string.pub_pat_share_message), dialog.getMessage().toString());
    }

    @Test
    public void fragmentShowsTitleFromResource() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseFragment fragment = new BaseFragment();
        // commitNow attaches the fragment before returning, so it has a host activity when it
        // builds the dialog; the fragment is added by tag only, with no container view.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        fragment.qShowAlertMessage(R.string.pub_pat_notice, "no network");

        ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.pub_pat_notice), dialog.getTitle().toString());
        assertEquals("no network", dialog.getMessage().toString());
    }
}
