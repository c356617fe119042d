package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.util.UserCardCache;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * qunaraphone://uc/mine: the page asks the server (the API stand-in) for its cards, keeps them,
 * and, opened again, lays out a signed-in user's header from them.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class MineActivityTest {

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MineActivity open(QFragmentActivity from) {
        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/mine");
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(MineActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSignedInUsersPageShowsTheirNameOnceItsCardsCameBack() throws Exception {
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-mine");
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        open(from);
        UCAccessTests.waitFor(() -> UserCardCache.getTaskCardResult() != null && UserCardCache.getMainCardResult() != null);

        MineActivity page = open(from);
        assertEquals("uu-mine", String.valueOf(((TextView) page.findViewById(R.id.atom_uc_mine_title_login_nickname)).getText()));
        assertEquals(View.GONE, page.findViewById(R.id.atom_uc_mine_title_un_login_des).getVisibility());
    }
}
