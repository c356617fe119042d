/*
 * Stacks the overseas city-list header sections in one container and keeps a separate container
 * for a letter index. Each add method builds a section from non-empty JSON. Each flush method
 * hides a section, or shows and refreshes it, and creates the recommend, location and hot-country
 * sections lazily when they are missing. Recommend and location compete for the top slot: adding
 * recommend removes a location view found there, and location is never added once recommend
 * exists. indexTitles records the location, history and hot-city titles in that order, and
 * getTopOffset turns those positions into scroll offsets from the section heights.
 */
package com.lantalio.llama.qdesign.cityList.inter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.inter.historyCities.InterHtyCityHeaderView;
import com.lantalio.llama.qdesign.cityList.inter.hotCities.InterHotCityHeaderView;
import com.lantalio.llama.qdesign.cityList.inter.hotCountries.HotCountriesMultiView;
import com.lantalio.llama.qdesign.cityList.inter.hotLeaderBoard.HeaderMultiView;
import com.lantalio.llama.qdesign.cityList.inter.interTabHotCities.InterHotTabHeaderView;
import com.lantalio.llama.qdesign.cityList.inter.location.InterLocationHeaderView;
import com.lantalio.llama.qdesign.cityList.inter.recommend.InterRecdCityHeaderView;
import com.lantalio.llama.qdesign.cityList.letterIndex.LetterIndexView;
import com.lantalio.llama.qdesign.cityList.manager.QDOverseasCityDataManager;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class InterHeadViews extends LinearLayout {
    private InterRecdCityHeaderView recommendCityView;
    private InterHtyCityHeaderView historyCityView;
    private InterLocationHeaderView locationCityView;
    private InterHotTabHeaderView hotTabView;
    private InterHotCityHeaderView hotCityView;
    // 字母索引
    private LetterIndexView letterIndexView;
    private LinearLayout letterIndexContainer;
    private LinearLayout headContainer;
    // 国外新增国家热点榜
    private HotCountriesMultiView hotCountriesView;
    // 国外新增国家海榜
    private HeaderMultiView hotLeaderBoardView;
    private QDCityListView.RefreshData refreshDataSource;
    /**
     * index title or tab title
     */
    private ArrayList<CharSequence> indexTitles = new ArrayList<CharSequence>();
    /**
     * Holds the list last passed to setIndexTitles; the letter index view is built from it.
     */
    private ArrayList<CharSequence> letterTitles;
    private QDOverseasCityDataManager dataManager;

    /**
     * The inflated layout must supply both containers; dataManager is later handed to the history
     * and hot-city sections.
     */
    public InterHeadViews(Context context, QDOverseasCityDataManager dataManager, QDCityListView.RefreshData refreshDataSource) {
        super(context);
        this.refreshDataSource = refreshDataSource;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_inter_city_top_view, this);
        letterIndexContainer = (LinearLayout) findViewById(R.id.qd_ll_letter_index);
        headContainer = (LinearLayout) findViewById(R.id.qd_ll_head_container);
        this.dataManager = dataManager;
    }
    /**
     * Toggles the whole index container, unlike flushLetterIndexView, which toggles only the index
     * view inside it.
     */
    public void isShowLetterIndex(boolean visible) {
        if (letterIndexContainer != null)
            letterIndexContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 添加为你推荐
     */
    public void addRecommendCityView(JSONObject data, QDCityView.SwipeListener swipeListener) {
        // There is no check here for an existing recommend view; flushRecommendCityView calls this
        // only when the field is null.
        if (data == null || data.isEmpty())
            return;
        recommendCityView = new InterRecdCityHeaderView(getContext(), data, swipeListener, refreshDataSource);
        if (locationCityView != null) {
            // The location view is dropped only when it sits at child 0, and both the field and
            // its index title are cleared so later titles and offsets skip it.
            if (headContainer.getChildAt(0) instanceof InterLocationHeaderView) {
                headContainer.removeViewAt(0);
                locationCityView = null;
                indexTitles.remove(getContext().getResources().getString(R.string.qd_location_title));
            }
        }
        // Index 0 places recommend above every other section.
        headContainer.addView(recommendCityView
                , 0);
    }

    public void flushRecommendCityView(JSONObject jsonObject, QDCityView.SwipeListener swipeListener, boolean isHide) {
        // Hiding keeps the view in the container, so a later flush can show and refresh it.
        if (isHide) {
            if (recommendCityView != null) {
                recommendCityView.setVisibility(View.GONE);
            }
        } else {
            if (recommendCityView != null) {
                recommendCityView.setVisibility(View.VISIBLE);
                recommendCityView.refreshData(jsonObject);
            } else {
                addRecommendCityView(jsonObject, swipeListener);
            }
        }
    }

    /**
     * 添加最近浏览城市
     */
    public void addHistoryCityView(JSONObject data, QDCityView.SwipeListener swipeListener) {
        if (data == null || data.isEmpty())
            return;
        // History is appended, so its place in the container depends on the order in which the add
        // methods are called; its title is added once.
        historyCityView = new InterHtyCityHeaderView(getContext(), data, swipeListener, dataManager, refreshDataSource);
        headContainer.addView(historyCityView);
        if (!indexTitles.contains(getContext().getResources().getString(
                R.string.qd_subhitsory_title))) {
            indexTitles.add(getContext().getResources().getString(R.string.qd_subhitsory_title));
        }
    }

    public void flushHistoryCityView(JSONObject jsonObject, QDCityView.SwipeListener swipeListener, boolean isHide) {
        if (isHide) {
            if (historyCityView != null) {
                historyCityView.setVisibility(View.GONE);
            }
        } else {
            // Unlike the other flush methods, this never creates the section, and null or empty
            // data leaves its visibility unchanged.
            if (historyCityView != null && jsonObject != null && !jsonObject.isEmpty()) {
                historyCityView.setVisibility(View.VISIBLE);
                historyCityView.refreshData(jsonObject);
            }
        }

    }

    /**=========================================当前定位=========================================*/
    public void addLocationCityView(JSONObject data, QDCityView.SwipeListener swipeListener) {
        if (data == null || data.isEmpty())
            return;
        // Once recommend exists, the location section is skipped, since both would claim the top
        // slot.
        if (recommendCityView != null) {
            return;
        }
        locationCityView = new InterLocationHeaderView(getContext(), data, swipeListener, refreshDataSource);
        // Inserted at child 0, matching the first position that getTopOffset gives it.
        headContainer.addView(locationCityView, 0);
        if (!indexTitles.contains(getContext().getResources().getString(
                R.string.qd_location_title))) {
            // 定位标题置于首位
            indexTitles.add(0, getContext().getResources().getString(R.string.qd_location_title));
        }
    }

    public void flushInterLocation(JSONObject jsonObject, QDCityView.SwipeListener swipeListener, boolean isHide) {
        if (isHide) {
            if (locationCityView != null) {
                locationCityView.setVisibility(View.GONE);
            }
        } else {
            if (locationCityView != null) {
                locationCityView.setVisibility(View.VISIBLE);
                locationCityView.refreshData(jsonObject);
            } else {
                // When recommend exists, this lazy add returns without adding anything.
                addLocationCityView(jsonObject, swipeListener);
            }
        }
    }
    /**
     * 添加热门城市
     */
    public void addHotCityView(JSONObject data, List<JSONObject> tabData,
                               QDCityView.SwipeListener swipeListener) {
        // Only data is checked; tabData goes to the tab section as given.
        if (data == null || data.isEmpty())
            return;
        hotCityView = new InterHotCityHeaderView(getContext(), data, swipeListener, dataManager, refreshDataSource);
        hotTabView = new InterHotTabHeaderView(getContext(), tabData, swipeListener, dataManager, refreshDataSource);
        headContainer.addView(hotCityView);
        headContainer.addView(hotTabView);
        // The hot-city grid and the tab view alternate: the grid starts visible and the tab starts
        // hidden.
        hotCityView.setVisibility(View.VISIBLE);
        hotTabView.setVisibility(View.GONE);
        if (!indexTitles.contains(getContext().getResources().getString(
                R.string.qd_subhotcity_title))) {
            indexTitles.add(getContext().getResources().getString(R.string.qd_subhotcity_title));
        }
    }

    public void flushHotCityView(JSONObject data, List<JSONObject> tabData,
                                 QDCityView.SwipeListener swipeListener, boolean isHide) {
        // Here isHide swaps to the tab view and refreshes it with tabData, rather than hiding the
        // hot-city area.
        if (isHide) {
            if (hotCityView != null) {
                hotCityView.setVisibility(View.GONE);
            }
            if (hotTabView != null) {
                hotTabView.setVisibility(View.VISIBLE);
                hotTabView.refreshData(tabData);
            }
        } else {
            // Neither view is created on this path; without an existing hot-city view, nothing
            // changes.
            if (hotCityView != null) {
                hotCityView.setVisibility(View.VISIBLE);
                hotCityView.refreshData(data);
                if (hotTabView != null)
                    hotTabView.setVisibility(View.GONE);
            }
        }
    }
    /**=========================================海榜=========================================*/
    public void addHotLeaderBoard(JSONObject data, QDCityView.SwipeListener swipeListener) {
        if (data == null || data.isEmpty())
            return;
        // The leaderboard has no index title, so it plays no part in getTopOffset.
        hotLeaderBoardView = new HeaderMultiView(getContext(), data, swipeListener, refreshDataSource);
        headContainer.addView(hotLeaderBoardView);
    }

    public void flushHotLeaderBoard(JSONObject data, QDCityView.SwipeListener swipeListener, boolean isHide) {

        if (isHide) {
            if (hotLeaderBoardView != null) {
                hotLeaderBoardView.setVisibility(View.GONE);
            }
        } else {
            if (hotLeaderBoardView != null) {
                // Null data hides the section; this path never creates it.
                hotLeaderBoardView.setVisibility(data != null ? View.VISIBLE : View.GONE);
                if (data != null)
                    hotLeaderBoardView.setData(data);
            }
        }

    }

    /**
     * 字母索引
     */
    private void addLetterIndexView(AdapterView.OnItemClickListener itemClickListener) {
        // The index view is built only once; later calls keep the existing view.
        if (letterIndexView == null) {
            letterIndexView = new LetterIndexView(getContext(), "字母索引", letterTitles, itemClickListener, true);
            letterIndexContainer.addView(letterIndexView);
        }
    }

    public void flushLetterIndexView(boolean flush) {
        if (letterIndexView != null) {
            letterIndexView.setVisibility(flush ? View.VISIBLE : View.GONE);
        }
    }

    /**=========================================热点国家=========================================*/
    public void addHotCountriesView(JSONObject data, QDCityView.SwipeListener swipeListener) {
        if (data == null || data.isEmpty())
            return;
        hotCountriesView = new HotCountriesMultiView(getContext(), data, swipeListener, refreshDataSource);
        headContainer.addView(hotCountriesView);
    }

    public void flushHotCountriesView(JSONObject jsonObject, QDCityView.SwipeListener swipeListener, boolean isHide) {
        if (isHide) {
            if (hotCountriesView != null) {
                hotCountriesView.setVisibility(View.GONE);
            }
        } else {
            if (hotCountriesView != null) {
                // Null or empty data hides the section instead of refreshing it; when the section
                // is missing, the lazy add below also ignores such data.
                boolean flush = jsonObject != null && !jsonObject.isEmpty();
                hotCountriesView.setVisibility(flush ? View.VISIBLE : View.GONE);
                if (flush)
                    hotCountriesView.setData(jsonObject);
            } else {
                addHotCountriesView(jsonObject, swipeListener);
            }
        }

    }
    /**
     * Builds one offset for each present section, in the index order location, history, hot city,
     * each being the summed height of the sections above it, and returns it negated. With location
     * 100 and history 200 high the list is [0, 100, 300], so position 2 gives -300; with only
     * history and hot city it is [0, 200]. Sections count by field, not by visibility, and heights
     * read 0 before layout.
     */
    public int getTopOffset(int position) {
        ArrayList<Integer> italList = new ArrayList<Integer>();
        if (locationCityView != null) {
            italList.add(0);
        }
        if (historyCityView != null) {
            if (locationCityView != null) {
                italList.add(locationCityView.getHeight());
            } else {
                italList.add(0);
            }
        }
        if (hotCityView != null) {
            // A non-empty list without history means location is present, so the else branch can
            // read its height.
            if (italList.size() > 0) {
                int height = 0;
                for (Integer integer : italList) {
                    height = height + integer;
                }
                if (historyCityView != null) {
                    italList.add(height + historyCityView.getHeight());
                } else {
                    italList.add(locationCityView.getHeight());
                }
            } else {
                italList.add(0);
            }
        }
        // A position past the listed sections gives 0.
        return position < italList.size() ? -italList.get(position) : 0;
    }

    /**
     * index
     */
    public ArrayList<CharSequence> getIndexTitles() {
        // A copy is returned, so callers can't change indexTitles.
        ArrayList<CharSequence> italList = new ArrayList<CharSequence>();
        if (!ArrayUtils.isEmpty(indexTitles)) {
            italList.addAll(indexTitles);
        }
        return italList;
    }
    public void setIndexTitles(
            ArrayList<CharSequence> indexTitles,
            AdapterView.OnItemClickListener itemClickListener) {
        // An empty list hides the container and returns; otherwise the list is stored and the view
        // is built on the first call only.
        if (ArrayUtils.isEmpty(indexTitles)) {
            isShowLetterIndex(false);
            return;
        }
        isShowLetterIndex(true);
        letterTitles = indexTitles;
        addLetterIndexView(itemClickListener);
    }
}
