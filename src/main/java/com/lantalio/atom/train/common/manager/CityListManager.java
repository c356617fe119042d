/*
 * Keeps one shared, in-memory copy of the train city and station lists and builds picker and
 * search data from it. loadCityList first swaps in the stored copy, then asks the network for a
 * newer one; a good reply replaces the copy and is written back under the same store keys.
 * getHotCity, getA2ZStation and getA2ZCity group that copy into titled bars, and each starts a
 * reload when its source list is empty. search matches typed text against city and station names
 * and returns display suggestions.
 */
package com.lantalio.atom.train.common.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.TrainStationDataProtocol;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CityListManager {

    private static final String TAG = "CityListManager";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares the same mResult.
     */
    private static CityListManager sInstance = new CityListManager();

    /**
     * The bucket titles for the A–Z lists, in display order; there are 26 of them.
     */
    private static final String[] sLetter = new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O","P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Suffixes that deleteSuffix may strip once from the end of a search key.
     */
    private static final String[] sSuffix = new String[] {"省", "市", "县", "镇", "站"};

    /**
     * Replaced as a whole, never changed in place, by the store load and the network callback;
     * volatile lets readers on other threads see the newest object.
     */
    private volatile TrainStationDataProtocol.Result.CityListData mResult = new TrainStationDataProtocol.Result.CityListData();

    /**
     * isNoCheck matches names exactly, with no trimming, so each spaced spelling needs its own
     * entry.
     */
    public List<String> mNoCheckCityName = new ArrayList<String>();

    private CityListManager() {
        mNoCheckCityName.add("海口东");
        mNoCheckCityName.add("包头东");
        mNoCheckCityName.add("三亚");
        mNoCheckCityName.add("南昌");
        mNoCheckCityName.add("包头 东");
        mNoCheckCityName.add("海 口东");
        mNoCheckCityName.add("海  口东");

    }

    public static CityListManager getInstance() {
        return sInstance;
    }

    public void initialize() {
        // Hands loadCityList to UIUtil.postToSub rather than running it on the caller's thread.
        UIUtil.postToSub(new Runnable() {
            @Override
            public void run() {
                loadCityList();
            }
        });
    }

    public boolean isNoCheck(String name) {
        return mNoCheckCityName.contains(name);
    }

    public void loadCityList() {
        // The stored copy is read first so its version goes with the network request.
        loadFromStore();
        loadFromNet();
    }

    private void loadFromStore() {
        // A fresh empty CityListData is passed as the default for this store key; loadFromNet
        // writes to the same store and key.
        mResult = (TrainStationDataProtocol.Result.CityListData) StoreManager.getInstance().get("CITY_LIST_STORE", "CITY_LIST_RESULT_NEW",
                new TrainStationDataProtocol.Result.CityListData());
    }

    private void loadFromNet() {
        TrainStationDataProtocol protocol = new TrainStationDataProtocol();
        // Sends the version held now, so the server can tell how current the local copy is.
        protocol.getParam().version = mResult.version;
        protocol.request(null, new ProtocolCallback<TrainStationDataProtocol>() {
            @Override
            public void onSuccess(TrainStationDataProtocol protocol) {
                if (protocol.getResultCode() == 0) {
                    TrainStationDataProtocol.Result result = protocol.getResult();
                    // An empty object "{}" or a blank string is skipped, so the current list stays
                    // in place.
                    if (!result.data.staData.equals("{}")
                            && !StringUtil.isEmpty(result.data.staData)) {
                        TrainStationDataProtocol.Result.CityListData data = null;
                        try {
                            // A parse failure is swallowed and leaves data null, so neither
                            // mResult nor the store changes.
                            data = JSON.parseObject(result.data.staData, TrainStationDataProtocol.Result.CityListData.class);
                        } catch (Exception e) {
                        }

                        if (data != null) {
                            mResult = data;
                            StoreManager.getInstance().put("CITY_LIST_STORE",  "CITY_LIST_RESULT_NEW", data);
                        }
                    }
                }
            }
        });

    }

    public TrainCityBar getHotCity() {
        List<String> hotCities = mResult.hotCities;
        TrainCityBar hot = new TrainCityBar();
        if (ArrayUtil.isEmpty(hotCities)) {
            // With no hot cities, a reload starts, and the returned bar keeps its empty title and
            // empty list; data appears only on a later call.
            loadCityList();
        } else {
            hot.title = "热门";
            List<TrainCity> trainCitys = new ArrayList<TrainCity>();
            for (String cityName : hotCities) {
                TrainCity city = new TrainCity();
                city.name = cityName;
                trainCitys.add(city);
            }
            hot.cities = trainCitys;
        }

        return hot;
    }

    public List<TrainCityBar> getA2ZStation() {
        List<TrainStationDataProtocol.Result.Node> stations = mResult.stationList;

        List<TrainCityBar> trainCityBars = new ArrayList<TrainCityBar>();
        // A LinkedHashMap keeps the buckets in A–Z order for the final pass.
        Map<String, TrainCityBar> trainCityBarMap = new LinkedHashMap<String, TrainCityBar>();
        if (ArrayUtil.isEmpty(stations)) {
            loadCityList();
        } else {
            for (int i = 0; i < CityListManager.sLetter.length; i++) {
                String letter = CityListManager.sLetter[i];
                TrainCityBar trainCityBar = new TrainCityBar();
                trainCityBar.title = letter;

                trainCityBarMap.put(letter, trainCityBar);
            }

            for (TrainStationDataProtocol.Result.Node station : stations) {
                // The bucket is the upper-cased first letter of the short pinyin, e.g. "bj" goes
                // under "B". The cities list each bar starts with is what makes the add below
                // work.
                String index = station.simplePy.substring(0, 1).toUpperCase();
                TrainCity city = new TrainCity();
                city.index = index;
                city.name = station.name;

                TrainCityBar cityBar = trainCityBarMap.get(index);
                cityBar.cities.add(city);
            }

            Set<Map.Entry<String, TrainCityBar>> cityBarEntrys = trainCityBarMap.entrySet();
            // Only letters with at least one entry are returned; e.g. simplePy values "bj", "bt"
            // and "sh" give bar B with two entries and bar S with one.
            for (Map.Entry<String, TrainCityBar> entry : cityBarEntrys) {
                if (!ArrayUtils.isEmpty(entry.getValue().cities)) {
                    trainCityBars.add(entry.getValue());
                }
            }

        }

        return trainCityBars;
    }

    /**
     * Groups cityList by letter in the same way getA2ZStation groups stationList.
     */
    public List<TrainCityBar> getA2ZCity() {
        List<TrainStationDataProtocol.Result.Node> cities = mResult.cityList;

        List<TrainCityBar> trainCityBars = new ArrayList<TrainCityBar>();
        Map<String, TrainCityBar> trainCityBarMap = new LinkedHashMap<String, TrainCityBar>();
        if (ArrayUtil.isEmpty(cities)) {
            loadCityList();
        } else {
            for (int i = 0; i < CityListManager.sLetter.length; i++) {
                String letter = CityListManager.sLetter[i];
                TrainCityBar trainCityBar = new TrainCityBar();
                trainCityBar.title = letter;

                trainCityBarMap.put(letter, trainCityBar);
            }

            for (TrainStationDataProtocol.Result.Node city : cities) {
                String index = city.simplePy.substring(0, 1).toUpperCase();
                TrainCity sItem = new TrainCity();
                sItem.index = index;
                sItem.name = city.name;

                TrainCityBar cityBar = trainCityBarMap.get(index);
                cityBar.cities.add(sItem);
            }

            Set<Map.Entry<String, TrainCityBar>> cityBarEntrys = trainCityBarMap.entrySet();
            for (Map.Entry<String, TrainCityBar> entry : cityBarEntrys) {
                if (!ArrayUtils.isEmpty(entry.getValue().cities)) {
                    trainCityBars.add(entry.getValue());
                }
            }

        }

        return trainCityBars;
    }

    public List<Suggest> search(String key) {
        List<Suggest> suggests;

        // 先用用户输入的原始key搜索，如果搜索无结果，再用删除后缀key搜索一次
        key = key.replaceAll(" ", "");

        suggests = searchSuggests(key);
        if (ArrayUtils.isEmpty(suggests)) {
            String newKey = deleteSuffix(key);
            // The retry is skipped when nothing was stripped or when stripping leaves nothing;
            // e.g. "市" becomes "", so no second search runs.
            if (!newKey.equals(key) && !TextUtils.isEmpty(newKey)) {
                suggests = searchSuggests(newKey);
            }
        }

        return suggests;
    }

    /**
     * Removes only the last character, and only once; e.g. "南昌市" becomes "南昌", while "县站" becomes
     * "县", not "".
     */
    private String deleteSuffix(String key) {
        for (String suffix : sSuffix) {
            if (key.endsWith(suffix)) {
                return key.substring(0, key.length() - 1);
            }
        }
        return key;
    }

    private List<Suggest> searchSuggests(String key) {
        List<TrainStationDataProtocol.Result.Node> cities = mResult.cityList;
        List<TrainStationDataProtocol.Result.Node> stations = mResult.stationList;

        // City matches are added before station matches, so cities come first in the list.
        List<Suggest> suggests = new ArrayList<Suggest>();
        // 搜索城市
        for (TrainStationDataProtocol.Result.Node city : cities) {
            if (city.matchKeyWord(key)) {
                Suggest suggest = new Suggest();
                suggest.key = city.name;
                suggest.display = city.name;
                // desc adds HTML-style markup that shows the city's containStations in small gray
                // text after the name.
                suggest.desc = suggest.key + "<font color=gray><small>(包含:" + city.containStations + ")</small></font>";
                suggests.add(suggest);
            }
        }

        // 搜索车站
        for (TrainStationDataProtocol.Result.Node item : stations) {
            if (item.matchKeyWord(key)) {
                Suggest suggest = new Suggest();
                suggest.key  = item.name;
                suggest.display = item.name;
                // Type 1 stations show "站" after the name, while key keeps the bare name.
                if (item.type == 1) {
                    suggest.display += "站";
                }

                suggests.add(suggest);
            }
        }

        return suggests;
    }

    /**
     * Search result entry; search sets only key, display and, for cities, desc, and leaves the
     * other fields at their defaults.
     */
    public static class Suggest extends TrainBaseModel {
        private static final long serialVersionUID = 1L;

        public static final int TYPE_TRAIN_STATION = 2;
        public static final int TYPE_INTL = 10;

        public String display = "";

        public String cityName = "";

        public String key = "";

        public String desc = "";

        public int type = -1;

        public int source = 0;

        public String cityCode = "";

        public String countryCode = "";

        @Override
        public boolean equals(Object obj) {
            // Two Suggests are equal when their display text is equal, so the city "南昌" and the
            // station display "南昌站" are not equal.
            if (obj instanceof Suggest) {
                Suggest suggest = (Suggest) obj;
                if (display.equals(suggest.display)) {
                    return true;
                }
                return false;
            }

            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Uses display, the same field equals compares, so equal Suggests hash the same.
            return display.hashCode();
        }
    }

    public static class TrainCity extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public String name = ""; // 名称

        /**
         * Set by the A–Z builders to the upper-cased first letter of simplePy.
         */
        public String index = ""; // 索引（即首字母）

        public String name1 = "";

        public String name2 = "";

        public String name3 = "";

        public String name4 = "";

        public int type = 0;

        public String des = "";

        public boolean isLast;



    }

    /**
     * One titled section of a city picker: a letter or the hot-city title.
     */
    public static class TrainCityBar extends TrainBaseModel {

        private static final long serialVersionUID = 1L;
        /**
         * Starts as an empty list so the A–Z builders can add to it directly.
         */
        public List<TrainCity> cities = new ArrayList<TrainCity>();

        public String title = "";
    }

}
