/*
 * Tests that build a QDCityListView in a fresh activity, feed it a QDCityDataManager made from
 * domestic and overseas JSON together with an init config, and then read back the lists, header
 * grids and letter index the view builds. Host calls are captured through a dynamic proxy of
 * SwipeListener. domesticHead fills only the domestic side, and openWithOverseas fills only the
 * overseas side. find searches the built view tree for a header of a given class.
 */
package com.lantalio.llama.qdesign.cityList;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.domestic.history.HistoryCityHeaderView;
import com.lantalio.llama.qdesign.cityList.domestic.hotCitys.HotCityHeaderView;
import com.lantalio.llama.qdesign.cityList.domestic.recommend.RecommendCityHeaderView;
import com.lantalio.llama.qdesign.cityList.inter.hotCities.InterHotCityHeaderView;
import com.lantalio.llama.qdesign.cityList.manager.QDCityDataCommonProtocol;
import com.lantalio.llama.qdesign.cityList.manager.QDCityDataManager;
import com.lantalio.llama.qdesign.cityList.manager.QDDomesticConfig;
import com.lantalio.llama.qdesign.cityList.manager.QDInterConfig;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QDCityListViewTest {

    @Test
    public void aTappedCityIsHandedToTheHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QDCityListView cities = new QDCityListView(activity);
        // Setting the list as the activity's content attaches it to a window, so lookups and
        // clicks behave as they do on screen.
        activity.setContentView(cities);
        final List<String> told = new ArrayList<>();
        // The proxy records the name of each method called on it. When the call has arguments, it
        // adds the engName of the first one, read as a JSONObject. A tap on Shanghai is recorded
        // as "onClickItem shanghai", and a call with no arguments as just its name.
        QDCityView.SwipeListener host = (QDCityView.SwipeListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{QDCityView.SwipeListener.class}, (p, m, a) -> {
                    told.add(m.getName() + (a == null ? "" : " " + ((JSONObject) a[0]).getString("engName")));
                    return null;
                });
        // This data has two letters: B with one city, and S with two.
        JSONObject domestic = JSON.parseObject("{\"title\":\"选择出发城市\","
                + "\"domesticCities\":{\"B\":[{\"displayName\":\"北京\",\"engName\":\"beijing\"}],"
                + "\"S\":[{\"displayName\":\"上海\",\"engName\":\"shanghai\"},{\"displayName\":\"深圳\",\"engName\":\"shenzhen\"}]}}");
        cities.setCityManager(new QDCityDataManager(domestic, new JSONObject()), host, new QDCityDataCommonProtocol.QDInitConfig() {
            public List<String> tabsName() { return Arrays.asList("国内", "国际"); }
            // "shanghai" matches Shanghai's engName, and that is why Shanghai's row shows its
            // match marker below.
            public String currentCity() { return "shanghai"; }
            public QDDomesticConfig getDomesticConfig() { return new QDDomesticConfig(); }
            public QDInterConfig getInterConfig() { return new QDInterConfig(); }
            public String getInterFirTabName() { return "历史/热门"; }
            public String getInterHotName() { return "热门"; }
        });

        assertEquals("选择出发城市", ((TextView) cities.findViewById(R.id.qd_title)).getText().toString());
        ListView list = cities.findViewById(R.id.qd_city_tag1);
        ListAdapter rows = list.getAdapter();
        // The head views, then one row a city.
        assertEquals(4, rows.getCount());
        // Position 2 is Shanghai: the head row is at 0 and Beijing at 1, following the JSON order
        // B then S.
        View shanghai = rows.getView(2, null, list);
        assertEquals("上海", ((TextView) shanghai.findViewById(R.id.qd_tvName)).getText().toString());
        // The marker is shown because this row's city is the config's current city.
        assertEquals(View.VISIBLE, shanghai.findViewById(R.id.qd_tvMatch).getVisibility());
        shanghai.performClick();
        assertEquals("[onClickItem shanghai]", told.toString());

        // After the switch, the international tab is visible and the domestic tab becomes
        // INVISIBLE rather than GONE.
        cities.switchTab(QDCityListView.INTER_CITY);
        assertEquals(View.VISIBLE, cities.findViewById(R.id.qd_city_rlTab2).getVisibility());
        assertEquals(View.INVISIBLE, cities.findViewById(R.id.qd_city_rlTab1).getVisibility());
        cities.findViewById(R.id.it_close_view).performClick();
        // The close view reports through onTouchOutside, and it is the last call the host saw.
        assertEquals("onTouchOutside", told.get(told.size() - 1));
    }

    /** Opens the domestic list on the given data and limits; returns the head views above the cities. */
    private static View domesticHead(String data, final QDDomesticConfig limits) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QDCityListView cities = new QDCityListView(activity);
        activity.setContentView(cities);
        QDCityView.SwipeListener host = (QDCityView.SwipeListener) Proxy.newProxyInstance(
                QDCityListViewTest.class.getClassLoader(), new Class<?>[]{QDCityView.SwipeListener.class}, (p, m, a) -> null);
        cities.setCityManager(new QDCityDataManager(JSON.parseObject(data), new JSONObject()), host, new QDCityDataCommonProtocol.QDInitConfig() {
            public List<String> tabsName() { return Arrays.asList("国内", "国际"); }
            public String currentCity() { return "shanghai"; }
            public QDDomesticConfig getDomesticConfig() { return limits; }
            public QDInterConfig getInterConfig() { return new QDInterConfig(); }
            public String getInterFirTabName() { return "历史/热门"; }
            public String getInterHotName() { return "热门"; }
        });
        ListView list = cities.findViewById(R.id.qd_city_tag1);
        // Position 0 of the domestic adapter is the head view that holds the history, hot and
        // recommend headers.
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * A depth-first, pre-order search: root is checked first, then each child in index order. It
     * returns the first view of the given type, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void noLimitShowsEveryHistoryAndHotCityWithoutAMoreCell() {
        String three = "[{\"displayName\":\"北京\",\"engName\":\"beijing\"},{\"displayName\":\"上海\",\"engName\":\"shanghai\"},"
                + "{\"displayName\":\"深圳\",\"engName\":\"shenzhen\"}]";
        QDDomesticConfig noLimit = new QDDomesticConfig();
        // Both limits are set to zero; with three cities each, the grids below must show all
        // three.
        noLimit.domesticHisLimit = 0;
        noLimit.domesticHotLimit = 0;
        View head = domesticHead("{\"domesticHistoryCities\":{\"cities\":" + three + "},"
                + "\"domesticHotCity\":{\"title\":\"热门\",\"cities\":" + three + "}}", noLimit);
        GridView history = find(head, HistoryCityHeaderView.class).findViewById(R.id.qd_gridview);
        GridView hot = find(head, HotCityHeaderView.class).findViewById(R.id.qd_gridview);
        // The count is 3, one cell per city, so there is no extra "more" cell that would make it
        // 4.
        assertEquals(3, history.getAdapter().getCount());
        assertEquals(3, hot.getAdapter().getCount());
    }

    @Test
    public void aRecommendTitleColourInAnotherFormatStillShowsTheRecommendations() {
        // The title colour here is written as rgb(...); the header must still show its title and
        // its single item.
        View head = domesticHead("{\"domesticLocationRecommend\":{\"title\":\"上海周边推荐\",\"keyWords\":\"上海\","
                + "\"titleColor\":\"rgb(0,202,216)\",\"items\":[{\"title\":\"苏州\",\"subTitle\":\"85km\"}]}}", new QDDomesticConfig());
        RecommendCityHeaderView recommend = find(head, RecommendCityHeaderView.class);
        assertEquals("上海周边推荐", ((TextView) recommend.findViewById(R.id.qd_tv_title)).getText().toString());
        assertEquals(1, ((GridView) recommend.findViewById(R.id.qd_gridview)).getAdapter().getCount());
    }

    @Test
    public void theOverseasTabOpensWithoutALetterIndexAndShowsOnlyTheHotCitiesItKnows() {
        // hotDestination names atlantis and paris, but cityMap knows only paris, so the hot grid
        // gets one cell.
        QDCityListView cities = openWithOverseas("{\"cityMap\":{\"paris\":{\"displayName\":\"巴黎\",\"engName\":\"paris\"}},"
                + "\"hotDestination\":{\"title\":\"热门\",\"destinations\":[\"atlantis\",\"paris\"]}}");
        ListView list = cities.findViewById(R.id.qd_city_tag2);
        View head = list.getAdapter().getView(0, null, list);
        ListAdapter hot = ((GridView) find(head, InterHotCityHeaderView.class).findViewById(R.id.qd_gridview)).getAdapter();
        assertEquals(1, hot.getCount());
        // Each grid item is the city's JSONObject taken from cityMap.
        assertEquals("巴黎", ((JSONObject) hot.getItem(0)).getString("displayName"));
    }

    @Test
    public void recommendationsTakeTheLocationsPlaceAndItsIndexEntry() {
        // The location and the recommendation are both present, but the side index below lists
        // only the letter from cityLetterIndex.
        QDCityListView cities = openWithOverseas("{\"locationInfo\":{\"cityInfo\":{\"city\":\"巴黎\",\"cityUrl\":\"paris\"}},"
                + "\"locationRecommend\":{\"title\":\"为你推荐\",\"items\":[{\"title\":\"尼斯\",\"subTitle\":\"900km\"}]},"
                + "\"cityLetterIndex\":[{\"B\":[\"paris\"]}]}");
        // Every child of the side index is read as a TextView holding one letter.
        ViewGroup index = cities.findViewById(R.id.qd_city_sideIndex2);
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < index.getChildCount(); i++) {
            letters.add(((TextView) index.getChildAt(i)).getText().toString());
        }
        assertEquals("[B]", letters.toString());
    }

    private static QDCityListView openWithOverseas(String overseas) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QDCityListView cities = new QDCityListView(activity);
        activity.setContentView(cities);
        JSONObject domestic = JSON.parseObject("{\"domesticCities\":{\"B\":[{\"displayName\":\"北京\",\"engName\":\"beijing\"}]}}");
        // The overseas JSON is wrapped under overseasCitiesData, and the domestic side gets a
        // single city.
        JSONObject global = JSON.parseObject("{\"overseasCitiesData\":" + overseas + "}");
        // The host is null because these tests make no clicks that would reach it.
        cities.setCityManager(new QDCityDataManager(domestic, global), null, new QDCityDataCommonProtocol.QDInitConfig() {
            public List<String> tabsName() { return Arrays.asList("国内", "国际"); }
            // An empty current city means no row is marked as a match.
            public String currentCity() { return ""; }
            public QDDomesticConfig getDomesticConfig() { return new QDDomesticConfig(); }
            public QDInterConfig getInterConfig() { return new QDInterConfig(); }
            public String getInterFirTabName() { return "历史/热门"; }
            public String getInterHotName() { return "热门"; }
        });
        return cities;
    }
}
