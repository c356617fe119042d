/*
 * Checks that qOpenWebView, called on a BaseActivity or on a BaseFragment attached to one, starts
 * an intent whose data is a link in the app's scheme with host "hy", type "browser" and the
 * address itself as the url parameter.
 */
package com.lantalio.patch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lantalio.atomenv.GlobalEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A web address opened for a result, from a page and from a fragment, opens in the app's web page. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityOpenWebViewTest {

    private static final String PAGE = "https://touch.travel.example/h5/about?action=rules";

    /**
     * Shared by both tests, so the activity and fragment paths are held to one link shape;
     * getQueryParameter decodes url before it is compared with PAGE.
     */
    private static void assertOpensTheAppsWebPage(Intent opened) {
        Uri link = opened.getData();
        assertEquals(GlobalEnv.getInstance().getScheme(), link.getScheme());
        assertEquals("hy", link.getHost());
        assertEquals("browser", link.getQueryParameter("type"));
        assertEquals(PAGE, link.getQueryParameter("url"));
    }

    @Test
    public void activityOpensAWebAddressInTheAppsWebPage() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.qOpenWebView(PAGE, "rules", 7, false);

        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, opened.requestCode);
        assertOpensTheAppsWebPage(opened.intent);
    }

    @Test
    public void fragmentOpensAWebAddressInTheAppsWebPage() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseFragment fragment = new BaseFragment();
        // commitNow attaches the fragment at once, so it has its host before the call; the intent
        // is then read from that host's shadow, and its request code is not checked.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        fragment.qOpenWebView(PAGE, "rules", 7, false);

        assertOpensTheAppsWebPage(shadowOf(activity).getNextStartedActivity());
    }
}
