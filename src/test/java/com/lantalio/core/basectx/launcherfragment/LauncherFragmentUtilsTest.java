/*
 * Tests that LauncherFragmentUtils shows a fragment class inside LauncherFragmentActivityBase.
 * Starting the fragment puts it in the host, tagged with its class name and holding the caller's
 * arguments. The intent from backToFragment is delivered to the stopped host as a new intent, and
 * it gives arguments to a fragment that was opened with none. PageFragment is an empty QFragment,
 * public and static so the framework can build it from its class.
 */
package com.lantalio.core.basectx.launcherfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lantalio.core.basectx.fragment.QFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A fragment opened as a page: the host activity that LauncherFragmentUtils starts shows it with its arguments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherFragmentUtilsTest {

    /**
     * Empty subclass: only its class name and its arguments matter to these tests.
     */
    public static class PageFragment extends QFragment {
    }

    @Test
    public void hostShowsTheFragmentWithItsArguments() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("from", "caller");
        // The intent is read back as one started for a result, and only its target class is
        // asserted.
        LauncherFragmentUtils.startFragmentForResult(caller, PageFragment.class, args, 7, false);

        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(LauncherFragmentActivityBase.class.getName(), started.getComponent().getClassName());

        LauncherFragmentActivityBase host = Robolectric.buildActivity(LauncherFragmentActivityBase.class, started)
                .setup().get();
        // The fragment is found by its class name, which serves as its tag.
        Fragment shown = host.getSupportFragmentManager().findFragmentByTag(PageFragment.class.getName());
        assertNotNull(shown);
        assertEquals("caller", shown.getArguments().getString("from"));
        // The host reports the same class name as the fragment it holds.
        assertEquals(PageFragment.class.getName(), host.getInStackName());
    }

    @Test
    public void argumentsSentBackToAFragmentOpenedWithoutAnyReachIt() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With null arguments, the fragment starts without any.
        LauncherFragmentUtils.startFragment(caller, PageFragment.class, null);
        ActivityController<LauncherFragmentActivityBase> host = Robolectric.buildActivity(
                LauncherFragmentActivityBase.class, shadowOf(caller).getNextStartedActivity()).setup();

        // a page opened above the fragment goes back to it with a result
        host.pause().saveInstanceState(new Bundle()).stop();
        Activity above = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("from", "above");
        // backToFragment is called from a different activity, and its intent is then handed to the
        // host by hand.
        LauncherFragmentUtils.backToFragment(above, PageFragment.class, args);
        // newIntent, then restart, then resume follows the order in which an existing activity is
        // brought back to the front.
        host.newIntent(shadowOf(above).getNextStartedActivity()).restart().resume();

        Fragment shown = host.get().getSupportFragmentManager().findFragmentByTag(PageFragment.class.getName());
        // The fragment began without arguments and now holds a bundle with the value sent back.
        assertNotNull(shown.getArguments());
        assertEquals("above", shown.getArguments().getString("from"));
    }
}
