/*
 * Drives QMapPageActivity under Robolectric. Each test builds MapPoint lists with point(), opens
 * the page through a QMapPageActivity.createIntent overload and open(), then clicks views found by
 * resource id. It then checks the intent the page starts, the map centre, the locate button's tag
 * or the latest toast. openWhereTheUserIs grants the fine-location permission and enables the GPS
 * provider before the page opens, and delivers a fix only after it is running, so the page
 * receives a location while it is already shown. Every open drains the main looper, so work the
 * page posted during start-up has run before any assertion.
 */
package com.lantalio.hy.browser.plugin.mappage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.yis.hy.yis.YisPageTestSupport;
import com.lantalio.hy.browser.QBrowserInit;
import com.lantalio.hy.browser.qunar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A caller shows places on the map page; the user opens a place's details from the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QMapPageActivityTest {

    /**
     * Runs before each test, so every page opens after the same QBrowserInit.init() call.
     */
    @Before
    public void startTheContainer() {
        QBrowserInit.init();
    }

    /**
     * Every point sits at latitude 39.865, longitude 116.379, which is the latitude the locate
     * test expects once the map turns back to the place. name, type, action and scheme are passed
     * through as given; scheme may be null.
     */
    private static MapPoint point(String name, int type, int action, String scheme) {
        MapPoint point = new MapPoint();
        point.name = name;
        point.type = type;
        point.scheme = scheme;
        point.blat = 39.865;
        point.blng = 116.379;
        point.setAction(action);
        return point;
    }

    private static QMapPageActivity open(Intent intent) {
        // setup() creates, starts and resumes the activity in one step, so the page is fully shown
        // when get() returns it.
        QMapPageActivity page = Robolectric.buildActivity(QMapPageActivity.class, intent).setup().get();
        // Idling the main looper runs what the page posted during setup; without it, views added
        // later would not be found yet.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Opens the page with its locate button, on a device that may locate, and gives it a fix. */
    private static QMapPageActivity openWhereTheUserIs(List<MapPoint> points) {
        Application app = RuntimeEnvironment.getApplication();
        // Permission and an enabled GPS provider are set before the page opens, so any location
        // check the page makes at start-up already finds both.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The last argument is true here, which per this method's comment asks for the locate
        // button; the other tests in this file pass false to the same overload.
        QMapPageActivity page = open(QMapPageActivity.createIntent(app, "车站位置", points, true));
        // The fix at latitude 31.2304 differs from every point's 39.865, so the locate test can
        // tell which one the map is centred on.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered only once the page is running, and the looper is idled afterwards
        // so the page's handling of it has run before return.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aSinglePlaceShowsItsWindowWhoseDetailsOpenThePlacesLink() {
        Application app = RuntimeEnvironment.getApplication();
        List<MapPoint> points = new ArrayList<>();
        // The name has 13 characters; the window shows only its first 12 followed by "...", which
        // is what the assertion on poiName checks.
        points.add(point("北京南站东广场出租车上客区", 0, 1, "qunaraphone://railway/main"));
        QMapPageActivity page = open(QMapPageActivity.createIntent(app, "车站位置", points, false));

        // Texts are gathered from the whole decor view, so both the title passed to createIntent
        // and the "详情" label must be drawn somewhere on the page.
        List<String> texts = YisPageTestSupport.texts(page.getWindow().getDecorView());
        assertTrue(texts.contains("车站位置"));
        assertTrue(texts.contains("详情"));
        // The place window is the name view's parent; the tap on that parent, not on the name, is
        // what starts the activity whose data must equal the point's scheme.
        TextView name = page.findViewById(R.id.poiName);
        assertEquals("北京南站东广场出租车上客...", name.getText().toString());

        ((View) name.getParent()).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Uri.parse("qunaraphone://railway/main"), opened.getData());
    }

    @Test
    public void aCityMarkerOpensItsLinkAtOnceAndAPageWithoutPlacesCloses() {
        Application app = RuntimeEnvironment.getApplication();
        List<MapPoint> points = new ArrayList<>();
        // The point with type 100 is the one drawn with R.id.markerCityName; the second point has
        // action 2 and a null scheme.
        points.add(point("南京", 100, 0, "qunaraphone://railway/transfer?city=nanjing"));
        points.add(point("上海虹桥", 0, 2, null));
        // This createIntent overload takes two more strings after the title; the second of them,
        // "停留2小时", must appear among the page's texts.
        QMapPageActivity page = open(QMapPageActivity.createIntent(app, "中转", "南京", "停留2小时", points, false));
        // With these points no place window is drawn, so poiName is absent both before the city
        // marker is tapped and after it.
        assertNull(page.findViewById(R.id.poiName));
        assertTrue(YisPageTestSupport.texts(page.getWindow().getDecorView()).contains("停留2小时"));

        ((View) ((TextView) page.findViewById(R.id.markerCityName)).getParent()).performClick();
        // The tap on the city name's parent starts the marker's link directly, without opening a
        // place window first.
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Uri.parse("qunaraphone://railway/transfer?city=nanjing"), opened.getData());
        assertNull(page.findViewById(R.id.poiName));

        // An intent that carries no points or title at all makes the page finish itself during
        // setup.
        assertTrue(open(new Intent(app, QMapPageActivity.class)).isFinishing());
    }

    @Test
    public void aCityMarkerStillOpensItsLinkOnceTheUserIsLocated() {
        List<MapPoint> points = new ArrayList<>();
        points.add(point("南京", 100, 0, "qunaraphone://railway/transfer?city=nanjing"));
        points.add(point("上海虹桥", 0, 2, null));
        // Same points as the previous test, but this time the page has received a location fix
        // before the marker is tapped.
        QMapPageActivity page = openWhereTheUserIs(points);

        ((View) ((TextView) page.findViewById(R.id.markerCityName)).getParent()).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        // Checked for null first, so a missing intent fails as an assertion rather than as a
        // NullPointerException on getData().
        assertNotNull(opened);
        assertEquals(Uri.parse("qunaraphone://railway/transfer?city=nanjing"), opened.getData());
    }

    @Test
    public void theLocateButtonCentresTheMapOnTheUserThenOnThePlaceByTurns() {
        List<MapPoint> points = new ArrayList<>();
        points.add(point("上海虹桥站", 0, 0, null));
        QMapPageActivity page = openWhereTheUserIs(points);

        // Each click centres the map and moves the button's tag to the next action. The first
        // click centres on the fix at latitude 31.2304 and sets the tag to SINGLE_POINT. The
        // second click centres on the place at 39.865 and sets the tag back to LOCATE. Latitudes
        // are compared within 1e-6.
        View locate = page.findViewById(R.id.actionLocate);
        locate.performClick();
        assertEquals(31.2304, page.vQunarMap.getQunarMap().getMapCenter().getLatitude(), 1e-6);
        assertEquals(QMapPageActivity.ActionType.SINGLE_POINT, locate.getTag());
        locate.performClick();
        assertEquals(39.865, page.vQunarMap.getQunarMap().getMapCenter().getLatitude(), 1e-6);
        assertEquals(QMapPageActivity.ActionType.LOCATE, locate.getTag());
    }

    @Test
    public void navigationOffersTheInstalledMapAppsOrSaysThereIsNone() {
        List<MapPoint> points = new ArrayList<>();
        // With action 2, a tap on the place window leads to navigation instead of opening a link,
        // as action 1 does in the first test.
        points.add(point("上海虹桥站", 0, 2, null));
        QMapPageActivity page = openWhereTheUserIs(points);
        View window = (View) page.findViewById(R.id.poiName).getParent();
        Application app = RuntimeEnvironment.getApplication();

        // No installed activity can handle the route yet, so the page shows the "no app" toast and
        // starts nothing.
        window.performClick();
        assertEquals("未找到应用可执行此操作", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("www.google.com", null);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, filter);
        window.performClick();
        // The page wraps its route intent in a chooser; the inner intent under EXTRA_INTENT must
        // name the registered component itself.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent route = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(maps, route.getComponent());
    }
}
