/*
 * Tests open a URL through H5Launcher and check the start intent it records, because Robolectric
 * records an activity start without running it. The helper then builds the H5Container from that
 * intent and runs the main looper so the container's fragment and web view exist. Each test then
 * acts on that web view: a JavaScript bridge job, a link check, a nav-bar refresh, a certificate
 * error or the web settings.
 */
package ctrip.android.view.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.widget.ImageView;

import ctrip.android.pay.R;
import ctrip.android.view.h5.jsbridge.NavBarController;
import ctrip.android.view.h5.view.H5Container;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Opening a web page starts the H5 container, which loads the page in its web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5ContainerTest {

    @Test
    public void openingAUrlLoadsItInTheContainer() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // The URL carries a query string, so the test shows it does not stop the page from
        // loading.
        H5Launcher.openUrl(caller, "https://secure.wallet.example/webapp/wallet/qrcodeguide?title=Guide");

        // openUrl only records an intent on the caller, so the container is built from that intent
        // in the next steps.
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(H5Container.class.getName(), opened.getComponent().getClassName());
        H5Container page = Robolectric.buildActivity(H5Container.class, opened).setup().get();
        // The fragment and its web view appear only once the looper runs, so fragment and webView
        // are read after this.
        shadowOf(Looper.getMainLooper()).idle();
        H5Fragment fragment = page.fragment;
        assertNotNull(fragment);
        assertNotNull(fragment.webView);
        String loaded = shadowOf(fragment.webView).getLastLoadedUrl();
        // The check only asks that the loaded URL contains the page path, so anything the
        // container adds to the URL does not fail the test. The URL is also the assertion message.
        assertTrue(loaded, loaded != null && loaded.contains("qrcodeguide"));
    }

    /**
     * This runs the same launch steps as the first test but skips its checks, so each of the tests
     * below starts from a loaded container.
     */
    private static H5Container open(String url) {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        H5Launcher.openUrl(caller, url);
        H5Container page = Robolectric.buildActivity(H5Container.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theMerchantInfoJobAnswersThePage() {
        H5WebView view = open("https://secure.wallet.example/webapp/wallet/qrcodeguide").fragment.webView;
        // The bridge parses this JSON and answers under the callback tag name. The answer goes
        // back to the page as a javascript: URL, which is why the last loaded URL is checked.
        view.getH5BusinessPlugin().doBusinessJob(
                "{\"businessType\":4,\"businessCode\":\"19200\",\"jsonParam\":{},\"callback_tagname\":\"cb\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(view).getLastLoadedUrl();
        // Only the prefix is checked; the payload inside the bridge call is not examined.
        assertTrue(js, js.startsWith("javascript:try{ __bridge_callback("));
    }

    @Test
    public void aLinkForAnOlderVersionThanTheAppsIsFollowed() {
        H5WebView view = open("https://secure.wallet.example/webapp/wallet/qrcodeguide").fragment.webView;
        // A false result leaves the navigation to the web view itself, so the link is followed and
        // not taken over by the app.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://secure.wallet.example/?minappver=8.0"));
    }

    @Test
    public void aPageSetsAnIconOnItsLeftButton() {
        H5Container page = open("https://secure.wallet.example/webapp/wallet/qrcodeguide");
        // The controller is fetched as the bridge object registered on the web view under its TAG,
        // just as page script would reach it.
        NavBarController navBar = (NavBarController) shadowOf(page.fragment.webView).getJavascriptInterface(NavBarController.TAG);
        // The left button entry names its icon by a drawable name; the refresh is applied on the
        // main thread, so the looper runs before the button is read.
        navBar.refresh("{\"left\":[{\"tagname\":\"close\",\"a_icon\":\"common_btn_back_arrow\"}]}");
        shadowOf(Looper.getMainLooper()).idle();

        ImageView left = page.findViewById(R.id.common_titleview_btn_left);
        // Calling getCurrent fails with an exception if no drawable was set, so the test fails
        // either way when the icon is missing.
        assertNotNull("the left button shows no icon", left.getDrawable().getCurrent());
    }

    @Test
    public void tappingContinueOnACertificateErrorCancelsTheLoad() {
        H5WebView view = open("https://secure.wallet.example/webapp/wallet/qrcodeguide").fragment.webView;
        final StringBuilder answers = new StringBuilder();
        // The handler records which choice the dialog makes. The result should be "cancel" alone,
        // never "proceed" or both.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed");
            }

            @Override
            public void cancel() {
                answers.append("cancel");
            }
        };
        // The client is called directly with an untrusted-certificate error and no certificate,
        // and it answers by showing an AlertDialog.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://secure.wallet.example/"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button is clicked and the handler is expected to cancel, so this choice
        // stops the load instead of carrying on past the error.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("cancel", answers.toString());
    }

    @Test
    public void scriptsInAFilePageGetNoAccessToOtherFilesOrOrigins() {
        H5WebView view = open("https://secure.wallet.example/webapp/wallet/qrcodeguide").fragment.webView;

        // Both settings must be off, so scripts in a file page can reach neither other files nor
        // other origins.
        assertFalse(view.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
    }
}
