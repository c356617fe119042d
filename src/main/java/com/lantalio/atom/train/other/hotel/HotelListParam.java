/*
 * Search parameters for a hotel list request, extending HotelFilterParam with city, dates,
 * keyword, paging, coordinates, voice-search and logging fields. putCopyData copies a fixed set of
 * fields from another instance. putFilterParam builds on it to produce a new parameter object with
 * filter values laid over the copy, leaving the original untouched. clone and toString support
 * copying and logging, and the FROM_FOR_LOG_* and Q_FROM_* constants are the values meant for
 * fromForLog and qFrom.
 */
package com.lantalio.atom.train.other.hotel;

import java.io.Serializable;
import java.util.List;

public class HotelListParam extends HotelFilterParam implements Cloneable {
    /**
     * Values for fromForLog, which putCopyData carries over to copies.
     */
    public static final int FROM_FOR_LOG_NORMAL = 0;
    public static final int FROM_FOR_LOG_KEY_WORK = 1;
    public static final int FROM_FOR_LOG_HISTORY_CITY = 2;
    public static final int FROM_FOR_LOG_FLIGHT_PAY = 3;
    public static final int FROM_FOR_LOG_FLIGHT_ORDER_DETAIL = 4;
    public static final int FROM_FOR_LOG_RAILWAY_PAY = 5;
    public static final int FROM_FOR_LOG_RAILWAY_ORDER_DETAIL = 6;
    public static final int FROM_FOR_LOG_FLIGHT_REDBAG = 7;
    public static final int FROM_FOR_LOG_OTHER_REDBAG = 8;

    public static final String TAG = "HotelListParam";

    private static final long serialVersionUID = 1L;
    /**
     * Values for qFrom; new instances start with Q_FROM_COMMON.
     */
    public static final int Q_FROM_COMMON = 0;
    public static final int Q_FROM_HOTKEY = 1;

    /**
     * A null argument is ignored. Fields not listed here keep this object's own values; these
     * include start, coordConvert, parentCityName, parentCityUrl, voiceSearch, baiduVoice,
     * whatHotel, foundOutHotel, fromAction and listTipTime. filterTags is shared by reference, not
     * duplicated.
     */
    public void putCopyData(HotelListParam param) {
        if (param == null) {
            return;
        }
        this.cityUrl = param.cityUrl;
        this.fromDate = param.fromDate;
        this.toDate = param.toDate;
        this.q = param.q;
        this.qFrom = param.qFrom;
        this.num = param.num;
        this.minPrice = param.minPrice;
        this.maxPrice = param.maxPrice;
        this.level = param.level;
        this.sort = param.sort;
        this.latitude = param.latitude;
        this.longitude = param.longitude;
        this.currLatitude = param.currLatitude;
        this.currLongitude = param.currLongitude;
        this.distance = param.distance;
        this.bastr = param.bastr;
        this.brandstr = param.brandstr;
        this.hotelTypestr = param.hotelTypestr;
        this.conditionstr = param.conditionstr;
        this.quickCheckInFilter = param.quickCheckInFilter;
        this.fromForLog = param.fromForLog;
        this.city = param.city;
        this.cat = param.cat;
        this.userName = param.userName;
        this.uuid = param.uuid;
        this.userId = param.userId;
        this.searchType = param.searchType;
        this.filterTags = param.filterTags;
    }

    //点搜列表页 条件筛选后的新参数
    public HotelListParam putFilterParam(HotelFilterParam param) {
        // Builds a fresh object so this one stays unchanged. It copies this through putCopyData,
        // adds start, which putCopyData skips, and then lays five filter values over the copy. For
        // example, with a null filter the result is a copy of this with the same start; otherwise
        // minPrice, maxPrice, level, quickCheckInFilter and sort come from param and everything
        // else comes from this.
        HotelListParam nParam = new HotelListParam();
        nParam.putCopyData(this);
        // Set by hand because putCopyData does not copy start, and the copy must keep the paging
        // position.
        nParam.start = this.start;
        if (param == null) {
            return nParam;
        }
        nParam.minPrice = param.minPrice;
        nParam.maxPrice = param.maxPrice;
        nParam.level = param.level;
        nParam.quickCheckInFilter = param.quickCheckInFilter;
        nParam.sort = param.sort;

        return nParam;
    }

    public String cityUrl;
    public String parentCityName;
    public String parentCityUrl;

//入住、离店日期
    public String fromDate;
    public String toDate;

    public String q;
    public String userName;
    public String uuid;
    public String userId;
    public int qFrom = Q_FROM_COMMON;

    /**
     * Paging offset, copied by putFilterParam but not by putCopyData.
     */
    public int start;
    /**
     * 返回结果数
     */
    public int num = 15;
    /**
     * 入参坐标类型
     */
    public int coordConvert = 2;


    /**
     * 目的地搜索中搜索点经纬度
     */
    public String latitude;
    public String longitude;
    /**
     * 用户当前位置经纬度
     */
    public String currLatitude;
    public String currLongitude;

    public String city;

    public boolean voiceSearch;
    /**
     * toString prints this field, but putCopyData copies neither it nor voiceSearch.
     */
    public BaiduVoice baiduVoice;
    /**
     * Serializable holder for the voice-search fields. Its toString prints every field, quoting
     * the strings and leaving voiceCoordConvert unquoted.
     */
    public static class BaiduVoice implements Serializable {
        private static final long serialVersionUID = -8935670520019221113L;
        public String voiceCity;
        public String voiceFromDate;
        public String voiceToDate;
        public String voiceSpecialCity;
        public int voiceCoordConvert;
        public String voiceCurrLat;
        public String voiceCurrLong;
        public String voiceBrand;
        public String voiceType;
        public String voiceStar;
        public String voiceDistance;
        public String voicePrice;
        public String voiceScore;
        public String voiceKeywordBrand;
        public String voiceKeywordName;
        public String voiceKeywordLandmark;
        public String voiceKeywordOther;

        @Override
        public String toString() {
            return "BaiduVoice{" +
                    "voiceCity='" + voiceCity + '\'' +
                    ", voiceFromDate='" + voiceFromDate + '\'' +
                    ", voiceToDate='" + voiceToDate + '\'' +
                    ", voiceSpecialCity='" + voiceSpecialCity + '\'' +
                    ", voiceCoordConvert=" + voiceCoordConvert +
                    ", voiceCurrLat='" + voiceCurrLat + '\'' +
                    ", voiceCurrLong='" + voiceCurrLong + '\'' +
                    ", voiceBrand='" + voiceBrand + '\'' +
                    ", voiceType='" + voiceType + '\'' +
                    ", voiceStar='" + voiceStar + '\'' +
                    ", voiceDistance='" + voiceDistance + '\'' +
                    ", voicePrice='" + voicePrice + '\'' +
                    ", voiceScore='" + voiceScore + '\'' +
                    ", voiceKeywordBrand='" + voiceKeywordBrand + '\'' +
                    ", voiceKeywordName='" + voiceKeywordName + '\'' +
                    ", voiceKeywordLandmark='" + voiceKeywordLandmark + '\'' +
                    ", voiceKeywordOther='" + voiceKeywordOther + '\'' +
                    '}';
        }
    }

    public String whatHotel;
    public String foundOutHotel;

    public int fromAction;
    public int searchType;
    public long listTipTime;

    public int fromForLog;//来源用于日志

    /**
     * Filter tags for the list; copies made by putCopyData share this same list object.
     */
    public List<HotelListResult.FilterTag> filterTags;

    public HotelListParam() {
        super();
    }

    /**
     * Returns the result of super.clone() as an Object, so callers must cast it. If
     * CloneNotSupportedException is thrown, the method returns null instead, so callers should
     * also check for null.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Logging form. It leaves out some fields declared here, such as qFrom, parentCityName and
     * parentCityUrl.
     */
    @Override
    public String toString() {
        return "HotelListParam{" +
                "cityUrl='" + cityUrl + '\'' +
                ", fromDate='" + fromDate + '\'' +
                ", toDate='" + toDate + '\'' +
                ", q='" + q + '\'' +
                ", start=" + start +
                ", num=" + num +
                ", coordConvert=" + coordConvert +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", currLatitude='" + currLatitude + '\'' +
                ", currLongitude='" + currLongitude + '\'' +
                ", fromForLog=" + fromForLog +
                ", city='" + city + '\'' +
                ", userName='" + userName + '\'' +
                ", uuid='" + uuid + '\'' +
                ", userId='" + userId + '\'' +
                ", searchType=" + searchType +
                ", voiceSearch=" + voiceSearch +
                ", baiduVoice=" + baiduVoice +
                ", whatHotel='" + whatHotel + '\'' +
                ", foundOutHotel='" + foundOutHotel + '\'' +
                ", fromAction=" + fromAction +
                ", listTipTime=" + listTipTime +
                ", filterTags=" + filterTags +
                '}';
    }

    public String getCity() {
        return null;
    }

    public String getWhatHotel() {
        return null;
    }

    public String getFoundOutHotel() {
        return null;
    }

}
