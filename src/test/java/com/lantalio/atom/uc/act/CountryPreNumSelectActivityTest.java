/*
 * Opens the country-code picker from its link and fills its list by reporting window focus inside
 * a wait loop. It checks the first seven entries, the first section's name and where the second
 * section starts. A pinyin keyword typed in the search box, with or without a trailing space, must
 * leave a single result after the search delay. Tapping that result finishes the picker with
 * RESULT_OK and the country as JSON under CountryPreNum.TAG. A third test opens the picker with
 * the caller's current code in param and expects no toast.
 */
package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.UCAccessTests;
import com.lantalio.atom.uc.misc.CountryPreNumListAdapter;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.json.JsonUtils;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The country code picker that qunaraphone://uc/countryPreNum opens: it lists the countries that
 * the server (the API stand-in) keeps, the popular ones first, finds one by its pinyin, and the
 * tapped one goes back.
 */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class CountryPreNumSelectActivityTest {

    @Rule
    public final UCAccessTests.ApiStandIn api = new UCAccessTests.ApiStandIn();

    @Test
    public void theServersCountriesAreListedAndOneIsFoundAndPicked() throws Exception {
        Intent opened = UCAccessTests.follow("qunaraphone://uc/countryPreNum");
        assertEquals(CountryPreNumSelectActivity.class.getName(), opened.getComponent().getClassName());

        CountryPreNumSelectActivity picker = Robolectric.buildActivity(CountryPreNumSelectActivity.class, opened).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.atom_pub_tag1);
        // Focus is reported again on every pass, and the adapter is null-checked because it may
        // not be set yet.
        UCAccessTests.waitFor(() -> {
            picker.onWindowFocusChanged(true); // the list is filled once the window has focus
            return list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        // the countries the server marks as popular lead the list, under 热门
        StringBuilder top = new StringBuilder();
        // Reads positions 0 to 6; position 7 belongs to the next section, as the section check
        // below shows.
        for (int i = 0; i < 7; i++) {
            top.append(((CountryPreNum) list.getAdapter().getItem(i)).cname).append(' ');
        }
        assertEquals("中国 中国香港 中国澳门 中国台湾 美国 日本 韩国 ", top.toString());
        assertEquals("热门", ((CountryPreNumListAdapter) list.getAdapter()).getSections()[0]);
        // Section 1 starting at position 7 means the 热门 section holds exactly the seven entries
        // read above.
        assertEquals(7, ((CountryPreNumListAdapter) list.getAdapter()).getPositionForSection(1));

        ((EditText) picker.findViewById(R.id.atom_pub_et_suggest)).setText("riben");
        ListView found = (ListView) picker.findViewById(R.id.atom_pub_listview);
        // Advances the main looper clock by 600 ms so a search that is delayed after typing can
        // run; the loop below then waits for results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        UCAccessTests.waitFor(() -> found.getAdapter().getCount() > 0);
        assertEquals(1, found.getAdapter().getCount());
        // A null view is passed, so the click must pick its item by position alone.
        found.performItemClick(null, 0, 0);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result extra is a JSON string, parsed back with JsonUtils so its fields can be
        // compared.
        CountryPreNum picked = JsonUtils.parseObject(
                shadowOf(picker).getResultIntent().getStringExtra(CountryPreNum.TAG), CountryPreNum.class);
        assertEquals("日本", picked.cname);
        assertEquals("81", picked.prenum);
    }

    @Test
    public void aKeywordTypedWithATrailingSpaceFindsTheCountry() throws Exception {
        Intent opened = UCAccessTests.follow("qunaraphone://uc/countryPreNum");
        CountryPreNumSelectActivity picker = Robolectric.buildActivity(CountryPreNumSelectActivity.class, opened).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.atom_pub_tag1);
        UCAccessTests.waitFor(() -> {
            picker.onWindowFocusChanged(true);
            return list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });

        ((EditText) picker.findViewById(R.id.atom_pub_et_suggest)).setText("riben ");
        ListView found = (ListView) picker.findViewById(R.id.atom_pub_listview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        UCAccessTests.waitFor(() -> found.getAdapter().getCount() > 0);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals(View.VISIBLE, found.getVisibility());
    }

    @Test
    public void openingThePickerWithTheCurrentCodeShowsNoToast() throws Exception {
        // param: {"lastSelect":{"prenum":"86"}}, the code the calling page has now
        Intent opened = UCAccessTests.follow("qunaraphone://uc/countryPreNum?param=%7B%22lastSelect%22%3A%7B%22prenum%22%3A%2286%22%7D%7D");
        Robolectric.buildActivity(CountryPreNumSelectActivity.class, opened).setup().get();
        // Idles so any toast posted while the page starts is shown before latestToast is read;
        // null means none was shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UCAccessTests.latestToast());
    }
}
