/*
 * Opens the older link controller with one app link per case and reads the intent it starts. Pages
 * it owns start directly as activities; pages behind the router start as a launcher with the
 * fragment's class name and its arguments in extras. A link with no page finishes the controller
 * and starts nothing.
 */
package com.lantalio.atom.uc.contral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lantalio.atom.uc.act.AboutUsActivity;
import com.lantalio.atom.uc.act.RegisterActivity;
import com.lantalio.atom.uc.frg.UCInvoiceListOrSelectFragment;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older scheme controller: its own pages open from the link, pages that moved behind the router
 * are handed on to it, and a link it doesn't know just closes it.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class SchemeContralBackupTest {

    /**
     * Builds the controller with a VIEW intent for the link and runs the main looper, so any start
     * it posted has happened before the caller reads it.
     */
    private static SchemeContralBackup open(String link) {
        SchemeContralBackup screen = Robolectric.buildActivity(SchemeContralBackup.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void linksOpenTheirPagesDirectlyOrThroughTheRouter() {
        SchemeContralBackup about = open("qunaraphone://uc/aboutus");
        // After starting a page it owns, the controller is still open.
        assertFalse(about.isFinishing());
        assertEquals(AboutUsActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        SchemeContralBackup register = open("http://mob.uc.vallalia.com/register");
        assertEquals(RegisterActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // The router's intent names the fragment and passes type=select in its argument bundle.
        Intent invoices = shadowOf(open("qunaraphone://uc/selectInvoice")).getNextStartedActivity();
        assertEquals(UCInvoiceListOrSelectFragment.class.getName(), invoices.getStringExtra(LauncherFragmentUtils.EXTRA_FRAGMENT));
        assertEquals("select", invoices.getBundleExtra(LauncherFragmentUtils.EXTRA_ARGS).getString("type"));
    }

    @Test
    public void anUnknownLinkJustCloses() {
        SchemeContralBackup unknown = open("qunaraphone://uc/nosuchpage");
        // No matching page: the controller finishes and starts nothing.
        assertTrue(unknown.isFinishing());
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }
}
