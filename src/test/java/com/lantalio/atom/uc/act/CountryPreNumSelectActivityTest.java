package com.lantalio.atom.uc.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.json.JsonUtils;
import com.lantalio.spider.QunarApp;
import com.lantalio.spider.StartsTheApp;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/** The country code picker that qunaraphone://uc/countryPreNum opens: a tapped country goes back. */
@Category(StartsTheApp.class)
@RunWith(RobolectricTestRunner.class)
@Config(application = QunarApp.class)
public class CountryPreNumSelectActivityTest {

    @Test
    public void aTappedCountryGoesBackToTheCaller() throws Exception {
        String countries = "{\"allCountryPreNums\":["
                + "{\"cname\":\"中国\",\"ename\":\"China\",\"prenum\":\"86\",\"pinyin\":\"zhongguo\",\"ishot\":true},"
                + "{\"cname\":\"日本\",\"ename\":\"Japan\",\"prenum\":\"81\",\"pinyin\":\"riben\"}]}";
        QFragmentActivity from = Robolectric.buildActivity(QFragmentActivity.class).setup().get();
        SchemeDispatcher.sendScheme(from, "qunaraphone://uc/countryPreNum?param=" + URLEncoder.encode(countries, "utf-8"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CountryPreNumSelectActivity.class.getName(), opened.getComponent().getClassName());

        CountryPreNumSelectActivity picker = Robolectric.buildActivity(CountryPreNumSelectActivity.class, opened).setup().get();
        picker.onWindowFocusChanged(true); // the list is filled once the window has focus
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) picker.findViewById(R.id.atom_pub_tag1);
        int japan = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CountryPreNum && "81".equals(((CountryPreNum) item).prenum)) {
                japan = i;
            }
        }
        assertTrue(japan >= 0);
        list.performItemClick(null, japan, japan);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        CountryPreNum picked = JsonUtils.parseObject(
                shadowOf(picker).getResultIntent().getStringExtra(CountryPreNum.TAG), CountryPreNum.class);
        assertEquals("日本", picked.cname);
    }
}
