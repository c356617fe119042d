package com.lantalio.atom.train.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.activity.SchemeActivity;
import com.lantalio.atom.train.activity.TrainMainActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Train's React Native loads end here with an error (no JS engine on the JVM): the home page
 * falls back to its native second screen and the departure city's list opens on each tap.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class TrainRNLoadTest {

    private ApiServerStandIn server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SerializeConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        // a phone's Wi-Fi: the host's default network has no type name
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        // the pages keep themselves as the active ones until they are destroyed
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    private static Intent awaitStarted(Activity from) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(from).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void aFailedLoadEndsTheLoadingSoTheCityListOpensOnEachTapAndTheHomeGoesNative() throws Exception {
        StartsTheApp.waitForTheStart();
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "qunaraphone://railway/main");
        ActivityController<SchemeActivity> scheme = Robolectric.buildActivity(SchemeActivity.class, awaitStarted(from));
        opened.add(scheme);
        scheme.setup();
        ActivityController<TrainMainActivity> home = Robolectric.buildActivity(TrainMainActivity.class, awaitStarted(scheme.get()));
        opened.add(home);
        TrainMainActivity main = home.setup().get();

        for (int tap = 0; tap < 2; tap++) {
            // the first tap may come while train's loads still run: its page opens when they end
            assertTrue(main.findViewById(R.id.atom_train_view_dep_click).performClick());
            Intent cityList = awaitStarted(main);
            assertNotNull("tap " + tap, cityList);
            assertEquals("train_rn", cityList.getStringExtra("hybridid"));
            assertEquals("SearchCityListView", cityList.getStringExtra("module"));
            // a user's next tap comes later than the search form's double-tap guard (300 ms)
            Thread.sleep(400);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.atom_train_ll_advertisement).getVisibility());
    }
}
