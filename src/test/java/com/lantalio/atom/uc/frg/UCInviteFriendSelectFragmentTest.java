/*
 * Exercises the invite-friends link with an ApiServerStandIn started before each test and a user
 * result JSON put into GlobalEnv for the signed-in cases. One test walks the whole flow: it waits
 * for the empty list to load, opens the add page from a title-bar item and feeds its result back
 * to the list. It then picks the one row and confirms. The other tests expect no intent when
 * signed out, and a toast with the page kept open when confirming with nothing picked.
 */
package com.lantalio.atom.uc.frg;

import static com.lantalio.atom.uc.access.UCAccessTests.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentActivityBase;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.patch.view.TitleBarItem;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * qunaraphone://uc/inviteFriends: a signed-in user adds a friend, picks them and sends the
 * invitation to the API stand-in; signed out, the link opens nothing.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class UCInviteFriendSelectFragmentTest {

    private ApiServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiServerStandIn.start();
    }

    @After
    public void tearDown() {
        // The user JSON is removed after every test, because signedOutTheLinkOpensNothing expects
        // no user to be present.
        GlobalEnv.getInstance().removeUserResultJson();
        server.stop();
    }

    /**
     * Polls the condition, draining the main looper between tries, for up to ten seconds. On
     * timeout it returns quietly, so the caller's own assertion afterwards is what reports the
     * failure.
     */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < until) {
            // Idling runs work already posted to the main thread; the short sleep leaves time for
            // other threads to post more before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Depth-first search of the view tree for a TitleBarItem whose first child is a TextView with
     * exactly the given text. It returns the first match in child order, or null when none
     * matches, in which case the caller's performClick throws a NullPointerException.
     */
    private static TitleBarItem titleItem(View view, String text) {
        if (view instanceof TitleBarItem && ((ViewGroup) view).getChildCount() > 0
                && ((ViewGroup) view).getChildAt(0) instanceof TextView
                && text.equals(String.valueOf(((TextView) ((ViewGroup) view).getChildAt(0)).getText()))) {
            return (TitleBarItem) view;
        }
        // A TitleBarItem with other text is still a ViewGroup, so its children are searched as
        // well.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TitleBarItem found = titleItem(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAddedFriendIsPickedAndInvited() throws Exception {
        GlobalEnv.getInstance().putUserResultJson("{\"data\":{\"uinfo\":{\"uuid\":\"u-1\",\"username\":\"traveller\"}}}");
        Intent opened = follow("qunaraphone://uc/inviteFriends");
        assertEquals(UCInviteFriendSelectFragment.class.getName(), opened.getStringExtra(LauncherFragmentUtils.EXTRA_FRAGMENT));
        final LauncherFragmentActivityBase page = Robolectric.buildActivity(LauncherFragmentActivityBase.class, opened).setup().get();
        final ListView friends = (ListView) page.findViewById(R.id.atom_uc_invite_friend_list);
        // The list's progress dialog comes up once the request starts, and goes when it is answered.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // A null latest dialog keeps waitUntil polling, so this count of zero is read only after a
        // dialog has come up and closed, or after ten seconds have passed.
        assertEquals(0, friends.getAdapter().getCount());

        titleItem(page.getWindow().getDecorView(), "添加").performClick();
        Intent addPage = shadowOf(page).getNextStartedActivity();
        assertEquals(UCInviteFriendAddFragment.class.getName(), addPage.getStringExtra(LauncherFragmentUtils.EXTRA_FRAGMENT));
        LauncherFragmentActivityBase add = Robolectric.buildActivity(LauncherFragmentActivityBase.class, addPage).setup().get();
        ((EditText) add.findViewById(R.id.atom_pub_edt_invite_friend_add_contact_name)).setText("张三");
        ((EditText) add.findViewById(R.id.atom_pub_edt_invite_friend_add_contact_phone)).setText("13800000000");
        titleItem(add.getWindow().getDecorView(), "保存").performClick();
        assertTrue(add.isFinishing());
        // Robolectric does not pass the add page's result to the list by itself, so the recorded
        // code and intent are delivered by hand to the list that started it.
        shadowOf(page).receiveResult(addPage, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        assertEquals(1, friends.getAdapter().getCount());
        // Only the position matters to the item click here; the row view and id are passed as null
        // and zero.
        friends.performItemClick(null, 0, 0);
        page.findViewById(R.id.atom_uc_invite_friend_confirm).performClick();
        waitUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void signedOutTheLinkOpensNothing() {
        assertNull(follow("qunaraphone://uc/inviteFriends"));
    }

    @Test
    public void withNoFriendPickedNothingIsSent() throws Exception {
        GlobalEnv.getInstance().putUserResultJson("{\"data\":{\"uinfo\":{\"uuid\":\"u-1\",\"username\":\"traveller\"}}}");
        LauncherFragmentActivityBase page = Robolectric.buildActivity(LauncherFragmentActivityBase.class,
                follow("qunaraphone://uc/inviteFriends")).setup().get();
        page.findViewById(R.id.atom_uc_invite_friend_confirm).performClick();
        // The toast is read before any idling, so it must have been raised directly by the click.
        assertEquals("请选择要邀请的好友", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!page.isFinishing());
    }
}
