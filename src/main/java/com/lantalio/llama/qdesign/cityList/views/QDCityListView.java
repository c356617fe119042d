/*
 * Shows a two-tab city picker: a domestic list and an overseas list, each with a block of header
 * views, pinned section headers, a letter side bar and a floating indicator bubble. The overseas
 * side also has an area tab list that switches between all cities and the cities of chosen
 * countries. Tapping the search box opens a React Native page inside the embedded root view and
 * listens on a local broadcast for the picked city or a cancel. After construction, setCityManager
 * must run once before anything else, because it builds the lists and fills them; the data-update
 * callbacks then refresh single parts. The host has to forward onResume, onPause, onBackPressed
 * and onDestroy so the React page follows the screen's lifecycle.
 */
package com.lantalio.llama.qdesign.cityList.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactRootView;
import com.lantalio.framework.suggestion.AmazingListView;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.domestic.DomesticHeadViews;
import com.lantalio.llama.qdesign.cityList.domestic.innerCities.QDDomesticCityAdapter;
import com.lantalio.llama.qdesign.cityList.inter.InterCities.QDInterCityAdapter;
import com.lantalio.llama.qdesign.cityList.inter.InterHeadViews;
import com.lantalio.llama.qdesign.cityList.inter.areaTab.AreaTabItemAdapter;
import com.lantalio.llama.qdesign.cityList.letterIndex.IndexSideBar;
import com.lantalio.llama.qdesign.cityList.manager.QDCityDataCommonProtocol;
import com.lantalio.llama.qdesign.cityList.manager.QDCityDataManager;
import com.lantalio.llama.qdesign.cityList.manager.QDDomesticCityDataManager;
import com.lantalio.llama.qdesign.cityList.manager.QDDomesticConfig;
import com.lantalio.llama.qdesign.cityList.manager.QDInterConfig;
import com.lantalio.llama.qdesign.cityList.manager.QDOverseasCityDataManager;
import com.lantalio.llama.qdesign.cityList.tabbar.CommonTabBarView;
import com.lantalio.llama.qdesign.cityList.utils.JSONs;
import com.lantalio.llama.qdesign.utils.StringUtils;
import com.lantalio.react.base.QReactHelper;
import com.lantalio.react.base.QReactHelperCreatCallback;
import com.lantalio.react.base.QReactViewModule;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the search box, close button and placeholder, and as the item
 * listener for both city lists. It also takes hover callbacks from the side bars and data-update
 * callbacks from the managers. Its own React create callbacks are empty; startReactPage passes a
 * separate anonymous callback.
 */
@SuppressLint("ViewConstructor")
public class QDCityListView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, QDCityDataCommonProtocol.HoverIndex, QDCityDataCommonProtocol.QDCityDataUpdate, QReactHelperCreatCallback {

    /**
     * Values of tabIndex; switchTab treats any index other than DOMESTIC_CITY as the overseas tab.
     */
    public static final int DOMESTIC_CITY = 0;
    public static final int INTER_CITY = 1;

    private TextView title;
    private TextView placeholder;
    private IconFontTextView closeView;
    private WaterIndicatorView domesticIndicator;
    private WaterIndicatorView interIndicator;
    private AmazingListView domesticList;
    private AmazingListView interList;
    private ListView interTabList;
    private IndexSideBar domesticSideBar;
    private IndexSideBar interSideBar;
    private RelativeLayout domesticTab;
    private RelativeLayout interTab;
    private AutoReactRootView reactRootView;
    private LinearLayout suggestView;
    private View placeholderView;
    private FrameLayout contentView;

    /**
     * 顶部tab
     */
    private List<CommonTabBarView.TabEntity> tabEntities = new ArrayList<>();
    private CommonTabBarView tabBar;
    /**
     * Decides which list, side bar and indicator receive clicks, hover and release events; 0 is
     * domestic, anything else is overseas.
     */
    private int tabIndex = 0;
    /**
     * Row chosen in the overseas area tab list; 0 means the all-cities view, and the flush flags
     * in flushInterData are derived from it.
     */
    private int interTabIndex = 0;
    /**
     * Default name only; setCityManager overwrites it from the init config.
     */
    private String interFirTabName = "历史/热门";
    private String currentCity = "";
    private String interHotName;

    /**
     * react native
     */
    private String hybridId;
    private String pageName;
    private CityActionReceiver receiver;
    private QReactViewModule reactModule;
    private QReactHelper reactHelper;
    /**
     * Holds the props bundle given to the most recent React page, including the keys
     * createReactModule adds to it.
     */
    private Bundle initBundle;

    /**
     * 国内数据
     */
    private QDCityDataManager cityManager;
    private QDDomesticCityDataManager domesticCityManager;
    private QDOverseasCityDataManager overseasCityManager;
    private List<Pair<String, List<JSONObject>>> domesticCities;
    private ArrayList<CharSequence> domesticIndexTitles;
    private ArrayList<CharSequence> domesticCityTitles;

    /**
     * 国际数据
     */
    private List<Pair<String, List<String>>> interCities;
    private ArrayList<CharSequence> interIndexTitles;
    private ArrayList<CharSequence> interCityTitles;

    /**
     * 控制字段配置
     */
    private QDDomesticConfig domesticConfig;
    private QDInterConfig interConfig;


    public QDCityListView(Context context) {
        // Delegates with null attributes, so only the inflated layout sets up the children.
        this(context, null);
    }

    public QDCityListView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below work right away.
        inflate(context, R.layout.layout_qd_city_view, this);
        // find ids
        title = findViewById(R.id.qd_title);
        placeholder = findViewById(R.id.qd_placeholder);
        closeView = findViewById(R.id.it_close_view);
        domesticIndicator = findViewById(R.id.qd_water_indicator);
        interIndicator = findViewById(R.id.qd_inter_water_indicator);
        domesticList = findViewById(R.id.qd_city_tag1);
        interList = findViewById(R.id.qd_city_tag2);
        interTabList = findViewById(R.id.qd_inter_city_tab);
        domesticSideBar = findViewById(R.id.qd_city_sideIndex1);
        interSideBar = findViewById(R.id.qd_city_sideIndex2);
        domesticTab = findViewById(R.id.qd_city_rlTab1);
        interTab = findViewById(R.id.qd_city_rlTab2);
        reactRootView = findViewById(R.id.home_rn_rootview);
        suggestView = findViewById(R.id.city_suggest_view);
        placeholderView = findViewById(R.id.qd_placeholder_v);
        contentView = findViewById(R.id.content_view);
        // add listeners
        suggestView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        placeholderView.setOnClickListener(this);
    }

    /**
     * Order matters: the domestic and area tab adapters must exist before setCityManager feeds
     * them data, and initInterCityList reads overseasCityManager and swipeListener, which
     * setCityManager assigns before calling this.
     */
    private void initLists() {
        initTopTabs();
        initDomesticCityList();
        initInterTabList();
        initInterCityList();
        contentView.setOnClickListener(this);
    }


    private void initTopTabs() {
        tabBar = findViewById(R.id.atom_flight_top_tab);
        // Without tab names the bar is hidden and switchTab is not called, so the two panels keep
        // the visibility the layout gives them.
        if (tabEntities != null && tabEntities.size() > 0) {
            tabBar.initTabs(tabEntities);
            switchTab(tabIndex);
            // A tap marks the tab selected in the bar, then swaps the visible panel.
            tabBar.setSelectedChangedListener(new CommonTabBarView.TabSelectedChangedListener() {
                @Override
                public void tabSelected(int index, CommonTabBarView.TabEntity info) {
                    tabBar.setTabSelected(true, index);
                    switchTab(index);
                }

            });
        } else {
            tabBar.setVisibility(GONE);
        }
    }

    /**
     * Stores the index, shows the matching panel and scrolls that list back to position 0, the
     * header block.
     */
    public void switchTab(int index) {
        tabIndex = index;
        if (index == DOMESTIC_CITY) {
            updateTabState(UI_UPDATE_FLAG.TAB_1_CHECKED);
            domesticList.setSelection(0);
        } else {
            updateTabState(UI_UPDATE_FLAG.TAB_2_CHECKED);
            interList.setSelection(0);
        }
    }

    /**
     * Compares against the literal 0, the same value as DOMESTIC_CITY.
     */
    public View getCurTabView() {
        return tabIndex == 0 ? domesticList : interList;
    }

    public View getIndexBar() {
        return tabIndex == 0 ? domesticSideBar : interSideBar;
    }

    public View getReactRootView() {
        return reactRootView;
    }

    /**
     * Changes only the stored index, not the panels. Call it before setCityManager so setInitTabs
     * marks that tab and initTopTabs opens it.
     */
    public void setCurTabIndex(int index) {
        this.tabIndex = index;
    }

    /**
     * Appends one entry per name and never clears the list; the entry whose index equals tabIndex
     * is marked selected. For example, names A and B with tabIndex 1 select B.
     */
    public void setInitTabs(List<String> tabsName) {
        if (tabsName == null || tabsName.size() <= 0) {
            return;
        }
        for (int i = 0; i < tabsName.size(); i++) {
            tabEntities.add(new CommonTabBarView.TabEntity(tabsName.get(i), i == tabIndex, null));
        }
    }


    /**
     * initConfig is dereferenced at once, so it must not be null. Config and tab names are read
     * first because initLists uses tabEntities. The listener and managers are stored before
     * initLists because the adapters and head views are built with them.
     */
    public void setCityManager(final QDCityDataManager manager, final QDCityView.SwipeListener swipeListener, QDCityDataCommonProtocol.QDInitConfig initConfig) {
        this.domesticConfig = initConfig.getDomesticConfig();
        this.interConfig = initConfig.getInterConfig();
        this.currentCity = initConfig.currentCity();
        this.interFirTabName = initConfig.getInterFirTabName();
        this.interHotName = initConfig.getInterHotName();
        setInitTabs(initConfig.tabsName());
        cityManager = manager;
        this.swipeListener = swipeListener;
        domesticCityManager = manager.domesticCityDataManager;
        overseasCityManager = manager.overseasCityDataManager;
        initLists();
        // The title and placeholder keep their layout text unless the domestic manager supplies
        // non-empty values.
        if(!StringUtils.isEmpty(domesticCityManager.getQdTitle())){
            title.setText(domesticCityManager.getQdTitle());
        }
        if(!StringUtils.isEmpty(domesticCityManager.getQdSearchPlaceHolder())){
            placeholder.setText(domesticCityManager.getQdSearchPlaceHolder());
        }
        domesticCities = domesticCityManager.getDomesticCities();
        domesticAdapter.setData(domesticCities);
        areaTabAdapter.setData(overseasCityManager.getInterTabData());
        interCities = overseasCityManager.getInterCities();
        // Setting INVISIBLE first means the helper, which only flips between VISIBLE and
        // INVISIBLE, always ends with the side bar VISIBLE.
        interSideBar.setVisibility(View.INVISIBLE);
        setInterSideBarVisible(true);
        interAdapter.setData(interCities, true);
        refreshAdapters();
    }

    /**
     * Head views are rebuilt before the indexes, because both index refreshes read the head views'
     * index titles.
     */
    private void refreshAdapters() {
        makeCityTopView();
        areaTabAdapter.notifyDataSetChanged();
        domesticAdapter.notifyDataSetChanged();
        interAdapter.notifyDataSetChanged();
        refreshDomesticIndex();
        refreshInterIndex();
    }

    public void makeCityTopView() {
        setUpTopViewDomestic();
        setUpTopViewInternational();
    }

    /**
     * Gives the domestic head views their four sections in this call order; each gets
     * swipeListener for city taps.
     */
    public void setUpTopViewDomestic() {
        domesticHeadViews.addHotCityView(domesticCityManager.getDomesticHot(), swipeListener);
        domesticHeadViews.addHistoryCityView(domesticCityManager.getDomesticHistory(), swipeListener);
        domesticHeadViews.addLocationCityView(domesticCityManager.getDomesticLocation(), swipeListener);
        domesticHeadViews.addRecommendCityView(domesticCityManager.getDomesticRecommend(), swipeListener);
    }

    public void setUpTopViewInternational() {
        interHeadViews.addHistoryCityView(overseasCityManager.getInterHtyCitys(), swipeListener);
        // Hot cities get both the general list and the list for the current area tab.
        interHeadViews.addHotCityView(overseasCityManager.getInterHotCitys(), overseasCityManager.getHotCitiesByTab(interTabIndex), swipeListener);
        interHeadViews.addLocationCityView(overseasCityManager.getInterLocation(), swipeListener);
        interHeadViews.addRecommendCityView(overseasCityManager.getLocationRecommend(), swipeListener);
        interHeadViews.addHotLeaderBoard(overseasCityManager.getHotLeaderBoard(), swipeListener);
        interHeadViews.addHotCountriesView(overseasCityManager.getHotCountriesByTab(interTabIndex), swipeListener);
    }

    /**
     * Re-pushes every overseas header section from the manager. Letter index and hot countries get
     * true when interTabIndex is 0; the other sections get true on any other tab. History,
     * location, leaderboard and recommend receive a null listener, while hot countries and hot
     * cities receive swipeListener.
     */
    public void flushInterData() {
        interHeadViews.flushLetterIndexView(interTabIndex == 0 ? true : false);
        interHeadViews.flushHistoryCityView(overseasCityManager.getInterHtyCitys(), null, interTabIndex == 0 ? false : true);
        interHeadViews.flushInterLocation(overseasCityManager.getInterLocation(), null, interTabIndex == 0 ? false : true);
        interHeadViews.flushHotLeaderBoard(overseasCityManager.getHotLeaderBoard(), null, interTabIndex == 0 ? false : true);
        interHeadViews.flushRecommendCityView(overseasCityManager.getLocationRecommend(), null, interTabIndex == 0 ? false : true);
        interHeadViews.flushHotCountriesView(overseasCityManager.getHotCountriesByTab(interTabIndex), swipeListener, interTabIndex == 0 ? true : false);
        interHeadViews.flushHotCityView(overseasCityManager.getInterHotCitys(), overseasCityManager.getHotCitiesByTab(interTabIndex), swipeListener, interTabIndex == 0 ? false : true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disabled rows and positions past the adapter count are ignored.
        if (!view.isEnabled() || parent.getAdapter().getCount() < position) {
            return;
        }
        Object item = parent.getItemAtPosition(position);
        // Only CharSequence items act here. The position is used as a section index, and the jump
        // lands one row further, past the single header view each list has.
        if (item instanceof CharSequence) {
            if (tabIndex == DOMESTIC_CITY) {
                int pos = domesticAdapter.getPositionForSection(position);
                domesticList.setSelection(pos + 1);
                touchListener.onDown();
            } else {
                int pos = interAdapter.getPositionForSection(position);
                interList.setSelection(pos + 1);
                touchListener.onDown();
            }
        }
    }

    /**
     * Set only by setCityManager; every use below is null-checked or happens after it has been
     * assigned.
     */
    private QDCityView.SwipeListener swipeListener;

    /**
     * Shared by both side bars. A release hides the bubble of the current tab; onDown is empty, so
     * the calls to it elsewhere have no effect.
     */
    private IndexSideBar.TouchListener touchListener = new IndexSideBar.TouchListener() {

        @Override
        public void onRelease() {
            if (tabIndex == DOMESTIC_CITY) {
                domesticIndicator.setVisibility(INVISIBLE);
            } else {
                interIndicator.setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onDown() {
            // do nothing
        }
    };

    @Override
    public void onClick(View view) {
        // Starting the React page reads cityManager's config, so nothing happens before
        // setCityManager.
        if (view.getId() == R.id.city_suggest_view) {
            if (cityManager != null) {
                startReactPage();
            }
        } else if (view.getId() == R.id.it_close_view || view.getId() == R.id.qd_placeholder_v) {
            if (swipeListener != null) {
                swipeListener.onTouchOutside();
            }
        }
    }


    /**
     * Location updates reach both header blocks; both indexes are then rebuilt so the side bars
     * match the head views' titles after the flush.
     */
    @Override
    public void refreshLocationState(JSONObject data) {
        domesticHeadViews.flushDomesticLocation(data, swipeListener);
        interHeadViews.flushInterLocation(data, swipeListener, interTabIndex == 0 ? false : true);
        refreshInterIndex();
        refreshDomesticIndex();
    }

    /**
     * History and hot city updates touch only the domestic header.
     */
    @Override
    public void refreshHistory(JSONObject data) {
        domesticHeadViews.flushDomesticHistory(data, swipeListener);
    }

    @Override
    public void refreshHotCity(JSONObject data) {
        domesticHeadViews.flushDomesticHot(data, swipeListener);
    }

    @Override
    public void refreshRecommend(JSONObject data) {
        domesticHeadViews.flushDomesticRecommend(data, swipeListener);
        interHeadViews.flushRecommendCityView(data, swipeListener, interTabIndex == 0 ? false : true);
    }

    /**
     * The payload is not used; every overseas section is re-read from overseasCityManager for the
     * current area tab.
     */
    @Override
    public void refreshInterData(JSONObject data) {
        flushInterData();
    }

    /**
     * Highlights the hovered letter on the current tab's side bar; clearHoverState resets it with
     * -1.
     */
    @Override
    public void getCurHoverTxt(String alphas) {
        if (tabIndex == DOMESTIC_CITY) {
            if (domesticSideBar != null) {
                domesticSideBar.setBgState(alphas);
            }
        } else {
            if (interSideBar != null) {
                interSideBar.setBgState(alphas);
            }
        }
    }

    @Override
    public void clearHoverState() {
        if (tabIndex == DOMESTIC_CITY) {
            if (domesticSideBar != null) {
                domesticSideBar.setBgState(-1, true);
            }
        } else {
            if (interSideBar != null) {
                interSideBar.setBgState(-1, true);
            }
        }
    }

    private QDInterCityAdapter interAdapter;
    private AreaTabItemAdapter areaTabAdapter;
    private InterHeadViews interHeadViews;
    private QDDomesticCityAdapter domesticAdapter;
    private DomesticHeadViews domesticHeadViews;
    /**
     * Passed to the adapters and head views. Both configs are created with defaults on first
     * access when the init config supplied none, so those readers never receive null.
     * getCityManager returns null here.
     */
    private RefreshData refreshData = new RefreshData() {
        @Override
        public QDDomesticConfig getDomConfig() {
            if (domesticConfig == null) {
                domesticConfig = new QDDomesticConfig();
            }
            return domesticConfig;
        }

        @Override
        public QDInterConfig getInterConfig() {
            if (interConfig == null) {
                interConfig = new QDInterConfig();
            }
            return interConfig;
        }

        @Override
        public String getCurrentCity() {
            return currentCity;
        }

        @Override
        public QDCityDataManager getCityManager() {
            return null;
        }

        @Override
        public String getFirTabName() {
            return interFirTabName;
        }

        @Override
        public String getInterHotName() {
            return interHotName;
        }
    };

    private void initInterTabList() {
        interTabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // interTabIndex is stored before flushInterData, which reads it.
                interTabIndex = position;
                interTabList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                flushInterData();
                // Row 0 restores the full letter-sectioned list. Other rows carry a JSONObject
                // whose countries array picks the cities; rows without that key leave the list
                // unchanged.
                if (position == 0) {
                    showAllInterCities();
                } else {
                    JSONObject data = (JSONObject) parent.getItemAtPosition(position);
                    if (data != null && data.containsKey("countries")) {
                        JSONArray array = data.getJSONArray("countries");
                        List<JSONObject> countries = array.toJavaList(JSONObject.class);
                        // In this branch position is never 0, so the country view always has no
                        // section titles and the side bar is hidden.
                        showCountryCities(countries, position == 0);
                    }
                }
                // The adapter keeps the highlighted row itself; the list is then scrolled back to
                // the header block.
                areaTabAdapter.setCurPostion(position);
                areaTabAdapter.notifyDataSetChanged();
                if (interList != null) {
                    interList.setSelection(0);
                }
            }
        });
        interTabList.setDivider(null);
        // Starts with no data; setCityManager supplies the area tabs.
        areaTabAdapter = new AreaTabItemAdapter(getContext(), null, refreshData);
        interTabList.setAdapter(areaTabAdapter);
    }

    private void initInterCityList() {
        interHeadViews = new InterHeadViews(getContext(), overseasCityManager, refreshData);
        // The header is added before setAdapter, which older ListView versions require.
        interList.addHeaderView(interHeadViews);
        interList.setOnItemClickListener(this);
        // Inflated against the list without attaching, so the pinned header gets list layout
        // params without becoming a child.
        interList.setPinnedHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_header, interList, false));
        interList.setHeaderDividersEnabled(false);
        interList.setDivider(null);
        interAdapter = new QDInterCityAdapter(getContext(), swipeListener, overseasCityManager, true, refreshData, this);
        interList.setAdapter(interAdapter);
    }

    private void initDomesticCityList() {
        domesticHeadViews = new DomesticHeadViews(getContext(), refreshData);
        // The domestic list carries its head views as its tag; the overseas list gets no tag.
        domesticList.setTag(domesticHeadViews);
        domesticList.addHeaderView(domesticHeadViews);
        domesticList.setOnItemClickListener(this);
        domesticList.setPinnedHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_header, domesticList, false));
        domesticList.setHeaderDividersEnabled(false);
        domesticList.setDivider(null);
        domesticAdapter = new QDDomesticCityAdapter(getContext(), swipeListener, refreshData, this);
        domesticList.setAdapter(domesticAdapter);
    }

    /**
     * Groups the given countries' cities through the manager. When needTitle is false the side bar
     * is hidden and the adapter shows no section titles.
     */
    private void showCountryCities(List<JSONObject> countries, boolean needTitle) {
        List<Pair<String, List<String>>> cities = overseasCityManager.getCitiesByCountry(countries);
        interSideBar.setVisibility(View.INVISIBLE);
        setInterSideBarVisible(needTitle);
        interAdapter.setData(cities, needTitle);
        interAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the interCities loaded in setCityManager; the side bar titles are not rebuilt here.
     */
    private void showAllInterCities() {
        setInterSideBarVisible(true);
        interAdapter.setData(interCities, true);
        interAdapter.notifyDataSetChanged();
    }

    /**
     * Only swaps between VISIBLE and INVISIBLE; a side bar that is GONE stays GONE.
     */
    private void setInterSideBarVisible(boolean needTitle) {
        if (needTitle) {
            if (interSideBar.getVisibility() == INVISIBLE) {
                interSideBar.setVisibility(VISIBLE);
            }
        } else {
            if (interSideBar.getVisibility() == VISIBLE) {
                interSideBar.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Side bar entries are the header block's index titles followed by one title per city section.
     * Rerun it whenever either list changes so that touch positions map correctly.
     */
    private void refreshDomesticIndex() {
        domesticIndexTitles = new ArrayList<>();
        domesticCityTitles = new ArrayList<>();
        if (CheckUtils.isExist(domesticHeadViews.getIndexTitles())) {
            domesticIndexTitles.addAll(domesticHeadViews.getIndexTitles());
        }
        List<Pair<String, List<JSONObject>>> cityData = domesticAdapter.getData();
        if (!ArrayUtils.isEmpty(cityData)) {
            for (int i = 0; i < cityData.size(); i++) {
                domesticIndexTitles.add(cityData.get(i).first);
                domesticCityTitles.add(cityData.get(i).first);
            }
        }
        domesticSideBar.setData(domesticIndexTitles, new IndexSideBar.onIndexChangeListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onIndexChange(int poisition, int YInSideBar) {
                // With header titles Loc and Hot plus sections A and B, touching entry 1 scrolls
                // inside the header by getTopOffset(1), while entry 3 (B) maps to section 3 - 2 =
                // 1 and selects that section's position + 1, past the header view.
                if (poisition < domesticHeadViews.getIndexTitles().size()) {
                    domesticList.setSelectionFromTop(0, domesticHeadViews.getTopOffset(poisition));
                } else {
                    int pos = domesticAdapter.getPositionForSection(poisition - domesticHeadViews.getIndexTitles().size());
                    domesticList.setSelection(pos + 1);
                }
                domesticIndicator.setVisibility(VISIBLE);
                // Centers the bubble on the finger: side bar top 100, touch Y 40 and bubble height
                // 60 give a top margin of 100 + 40 - 30 = 110.
                int marginTop = domesticSideBar.getTop() + YInSideBar - domesticIndicator.getHeight() / 2;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) domesticIndicator.getLayoutParams();
                params.topMargin = marginTop;
                domesticIndicator.setLayoutParams(params);
                domesticIndicator.setDrawText(domesticIndexTitles.get(poisition));
                touchListener.onDown();
            }
        }, touchListener);
        // The head views get only the section titles, without their own, plus this view for hover
        // callbacks.
        domesticHeadViews.setIndexTitles(domesticCityTitles, this);
    }

    /**
     * Same mapping as the domestic index, using the overseas head views and whatever sections
     * interAdapter holds at call time.
     */
    private void refreshInterIndex() {
        interIndexTitles = new ArrayList<>();
        interCityTitles = new ArrayList<>();
        if (CheckUtils.isExist(interHeadViews.getIndexTitles())) {
            interIndexTitles.addAll(interHeadViews.getIndexTitles());
        }
        List<Pair<String, List<String>>> cityData = interAdapter.getData();
        if (!ArrayUtils.isEmpty(cityData)) {
            for (int i = 0; i < cityData.size(); i++) {
                interIndexTitles.add(cityData.get(i).first);
                interCityTitles.add(cityData.get(i).first);
            }
        }
        interSideBar.setData(interIndexTitles, new IndexSideBar.onIndexChangeListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onIndexChange(int poisition, int YInSideBar) {
                if (poisition < interHeadViews.getIndexTitles().size()) {
                    interList.setSelectionFromTop(0, interHeadViews.getTopOffset(poisition));
                } else {
                    int pos = interAdapter.getPositionForSection(poisition - interHeadViews.getIndexTitles().size());
                    interList.setSelection(pos + 1);
                }
                interIndicator.setVisibility(VISIBLE);
                int marginTop = interSideBar.getTop() + YInSideBar - interIndicator.getHeight() / 2;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) interIndicator.getLayoutParams();
                params.topMargin = marginTop;
                interIndicator.setLayoutParams(params);
                interIndicator.setDrawText(interIndexTitles.get(poisition));
                touchListener.onDown();
            }
        }, touchListener);
        interHeadViews.setIndexTitles(interCityTitles, this);
    }

    /**
     * The hidden panel is made INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    private void updateTabState(UI_UPDATE_FLAG flag) {
        switch (flag) {
            case TAB_1_CHECKED:
                domesticTab.setVisibility(View.VISIBLE);
                interTab.setVisibility(View.INVISIBLE);
                break;
            case TAB_2_CHECKED:
                domesticTab.setVisibility(View.INVISIBLE);
                interTab.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reads extraData, hybirdId (spelled that way), pageName and param from the manager's React
     * config; without a bundle id and page name it returns. Any previous React module is destroyed
     * before a new helper is made.
     */
    private void startReactPage() {
        String param = "";
        String bundlePath = "";
        String notificateName = "";
        String extraData = "";
        JSONObject reactConfig = cityManager.getRnConfig();
        if (reactConfig != null) {
            extraData = reactConfig.getString("extraData");
            bundlePath = reactConfig.getString("hybirdId");
            notificateName = reactConfig.getString("pageName");
            param = reactConfig.getString("param");
        }
        if (StringUtils.isEmpty(bundlePath) || StringUtils.isEmpty(notificateName)) {
            return;
        }
        if (reactHelper != null && !TextUtils.isEmpty(hybridId)) {
            reactHelper.onDestroy(reactModule);
        }
        hybridId = bundlePath;
        pageName = notificateName;
        // The cast throws ClassCastException unless the view's context is an Activity.
        reactHelper = new QReactHelper((Activity) getContext(), null);
        reactHelper.onCreate();
        Bundle initProps = new Bundle();
        // The page receives extraData under the key params.
        initProps.putString("params", extraData);
        initBundle = initProps;
        reactModule = createReactModule(bundlePath, notificateName, initProps, null, "Fade", reactRootView);
        reactHelper.doCreate(reactModule, bundlePath, notificateName, false, initProps, false, new QReactHelperCreatCallback() {
            @Override
            public void onCreateStarted() {
            }

            @Override
            public void onReactRootViewAttached(ReactRootView rootView) {
            }

            @Override
            public void onReactRootViewShown(ReactRootView rootView) {
            }

            @Override
            public void onError(String errorMessage) {
                // A load error hides the React root view, uncovering the native list.
                reactRootView.setVisibility(View.GONE);
            }
        });
        // param is a JSON string whose notificationName selects the broadcast that carries the
        // page's result.
        registerBroadCast(param);
    }

    /**
     * Returns null when the bundle id or page name is empty or the container is null. A null
     * initialProps is replaced; otherwise the caller's bundle is modified, gaining pageName and
     * sceneConfigs.
     */
    public static QReactViewModule createReactModule(String bundle, String pageName, Bundle initialProps, String qJsonInitProps, String transitionConfig, ReactRootView container) {
        if (TextUtils.isEmpty(bundle) || TextUtils.isEmpty(pageName) || container == null) {
            return null;
        }
        Bundle args = new Bundle();
        args.putString("hybridid", bundle);
        args.putString("module", pageName);
        if (initialProps == null) {
            initialProps = new Bundle();
        }
        initialProps.putString("pageName", pageName);
        initialProps.putString("sceneConfigs", transitionConfig);
        args.putBundle("initProps", initialProps);
        args.putString("qJsonInitProps", qJsonInitProps);
        return new QReactViewModule(args, container);
    }

    /**
     * Back first tells the listener to close the picker, then passes the event to the React
     * helper.
     */
    public void onBackPressed() {
        if (swipeListener != null) {
            swipeListener.onFallOut();
        }
        if (reactHelper != null) {
            reactHelper.onBackPressed();
        }
    }

    public void onResume() {
        if (reactHelper != null) {
            reactHelper.onResume();
        }
    }

    public void onPause() {

        if (reactHelper != null) {
            reactHelper.onPause();
        }
    }

    /**
     * The React module is destroyed only after a page was started; the receiver is always
     * released.
     */
    public void onDestroy() {
        if (reactHelper != null) {
            if (!TextUtils.isEmpty(hybridId)) {
                reactHelper.onDestroy(reactModule);
            }
        }
        unregisterBroadCast();
    }

    public void registerBroadCast(String json) {
        if (StringUtils.isEmpty(json)) {
            return;
        }
        // Both a missing JSON object and an empty notificationName end the call with nothing
        // registered.
        JSONObject jsonObject = JSONObject.parseObject(json);
        String notificationName = "";
        if (jsonObject != null) {
            notificationName = jsonObject.getString("notificationName");
        }
        if (StringUtils.isEmpty(notificationName)) {
            return;
        }
        // Only one receiver exists at a time. Later calls with a different name keep the first one
        // until unregisterBroadCast clears it.
        if (receiver == null) {
            receiver = new CityActionReceiver(notificationName);
            IntentFilter filter = new IntentFilter();
            filter.addAction(notificationName);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        }
    }

    public void unregisterBroadCast() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            // Clearing the field lets the next registerBroadCast register afresh.
            receiver = null;
        }
    }

    /**
     * Fades the React view from full to zero opacity over 150 ms, then hides it and runs
     * onDestroy, which tears down the React module and the receiver. The next search tap therefore
     * starts the page and its receiver again.
     */
    private void fadeOutReactView(final AutoReactRootView reactView) {
        AlphaAnimation dismiss = new AlphaAnimation(1, 0);
        dismiss.setDuration(150);
        reactView.startAnimation(dismiss);
        dismiss.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (reactView != null) {
                    reactView.setVisibility(GONE);
                }
                onDestroy();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Handles messages from the React page. The data extra is JSON whose type field is either
     * select or cancel; other types are ignored.
     */
    class CityActionReceiver extends BroadcastReceiver {

        private String notificationName;

        public CityActionReceiver(String name) {
            notificationName = name;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (notificationName.equals(action)) {
                String data = intent.getStringExtra("data");
                if (StringUtils.isEmpty(data)) {
                    return;
                }
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject != null) {
                    String type = jsonObject.getString("type");
                    // A selection goes to the listener; when isClose is true the picker is closed
                    // as well.
                    if ("select".equals(type)) {
                        if (swipeListener != null) {
                            swipeListener.onSuggestSelected(jsonObject);
                        }
                        if (JSONs.safeGetBool(jsonObject, "isClose")) {
                            if (swipeListener != null) {
                                swipeListener.onFallOut();
                            }
                        }
                    } else if ("cancel".equals(type)) {
                        if (reactRootView != null) {
                            if (reactRootView.getVisibility() == View.VISIBLE) {
                                fadeOutReactView(reactRootView);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * These callback methods are empty; startReactPage passes its own anonymous callback instead
     * of this view.
     */
    @Override
    public void onCreateStarted() {

    }

    @Override
    public void onReactRootViewAttached(ReactRootView rootView) {

    }

    @Override
    public void onReactRootViewShown(ReactRootView rootView) {

    }

    @Override
    public void onError(String errorMessage) {

    }

    /**
     * Picks which panel updateTabState shows: TAB_1_CHECKED for domestic, TAB_2_CHECKED for
     * overseas.
     */
    private enum UI_UPDATE_FLAG {
        TAB_1_CHECKED, TAB_2_CHECKED
    }

    /**
     * Lets adapters and head views read the current config, city and tab names lazily from this
     * view instead of copies taken at construction.
     */
    public interface RefreshData {
        public QDDomesticConfig getDomConfig();

        public QDInterConfig getInterConfig();

        public String getCurrentCity();

        public String getFirTabName();

        public String getInterHotName();

        public QDCityDataManager getCityManager();
    }

}
