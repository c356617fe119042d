/*
 * Checks SpStorage on one SharedPreferences file shared by two prefixed instances and one
 * unprefixed view. Values of several types round-trip, the same key under different prefixes stays
 * separate, and reading a key stored with another type gives the default. clean on one prefix
 * leaves the other prefix's keys.
 */
package com.lantalio.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Storage kept in SharedPreferences: typed values, serialized objects, key prefixes, clean. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpStorageTest {

    @Test
    public void keepsValuesOfEachKindAndSeparatesPrefixes() {
        Application app = RuntimeEnvironment.getApplication();
        Storage a = SpStorage.newInstance(app, "shared", "a_");
        Storage b = SpStorage.newInstance(app, "shared", "b_");

        assertTrue(a.putDouble("price", 12.75));
        assertTrue(a.putSerializable("list", new ArrayList<String>(Arrays.asList("x", "y"))));
        a.putSmoothInt("count", 3);
        b.putString("price", "other");

        Storage again = Storage.newStorage(app, "shared");
        // A fresh instance with the same name and prefix reads the value back, so it was written
        // to the file, not only held by the object.
        assertEquals(12.75, SpStorage.newInstance(app, "shared", "a_").getDouble("price", 0), 0);
        assertEquals(Arrays.asList("x", "y"), a.getSerializable("list"));
        assertEquals(3, a.getInt("count", 0));
        assertEquals("other", b.getString("price", null));
        // price exists under a_ as a double, so reading it as an int gives the default -1.
        assertEquals(-1, a.getInt("price", -1));
        // Four keys: a_'s price, list and count plus b_'s price, as the unprefixed storage sees
        // every key in the file.
        assertEquals(4, again.getKeys().size());

        assertTrue(a.clean());
        assertNull(a.getSerializable("list"));
        // b's keys come back without their prefix, as plain price.
        assertEquals(Arrays.asList("price"), b.getKeys());
    }
}
