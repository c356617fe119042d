/*
 * Signs in, opens the address list from its route, and waits until the list request appears in the
 * server's log. The top title opens UCEditAddressActivity. The region picker that the form starts
 * is never built; its answer is handed to the form directly. Confirming sends the add request, and
 * the form's result is then passed back to the list by hand, which must show the new address as
 * one line.
 */
package com.lantalio.atom.uc.access.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.activity.UCAddressListActivity;
import com.lantalio.atom.uc.access.activity.UCEditAddressActivity;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** qunaraphone://uc/addressList: "新增地址" opens the form, and the saved address is kept on the server and listed. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCAddressFragmentTest {

    /**
     * Rule providing the server whose request log the assertions read.
     */
    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    @Test
    public void anAddedAddressIsSavedAndListed() throws Exception {
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-address-list");
        UCAddressListActivity list = Robolectric.buildActivity(UCAddressListActivity.class,
                UCAccessTests.follow("qunaraphone://uc/addressList")).setup().get();
        // Requests are logged as strings ending in a space and the service name, so endsWith
        // matches the list call.
        UCAccessTests.waitFor(() -> api.server().requests().stream().anyMatch(r -> r.endsWith(" p_omAddresses")));

        // In this list the add action is the title view in the top bar.
        list.findViewById(R.id.atom_uc_tv_top_title).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        UCEditAddressActivity form = Robolectric.buildActivity(UCEditAddressActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.atom_uc_common_name_edit)).setText("张三");
        ((EditText) form.findViewById(R.id.atom_uc_common_phone_num_edit)).setText("13812345678");
        ((EditText) form.findViewById(R.id.atom_uc_ac_address_et_detail)).setText("长安街1号");
        form.findViewById(R.id.atom_uc_ac_address_ll_location).performClick();
        UCAddContactParam.Address region = new UCAddContactParam.Address();
        region.province = "110000";
        region.provinceName = "北京";
        region.city = "110100";
        region.cityName = "北京市";
        region.district = "110101";
        region.districtName = "东城区";
        // The picker the location click started is answered with RESULT_OK and the Address under
        // "qAddress", the key the form reads the region from.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("qAddress", region));
        form.findViewById(R.id.atom_uc_info_btn_confirm).performClick();
        UCAccessTests.waitFor(form::isFinishing);
        assertTrue(api.server().requests().stream().anyMatch(r -> r.endsWith(" p_omAddAddress")));

        // Robolectric does not route the finished form's result, so the code and data are
        // delivered to the list with the intent that started the form.
        shadowOf(list).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        UCAccessTests.waitFor(() -> UCAccessTests.texts(list.getWindow().getDecorView()).contains("张三"));
        // The listed line joins name, "+86" and phone with spaces, then province, city and
        // district names and street with no spaces between them.
        assertTrue(UCAccessTests.texts(list.getWindow().getDecorView()).contains("张三 +86 13812345678 北京北京市东城区长安街1号"));
    }
}
