package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantalio.atom.attemper.pupgrade.CheckUpdateActivity;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.hy.browser.HyBrowserProcessor;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * qunaraphone://uc/aboutus: the about page shows the version and opens the introduction, checks
 * for a newer version and opens the official weibo in the app's web page.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class AboutUsActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    @Test
    public void aboutLinkShowsTheVersionAndOpensTheIntroduction() {
        Intent opened = UCAccessTests.follow("qunaraphone://uc/aboutus");
        assertEquals(AboutUsActivity.class.getName(), opened.getComponent().getClassName());

        // Robolectric does not launch what the link names, so the page is built by hand from the
        // resolved intent.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, opened).setup().get();
        String version = String.valueOf(((TextView) about.findViewById(R.id.atom_uc_tvVersion)).getText());
        assertTrue(version, version.startsWith("版本号"));
        about.findViewById(R.id.atom_uc_ilIntroduce).performClick();
        assertEquals(QunarIntroductionActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkUpdateAsksTheUpdateServiceAndSaysThereIsNoNewerVersion() throws Exception {
        StartsTheApp.waitForTheStart();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                UCAccessTests.follow("qunaraphone://uc/aboutus")).setup().get();
        about.findViewById(R.id.atom_uc_ilUpdate).performClick();
        Intent link = shadowOf(about).getNextStartedActivity();
        // The target comes from the package manager's resolution of the started intent, not from
        // getComponent as in the first test.
        assertEquals(CheckUpdateActivity.class.getName(),
                about.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        ActivityController<CheckUpdateActivity> check = Robolectric.buildActivity(CheckUpdateActivity.class, link).setup();
        // The assertion below repeats the condition, so the test fails there with the actual toast
        // if the wait ends without it.
        UCAccessTests.waitFor(() -> "当前没有新版本".equals(UCAccessTests.latestToast()));
        assertEquals("当前没有新版本", UCAccessTests.latestToast());
        assertTrue(api.server().requests().toString(), api.server().requests().contains("/pitcher-proxy p_upgrade"));
        // The check page finishes itself once it has reported that there is no newer version.
        assertTrue(check.get().isFinishing());
    }

    @Test
    public void officialWeiboOpensTheWeiboInTheAppsWebPage() throws Exception {
        StartsTheApp.waitForTheStart();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                UCAccessTests.follow("qunaraphone://uc/aboutus")).setup().get();
        about.findViewById(R.id.atom_uc_ilWeibo).performClick();
        // The weibo row alone is idled before its started intent is read, so anything the tap
        // posts to the main thread has run first.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(HyWebBaseActivity.class.getName(), page.getComponent().getClassName());

        ActivityController<HyWebBaseActivity> web = Robolectric.buildActivity(HyWebBaseActivity.class, page).setup();
        // The web view is reached through the page's processor, cast to HyBrowserProcessor; the
        // platform WebView whose URL is checked is child 0 of the HyWebView.
        HyWebView webView = (HyWebView) ((HyBrowserProcessor) web.get().getHyWebBaseProcessor()).getHyIWebView();
        assertEquals("https://weibo.com/exampletravel", shadowOf((WebView) webView.getChildAt(0)).getLastLoadedUrl());
        // Takes the web page through pause, stop and destroy so it is torn down before the test
        // ends.
        web.pause().stop().destroy();
    }
}
