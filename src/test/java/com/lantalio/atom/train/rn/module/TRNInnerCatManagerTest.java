/*
 * Calls TRNInnerCatManager directly with a ReactApplicationContext on the plain Application. It
 * records two points, reads the record back as an underscore-joined string, then merges a from
 * value into it, taking each answer from the callback's first argument.
 */
package com.lantalio.atom.train.rn.module;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An RN page records where the user came from and reads it back (TRNInnerCat). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TRNInnerCatManagerTest {

    private final String[] answer = new String[1];
    private final Callback callback = new Callback() {
        @Override
        public void invoke(Object... args) {
            answer[0] = (String) args[0];
        }
    };

    @Test
    public void aRecordedPointComesBackAtItsLevelAndUnknownPointsAreDropped() {
        TRNInnerCatManager module = new TRNInnerCatManager(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // Cleared first so the record does not depend on earlier use of the module.
        module.reset();
        module.updateRecord("search", "B");
        // Level Z is not one the record keeps, so the list point is dropped and its slot stays 0.
        module.updateRecord("list", "Z");
        module.getRecord(callback);
        assertEquals("0_search_0_0_0_0_0_0_0_0", answer[0]);

        // "1,home" puts home in the first slot in place of its 0, while search keeps its place.
        module.mergeFrom("1,home", callback);
        assertEquals("home_search_0_0_0_0_0_0_0_0", answer[0]);
    }
}
