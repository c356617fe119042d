/*
 * Builds the domestic city list header from one inflated layout with separate containers for
 * location or recommend, history, hot and the side letter index, each filled from JSON data. The
 * add methods skip null or empty data, and the flush methods refresh an existing section view in
 * place or create it on first use. Adding a location, history or hot section pushes its title to
 * the front of indexTitles at most once, so titles end up in reverse order of addition.
 * getTopOffset turns the sections' measured heights into scroll offsets, so it only gives real
 * numbers after layout has run.
 */
package com.lantalio.llama.qdesign.cityList.domestic;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.llama.qdesign.R;
import com.lantalio.llama.qdesign.cityList.QDCityView;
import com.lantalio.llama.qdesign.cityList.domestic.history.HistoryCityHeaderView;
import com.lantalio.llama.qdesign.cityList.domestic.hotCitys.HotCityHeaderView;
import com.lantalio.llama.qdesign.cityList.domestic.location.DomesticLocationHeaderView;
import com.lantalio.llama.qdesign.cityList.domestic.recommend.RecommendCityHeaderView;
import com.lantalio.llama.qdesign.cityList.letterIndex.LetterIndexView;
import com.lantalio.llama.qdesign.cityList.views.QDCityListView;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

/**
 * 历史，热门，推荐等顶部视图
 */
public class DomesticHeadViews extends LinearLayout {
    /**
     * Titles are inserted at index 0 and checked for duplicates, so adding hot, then history, then
     * location gives [location, history, hot].
     */
    private ArrayList<CharSequence> indexTitles=new ArrayList<>();//地址集合
    /**
     * Set only by setIndexTitles and null until a non-empty list arrives there.
     */
    private ArrayList<CharSequence> horIndexTitles;//横线地址集合
    /**
     * Passed unchanged to every section view created here.
     */
    private QDCityListView.RefreshData refreshData;
    //历史，热门，附近，推荐，字母索引view
    private HistoryCityHeaderView  historyView;
    private HotCityHeaderView hotView;
    private DomesticLocationHeaderView locationView;
    private RecommendCityHeaderView recommendView;
    private LetterIndexView letterIndexView;

    //历史，热门，附近，推荐，字母索引容器
    private LinearLayout historyContainer;
    private LinearLayout hotContainer;
    private LinearLayout locationContainer;
    private LinearLayout recommendContainer;
    private LinearLayout letterIndexContainer;

    public DomesticHeadViews(Context context, QDCityListView.RefreshData refreshData) {
        super(context);
        this.refreshData=refreshData;
        // Inflating into this must come before the findViewById calls, since all containers come
        // from this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_city_top_view,this);
        historyContainer= (LinearLayout) findViewById(R.id.qd_ll_history);
        hotContainer= (LinearLayout) findViewById(R.id.qd_ll_hot);
        locationContainer= (LinearLayout) findViewById(R.id.qd_ll_location);
        recommendContainer= (LinearLayout) findViewById(R.id.qd_ll_recommend_history_hot);
        letterIndexContainer= (LinearLayout) findViewById(R.id.qd_ll_letter_index);
    }


    /**
     * 添加热门城市view
     * @param result 热门城市数据集合
     * @param swipeListener 回调
     */
    public void addHotCityView(JSONObject result, QDCityView.SwipeListener swipeListener) {
        // Null or empty data leaves the hot container hidden or unchanged and adds no title.
        if(result==null||result.isEmpty())return;
        hotContainer.setVisibility(VISIBLE);
        hotView=new HotCityHeaderView(getContext(),result,swipeListener,refreshData);
        // Each call appends another HotCityHeaderView; hotView only points at the latest one.
        hotContainer.addView(hotView);
        // The contains check keeps the title unique when this runs more than once.
        if(!indexTitles.contains(getContext().getResources().getString(R.string.qd_subhotcity_title))){
            indexTitles.add(0,getContext().getResources().getString(R.string.qd_subhotcity_title));
        }
    }


    /**
     * 历史城市view
     * @param result 历史城市数据集合
     * @param swipeListener 回调
     */
    public void addHistoryCityView(JSONObject result, QDCityView.SwipeListener swipeListener) {
        if(result==null||result.isEmpty())return;
        historyContainer.setVisibility(VISIBLE);
        historyView=new HistoryCityHeaderView(getContext(),result,swipeListener,refreshData);
        historyContainer.addView(historyView);
        if(!indexTitles.contains(getContext().getResources().getString(R.string.qd_subhitsory_title))){
            indexTitles.add(0,getContext().getResources().getString(R.string.qd_subhitsory_title));
        }
    }

    /**
     * 定位城市view
     * @param result 定位数据集合
     * @param swipeListener 回调
     */
    public void addLocationCityView(JSONObject result, QDCityView.SwipeListener swipeListener) {
        // Once a recommend view exists it owns the location container, so location data is ignored
        // here.
        if(result==null||result.isEmpty()||recommendView!=null)return;
        locationContainer.setVisibility(VISIBLE);
        locationView=new DomesticLocationHeaderView(getContext(),result,swipeListener,refreshData);
        locationContainer.addView(locationView,0);
        if(!indexTitles.contains(getContext().getResources().getString(R.string.qd_location_title))){
            indexTitles.add(0,getContext().getResources().getString(R.string.qd_location_title));
        }
    }


    /**
     * 推荐view
     */
    public void addRecommendCityView(JSONObject result, QDCityView.SwipeListener swipeListener) {
        if(result==null||result.isEmpty())return;
        locationContainer.setVisibility(VISIBLE);
        // Recommend replaces location in the shared container: the location view and its index
        // title are dropped, and no title is added for recommend.
        locationContainer.removeAllViews();
        locationView=null;
        indexTitles.remove(getContext().getResources().getString(R.string.qd_location_title));
        recommendView=new RecommendCityHeaderView(getContext(),result,swipeListener,refreshData);
        locationContainer.addView(recommendView,0);
    }



    /**
     * 是否展示右侧字母索引
     */
    public void isShowLetterIndex(boolean isShow){
        if(letterIndexContainer!=null){
            letterIndexContainer.setVisibility(isShow?VISIBLE:GONE);
        }
    }

    /**
     * 初始化右侧字母索引并设置点击事件
     */
    private void initLetterIndex(AdapterView.OnItemClickListener onItemClick) {
        // Built only once; later setIndexTitles calls keep this view and only replace the
        // horIndexTitles field.
        if (letterIndexView == null) {
            letterIndexView = new LetterIndexView(getContext()
                    , "字母索引", horIndexTitles, onItemClick, false);
            letterIndexContainer.addView(letterIndexView);

        }
    }


    /**
     * 获取参照物偏移量
     */
    public int getTopOffset(int sectionIndex) {
        // Collects one offset per present section in the order location (or recommend), history,
        // hot, which matches indexTitles when hot was added first, then history, then location.
        // Example: container child 100 px high, history 200 px, hot present gives [0, 100, 300],
        // so sectionIndex 2 returns -300.
        ArrayList<Integer> sectionIndexHeight = new ArrayList<>();

        // The first child of locationContainer counts whether it is the location or the recommend
        // view.
        if (locationContainer != null && locationContainer.getChildCount()>0) {
            sectionIndexHeight.add(0);
        }
        if (historyView != null) {
            if (locationContainer != null && locationContainer.getChildCount()>0) {
                sectionIndexHeight.add(locationContainer.getChildAt(0).getHeight());
            } else {
                // History with nothing above it starts at the top.
                sectionIndexHeight.add(0);
            }
        }
        if (hotView != null) {
            if (sectionIndexHeight.size() > 0) {
                int h = 0;
                // With location and history present this sums 0 + location height, and history's
                // height is then added on top.
                for (Integer aSectionIndexHeight : sectionIndexHeight) {
                    h += aSectionIndexHeight;
                }
                if (historyView != null) {
                    sectionIndexHeight.add(h + historyView.getHeight());
                } else {
                    // Without history the only entry is the location one, so hot starts right
                    // below the container's first child.
                    sectionIndexHeight.add(locationContainer.getChildAt(0).getHeight());
                }
            } else {
                // Hot alone starts at offset 0.
                sectionIndexHeight.add(0);
            }
        }
        // An index at or past the list's size gives 0.
        if (sectionIndex < sectionIndexHeight.size())
            return -sectionIndexHeight.get(sectionIndex);
        return 0;
    }

    public ArrayList<CharSequence> getIndexTitles() {
        // Returns a new list, so callers can change it without touching indexTitles.
        ArrayList<CharSequence> temp = new ArrayList<>();
        if (!ArrayUtils.isEmpty(indexTitles))
            temp.addAll(indexTitles);
        return temp;
    }

    public ArrayList<CharSequence> getHorIndexTitles() {
        ArrayList<CharSequence> temp = new ArrayList<>();
        if (!ArrayUtils.isEmpty(horIndexTitles))
            temp.addAll(horIndexTitles);
        return temp;
    }

    /**
     * An empty list hides the letter index and keeps the previous horIndexTitles.
     */
    public void setIndexTitles(ArrayList<CharSequence> horIndexTitles, AdapterView.OnItemClickListener onItemClick) {
        if (ArrayUtils.isEmpty(horIndexTitles)) {
            isShowLetterIndex(false);
            return;
        }
        isShowLetterIndex(true);
        this.horIndexTitles = horIndexTitles;
        initLetterIndex(onItemClick);
    }

    /**
     * Refreshes the location view in place if one exists; otherwise builds it at index 0 of
     * locationContainer and adds the location title once.
     */
    public void flushDomesticLocation(JSONObject result, final QDCityView.SwipeListener swipeListener) {
        if(locationView!=null){
            locationView.refreshData(result);
        }else{
            locationContainer.setVisibility(VISIBLE);
            locationView=new DomesticLocationHeaderView(getContext(),result,swipeListener,refreshData);
            locationContainer.addView(locationView,0);
            if(!indexTitles.contains(getContext().getResources().getString(R.string.qd_location_title))){
                indexTitles.add(0,getContext().getResources().getString(R.string.qd_location_title));
            }
        }
    }

    /**
     * Same refresh-or-create pattern for history; a new view is appended to historyContainer.
     */
    public void flushDomesticHistory(JSONObject ho, QDCityView.SwipeListener swipeListener) {
        if(historyView!=null){
            historyView.refreshData(ho);
        }else {
            historyContainer.setVisibility(VISIBLE);
            historyView=new HistoryCityHeaderView(getContext(),ho,swipeListener,refreshData);
            historyContainer.addView(historyView);
            if(!indexTitles.contains(getContext().getResources().getString(R.string.qd_subhitsory_title))){
                indexTitles.add(0,getContext().getResources().getString(R.string.qd_subhitsory_title));
            }
        }
    }

    /**
     * Refresh-or-create for the hot section; the hot title goes to the front of indexTitles only
     * when the view is first built.
     */
    public void flushDomesticHot(JSONObject hc, QDCityView.SwipeListener swipeListener) {
        if(hotView!=null){
            hotView.refreshData(hc);
        }else {
            hotContainer.setVisibility(VISIBLE);
            hotView=new HotCityHeaderView(getContext(),hc,swipeListener,refreshData);
            hotContainer.addView(hotView);
            if(!indexTitles.contains(getContext().getResources().getString(R.string.qd_subhotcity_title))){
                indexTitles.add(0,getContext().getResources().getString(R.string.qd_subhotcity_title));
            }
        }
    }

    /**
     * Empty data is ignored; otherwise the recommend view is refreshed, or created through
     * addRecommendCityView, which also clears the location section.
     */
    public void flushDomesticRecommend(JSONObject result, QDCityView.SwipeListener swipeListener) {
        if(result==null||result.isEmpty())return;
        if(recommendView!=null){
            recommendView.refreshData(result);
        }else{
            addRecommendCityView(result, swipeListener);
        }
    }
}
