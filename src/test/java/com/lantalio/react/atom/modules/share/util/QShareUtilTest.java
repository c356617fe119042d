/*
 * Checks how share channels requested from JavaScript become channel beans and are then narrowed
 * to those an installed app can serve. The package manager is given a single SMS activity that
 * answers a plain-text send intent, so only the SMS channel survives the second step.
 */
package com.lantalio.react.atom.modules.share.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.lantalio.react.atom.modules.share.bean.ShareTypeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QShareUtilTest {

    @Test
    public void onlyChannelsWhoseAppIsInstalledAreOffered() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.ui.ComposeMessageActivity";
        sms.activityInfo.applicationInfo = app.getApplicationInfo();
        // Without this entry no activity resolves the send intent, and the filter would offer
        // nothing.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), sms);

        List<ShareTypeBean> channels = QShareUtil.convertFromArray(JavaOnlyArray.of(
                JavaOnlyMap.of("type", "sms", "title", "车票", "link", "https://t.example/1"),
                JavaOnlyMap.of("type", "QQFriend", "title", "车票"),
                JavaOnlyMap.of("type", "noSuchChannel")));
        // The unknown channel type yields no bean, so three entries give two.
        assertEquals(2, channels.size());

        List<ShareTypeBean> offered = QShareUtil.filterFromeExistedApp(channels, app);
        // QQFriend has no resolving app here, so only SMS remains, and it carries the class name
        // of the activity that answered the intent.
        assertEquals(1, offered.size());
        assertEquals("sms", offered.get(0).jsType);
        assertEquals("com.android.mms.ui.ComposeMessageActivity", offered.get(0).clsName);
    }
}
