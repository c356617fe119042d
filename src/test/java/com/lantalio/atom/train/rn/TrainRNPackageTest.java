/*
 * Gets train's storage module from TrainRNPackage by the name JavaScript uses and calls it as
 * React Native would, with every answer coming back through one shared Callback. A string saved
 * under "lastDate" is read back, train's background looper is then idled, and after remove a read
 * gives an empty string.
 */
package com.lantalio.atom.train.rn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.rn.module.TRNStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** React Native pages reach train's modules through the package, by the names JavaScript uses. */
@RunWith(RobolectricTestRunner.class)
public class TrainRNPackageTest {

    /**
     * Holds the arguments of the last callback; each call overwrites it, so every assertion checks
     * the call just before it.
     */
    private Object[] answer;

    private final Callback callback = new Callback() {
        @Override
        public void invoke(Object... args) {
            answer = args;
        }
    };

    @Test
    public void theStorageModuleSavesReadsAndRemovesAString() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        TRNStorageManager storage = (TRNStorageManager) new TrainRNPackage()
                .getModule("TrainNativeLocalStorageManager", context);

        // Saved with "" as the first argument and read back with null, and both calls reach the
        // same entry.
        storage.saveString("", "lastDate", "2026-12-18", callback);
        assertArrayEquals(new Object[] {null, true}, answer);
        storage.getString(null, "lastDate", callback);
        assertArrayEquals(new Object[] {null, "2026-12-18"}, answer);
        // the store writes to disk on train's background thread
        shadowOf(UIUtil.getSubThread().getLooper()).idle();

        storage.remove("", "lastDate", callback);
        assertArrayEquals(new Object[] {null, true}, answer);
        storage.getString("", "lastDate", callback);
        // Only the value slot is checked: a removed key reads as an empty string, not null.
        assertEquals("", answer[1]);
    }
}
