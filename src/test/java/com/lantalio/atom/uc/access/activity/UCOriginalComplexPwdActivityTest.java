package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** qunaraphone://uc/modify_cpwd asks a signed-in user for the old password, sends it to be checked and shows the answer. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCOriginalComplexPwdActivityTest {

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theOldPasswordIsSentToBeCheckedAndTheRefusalShows() throws Exception {
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-modify-pwd");
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/modify_cpwd");
        shadowOf(Looper.getMainLooper()).idle();
        UCOriginalComplexPwdActivity page = Robolectric.buildActivity(UCOriginalComplexPwdActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        EditText pwd = (EditText) page.findViewById(R.id.atom_uc_et_original_complex_pwd);
        assertEquals("请输入原密码", String.valueOf(pwd.getHint()));

        pwd.setText("abc12");
        page.findViewById(R.id.atom_uc_btn_next_step).performClick();
        pwd.setText("abc12345");
        page.findViewById(R.id.atom_uc_btn_next_step).performClick();
        UCAccessTests.waitFor(() -> "无法校验原密码".equals(UCAccessTests.latestToast()));
        assertEquals("无法校验原密码", UCAccessTests.latestToast());
        // the short password sent nothing
        assertEquals(1, server.requests().stream().filter(r -> r.endsWith(" p_ucSensitiveVerifyInput")).count());
    }
}
