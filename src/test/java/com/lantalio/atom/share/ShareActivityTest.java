/*
 * Registers one app that answers a plain-text ACTION_SEND, opens ShareActivity with share params
 * in JSON, and clicks the only entry in its grid. The share must go out as ACTION_SEND to that
 * app's activity, carrying the content and the URL as text, and the share screen must then close.
 */
package com.lantalio.atom.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareActivityTest {

    @Test
    public void linkIsSharedThroughTheChosenApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's shadow returns this entry for matching intents. It is filled with
        // a package, an activity name and the test application's own info so the grid can list it.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.applicationInfo = app.getApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);

        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra("shareType", "comm_share")
                .putExtra("params", "{\"title\":\"车票\",\"content\":\"快来看\",\"shareUrl\":\"https://t.example/1\"}");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(android.R.id.list);
        // Exactly one entry means the grid lists only the apps that resolve the plain-text send
        // intent.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The text is the content, two spaces, then the share URL. The title is not included.
        assertEquals("快来看  https://t.example/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.example.mail.Compose", sent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
