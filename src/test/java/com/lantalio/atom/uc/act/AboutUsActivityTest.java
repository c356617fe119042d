package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** qunaraphone://uc/aboutus: the about page shows the version and opens the introduction. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class AboutUsActivityTest {

    @Test
    public void aboutLinkShowsTheVersionAndOpensTheIntroduction() {
        Intent opened = UCAccessTests.follow("qunaraphone://uc/aboutus");
        assertEquals(AboutUsActivity.class.getName(), opened.getComponent().getClassName());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, opened).setup().get();
        String version = String.valueOf(((TextView) about.findViewById(R.id.atom_uc_tvVersion)).getText());
        assertTrue(version, version.startsWith("版本号"));
        about.findViewById(R.id.atom_uc_ilIntroduce).performClick();
        assertEquals(QunarIntroductionActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
