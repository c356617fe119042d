/*
 * Drives the region picker under Robolectric from the address page to a full address. Each page's
 * click only records an Intent on its shadow, and the test reads that Intent to build the next
 * activity: UCAddContactActivity, then SelProvinceActivity, SelCityActivity and SelQuActivity. The
 * district page's result is then handed back by hand to the city page. A local API server is
 * started before each test and stopped after it, and each list is awaited because its rows are
 * fetched. The second test skips the picker by returning a ready region to the address page, then
 * checks the street rule.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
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
import org.robolectric.annotation.Config;

/**
 * The region picker of the address page (http://mob.uc.vallalia.com/address): provinces, then the
 * province's cities, then the city's districts come from the server, and the picked district goes
 * back up with the province and city; the server (the API stand-in) serves the region tree.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class SelProvinceActivityTest {

    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server.
     */
    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
        // SoLoader goes into test mode before Fresco.initialize, so Fresco does not try to load
        // native libraries inside the JVM.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aTappedProvinceCityAndDistrictMakeTheAddress() throws Exception {
        Intent addressPage = UCAccessTests.follow("http://mob.uc.vallalia.com/address");
        assertEquals(UCAddContactActivity.class.getName(), addressPage.getComponent().getClassName());
        UCAddContactActivity address = Robolectric.buildActivity(UCAddContactActivity.class, addressPage).setup().get();
        // Under Robolectric the click does not open the picker; it only records the started
        // Intent, which is read back from the address page's shadow.
        address.findViewById(R.id.atom_pub_selcity_lay).performClick();
        Intent pickerIntent = shadowOf(address).getNextStartedActivity();
        assertEquals(SelProvinceActivity.class.getName(), pickerIntent.getComponent().getClassName());

        SelProvinceActivity picker = Robolectric.buildActivity(SelProvinceActivity.class, pickerIntent).setup().get();
        final ListView provinces = (ListView) picker.findViewById(android.R.id.list);
        // The count below reads the adapter, so the test waits until the fetched province list has
        // given the view one.
        UCAccessTests.waitFor(() -> provinces.getAdapter() != null);
        assertEquals(4, provinces.getAdapter().getCount());
        // Position 2 of the 4 provinces must be 广东, and its name travels on to the city page in
        // the qAddress extra.
        provinces.performItemClick(null, 2, 2);
        Intent cities = shadowOf(picker).getNextStartedActivity();
        assertEquals(SelCityActivity.class.getName(), cities.getComponent().getClassName());
        assertEquals("广东", ((UCAddContactParam.Address) cities.getSerializableExtra("qAddress")).provinceName);

        SelCityActivity city = Robolectric.buildActivity(SelCityActivity.class, cities).setup().get();
        ListView cityList = (ListView) city.findViewById(android.R.id.list);
        UCAccessTests.waitFor(() -> cityList.getAdapter() != null);
        assertEquals(2, cityList.getAdapter().getCount());
        // Position 1 of the two cities is picked; the final check expects its name to be 深圳市.
        cityList.performItemClick(null, 1, 1);
        Intent districts = shadowOf(city).getNextStartedActivity();
        assertEquals(SelQuActivity.class.getName(), districts.getComponent().getClassName());

        SelQuActivity district = Robolectric.buildActivity(SelQuActivity.class, districts).setup().get();
        ListView districtList = (ListView) district.findViewById(android.R.id.list);
        UCAccessTests.waitFor(() -> districtList.getAdapter() != null);
        assertEquals(3, districtList.getAdapter().getCount());
        // Position 2 of the three districts must be 南山区, and picking it finishes the district page
        // at once.
        districtList.performItemClick(null, 2, 2);
        assertTrue(district.isFinishing());
        // Robolectric does not pass results between activities, so the district page's result code
        // and Intent are given to the city page by hand, which then finishes with the whole
        // address.
        shadowOf(city).receiveResult(districts, shadowOf(district).getResultCode(), shadowOf(district).getResultIntent());
        assertTrue(city.isFinishing());
        // The address is read from the city page's result, and its three names are joined with
        // spaces: 广东, 深圳市 and 南山区 give 广东 深圳市 南山区.
        UCAddContactParam.Address picked = (UCAddContactParam.Address) shadowOf(city).getResultIntent().getSerializableExtra("qAddress");
        assertEquals("广东 深圳市 南山区", picked.provinceName + " " + picked.cityName + " " + picked.districtName);
    }

    @Test
    public void aDeliveryStreetOfTwoCharactersAndSpacesIsRefused() throws Exception {
        // The param query carries the JSON object with type 1, URI-encoded so its braces and
        // quotes survive inside the link.
        Intent addressPage = UCAccessTests.follow("http://mob.uc.vallalia.com/address?param=" + Uri.encode("{\"type\":1}"));
        UCAddContactActivity address = Robolectric.buildActivity(UCAddContactActivity.class, addressPage).setup().get();
        address.findViewById(R.id.atom_pub_selcity_lay).performClick();
        Intent pickerIntent = shadowOf(address).getNextStartedActivity();
        UCAddContactParam.Address picked = new UCAddContactParam.Address();
        picked.provinceName = "广东";
        picked.cityName = "深圳市";
        picked.districtName = "南山区";
        // The region is returned as if the picker had ended with RESULT_OK, so this test never
        // walks the picker pages.
        shadowOf(address).receiveResult(pickerIntent, Activity.RESULT_OK, new Intent().putExtra("qAddress", picked));
        ((EditText) address.findViewById(R.id.atom_pub_et_contact_name)).setText("张三");
        ((EditText) address.findViewById(R.id.atom_pub_et_contact_phone)).setText("13800000000");
        EditText street = address.findViewById(R.id.atom_pub_et_contact_street);
        // Two characters plus two spaces make four in all, yet the next check expects a refusal,
        // so the trailing spaces must not count towards the four-character minimum.
        street.setText("南山  ");
        address.findViewById(R.id.atom_pub_btn_finish).performClick();
        assertEquals("详细地址不能少于4个字", String.valueOf(street.getError()));
        // A refused street leaves the address page open.
        assertFalse(address.isFinishing());
    }
}
