/*
 * Each test sends the mine route from a plain QFragmentActivity, takes the intent that the
 * dispatch started, and builds MineActivity from it. It then checks the header, the card entries,
 * a touch routed to the sign-in row, or the fragments left after a recreation. Every test first
 * waits for the app start, and the ApiStandIn rule answers the page's requests. The signed-in
 * tests call signIn before the page is built, because the header is laid out from that state.
 * UserCardCache is static, so the cards that one open fetches are there for the next open in the
 * same test.
 */
package com.lantalio.atom.uc.access.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.access.fragment.UCMineFragment;
import com.lantalio.atom.uc.access.util.UserCardCache;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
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
 * qunaraphone://uc/mine: the page asks the server (the API stand-in) for its cards, keeps them,
 * and, opened again, lays out a signed-in user's header from them; opened the first time, its login
 * card's answer shows the user, with the header's tasks and the cards' entries, whose taps open their
 * links. Signed out, a finger on 签到 reaches its row, which opens the login.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class MineActivityTest {

    /**
     * JUnit builds a new instance of this class for each test method, so each test gets its own
     * rule instance.
     */
    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    /**
     * getNextStartedActivity removes the intent it returns, so each call to open must send the
     * route again; this method always does.
     */
    private static MineActivity open(QFragmentActivity from) {
        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/mine");
        // Runs the work the dispatch left on the main looper, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // setup() takes the page through create, start and resume, so its views and first requests
        // exist when the test reads them.
        return Robolectric.buildActivity(MineActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aSignedInUsersPageShowsTheirNameOnceItsCardsCameBack() throws Exception {
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-mine");
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        // This first open only makes the page ask for its cards; the returned page is not used.
        open(from);
        // The second open must wait for both cached results. Opened earlier, it would lay out the
        // header the way a first open does.
        UCAccessTests.waitFor(() -> UserCardCache.getTaskCardResult() != null && UserCardCache.getMainCardResult() != null);

        // This open finds both cards in UserCardCache, which is the path this test checks.
        MineActivity page = open(from);
        // String.valueOf turns a null text into "null" instead of throwing, so a missing name
        // fails the comparison with a readable message.
        assertEquals("uu-mine", String.valueOf(((TextView) page.findViewById(R.id.atom_uc_mine_title_login_nickname)).getText()));
        assertEquals(View.GONE, page.findViewById(R.id.atom_uc_mine_title_un_login_des).getVisibility());
    }

    @Test
    public void aSignedInUsersFirstOpenShowsTheirName() throws Exception {
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-first");
        MineActivity page = open(Robolectric.buildActivity(QFragmentActivity.class).setup().get());
        TextView name = page.findViewById(R.id.atom_uc_mine_title_login_nickname);
        // On a first open the name only arrives with the login card's answer, so the test polls
        // for it instead of reading it at once.
        UCAccessTests.waitFor(() -> "uu-first".equals(String.valueOf(name.getText())));
        assertEquals("uu-first", String.valueOf(name.getText()));
        assertEquals(View.GONE, page.findViewById(R.id.atom_uc_mine_title_un_login_des).getVisibility());
    }

    @Test
    public void aSignedInUsersCardsShowTheirEntriesAndATapOpensItsPage() throws Exception {
        StartsTheApp.waitForTheStart();
        UCAccessTests.signIn("uu-cards");
        MineActivity page = open(Robolectric.buildActivity(QFragmentActivity.class).setup().get());
        View root = page.getWindow().getDecorView();
        // The grid entry is the last thing this test waits for; once it shows, the cards' answers
        // have been laid out.
        UCAccessTests.waitFor(() -> UCAccessTests.texts(root).contains("常用旅客"));
        String texts = UCAccessTests.texts(root);
        // The collected texts are the failure message, so a missing entry shows what the page held
        // instead.
        assertTrue(texts, texts.contains("每日签到 签到领积分") && texts.contains("待支付") && texts.contains("余额"));

        // a finger on an entry of the icon grid: the grid's item click
        View row = UCAccessTests.findText(root, "常用旅客");
        // Climbs from the text view to the grid's direct child, which is the view performItemClick
        // needs. If no AdapterView is found, the climb reaches the root, whose parent is not a
        // View, and the cast throws.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) row.getParent();
        // getPositionForView maps the row back to its adapter position. The id is then looked up
        // for that same position, so the listener gets the values a real tap would give.
        int position = grid.getPositionForView(row);
        grid.performItemClick(row, position, grid.getItemIdAtPosition(position));
        // The click's start may be posted, so the looper runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && "qunaraphone://uc/travellerList".equals(next.getDataString()));
    }

    @Test
    public void signedOutATapOnSignInOpensTheLogin() throws Exception {
        StartsTheApp.waitForTheStart();
        MineActivity page = open(Robolectric.buildActivity(QFragmentActivity.class).setup().get());
        // This scroll is what puts the header in sight. Without it, the location read below could
        // point outside the visible window, and the touch would miss.
        page.findViewById(R.id.pub_fw_id_scrollview).scrollTo(0, 0); // the header in sight, as a user sees it first
        View word = UCAccessTests.findText(page.getWindow().getDecorView(), "签到");
        int[] at = new int[2];
        word.getLocationInWindow(at);
        // The tap lands at the middle of the word in window coordinates. For example, at = {40,
        // 200} with a width of 60 and a height of 30 gives x = 70 and y = 215.
        float x = at[0] + word.getWidth() / 2f;
        float y = at[1] + word.getHeight() / 2f;
        // Both events go to the root view, so the touch is routed down the hierarchy to whichever
        // view takes it: the clickable row, not the word. Sending DOWN and then UP at the same
        // point makes it a tap.
        word.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        word.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(page).getNextStartedActivity();
        // The login intent's data must name both the login route and attendance, which ties it to
        // the sign-in row.
        assertTrue(String.valueOf(login), login != null && login.getDataString().contains("uc/login") && login.getDataString().contains("attendance"));
    }

    @Test
    public void aPageRecreatedAfterARotationHoldsOneMineScreen() throws Exception {
        StartsTheApp.waitForTheStart();
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/mine");
        shadowOf(Looper.getMainLooper()).idle();
        // This is the same as open, but it keeps the controller, because recreate is called on it.
        ActivityController<MineActivity> page = Robolectric.buildActivity(MineActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // recreate destroys the page and builds it again from its saved state. Fragments restored
        // from that state and one added again in onCreate would give two screens.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int screens = 0;
        // The test counts only UCMineFragment instances, because the fragment manager may hold
        // other fragments.
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UCMineFragment) {
                screens++;
            }
        }
        assertEquals(1, screens);
    }
}
