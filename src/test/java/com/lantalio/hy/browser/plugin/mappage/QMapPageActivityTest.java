package com.lantalio.hy.browser.plugin.mappage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/** A caller shows places on the map page; the user opens a place's details from the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QMapPageActivityTest {

    @Before
    public void startTheContainer() {
        QBrowserInit.init();
    }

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
        QMapPageActivity page = Robolectric.buildActivity(QMapPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aSinglePlaceShowsItsWindowWhoseDetailsOpenThePlacesLink() {
        Application app = RuntimeEnvironment.getApplication();
        List<MapPoint> points = new ArrayList<>();
        points.add(point("北京南站东广场出租车上客区", 0, 1, "qunaraphone://railway/main"));
        QMapPageActivity page = open(QMapPageActivity.createIntent(app, "车站位置", points, false));

        List<String> texts = YisPageTestSupport.texts(page.getWindow().getDecorView());
        assertTrue(texts.contains("车站位置"));
        assertTrue(texts.contains("详情"));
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
        points.add(point("南京", 100, 0, "qunaraphone://railway/transfer?city=nanjing"));
        points.add(point("上海虹桥", 0, 2, null));
        QMapPageActivity page = open(QMapPageActivity.createIntent(app, "中转", "南京", "停留2小时", points, false));
        assertNull(page.findViewById(R.id.poiName));
        assertTrue(YisPageTestSupport.texts(page.getWindow().getDecorView()).contains("停留2小时"));

        ((View) ((TextView) page.findViewById(R.id.markerCityName)).getParent()).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Uri.parse("qunaraphone://railway/transfer?city=nanjing"), opened.getData());
        assertNull(page.findViewById(R.id.poiName));

        assertTrue(open(new Intent(app, QMapPageActivity.class)).isFinishing());
    }

    @Test
    public void theLocateButtonCentresTheMapOnTheUserThenOnThePlaceByTurns() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<MapPoint> points = new ArrayList<>();
        points.add(point("上海虹桥站", 0, 0, null));
        QMapPageActivity page = open(QMapPageActivity.createIntent(app, "车站位置", points, true));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        View locate = page.findViewById(R.id.actionLocate);
        locate.performClick();
        assertEquals(31.2304, page.vQunarMap.getQunarMap().getMapCenter().getLatitude(), 1e-6);
        assertEquals(QMapPageActivity.ActionType.SINGLE_POINT, locate.getTag());
        locate.performClick();
        assertEquals(39.865, page.vQunarMap.getQunarMap().getMapCenter().getLatitude(), 1e-6);
        assertEquals(QMapPageActivity.ActionType.LOCATE, locate.getTag());
    }
}
