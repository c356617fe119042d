/*
 * Opens the recommended-apps page from its link and waits until the app list is visible and the
 * loading view is gone. It then taps the first app row and checks that the confirmation dialog
 * names that app and offers 下载 and 取消. Tapping 下载 must start a VIEW intent.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** qunaraphone://uc/recommApp: the recommended apps page lists the apps and asks before a download. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class QunarRecommendActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    @Test
    public void recommendedAppsPageListsAppsAndAsksBeforeADownload() throws Exception {
        Intent opened = UCAccessTests.follow("qunaraphone://uc/recommApp");
        assertEquals(QunarRecommendActivity.class.getName(), opened.getComponent().getClassName());

        QunarRecommendActivity page = Robolectric.buildActivity(QunarRecommendActivity.class, opened).setup().get();
        View list = page.findViewById(R.id.atom_pub_llAppListOuter);
        UCAccessTests.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The loading container must be gone once the list shows.
        assertEquals(View.GONE, page.findViewById(R.id.atom_uc_rl_loading_container).getVisibility());

        // the stand-in's first app has tswitch 0: its row asks before the download's url is opened
        View row = ((ViewGroup) page.findViewById(R.id.atom_pub_llAppList)).getChildAt(0);
        // The app name is read before the tap so the dialog can be matched against it.
        String name = String.valueOf(((TextView) row.findViewById(R.id.atom_pub_txAppName)).getText());
        row.performClick();
        String dialog = UCAccessTests.latestDialogText();
        // The line breaks make each piece match a whole line of the dialog's text rather than part
        // of a longer line.
        assertTrue(dialog, dialog.contains("是否下载" + name + "\n")
                && dialog.contains("\n下载\n") && dialog.contains("\n取消\n"));
        UCAccessTests.tapInDialog("下载");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the ACTION_VIEW action is checked, not the URL it opens.
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
    }
}
