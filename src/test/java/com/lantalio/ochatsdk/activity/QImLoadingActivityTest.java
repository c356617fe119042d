package com.lantalio.ochatsdk.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lantalio.ochatsdk.OchatTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat's loading page: without the address to ask a session id from, it has nothing to load
 * and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class QImLoadingActivityTest {

    @Test
    public void pageWithoutASessionAddressCloses() {
        OchatTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImLoadingActivity.class)
                .putExtra("nickname", "Ann");

        QImLoadingActivity page = Robolectric.buildActivity(QImLoadingActivity.class, intent).setup().get();

        assertTrue(page.isFinishing());
    }
}
