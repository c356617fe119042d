/*
 * Sends links through SchemeDispatcher from a QFragmentActivity and checks where the router takes
 * them. In-domain and type=browser links reach HyWebBaseActivity with the page loaded and its bar
 * shown. An address outside the app's domains, without type=browser, goes to the system as a plain
 * view intent. The last test reaches the container from the user centre's fingerprint guide by
 * clicking the link span in its agreement text. send drains the main looper before reading the
 * started intent, because routing finishes in posted work.
 */
package com.lantalio.hy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.yis.hy.yis.YisPageTestSupport;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/**
 * A screen's "qunaraphone://hy?url=…" link goes through the router to the page in the container; so
 * does the app's browser link (http://browser…/get/nativeJs?params={"url": …}).
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class HyMainRouterActionTest {

    /**
     * Returns the next activity the sender started, or null when routing started none.
     */
    private static Intent send(QFragmentActivity from, String link) {
        SchemeDispatcher.sendScheme(from, link);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void aPageOfTheAppOpensUnderTheBrowserBarAndBackClosesIt() throws Exception {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        String page = "https://m.vallalia.com/h5/about?action=rules";
        // type=browser asks for the app's browser bar over the page.
        Intent opened = send(from, "qunaraphone://hy?type=browser&url=" + URLEncoder.encode(page, "utf-8"));

        assertEquals(HyWebBaseActivity.class.getName(), opened.getComponent().getClassName());
        HyWebBaseActivity screen = Robolectric.buildActivity(HyWebBaseActivity.class, opened).setup().get();
        HyWebView webView = (HyWebView) ((HyBrowserProcessor) screen.getHyWebBaseProcessor()).getHyIWebView();
        // The exact address, query included, is what the inner WebView last loaded.
        assertEquals(page, shadowOf((WebView) webView.getChildAt(0)).getLastLoadedUrl());
        // browser_right belongs to the browser bar, and the bar's back label is among the screen's
        // texts.
        assertNotNull(screen.findViewById(com.lantalio.hy.base.R.id.browser_right));
        assertTrue(YisPageTestSupport.texts(screen.getWindow().getDecorView()).contains("返回"));

        // With only the one page, back finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLinksNavigationTitlesThePage() throws Exception {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        // the user centre's about page's business licence link
        Intent opened = send(from, "qunaraphone://hy?url=http%3A%2F%2Fpay.example%2Fsite%2Fstatic%2Fpage%2FbusinessLicense.html&navigation="
                + "%7B%22title%22%3A%7B%22style%22%3A%22text%22%2C%22text%22%3A%22%E8%AF%81%E7%85%A7%E4%BF%A1%E6%81%AF%22%7D%7D");
        // The title text from the link's navigation parameter must appear somewhere in the
        // screen's view tree.
        HyWebBaseActivity screen = Robolectric.buildActivity(HyWebBaseActivity.class, opened).setup().get();
        assertTrue(YisPageTestSupport.texts(screen.getWindow().getDecorView()).contains("证照信息"));
    }

    @Test
    public void anAddressOutsideTheAppsDomainsGoesToTheSystemUnlessTheLinkAsksForTheBrowser() throws Exception {
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        String page = "https://elsewhere.test/terms.html";
        // navibar-none with an outside address yields an implicit intent. Its data is the page and
        // it has no component, so the system picks the app that shows it.
        Intent handed = send(from, "qunaraphone://hy?type=navibar-none&url=" + URLEncoder.encode(page, "utf-8"));
        assertEquals(Uri.parse(page), handed.getData());
        assertNull(handed.getComponent());

        // The same address with type=browser stays in the container.
        Intent opened = send(from, "qunaraphone://hy?type=browser&url=" + URLEncoder.encode(page, "utf-8"));
        assertEquals(HyWebBaseActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** The user centre's fingerprint guide: its protocol's link sends the app's browser link. */
    @Test
    @SuppressWarnings("unchecked")
    public void theFingerprintGuidesProtocolOpensInTheAppsWebPage() throws Exception {
        // The guide needs the app started and a signed-in user.
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-guide");
        String protocol = "https://elsewhere.test/fingerprint.html?from=guide";
        // Uri.encode keeps the Chinese texts and the protocol address intact as query values.
        // follow returns the intent that opens the guide activity.
        Intent link = UCAccessTests.follow("qunaraphone://uc/fingerprintGuide?agreeText=" + Uri.encode("同意《指纹支付协议》")
                + "&protocolText=" + Uri.encode("《指纹支付协议》") + "&protocolUrl=" + Uri.encode(protocol));
        // The activity class is loaded by name from that intent rather than named in the test.
        Activity guide = Robolectric.buildActivity((Class<Activity>) Class.forName(link.getComponent().getClassName()), link)
                .setup().get();
        TextView agree = guide.findViewById(com.lantalio.atom.uc.R.id.atom_uc_tv_agree_protocol);
        Spanned words = (Spanned) agree.getText();
        // The first clickable span is clicked directly, as a tap on the protocol words would do.
        words.getSpans(0, words.length(), ClickableSpan.class)[0].onClick(agree);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(guide).getNextStartedActivity();

        assertEquals(HyWebBaseActivity.class.getName(), opened.getComponent().getClassName());
        HyWebBaseActivity screen = Robolectric.buildActivity(HyWebBaseActivity.class, opened).setup().get();
        HyWebView webView = (HyWebView) ((HyBrowserProcessor) screen.getHyWebBaseProcessor()).getHyIWebView();
        // Unlike the navibar-none link above, this outside address opens inside the app's
        // container, with exactly the protocol url loaded.
        assertEquals(protocol, shadowOf((WebView) webView.getChildAt(0)).getLastLoadedUrl());
    }
}
