/*
 * Opens the train home screen the way the app does: a blank FragmentActivity sends the railway
 * link, the SchemeActivity that link resolves to is set up, and the TrainMainActivity it starts is
 * set up in turn. setUp turns off fastjson's ASM, starts Fresco and the React SDK, reports an
 * active Wi-Fi network and starts the API server. tearDown destroys every page opened through
 * open, then stops the server and resets the React SDK. The tests read the visible texts, click
 * the order row and drive the forced-upgrade prompt.
 */
package com.lantalio.atom.train.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lantalio.atom.train.R;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.protocol.ConfigProtocol;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.launcherfragment.TransparentFragmentActivityBase;
import com.lantalio.react.TestReactSdk;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The train home page, opened by the link the splash sends (qunaraphone://railway/main). */
@RunWith(RobolectricTestRunner.class)
public class TrainMainActivityTest {

    private ApiServerStandIn server;
    /**
     * Every controller that open set up, so that tearDown can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // On a device fastjson serializes without generated classes, as here.
        SerializeConfig.getGlobalInstance().setAsmEnable(false);
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
        TestReactSdk.init(app);
        // A connected Wi-Fi NetworkInfo; newInstance takes no type name, so mTypeName is set to
        // WIFI by reflection.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Makes that network the one the connectivity service reports as active.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        // the pages keep themselves as the active ones until they are destroyed
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
        server.stop();
        TestReactSdk.reset(RuntimeEnvironment.getApplication());
    }

    /**
     * Records the controller first, then sets it up and returns its activity.
     */
    private <T extends Activity> T open(ActivityController<T> page) {
        opened.add(page);
        return page.setup().get();
    }

    /**
     * Walks the view tree depth-first and appends each shown TextView's text as [text], so
     * adjacent views read like [北京][⇄][上海].
     */
    private static void texts(View view, StringBuilder out) {
        // isShown is true only if the view and all its ancestors are visible.
        if (view instanceof TextView && view.isShown()) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private TrainMainActivity openHome() {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "qunaraphone://railway/main");
        Intent link = shadowOf(from).getNextStartedActivity();
        // The link must resolve through the package manager to train's SchemeActivity.
        assertEquals(SchemeActivity.class.getName(),
                from.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        SchemeActivity scheme = open(Robolectric.buildActivity(SchemeActivity.class, link));
        // Idling the main looper runs the work SchemeActivity posted, including the start of the
        // home page.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(scheme).getNextStartedActivity();
        assertEquals(TrainMainActivity.class.getName(), home.getComponent().getClassName());

        TrainMainActivity main = open(Robolectric.buildActivity(TrainMainActivity.class, home));
        // Runs what the home page posted during setup before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theRailwayLinkOpensTheHomePageWithItsSearchForm() {
        TrainMainActivity main = openHome();
        StringBuilder shown = new StringBuilder();
        texts(main.getWindow().getDecorView(), shown);
        // Adjacent brackets mean the three texts come one after another in view order.
        assertTrue(shown.toString(), shown.toString().contains("[北京][⇄][上海]"));
        assertTrue(shown.toString(), shown.toString().contains("[查询]"));
    }

    @Test
    public void theOrderRowOfTheBottomBarShowsAndOpensTheOrderList() {
        TrainMainActivity main = openHome();
        View order = main.findViewById(R.id.atom_train_ll_order);
        // Checks that the row was laid out with a non-zero size, not just that it is visible.
        assertTrue(order.isShown() && order.getWidth() > 0 && order.getHeight() > 0);

        assertTrue(order.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        // the order list is a React page, opened by its link (the router of the started app takes it)
        Intent link = shadowOf(main).getNextStartedActivity();
        // clearQuery strips the parameters, so this compares only the scheme, host and path.
        assertEquals("qunaraphone://react/open", link.getData().buildUpon().clearQuery().toString());
        assertEquals("cmn_order_rn", link.getData().getQueryParameter("hybridId"));
        assertEquals("OrderMain", link.getData().getQueryParameter("pageName"));
    }

    @Test
    public void theUpgradePromptThatTheServerConfigAsksForShowsItsTextAndAClosingCross() {
        ConfigProtocol.BizTypeConfig config = new ConfigProtocol.BizTypeConfig();
        // A minVersion this large is meant to be above the app's own version, so the home page
        // asks for the prompt.
        config.configMap.put("json.app.forceUpdate",
                "{\"android\":{\"title\":\"请更新\",\"minVersion\":999999999}}");
        // Stored before openHome so that the home page finds the config when it opens.
        StoreManager.getInstance().put("TRAIN_SERVER_CONFIG_FILE", "TRAIN_SERVER_CONFIG_KEY", config);
        TrainMainActivity main = openHome();
        // The prompt is the next activity the home page started, built here as a
        // TransparentFragmentActivityBase.
        Activity prompt = open(Robolectric.buildActivity(TransparentFragmentActivityBase.class,
                shadowOf(main).getNextStartedActivity()));
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder shown = new StringBuilder();
        // The texts are read before the close click finishes the prompt.
        texts(prompt.getWindow().getDecorView(), shown);
        TextView close = prompt.findViewById(R.id.atom_train_icon_close);
        assertTrue(close.performClick());
        config.configMap.clear();
        // The cross comes first in view order, then the title taken from the config.
        assertTrue(shown.toString(), shown.toString().startsWith("[✕][请更新]"));
        assertTrue(prompt.isFinishing());
    }
}
