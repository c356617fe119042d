package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lantalio.atom.uc.access.UCAccessTests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Inviting a traveller to fill in their own details: the share link asks the server for a share
 * token, here the API stand-in, and shares it; without the page's source, or without a share URL in
 * the answer, the page closes cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class UCInvitationActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    private static Activity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(UCInvitationActivity.class, intent).setup().get();
    }

    @Test
    public void answerWithoutShareUrlClosesThePageCancelled() throws InterruptedException {
        Activity page = open("http://mob.uc.vallalia.com/shareAddPassenger?source=train&IDType=1");
        long until = System.currentTimeMillis() + 10000;
        while (!page.isFinishing() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // The server's own message is what the page showed.
        assertEquals("成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void linkWithoutSourceClosesAtOnce() {
        Activity page = open("http://mob.uc.vallalia.com/shareAddPassenger?IDType=1");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertNull(ShadowToast.getLatestToast());
    }
}
