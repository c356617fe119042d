/*
 * Drives a yis page end to end under Robolectric. Each test opens the train project's index page
 * through YisPageTestSupport, then checks one thing: the page stack, the title bar, the answers of
 * plug-in calls, the resources the web view is served, or how the screen is rebuilt. Calls from
 * the page go straight to a PluginMsgReceiver as Params whose option carries the page's id, and a
 * StoragePluginTest.Answers collects the answers in call order. The main looper is idled after
 * each step so that work posted to it runs before the state is asserted.
 */
package com.lantalio.atom.yis.hy.yis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.yis.hy.R;
import com.lantalio.atom.yis.hy.plugin.PluginMsgReceiver;
import com.lantalio.atom.yis.hy.plugin.storage.StoragePluginTest;
import com.lantalio.atom.yis.hy.view.YisView;
import com.lantalio.atom.yis.hy.view.loading.YisLoadingStateHelper;
import com.lantalio.atom.yis.lib.bridge.Params;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.hywebview.HyWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** A yis link opens the page of its project in the container, under its title bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YisMainActivityTest {

    @Test
    public void aYisLinkOpensItsPageWithItsTitle() throws Exception {
        YisBaseProcessor processor = YisPageTestSupport.openTrainPage();

        // The opened page carries the hybrid id from the link and shows the naviBar title
        // somewhere in its view tree. It is also the screen's only web view.
        YisView page = processor.getActivityHelper().getCurrentHyView();
        assertNotNull(page);
        assertEquals("train_yis", page.getWebViewInfo().getHybridId());
        assertTrue(YisPageTestSupport.texts(page).contains("车次列表"));
        assertEquals(1, processor.getActivityItem().getHyWebViews().size());

        // the title bar's back button asks the page first; unanswered, it closes the only page and
        // with it the screen
        ViewGroup titleBar = (ViewGroup) ((ViewGroup) page.findViewById(R.id.atom_yis_view_title)).getChildAt(0);
        // The first child of the bar inside the title view is clicked, which is the back button in
        // this layout.
        titleBar.getChildAt(0).performClick();
        // The looper is idled for a second with idleFor, not just drained with idle, so posts
        // delayed by up to that long also run before the screen's state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(processor.getActivityItem().activity.isFinishing());
    }

    @Test
    public void thePageOpensAnotherPageAndComesBackToItWithTheRouter() throws Exception {
        YisBaseProcessor processor = YisPageTestSupport.openTrainPage();
        YisView first = processor.getActivityHelper().getCurrentHyView();
        StoragePluginTest.Answers answers = new StoragePluginTest.Answers();
        PluginMsgReceiver receiver = new PluginMsgReceiver();
        // The receiver's hybrid id matches the page's, so its calls are taken as the train
        // project's.
        receiver.setHybridId("train_yis");

        // router.open gets the project, the new page's name and its url. The pageName is what the
        // new top page later reports as its own.
        JSONObject open = new JSONObject();
        open.put("hybridId", "train_yis");
        open.put("pageName", "detail");
        open.put("url", "https://resources.example/train_yis/prd/index.html#detail");
        // The option names the first page by its pageId, so the call counts as coming from that
        // page.
        receiver.receive(new Params("router.open", open, YisPageTestSupport.pageOption(first)), answers);
        shadowOf(Looper.getMainLooper()).idle();
        // The new page is now on top, and the stack holds two web views.
        YisView second = processor.getActivityHelper().getCurrentHyView();
        assertEquals("detail", second.getWebViewInfo().getPageName());
        assertEquals(2, processor.getActivityItem().getHyWebViews().size());

        // router.back is sent from the second page with empty data.
        receiver.receive(new Params("router.back", new JSONObject(), YisPageTestSupport.pageOption(second)), answers);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame shows that the page back on top is the very view object opened first, not a
        // rebuilt one.
        assertSame(first, processor.getActivityHelper().getCurrentHyView());
        assertEquals(1, processor.getActivityItem().getHyWebViews().size());
        // Both calls, open and back, were answered ok, in the order they were made.
        assertEquals("[ok , ok ]", answers.answers.toString());
    }

    @Test
    public void anAppApiThatNoPlugInServesIsAnsweredAsUnknown() throws Exception {
        YisView page = YisPageTestSupport.currentPage(YisPageTestSupport.openTrainPage());
        StoragePluginTest.Answers answers = new StoragePluginTest.Answers();
        PluginMsgReceiver receiver = new PluginMsgReceiver();
        receiver.setHybridId("train_yis");

        // a name of the library's own table (share.share), which no plug-in here registers
        receiver.receive(new Params("share.share", new JSONObject(), YisPageTestSupport.pageOption(page)), answers);
        shadowOf(Looper.getMainLooper()).idle();
        // The only answer is a failure carrying 10001, which is the result this test expects for
        // an API nobody serves.
        assertEquals("[fail 10001]", answers.answers.toString());
    }

    @Test
    public void thePagesHtmlComesFromItsPackageAndOnlyAMissingPageShowsTheFailure() throws Exception {
        YisBaseProcessor processor = YisPageTestSupport.openTrainPage();
        YisView page = processor.getActivityHelper().getCurrentHyView();
        String pageId = page.getYisInfo().getPageId();
        // The WebView nested as the HyWebView's first child holds the client, so requests can be
        // fed to that client directly.
        WebView web = (WebView) ((HyWebView) page.getHyIWebView()).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // the requests as the page's web view makes them
        WebResourceResponse html = client.shouldInterceptRequest(web, "https://resources.example/train_yis/prd/index.html");
        // A Scanner with the \A delimiter reads the whole stream as one token. The body must
        // therefore equal, byte for byte, the index.html text that YisPageTestSupport.install
        // packaged.
        assertEquals("<html><body>车次</body></html>", new Scanner(html.getData(), StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        shadowOf(Looper.getMainLooper()).idle();
        // Serving from the package leaves the failure flag unset. That flag is kept per pageId.
        assertFalse(YisLoadingStateHelper.isShownFailedPage(pageId));

        // A path the package's file list lacks gets no response, which leaves the web view to
        // fetch it itself. It also marks the failure page as shown for this page.
        assertNull(client.shouldInterceptRequest(web, "https://resources.example/train_yis/prd/gone.html"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(YisLoadingStateHelper.isShownFailedPage(pageId));

        // the screen's end, which takes the page with it: a later screen's first page asks for the last one's failure
        processor.onDestroy();
    }

    @Test
    public void theOpenPagesComeBackWhenTheScreenIsMadeAgain() throws Exception {
        // openTrainScreen is used here rather than openTrainPage because recreate needs the
        // activity controller.
        ActivityController<HyWebBaseActivity> screen = YisPageTestSupport.openTrainScreen();

        // a configuration change the manifest leaves to the system (a new locale, say) makes the
        // screen again from its saved state
        screen.recreate();
        // After recreate, get() returns the new activity instance, not the one first set up.
        shadowOf(Looper.getMainLooper()).idle();

        // The rebuilt screen keeps running with exactly one page, the index that the original link
        // named.
        assertFalse(screen.get().isFinishing());
        YisBaseProcessor processor = (YisBaseProcessor) screen.get().getHyWebBaseProcessor();
        YisView page = processor.getActivityHelper().getCurrentHyView();
        assertNotNull(page);
        assertEquals("index", page.getWebViewInfo().getPageName());
        assertEquals(1, processor.getActivityItem().getHyWebViews().size());
    }
}
