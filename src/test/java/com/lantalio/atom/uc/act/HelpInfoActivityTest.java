package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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

/** The about page's 使用指南 row: the use guide lists the server's questions and answers. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class HelpInfoActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    @Test
    public void guideRowShowsQuestionsAndAnswers() throws Exception {
        Intent opened = UCAccessTests.follow("qunaraphone://uc/aboutus");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, opened).setup().get();
        about.findViewById(R.id.atom_uc_ilGuide).performClick();
        Intent guide = shadowOf(about).getNextStartedActivity();
        assertEquals(HelpInfoActivity.class.getName(), guide.getComponent().getClassName());

        HelpInfoActivity page = Robolectric.buildActivity(HelpInfoActivity.class, guide).setup().get();
        ListView list = page.findViewById(R.id.atom_pub_listView);
        // Only the adapter's presence is awaited; the count is checked on the next line, so an
        // empty answer fails there.
        UCAccessTests.waitFor(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter().getCount() > 0);
        // Asking the adapter for a view with no view to reuse makes a fresh row, so its texts can
        // be read without the list laying itself out.
        View row = list.getAdapter().getView(0, null, list);
        assertFalse(((TextView) row.findViewById(R.id.atom_pub_txQ)).getText().toString().isEmpty());
        assertFalse(((TextView) row.findViewById(R.id.atom_pub_txA)).getText().toString().isEmpty());
    }
}
