/*
 * Opens pages as a user does, by route from a blank QFragmentActivity, and moves along each
 * started intent with follow. follow records every controller, so closeThePages can tear them all
 * down after the test. pageIn reaches into the web container for the URL its inner WebView last
 * loaded, checks that it points into the app's assets, and reads that asset as text so a test can
 * match its title. The first test checks the login labels and two help links; the second reaches
 * the password login.
 */
package com.lantalio.atom.uc.access.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.activity.UCEditPassengerInfoActivity;
import com.lantalio.atom.uc.access.activity.UCLoginByPhoneActivity;
import com.lantalio.atom.uc.access.activity.UCLoginByPwdActivity;
import com.lantalio.atom.uc.access.base.UCBridgeActivity;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.hy.browser.HyBrowserProcessor;
import com.lantalio.hy.browser.HyWebBaseActivity;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The login page reads Chinese words; its privacy link, and the name note of the passenger edit
 * page, open their pages of the app's assets in the web container.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class AccountHelperPagesTest {

    /** The pages this test opened: closed after it, so that the app's list of open pages holds none of them. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeThePages() {
        // Closes newest first, each paused, stopped and destroyed, so a page goes before the one
        // that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    private <T extends Activity> T follow(Activity from, Class<T> page) {
        // Runs posted work first so that a deferred start is recorded. Then it checks the started
        // class, builds the page and records its controller for teardown.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(page, next).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The page that the container loads, and that it finds among the app's assets. */
    private static String pageIn(HyWebBaseActivity container) throws Exception {
        // The container's processor is a HyBrowserProcessor, and its web view holds the platform
        // WebView as its first child, whose shadow remembers the last loaded URL.
        HyWebView webView = (HyWebView) ((HyBrowserProcessor) container.getHyWebBaseProcessor()).getHyIWebView();
        String url = shadowOf((WebView) webView.getChildAt(0)).getLastLoadedUrl();
        String prefix = "file:///android_asset/";
        // The URL is the failure message, so a page loaded from elsewhere shows where it came
        // from.
        assertTrue(url, url.startsWith(prefix));
        try (InputStream in = container.getAssets().open(url.substring(prefix.length()))) {
            // "\\A" matches only the start of input, so next() returns the whole asset as one
            // token.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void loginPrivacyLinkAndPassengerNameNoteShowTheirPagesInTheContainer() throws Exception {
        StartsTheApp.waitForTheStart();
        ActivityController<QFragmentActivity> blank = Robolectric.buildActivity(QFragmentActivity.class).setup();
        opened.add(blank);
        QFragmentActivity from = blank.get();

        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/login");
        // The login route starts the bridge first, and the bridge then starts the phone login,
        // hence the two follows.
        UCLoginByPhoneActivity login = follow(follow(from, UCBridgeActivity.class), UCLoginByPhoneActivity.class);
        assertEquals("获取验证码", ((TextView) login.findViewById(R.id.atom_uc_btn_get_code)).getText().toString());
        assertEquals("其他登录方式", ((TextView) login.findViewById(R.id.atom_uc_ac_btn_other_ways_login)).getText().toString());
        TextView privacy = (TextView) login.findViewById(R.id.atom_uc_tv_protocol_privacy_policy);
        assertEquals("《隐私政策》", privacy.getText().toString());
        privacy.performClick();
        assertTrue(pageIn(follow(login, HyWebBaseActivity.class)).contains("<title>隐私政策</title>"));

        // The second route is sent from the same blank page, so follow reads its start from that
        // page again.
        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/passengerinfoEdit");
        UCEditPassengerInfoActivity edit = follow(from, UCEditPassengerInfoActivity.class);
        edit.findViewById(R.id.atom_uc_passenger_name_help).performClick();
        assertTrue(pageIn(follow(edit, HyWebBaseActivity.class)).contains("<title>姓名填写说明</title>"));
    }

    @Test
    public void theOtherWaysShowThePasswordLoginWhichHidesThePasswordTyped() throws Exception {
        StartsTheApp.waitForTheStart();
        ActivityController<QFragmentActivity> blank = Robolectric.buildActivity(QFragmentActivity.class).setup();
        opened.add(blank);
        SchemeDispatcher.sendScheme(blank.get(), "qunaraphone://uc/login");
        UCLoginByPhoneActivity login = follow(follow(blank.get(), UCBridgeActivity.class), UCLoginByPhoneActivity.class);
        // The password login entry stays hidden until the other login ways are opened.
        assertFalse(login.findViewById(R.id.atom_uc_iv_login_pwd).isShown());

        login.findViewById(R.id.atom_uc_ac_btn_other_ways_login).performClick();
        assertTrue(UCAccessTests.findText(login.getWindow().getDecorView(), "密码登录").isShown());
        login.findViewById(R.id.atom_uc_iv_login_pwd).performClick();
        EditText pwd = follow(login, UCLoginByPwdActivity.class).findViewById(R.id.atom_uc_et_input_pwd);
        assertEquals("请输入密码", String.valueOf(pwd.getHint()));
        // PasswordTransformationMethod masks what is typed, so the field hides the password.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
