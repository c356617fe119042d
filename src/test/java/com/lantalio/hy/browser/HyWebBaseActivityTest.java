/*
 * Checks that HyWebBaseActivity finishes itself while being created when its link has no
 * registered processor. The intent carries the link in "params" and the processor key that
 * HyWebBaseProcessorController derives from that same link.
 */
package com.lantalio.hy.browser;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A container link that no registered processor serves closes its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HyWebBaseActivityTest {

    @Test
    public void aLinkThatNoProcessorServesClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HyWebBaseActivity.class);
        intent.putExtra("params", "qunaraphone://nobody?x=1");
        // The key is derived from the same link as "params", so the lookup happens under the
        // link's own key and finds nothing.
        intent.putExtra(HyActivityManager.PROCESSOR_KEY, HyWebBaseProcessorController.getProcessorKey("qunaraphone://nobody?x=1"));
        // Only create() runs, so the screen must decide to finish during onCreate.
        HyWebBaseActivity activity = Robolectric.buildActivity(HyWebBaseActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
