package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.interceptor.IntentInterceptorManager;
import com.lantalio.dispatcher.QunarIntentInterceptor;
import com.lantalio.router.core.QRouter;
import com.lantalio.router.data.RouterConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The region picker of the address page (http://mob.uc.vallalia.com/address): the provinces come
 * from the server, and a tapped province opens its cities.
 */
@RunWith(RobolectricTestRunner.class)
public class SelProvinceActivityTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = UCAccessTests.answering(0, "ok", JSON.parse("{\"root\":[{\"code\":\"1\",\"name\":\"北京\"},{\"code\":\"2\",\"name\":\"上海\"}]}"));
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        QRouter.init(new RouterConfig().setContext(RuntimeEnvironment.getApplication()).setDefaultScheme("qunaraphone"));
        IntentInterceptorManager.getInstance().setIntentInterceptor(new QunarIntentInterceptor());
    }

    @After
    public void tearDown() {
        IntentInterceptorManager.getInstance().setIntentInterceptor(null);
        UCAccessTests.close(server);
    }

    @Test
    public void aTappedProvinceOpensItsCities() throws Exception {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "http://mob.uc.vallalia.com/address");
        shadowOf(Looper.getMainLooper()).idle();
        Intent addressPage = shadowOf(from).getNextStartedActivity();
        assertEquals(UCAddContactActivity.class.getName(), addressPage.getComponent().getClassName());
        UCAddContactActivity address = Robolectric.buildActivity(UCAddContactActivity.class, addressPage).setup().get();
        address.findViewById(R.id.atom_pub_selcity_lay).performClick();
        Intent pickerIntent = shadowOf(address).getNextStartedActivity();
        assertEquals(SelProvinceActivity.class.getName(), pickerIntent.getComponent().getClassName());

        SelProvinceActivity picker = Robolectric.buildActivity(SelProvinceActivity.class, pickerIntent).setup().get();
        final ListView provinces = (ListView) picker.findViewById(android.R.id.list);
        UCAccessTests.waitFor(() -> provinces.getAdapter() != null);
        assertEquals(2, provinces.getAdapter().getCount());
        provinces.performItemClick(null, 1, 1);
        Intent cities = shadowOf(picker).getNextStartedActivity();
        assertEquals(SelCityActivity.class.getName(), cities.getComponent().getClassName());
        assertEquals("上海", ((UCAddContactParam.Address) cities.getSerializableExtra("qAddress")).provinceName);
    }
}
