/*
 * Guards the resource ids written by hand in com.lantalio.R against the resource table aapt
 * generates. Each pinned id must resolve back to its expected entry name, so a renumbered table
 * fails here instead of silently loading the wrong layout, style or integer.
 */
package com.lantalio;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ids that com.lantalio.R holds by hand name the same resources in the table aapt builds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceTableTest {

    @Test
    public void pinnedIdsNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("atom_bus_splash_layout", res.getResourceEntryName(R.layout.atom_bus_splash_layout));
        assertEquals("spider_Theme_Float", res.getResourceEntryName(R.style.spider_Theme_Float));
        assertEquals("default_ev_password_length", res.getResourceEntryName(R.integer.default_ev_password_length));
        // The app name must carry the same id whether it is reached through com.lantalio.R or
        // com.lantalio.atom.uc.R.
        assertEquals(com.lantalio.atom.uc.R.string.app_name, R.string.app_name);
    }
}
