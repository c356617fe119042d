package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.fragment.UCMineFragment;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening the mine page: its fragment asks the server (the API stand-in) for the login area and
 * the cards, and draws the main card that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
        // The app's start brings up the image pipeline that the page's drawee views need.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openedPageLoadsItsCardsFromTheServer() throws Exception {
        MineActivity page = Robolectric.buildActivity(MineActivity.class).setup().get();
        UCMineFragment mine = (UCMineFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.atom_uc_ac_mine_fragment);
        assertNotNull(mine);
        long until = System.currentTimeMillis() + 10000;
        while (mine.mUCMyMainCardResult == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(mine.mUCMyMainCardResult);
        assertEquals(0, mine.mUCMyMainCardResult.bstatus.code);
    }
}
