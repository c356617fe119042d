/*
 * Opens TrainTransparentActivityA with a PageInfo extra and expects a default PageInfo, which
 * carries no page name, to make the page finish during setup.
 */
package com.lantalio.atom.train.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The transparent page that shows one React Native page of the train part. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrainTransparentActivityATest {

    private TrainTransparentActivityA open(TrainTransparentActivityA.PageInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainTransparentActivityA.class);
        // The PageInfo is passed under the FRAGMENT_PARAM_KEY extra.
        intent.putExtra("FRAGMENT_PARAM_KEY", info);
        return Robolectric.buildActivity(TrainTransparentActivityA.class, intent).setup().get();
    }

    @Test
    public void aPageWithoutANameClosesAtOnce() {
        assertTrue(open(new TrainTransparentActivityA.PageInfo()).isFinishing());
    }
}
