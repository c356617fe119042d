/*
 * Records recent search input for the train pages. Three histories (train numbers, cities and
 * combined departure-arrival entries) are loaded from StoreManager once when the singleton is
 * built. They are kept in memory and written back whole after each change. The other records are
 * read from and written to StoreManager directly on every call: the last route, the shared route
 * history, the last train number, and the international city, date and passenger choices. Every
 * public instance method except splitCities is synchronized on the singleton.
 */
package com.lantalio.atom.train.common.manager;

import android.text.TextUtils;

import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {
    private static volatile SearchHistoryManager sInstance;
    /**
     * Caps for the cached lists: 5 train numbers, 6 cities and 4 combined route entries.
     */
    private final static int SEARCH_HISTORY_MAX_NUM = 5;
    private final static int SEARCH_HISTORY_CITY_MAX_NUM = 6;
    private final static int SEARCH_HISTORY_SEARCH_MAX_NUM = 4;

    private List<String> mHistoryForNumber;
    private List<CityListManager.Suggest> mHistoryForCity;
    private List<CityListManager.Suggest> mHistoryForSearch;

    /**
     * The lists are created before init fills them, so a missing or empty stored list leaves them
     * empty rather than null.
     */
    private SearchHistoryManager() {
        mHistoryForNumber = new ArrayList<String>();
        mHistoryForSearch = new ArrayList<>();
        mHistoryForCity = new ArrayList<CityListManager.Suggest>();
        init();
    }

    public static SearchHistoryManager getInstance() {
        if(sInstance == null) {
            synchronized (SearchHistoryManager.class) {
                if(sInstance == null) {
                    sInstance = new SearchHistoryManager();
                }
            }
        }
        return sInstance;
    }

    // 将本地存储的数据取出到缓存中
    private void init() {
        List<String> numbers = StoreManager.getInstance().getList("TRAIN_TRAIN_NO_HISTORY", String.class);
        if(!ArrayUtils.isEmpty(numbers)) {
            mHistoryForNumber.addAll(numbers);
        }

        List<CityListManager.Suggest> cities =
                StoreManager.getInstance().getList("TRAIN_SEARCH_CITY_NEW", CityListManager.Suggest.class);
        if(!ArrayUtils.isEmpty(cities)) {
            mHistoryForCity.addAll(cities);
        }

        List<CityListManager.Suggest> searches =
                StoreManager.getInstance().getList("RECENT_INPUT_TRAIN_LIST", CityListManager.Suggest.class);
        if (!ArrayUtils.isEmpty(searches)) {
            mHistoryForSearch.addAll(searches);
        }
    }

    /**
     * 获取车次搜索历史
     * @return 搜索历史
     */
    public synchronized List<String> getTrainNoHistory() {
        // Returns a copy, so changes to the returned list do not reach the cache.
        return new ArrayList<String>(mHistoryForNumber);
    }

    /**
     * 保存车次搜索历史
     * @param number 车次号
     */
    public synchronized void saveTrainNoHistory(String number) {

        // 如果已经存在，则先删除，再把数据放到最前面
        while(mHistoryForNumber.contains(number)) {
            mHistoryForNumber.remove(number);
        }

        // 如果数量达到最大值，则删除最后一个
        while(mHistoryForNumber.size() >= SEARCH_HISTORY_MAX_NUM) {
            // Example: with [A,B,C,D,E], saving F drops E and gives [F,A,B,C,D]. Saving C instead
            // first removes C, leaving four entries, and gives [C,A,B,D,E].
            mHistoryForNumber.remove(mHistoryForNumber.size() - 1);
        }

        // 插入到最前面
        if(mHistoryForNumber.size() > 0) {
            mHistoryForNumber.add(0, number);
        } else {
            mHistoryForNumber.add(number);
        }
        // The whole list is written back after each save.
        StoreManager.getInstance().putList("TRAIN_TRAIN_NO_HISTORY", mHistoryForNumber);
    }

    /**
     * 清除车次搜索历史
     */
    public synchronized void clearTrainNoHistory() {
        mHistoryForNumber.clear();
        // Clears memory and storage together so the two stay in step.
        StoreManager.getInstance().remove("TRAIN_TRAIN_NO_HISTORY");
    }

    /**
     * 获取城市搜索历史
     * @return 搜索历史
     */
    public synchronized List<CityListManager.Suggest> getCityHistory() {
        return new ArrayList<CityListManager.Suggest>(mHistoryForCity);
    }

    /**
     * 获取城市机票、火车通用的搜索历史
     * @return 搜索历史
     */
    public synchronized List<CityListManager.Suggest> getCitySearchHistory() {
        return new ArrayList<CityListManager.Suggest>(mHistoryForSearch);
    }

    /**
     * 获取最近一次出发到达的缓存
     * @return 最近一次的缓存，出发地，到达地为key
     */
    public synchronized S2SHistory getRecentInputTrain() {
        // A new S2SHistory is passed as the default; its dep and arr are non-null Suggest objects.
        return (S2SHistory)StoreManager.getInstance().get("RECENT_INPUT_TRAIN_NEW",
                new S2SHistory());
    }

    /**
     * 获取最近一次出发到达的显示文字
     */
    public synchronized String getRecentInputTrainString() {
        S2SHistory history = (S2SHistory) StoreManager.getInstance().get("RECENT_INPUT_TRAIN_NEW",
                new S2SHistory());
        // Joins the departure and arrival display text with StringUtil's arrow string.
        return history.dep.display + StringUtil.getArrowString() + history.arr.display;
    }

    /**
     * 获取城市机票、火车通用的历史搜索
     */
    public synchronized ArrayList<S2SHistory> getRecentInputTrainSearchHistory() {
        // Unlike the three cached lists, this history is read from storage on every call.
        return (ArrayList<S2SHistory>)StoreManager.getInstance().get("RECENT_INPUT_TRAIN_SEARCH_HISTORY",
                new ArrayList<S2SHistory>());
    }

    /**
     * 获取最新一次输入的车次
     */
    public synchronized String getRecentinputTrainNum() {
        return (String) StoreManager.getInstance().get("RECENT_INPUT_TRAIN_NUM", "");
    }

    /**
     * 保存城市搜索历史
     * @param city 城市
     */
    public synchronized void saveCityHistory(CityListManager.Suggest city) {


        // 如果已经存在，则先删除，再把数据放到最前面
        while(mHistoryForCity.contains(city)) {
            mHistoryForCity.remove(city);
        }

        // 如果数量达到最大值，则删除最后一个
        while(mHistoryForCity.size() >= SEARCH_HISTORY_CITY_MAX_NUM) {
            // Same move-to-front rule as train numbers: with 6 cities stored, a new city pushes
            // out the last one.
            mHistoryForCity.remove(mHistoryForCity.size() - 1);
        }

        // 插入到最前面
        if(mHistoryForCity.size() > 0) {
            mHistoryForCity.add(0, city);
        } else {
            mHistoryForCity.add(city);
        }
        StoreManager.getInstance().putList("TRAIN_SEARCH_CITY_NEW", mHistoryForCity);
    }


    public synchronized void saveRecentInputTrain(String dep, String arr) {
        S2SHistory history = new S2SHistory();
        // Key and display get the same string, since only plain names are given here.
        history.dep.display = dep;
        history.dep.key = dep;
        history.arr.display = arr;
        history.arr.key = arr;
        StoreManager.getInstance().put("RECENT_INPUT_TRAIN_NEW", history);
    }

    /**
     * Stores the given Suggest objects themselves as the last route, replacing any earlier one.
     */
    public synchronized void saveRecentInputTrain(CityListManager.Suggest sug1,CityListManager.Suggest sug2){
        S2SHistory history = new S2SHistory();
        history.dep = sug1;
        history.arr = sug2;
        StoreManager.getInstance().put("RECENT_INPUT_TRAIN_NEW", history);
    }

    /**
     * 保存城市机票、火车通用的搜索历史
     */
    public synchronized void saveRecentInputTrainSearchHistory(CityListManager.Suggest sug1,CityListManager.Suggest sug2) {
        // 历史搜索记录条数
        int count = StringUtil.str2Int(
                ServerConfigManager.getInstance().getServerConfig("number.searchHistory.count"));
        // A setting of zero falls back to a cap of 10 entries.
        if(count == 0) {
            count = 10;
        }

        List<S2SHistory> searchHistory = getRecentInputTrainSearchHistory();
        S2SHistory history = new S2SHistory();
        history.dep = sug1;
        history.arr = sug2;
        //插入之前先删除同样出发到达城市的历史记录
        boolean isExist = false;
        int histIndex = 0;
        // Matches on the display text of both ends. If several entries match, histIndex keeps the
        // last one, and only that entry is removed.
        for(int i=0;i<=searchHistory.size()-1;i++) {
            if(searchHistory.get(i).arr.display.equals(sug2.display)
                    && searchHistory.get(i).dep.display.equals(sug1.display)) {//已包含
                isExist = true;
                histIndex = i;
            }
        }
        if(isExist) {
            searchHistory.remove(histIndex);
        }
        // 如果数量达到最大值，则删除最后一个
        if(searchHistory.size() >=count) {
            searchHistory.remove(searchHistory.size()-1);
        }
        searchHistory.add(0, history);
        // The route list is written back as a whole under its storage key.
        StoreManager.getInstance().put("RECENT_INPUT_TRAIN_SEARCH_HISTORY", searchHistory);
    }
    /**
     * @note 清除城市机票、火车通用的历史搜索
     */
    public synchronized void cleanRecentInputTrainSearchHistory() {
        // Clears by storing an empty list instead of removing the key.
        StoreManager.getInstance().put("RECENT_INPUT_TRAIN_SEARCH_HISTORY", new ArrayList<S2SHistory>());
    }


    /**
     * 保存出发到达搜索列表
     * @param dep 出发地
     * @param arr 目的地
     */
    public synchronized void saveRecentInputTrainList(CityListManager.Suggest dep, CityListManager.Suggest arr) {
        CityListManager.Suggest newHistory = new CityListManager.Suggest();
        // Each of display, key and desc is joined as dep-arr only when both sides have a value;
        // for example, display A and B gives A-B. Otherwise that field keeps the new Suggest's
        // default.
        if(!TextUtils.isEmpty(dep.display) && !TextUtils.isEmpty(arr.display)) {
            newHistory.display = dep.display+"-"+arr.display;
        }
        if(!TextUtils.isEmpty(dep.key) && !TextUtils.isEmpty(arr.key)) {
            newHistory.key = dep.key+"-"+arr.key;
        }
        if(!TextUtils.isEmpty(dep.desc) && !TextUtils.isEmpty(arr.desc)) {
            newHistory.desc = dep.desc+"-"+arr.desc;
        }

        // 如果已经存在，则先删除，再把数据放到最后
        if(mHistoryForSearch.contains(newHistory)) {
            mHistoryForSearch.remove(newHistory);
        }

        // Here the newest entry goes at the end, and the oldest are trimmed from index 0 until at
        // most 4 remain.
        mHistoryForSearch.add(newHistory);

        while(mHistoryForSearch.size() > SEARCH_HISTORY_SEARCH_MAX_NUM) {
            mHistoryForSearch.remove(0);
        }


        StoreManager.getInstance().putList("RECENT_INPUT_TRAIN_LIST", mHistoryForSearch);
    }

    /**
     * @note 存入最新一次输入的车次
     */
    public synchronized void saveRecentinputTrainNum( String trainNum) {
        StoreManager.getInstance().put("RECENT_INPUT_TRAIN_NUM", trainNum);
    }

    /**
     * 切分城市
     *
     * @param overCitys 以"-"或"⇀"连接的两个城市
     * @return 两个城市，无法切分时为null
     */
    public String[] splitCities(String overCitys) {
        if (TextUtils.isEmpty(overCitys))
            return null;
        // Splits on - first and tries the arrow only when - yields fewer than two parts. A-B gives
        // [A, B], and A⇀B gives [A, B] through the second split. A-B-C gives three parts, is not
        // retried and returns null.
        String[] cities = overCitys.split("-");
        if (cities.length < 2) {
            cities = overCitys.split("⇀");
        }
        if (cities.length == 2) {
            return cities;
        } else {
            return null;
        }
    }

    /**
     * Departure and arrival pair. Both ends start as empty Suggest objects, so fields can be set
     * without null checks.
     */
    public static class S2SHistory implements Serializable {
        private static final long serialVersionUID = 1L;
        public CityListManager.Suggest dep = new CityListManager.Suggest();
        public CityListManager.Suggest arr = new CityListManager.Suggest();
    }

    /** 国际火车-出发到达 */
    public synchronized void saveIntlTrainCity(String depCity,String arrCity,String depCityCode,String arrCityCode,String depCountryCode,String arrCountryCode) {
        // Stores all six values as one record, replacing the previous one under the same key.
        IntlTrainCity city = new IntlTrainCity();
        city.depCity = depCity;
        city.arrCity = arrCity;
        city.depCityCode = depCityCode;
        city.arrCityCode = arrCityCode;
        city.depCountryCode = depCountryCode;
        city.arrCountryCode = arrCountryCode;
        StoreManager.getInstance().put("RECENT_INPUT_INTERNATIONAL_CITY", city);
    }
    /** 国际火车-日期时间 */
    public synchronized void saveIntlTrainDate(String defaultDate, String defaultTime) {
        IntlTrainDate date = new IntlTrainDate();
        date.defaultDate = defaultDate;
        date.defaultTime = defaultTime;
        StoreManager.getInstance().put("RECENT_INPUT_INTERNATIONAL_DATE", date);
    }
    /** 国际火车-乘车人 */
    public synchronized void saveIntlTrainPerson(int adults, int children, int youth, int seniors) {
        IntlTrainPerson person = new IntlTrainPerson();
        person.adults = adults;
        person.children = children;
        person.youth = youth;
        person.seniors = seniors;
        StoreManager.getInstance().put("RECENT_INPUT_INTERNATIONAL_PERSON", person);
    }

    /** 获取国际火车出发到达城市 */
    public synchronized IntlTrainCity getIntlTrainCity() {
        IntlTrainCity city = (IntlTrainCity) StoreManager.getInstance().get("RECENT_INPUT_INTERNATIONAL_CITY",
                new IntlTrainCity());
        // A record missing either country code is treated as unset, and a fresh empty
        // IntlTrainCity is returned instead.
        if (TextUtils.isEmpty(city.depCountryCode) || TextUtils.isEmpty(city.arrCountryCode)) {
            return new IntlTrainCity();
        }
        return city;
    }
    /** 获取国际火车时间 */
    public synchronized IntlTrainDate getIntlTrainDate() {
        IntlTrainDate date = (IntlTrainDate) StoreManager.getInstance().get("RECENT_INPUT_INTERNATIONAL_DATE",
                new IntlTrainDate());
        return date;
    }
    /** 获取国际火车乘车人 */
    public synchronized IntlTrainPerson getIntlTrainPerson() {
        IntlTrainPerson person = (IntlTrainPerson) StoreManager.getInstance().get("RECENT_INPUT_INTERNATIONAL_PERSON",
                new IntlTrainPerson());
        return person;
    }

    /** 国际火车出发到达城市缓存类 */
    public static class IntlTrainCity implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Fields start as empty strings, so a default record reads as empty text rather than null.
         */
        public String depCity = "";
        public String arrCity = "";
        public String depCityCode = "";
        public String arrCityCode = "";
        public String depCountryCode = "";
        public String arrCountryCode = "";
        public IntlTrainCity() {
            super();
        }
    }
    /** 国际火车日期时间缓存类 */
    public static class IntlTrainDate implements Serializable {

        private static final long serialVersionUID = 1L;

        public String defaultDate = "";
        public String defaultTime = "";
        public IntlTrainDate() {
            super();
        }
    }
    /** 国际火车乘车人数量缓存类 */
    public static class IntlTrainPerson implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Counts start at 0 in a new record.
         */
        public int adults;
        public int children;
        public int youth;
        public int seniors;
        public IntlTrainPerson() {
            super();
        }
    }
}
