/*
 * Checks that setInvalidDay widens a six-digit expiry by prefixing "20" to both "280101" and
 * "450101", so even an expiry decades ahead stays in the same century. A value already written in
 * full, "2028-01-01", comes back unchanged.
 */
package com.lantalio.atom.uc.access.ctscan;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The passport scanner's result: the expiry date it hands to the passenger form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTScanPassportResultModelTest {

    @Test
    public void expiryYearGetsItsCentury() {
        CTScanPassportResultModel model = new CTScanPassportResultModel();
        model.setInvalidDay("280101");
        assertEquals("20280101", model.getInvalidDay());
        model.setInvalidDay("450101");
        assertEquals("20450101", model.getInvalidDay());
        model.setInvalidDay("2028-01-01");
        assertEquals("2028-01-01", model.getInvalidDay());
    }
}
