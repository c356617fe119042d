/*
 * Follows the mailaddress link and checks routing and the first screen separately. The resolved
 * intent must name CommonAddressSelectFragment under LauncherFragmentUtils.EXTRA_FRAGMENT. The
 * generic LauncherFragmentActivityBase built from that intent must hold a ListView under the
 * platform list id.
 */
package com.lantalio.atom.uc.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** qunaraphone://uc/mailaddress: the common addresses page opens with its list. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class CommonAddressSelectFragmentTest {

    @Test
    public void mailAddressLinkOpensTheAddressList() {
        Intent opened = UCAccessTests.follow("qunaraphone://uc/mailaddress");
        assertEquals(CommonAddressSelectFragment.class.getName(), opened.getStringExtra(LauncherFragmentUtils.EXTRA_FRAGMENT));
        // The generic host activity is given the resolved intent, whose extra, checked just above,
        // is what ties it to the address fragment rather than some other page.
        LauncherFragmentActivityBase page = Robolectric.buildActivity(LauncherFragmentActivityBase.class, opened).setup().get();
        assertTrue(page.findViewById(android.R.id.list) instanceof ListView);
    }
}
