/*
 * Fills the address form opened by the addAddr link, answers its region picker with a result built
 * in the test, saves, and reads the text the form returns to its caller. The region comes back
 * through receiveResult, because Robolectric only records the picker's intent and does not run it.
 * The form then receives province and city under the qAddress extra. The final check looks for
 * name, province name and detail as JSON fragments in the CommonAddressListResult_Address extra.
 */
package com.lantalio.atom.uc.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** qunaraphone://uc/addAddr opens the address form; a filled form with a picked region goes back to the caller. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class AddOrEditCommonAddressFragmentTest {

    @Test
    public void addAddressLinkHandsTheFilledAddressBack() throws Exception {
        StartsTheApp.waitForTheStart();
        LauncherFragmentActivityBase form = Robolectric.buildActivity(LauncherFragmentActivityBase.class,
                UCAccessTests.follow("qunaraphone://uc/addAddr")).setup().get();
        ((EditText) form.findViewById(R.id.atom_uc_name)).setText("张三");
        ((EditText) form.findViewById(R.id.atom_uc_phone)).setText("13812345678");
        ((EditText) form.findViewById(R.id.atom_uc_detail)).setText("长安街1号");

        form.findViewById(R.id.atom_uc_select_city).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        UCAddContactParam.Address region = new UCAddContactParam.Address();
        region.province = "11";
        region.provinceName = "北京";
        region.city = "1101";
        region.cityName = "北京市";
        // The picker's own recorded intent is handed back, so the result is matched to the request
        // the form actually started, with RESULT_OK and the built region.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("qAddress", region));
        form.findViewById(R.id.atom_uc_recepit_addr_save_btn).performClick();
        UCAccessTests.waitFor(form::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        String address = shadowOf(form).getResultIntent().getStringExtra("CommonAddressListResult_Address");
        // The returned text itself is the assertion message, so a failure prints the whole JSON.
        // The contains checks keep field order and any other fields out of the test.
        assertTrue(address, address.contains("\"name\":\"张三\"") && address.contains("\"provinceName\":\"北京\"")
                && address.contains("\"detail\":\"长安街1号\""));
    }
}
