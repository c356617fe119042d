/*
 * Renders one passenger list row through UCTravellerListAdapter.getView, first with plain numbers
 * and then with masked ones. The test reuses the first row as convertView to show that recycled
 * rows are rebuilt rather than appended to. The traveller built here carries a phone, a valid ID
 * card marked invalid, a null credential and an unknown credential type, so the row's filtering
 * can be checked by its child count.
 */
package com.lantalio.atom.uc.access.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;
import com.lantalio.atom.uc.common.constants.ModeConstants;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A row of the passenger list: its name, badge, phone and credentials, plain or masked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UCTravellerListAdapterTest {

    /**
     * Each call builds a new traveller, marked as self, with a phone and three credential entries.
     * Each number has both a plain value and a masked display.
     */
    private static UCTravellerResult.Traveller traveller() {
        UCTravellerResult.Traveller traveller = new UCTravellerResult.Traveller();
        traveller.rid = "r1";
        traveller.name = "张三";
        traveller.lastName = "ZHANG";
        traveller.firstName = "SAN";
        traveller.isSelf = true;
        traveller.telObj = new UCTravellerResult.Telephone();
        traveller.telObj.prenum = "86";
        traveller.telObj.value = "13812345678";
        traveller.telObj.display = "138****5678";
        UCTravellerResult.TravelCredential idCard = new UCTravellerResult.TravelCredential();
        idCard.credentialsType = 1;
        idCard.numberObj = new UCTravellerResult.CredentNumber();
        idCard.numberObj.value = "110105194912310021";
        idCard.numberObj.display = "1101**********0021";
        // A non-empty invalidDesc is what makes the ID card line show its invalid marker.
        idCard.invalidDesc = "expired";
        UCTravellerResult.TravelCredential unknown = new UCTravellerResult.TravelCredential();
        unknown.credentialsType = 99;
        // The unknown entry shares the ID card's number, so only its type 99 decides whether it
        // gets a line.
        unknown.numberObj = idCard.numberObj;
        // The null sits between the two real credentials, so the adapter has to skip it mid-list.
        traveller.credentialses = new java.util.ArrayList<>(java.util.Arrays.asList(idCard, null, unknown));
        return traveller;
    }

    private static String text(View row, int index) {
        LinearLayout info = row.findViewById(R.id.atom_uc_passenger_item_info);
        return ((TextView) info.getChildAt(index).findViewById(R.id.atom_uc_passenger_tv_identity_name)).getText().toString();
    }

    @Test
    public void rowShowsNameBadgePhoneAndKnownCredentials() {
        UCTravellerListAdapter adapter = new UCTravellerListAdapter(ModeConstants.MODE_EDIT, null);
        // false selects the plain values; the second setData call passes true to get the masked
        // display values.
        adapter.setData(Collections.singletonList(traveller()), false);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, parent);

        // The Chinese name is followed by a space and the last and first names joined by a slash.
        assertEquals("张三 ZHANG/SAN", ((TextView) row.findViewById(R.id.atom_uc_tv_item_name)).getText().toString());
        // The default flag is visible because the traveller is marked as self.
        assertEquals(View.VISIBLE, row.findViewById(R.id.atom_uc_tv_item_default_flag).getVisibility());
        LinearLayout info = row.findViewById(R.id.atom_uc_passenger_item_info);
        // the phone, then the ID card; the null entry and the unknown type get no row
        assertEquals(2, info.getChildCount());
        // The country code gets a leading "+" and a space before the plain number.
        assertEquals("+86 13812345678", text(row, 0));
        assertEquals(View.VISIBLE, info.getChildAt(1).findViewById(R.id.atom_uc_passenger_tv_identify_invalid).getVisibility());
        // The selection checkbox is hidden in the edit mode passed to the constructor.
        assertEquals(View.GONE, row.findViewById(R.id.atom_uc_cb_item_mark).getVisibility());

        // the encrypted mode shows the masked numbers; a recycled row keeps no old lines
        adapter.setData(Collections.singletonList(traveller()), true);
        // Passing the earlier row as convertView makes the adapter reuse it.
        View again = adapter.getView(0, row, parent);
        // Still two lines, not four, so the old lines were cleared before the new ones were added.
        assertEquals(2, ((LinearLayout) again.findViewById(R.id.atom_uc_passenger_item_info)).getChildCount());
        assertEquals("+86 138****5678", text(again, 0));
        // endsWith allows for a label in front of the masked ID number on that line.
        assertEquals(true, text(again, 1).endsWith("1101**********0021"));
    }
}
