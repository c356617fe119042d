package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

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

/** qunaraphone://uc/recommApp: the recommended apps page loads its list. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class QunarRecommendActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    @Test
    public void recommendedAppsPageLeavesItsLoadingState() throws Exception {
        Intent opened = UCAccessTests.follow("qunaraphone://uc/recommApp");
        assertEquals(QunarRecommendActivity.class.getName(), opened.getComponent().getClassName());

        QunarRecommendActivity page = Robolectric.buildActivity(QunarRecommendActivity.class, opened).setup().get();
        View list = page.findViewById(R.id.atom_pub_llAppListOuter);
        UCAccessTests.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.atom_uc_rl_loading_container).getVisibility());
    }
}
