/*
 * Exercises NeedFieldPayView on a plain activity with the name, ID type, ID number, expiry and
 * phone fields shown and CVV2 hidden. The tests fill fields through autoFillUserInfo and set
 * isValidate against isStrictValidate. isValidate passes here even on a wrong ID check digit,
 * while isStrictValidate refuses it with a dialog. The tests then read what getViewParams hands
 * over, back-filled and saved values, and fields that a refresh shows later.
 */
package com.lantalio.pay.inner.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.data.response.core.PayInputItem;
import com.lantalio.pay.inner.data.response.core.PayInputItems;
import com.lantalio.pay.inner.data.response.core.PayNeedItem;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.outer.response.TTSPayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The card form asks for the fields the pay server names, checks them and hands them over. */
@RunWith(RobolectricTestRunner.class)
public class NeedFieldPayViewTest {

    /**
     * An item whose valid is "true" is shown; one left as new, like cvv2 in newView, stays hidden
     * and is handed over as null.
     */
    private static PayNeedItem shown() {
        PayNeedItem item = new PayNeedItem();
        item.valid = "true";
        return item;
    }

    private static UserVerifyInfoResult.IdentityType cert(String name, String value) {
        UserVerifyInfoResult.IdentityType type = new UserVerifyInfoResult.IdentityType();
        type.name = name;
        type.value = value;
        return type;
    }

    private NeedFieldPayView newView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NeedFieldPayView view = new NeedFieldPayView(activity);
        activity.setContentView(view);
        PayNeedItems items = new PayNeedItems();
        items.cardHolderName = shown();
        items.idType = shown();
        // The order counts: the first type is checked at first, and index 1 in
        // notifyCertTypeChanged picks PASSPORT.
        items.idType.values = Arrays.asList(cert("身份证", "IDENTITYCARD"), cert("护照", "PASSPORT"));
        items.cardHolderId = shown();
        items.expiredDate = shown();
        items.phone = shown();
        items.cvv2 = new PayNeedItem();
        view.setBankNeedFields(items, true);
        return view;
    }

    private static void fill(NeedFieldPayView view, String name, String id, String date, String phone) {
        // The slots follow the view's field order, which is the same order as the saved state's
        // data, where the phone sits at 5; slots 1 and 4 are left empty here.
        String[] values = {name, "", id, date, "", phone};
        view.autoFillUserInfo(values);
    }

    @Test
    public void enteredFieldsAreHandedOverAndHiddenOnesStayEmpty() {
        NeedFieldPayView view = newView();
        assertTrue(view.hasVisibleField());
        assertFalse(view.isValidate());

        // Entered forms are normalised on the way out: the spaces leave the phone, and 09/27
        // becomes 0927 with month 09 and year 2027. The area code comes out as 86 without being
        // entered.
        fill(view, "张三", "11010519491231002X", "09/27", "138 1234 5678");
        assertTrue(view.isValidate());
        assertTrue(view.isStrictValidate());

        NeedFieldPayView.ViewParams params = view.getViewParams();
        assertEquals("张三", params.cardHolderName);
        assertEquals("IDENTITYCARD", params.idType);
        assertEquals("0927", params.expiredDate);
        assertEquals("09", params.expiredMonth);
        assertEquals("2027", params.expiredYear);
        assertEquals("13812345678", params.phone);
        assertEquals("86", params.areaCode);
        // CVV2 is not asked for.
        assertNull(params.cvv2);
    }

    @Test
    public void wrongValuesAreRefusedWithANotice() {
        NeedFieldPayView view = newView();
        // A wrong check digit.
        fill(view, "张三", "110105194912310021", "09/27", "13812345678");
        assertTrue(view.isValidate());
        assertFalse(view.isStrictValidate());
        // The strict check tells the user with a dialog.
        assertNotNull(ShadowDialog.getLatestDialog());

        // Month 13 does not exist, so the date is refused.
        fill(view, "张三", "11010519491231002X", "13/27", "13812345678");
        assertFalse(view.isStrictValidate());
        // A ten-digit number that starts with 2 is refused as a phone.
        fill(view, "张三", "11010519491231002X", "09/27", "2381234567");
        assertFalse(view.isStrictValidate());

        // A passport number has no check digit.
        view.notifyCertTypeChanged(1);
        assertEquals("PASSPORT", view.getCheckedCertCode());
        fill(view, "张三", "E12345678", "09/27", "13812345678");
        assertTrue(view.isStrictValidate());
    }

    @Test
    public void aBackFilledPhoneThatMayNotBeEditedIsLockedAndFieldsCanBeShownLater() {
        NeedFieldPayView view = newView();
        PayInputItems backFill = new PayInputItems();
        backFill.phone = new PayInputItem();
        backFill.phone.value = "13812345678";
        backFill.phone.isEdit = "N";
        // The key comes back as activeEditFillBackItems, and the phone is locked because its
        // isEdit is "N".
        view.setBackFillFields(backFill, "key-1");

        NeedFieldPayView.ViewParams params = view.getViewParams();
        assertEquals("13812345678", params.phone);
        assertEquals("key-1", params.activeEditFillBackItems);
        // The saved values come back in their order.
        SavedState state = (SavedState) view.onSaveInstanceState();
        assertEquals("13812345678", state.getData().get(5));

        // A refused payment names CVV2 too: it is asked for from then on.
        fill(view, "张三", "11010519491231002X", "09/27", "");
        assertTrue(view.isValidate());
        TTSPayResult.RefreshFields refresh = new TTSPayResult.RefreshFields();
        refresh.cvv2 = shown();
        // Once shown, CVV2 is handed over as an empty string rather than null, and because it is
        // empty, isValidate fails.
        view.refreshViewForFields(refresh);
        assertEquals("", view.getViewParams().cvv2);
        assertFalse(view.isValidate());
    }

    @Test
    public void anEmptyMiddleNameLetsThePaymentGoAhead() {
        NeedFieldPayView view = newView();
        TTSPayResult.RefreshFields refresh = new TTSPayResult.RefreshFields();
        refresh.middleName = shown();
        // autoFillUserInfo has no slot for the middle name, so the middle name stays empty after
        // the fill.
        view.refreshViewForFields(refresh);
        fill(view, "张三", "11010519491231002X", "09/27", "13812345678");

        // The middle name is optional: left empty, paying is enabled as the strict check allows.
        assertTrue(view.isStrictValidate());
        assertTrue(view.isValidate());
    }
}
