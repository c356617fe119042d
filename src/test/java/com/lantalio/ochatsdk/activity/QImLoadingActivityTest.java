package com.lantalio.ochatsdk.activity;

import static com.lantalio.imsdk.XmppTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lantalio.imsdk.XmppTestSupport;
import com.lantalio.ochatsdk.OchatTestSupport;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.standin.ApiServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat's loading page: without the address to ask a session id from, it has nothing to load
 * and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class QImLoadingActivityTest {

    @Test
    public void pageWithoutASessionAddressCloses() {
        OchatTestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImLoadingActivity.class)
                .putExtra("nickname", "Ann");

        QImLoadingActivity page = Robolectric.buildActivity(QImLoadingActivity.class, intent).setup().get();

        assertTrue(page.isFinishing());
    }

    @Test
    public void theSessionIsAskedForOnceTheUserSignsInFromThePage() throws Exception {
        ApiServerStandIn api = ApiServerStandIn.start();
        try {
            String me = OchatTestSupport.signIn();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QImLoadingActivity.class)
                    .putExtra("getSidUrl", api.baseUrl() + "/qcadmin/api/getsid?bu=train&line=ticket")
                    .putExtra("nickname", "Ann");
            ActivityController<QImLoadingActivity> controller = Robolectric.buildActivity(QImLoadingActivity.class, intent).setup();

            // the page sent the user to sign in; the user does and comes back to it
            UserInfo user = new UserInfo();
            user.uuid = "uu-" + me;
            user.userid = me;
            user.uname = me;
            UserResult.UserData data = new UserResult.UserData();
            data.setUinfo(user);
            UserResult result = new UserResult();
            result.data = data;
            UCUtils.getInstance().saveCookie(result);
            controller.pause().stop().restart().start().resume();

            waitUntil(() -> api.requests().contains("/qcadmin/api/getsid"));
        } finally {
            XmppTestSupport.signOut();
            api.stop();
        }
    }
}
