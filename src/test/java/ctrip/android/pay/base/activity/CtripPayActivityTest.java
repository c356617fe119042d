/*
 * Builds CtripPayActivity from an intent that names a fragment class, page data and an extras
 * bundle. It idles the main looper so the fragment transaction commits, then finds the fragment by
 * its class name as tag. The tests cover the path with without_animation set, the path without it,
 * and an intent with no fragment name.
 */
package ctrip.android.pay.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import ctrip.android.basebusiness.task.BaseBusinessTask;
import ctrip.android.pay.base.fragment.CtripServiceFragment;
import ctrip.android.pay.base.model.parcel.ExchangeModel;
import ctrip.foundation.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The pay page shows the fragment its intent names, with the page data and extras handed on, as
 * the QR-code entry and the H5 pay jobs open it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtripPayActivityTest {

    @Before
    public void setUp() {
        // The page and fragment read the global context through AppContext, so it is set before
        // each build.
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * The extra keys must match the ones CtripPayActivity reads; View_Data holds the page data,
     * and without_animation picks how the fragment is added.
     */
    private static Intent intent(boolean withoutAnimation, BaseBusinessTask data) {
        Bundle extra = new Bundle();
        extra.putString("openId", "open-1");
        return new Intent(RuntimeEnvironment.getApplication(), CtripPayActivity.class)
                .putExtra("Fragment_Class_Name", CtripServiceFragment.class.getName())
                .putExtra("Extra_Data", extra)
                .putExtra("without_animation", withoutAnimation)
                .putExtra("View_Data", data);
    }

    /**
     * Fragment commits are posted, so the main looper is idled first; without it the lookup may
     * find nothing.
     */
    private static Fragment shown(CtripPayActivity page) {
        shadowOf(Looper.getMainLooper()).idle();
        return page.getSupportFragmentManager().findFragmentByTag(CtripServiceFragment.class.getName());
    }

    @Test
    public void theNamedFragmentOpensWithTheDataAndExtras() {
        BaseBusinessTask data = new BaseBusinessTask();
        CtripPayActivity page = Robolectric.buildActivity(CtripPayActivity.class, intent(true, data)).setup().get();

        Fragment fragment = shown(page);
        assertNotNull(fragment);
        // The page wraps its data in an ExchangeModel under this argument key.
        ExchangeModel exchange = fragment.getArguments().getParcelable("CtripBaseExchangeModel");
        // Compares identity: the fragment gets the very object put into the intent.
        assertTrue(exchange.getCachedModel() == data);
        assertNotNull(fragment.getArguments().getParcelable("CtripBussinessExchangeModel"));
    }

    @Test
    public void withoutTheFlagTheFragmentComesThroughTheNavigation() {
        // Here without_animation is false and the page data is null; the fragment still appears.
        CtripPayActivity page = Robolectric.buildActivity(CtripPayActivity.class, intent(false, null)).setup().get();

        assertNotNull(shown(page));
    }

    @Test
    public void anIntentWithoutAFragmentClosesThePage() {
        // With no Fragment_Class_Name extra, the page finishes during setup and adds no fragment.
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), CtripPayActivity.class);
        CtripPayActivity page = Robolectric.buildActivity(CtripPayActivity.class, empty).setup().get();

        assertTrue(page.isFinishing());
        assertEquals(0, page.getSupportFragmentManager().getFragments().size());
    }
}
