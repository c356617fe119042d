/*
 * Models the hotel list response: a BaseResult whose data holds the page's hotels, filter options,
 * labels and tips, with one nested type for each kind of filter or label. HotelCondition,
 * HotelType, HotelBrand and QuickCheckInFilter implement HotelFilterItem. Generic filter code can
 * therefore read an item's value and display name, and can build new items by calling newInstance
 * on an existing one. Each of these four hashes and compares on its value field alone, so sets and
 * lists treat items with the same value as duplicates whatever their name or selected state. Every
 * nested type is Serializable, so the whole response can be passed or stored as one object graph.
 */
package com.lantalio.atom.train.other.hotel;

import com.lantalio.framework.suggestion.SimpleCity;
import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotelListResult extends BaseResult {

    public static final String TAG = "HotelListResult";
    /**
     * Created eagerly, so data is non-null after construction; it is public and not final, so a
     * parsed response can still replace it.
     */
    public HotelListData data = new HotelListData();

    private static final long serialVersionUID = 1L;

    /**
     * A condition filter choice: param is what getValue returns and what equality rests on, and
     * nameCn is what getName shows.
     */
    public static class HotelCondition implements HotelFilterItem<HotelCondition>, Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * 筛选项名称
         */
        public String nameCn;
        /**
         * 参数值
         */
        public String param;
        /**
         * 是否是选中状态
         */
        public boolean selected;

        public HotelCondition() {
            super();
        }

        /**
         * Takes the value first and the name second, the same order newInstance receives them, so
         * it can forward them unchanged.
         */
        public HotelCondition(String value, String name) {
            super();
            this.param = value;
            this.nameCn = name;
        }

        /**
         * Hashes only param, to match equals: a null param gives 31, otherwise the result is 31
         * plus param's hash, wrapping on int overflow.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((param == null) ? 0 : param.hashCode());
            return result;
        }

        /**
         * Two conditions are equal when they are the same class and their params are equal or both
         * null; nameCn and selected are ignored, so a selected copy and an unselected copy of the
         * same option match.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // getClass is used rather than instanceof, so a subclass instance never equals a
            // HotelCondition and equals stays symmetric.
            if (getClass() != obj.getClass())
                return false;
            HotelCondition other = (HotelCondition) obj;
            if (param == null) {
                if (other.param != null)
                    return false;
            } else if (!param.equals(other.param))
                return false;
            return true;
        }

        /**
         * Builds a new condition from a value and a display name, leaving this instance untouched;
         * selected starts false.
         */
        @Override
        public HotelCondition newInstance(String value, String displayName) {
            return new HotelCondition(value, displayName);
        }

        @Override
        public String getValue() {
            return param;
        }

        @Override
        public String getName() {
            return nameCn;
        }

    }

    /**
     * A hotel type filter choice identified by key; equals and hashCode follow the HotelCondition
     * pattern, with key in place of param.
     */
    public static class HotelType implements HotelFilterItem<HotelType>, Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Constant key value; comparing it with key through equals picks out that one type.
         */
        public static final String KEY_HOTEL_CHAIN = "CHAIN_HOTEL";
        /**
         * 筛选项名称
         */
        public String name;
        /**
         * 参数值
         */
        public String key;
        /**
         * 是否是选中状态
         */
        public boolean selected;

        public HotelType() {
            super();
        }

        public HotelType(String key, String name) {
            super();
            this.key = key;
            this.name = name;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((key == null) ? 0 : key.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            HotelType other = (HotelType) obj;
            if (key == null) {
                if (other.key != null)
                    return false;
            } else if (!key.equals(other.key))
                return false;
            return true;
        }

        @Override
        public HotelType newInstance(String value, String displayName) {
            return new HotelType(value, displayName);
        }

        @Override
        public String getValue() {
            return key;
        }

        @Override
        public String getName() {
            return name;
        }

    }

    /**
     * A brand filter choice identified by bid; equality and hashing use bid alone, so two brands
     * with the same id but different names count as one.
     */
    public static class HotelBrand implements HotelFilterItem<HotelBrand>, Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * 品牌名称
         */
        public String name;
        /**
         * 品牌id
         */
        public String bid;
        /**
         * 是否是选中状态
         */
        public boolean selected;

        public HotelBrand() {
            super();
        }

        /**
         * Takes the id first and the display name second, the order in which newInstance passes
         * value and displayName.
         */
        public HotelBrand(String bid, String name) {
            super();
            this.bid = bid;
            this.name = name;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((bid == null) ? 0 : bid.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            HotelBrand other = (HotelBrand) obj;
            if (bid == null) {
                if (other.bid != null)
                    return false;
            } else if (!bid.equals(other.bid))
                return false;
            return true;
        }

        @Override
        public HotelBrand newInstance(String value, String displayName) {
            return new HotelBrand(value, displayName);
        }

        @Override
        public String getValue() {
            return bid;
        }

        @Override
        public String getName() {
            return name;
        }

    }

    /**
     * Price filter state: priceList holds the selectable options, while the two index fields and
     * the two voice price fields are plain ints that stay 0 until set.
     */
    public static class PriceFilter implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * 起始位置
         */
        public int minPriceIndex;

        /**
         * 结束位置
         */
        public int maxPriceIndex;

        /**
         * 起始价格 语音
         */
        public int minVoicePrice;

        /**
         * 结束价格 语音
         */
        public int maxVoicePrice;

        public Option[] priceList;

    }

    /**
     * Generic selectable entry, used by the distance, trade-area, sort and level lists of
     * HotelListData and by PriceFilter.priceList; it does not override equals, so two entries
     * compare by identity.
     */
    public static class Option implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * 显示的文案
         */
        public String name;
        /**
         * 显示文案（可能和name相同）
         */
        public String display;
        /**
         * 语音搜索关键字
         */
        public String key;
        /**
         * 对应的值
         */
        public String value;
        /**
         * 是否选中
         */
        public boolean selected;
    }

    /**
     * 快速入住筛选项
     */
    public static class QuickCheckInFilter implements HotelFilterItem<QuickCheckInFilter>, Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * 主标题，话题标签使用
         */
        public String mainTitle;
        /**
         * 副标题（开启），当前选项使用
         */
        public String subTitleOn;
        /**
         * 副标题
         */
        public String subTitle;
        /**
         * 参数值
         */
        public String value;
        /**
         * 值「0」表示未开启，值「1」表示开启
         */
        public static final String VALUE_OPENED = "1";

        /**
         * Unlike the other filter items, this type keeps two titles; mainTitle and subTitleOn are
         * set only by field assignment, never by a constructor.
         */
        public QuickCheckInFilter() {
            super();
        }

        /**
         * The name comes first and the value second, the reverse of the other filter items; the
         * name is stored in subTitle.
         */
        public QuickCheckInFilter(String name, String value) {
            super();
            this.subTitle = name;
            this.value = value;
        }

        /**
         * Hashing and equality depend only on value, so an item with value "0" and one with "1"
         * are distinct, while two items with the same value but different titles are equal.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((value == null) ? 0 : value.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            QuickCheckInFilter other = (QuickCheckInFilter) obj;
            if (value == null) {
                if (other.value != null)
                    return false;
            } else if (!value.equals(other.value))
                return false;
            return true;
        }

        /**
         * Swaps the arguments back into constructor order: newInstance("1", "Quick") yields value
         * "1", subTitle "Quick" and subTitleOn null.
         */
        @Override
        public QuickCheckInFilter newInstance(String value, String displayName) {
            return new QuickCheckInFilter(displayName, value);
        }

        @Override
        public String getValue() {
            return value;
        }

        /**
         * Returns subTitle only when the value is exactly "0"; any other value, null included,
         * returns subTitleOn, which neither constructor sets.
         */
        @Override
        public String getName() {
            return "0".equals(getValue()) ? subTitle : subTitleOn;
        }

    }

    /**
     * Label data for the top of the list; showImg starts true and stays true unless something sets
     * it to false.
     */
    public static class ListTopLabel implements Serializable {

        private static final long serialVersionUID = 1L;

        public String title;

        public String content;

        public String headPic;

        public String link;

        public boolean showImg = true;

    }

    public static class LowPriceLabel implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String content;
        public String value;
    }

    /**
     * One flag per filter group; each flag defaults to false, so a new instance reads as no group
     * selected.
     */
    public static class HotelFilterInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean brandSelected;
        public boolean conditionSelected;
        public boolean priceSelected;
        public boolean tradeAreaSelected;
        public boolean distanceSelected;
        public boolean levelSelected;
        public boolean hotelTypeSelected;

    }

    public static class ListTip implements Serializable {
        private static final long serialVersionUID = 1L;
        public String content;

        // 时间 毫秒
        public long time;
    }

    /**
     * A tag in the filter row at the top of the page; tid is compared with the TID_ constants (0
     * to 5) and with SPRING_SALE (11), and no constant here uses 6 to 10.
     */
    public static class FilterTag implements Serializable {

        private static final long serialVersionUID = 1L;

        public static final int TID_ALL = 0;
        public static final int TID_NEARBY = 1;
        public static final int TID_AREA = 2;
        public static final int TID_HIGH_DISCOUNT = 3;
        public static final int TID_QUICK = 4;
        public static final int TID_BRAND = 5;
        /**
         * 春假活动
         */
        public static final int SPRING_SALE = 11;

        public String name;

        public int tid;

        public boolean clickable;

        public String tips;

        public boolean selected;

        public String reqParam;

        public String scheme; // scheme跳转协议

    }

    /**
     * jumpType selects between JUMP_TYPE_COMMON (0) and JUMP_TYPE_SUGGESTION (1); an int field
     * defaults to 0, so a keyword whose jumpType is never set reads as JUMP_TYPE_COMMON.
     */
    public static class KeyWord implements Serializable {

        private static final long serialVersionUID = 1L;

        public String displayName;

        public String tagName;

        public int jumpType;

        public static final int JUMP_TYPE_COMMON = 0;

        public static final int JUMP_TYPE_SUGGESTION = 1;

    }

    public static class HotKeyWord implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<KeyWord> keywords;
        public String curSelected;
        public int position;

        /**
         * Builds a fixed test sample with no server call: a test label in curSelected, position 0,
         * and the list from getMockedKeyWords.
         */
        public static HotKeyWord getMockedHotKeyWord() {
            HotKeyWord keyWord = new HotKeyWord();
            keyWord.curSelected = "测试用上海";
            keyWord.position = 0;
            keyWord.keywords = getMockedKeyWords();

            return keyWord;
        }

        /**
         * Returns five keywords: three identical common entries, then two suggestion entries; each
         * call builds new objects, so callers can change one without affecting another.
         */
        public static List<KeyWord> getMockedKeyWords() {
            List<KeyWord> list = new ArrayList<KeyWord>();
            for (int i = 0; i < 3; i++) {
                KeyWord keyWord = new KeyWord();
                keyWord.displayName = "7天";
                keyWord.tagName = "7天";
                keyWord.jumpType = KeyWord.JUMP_TYPE_COMMON;
                list.add(keyWord);
            }

            // The two trailing entries use JUMP_TYPE_SUGGESTION, and unlike the three common ones
            // their tagName differs from their displayName.
            KeyWord keyWord = new KeyWord();
            keyWord.displayName = "更多位置...";
            keyWord.tagName = "热门地点";
            keyWord.jumpType = KeyWord.JUMP_TYPE_SUGGESTION;

            list.add(keyWord);

            KeyWord keyWord2 = new KeyWord();
            keyWord2.displayName = "更多品牌...";
            keyWord2.tagName = "热门品牌";
            keyWord2.jumpType = KeyWord.JUMP_TYPE_SUGGESTION;

            list.add(keyWord2);

            return list;
        }
    }

    public static class Theme implements Serializable {

        private static final long serialVersionUID = 1L;

        public String themeName;

        public String themeType;

        public String schemaUrl;

        public String name;

        public String imgurl;

        public String recInfo;
    }

    /**
     * type is compared with THEME_TYPE_FINDHOTEL (0) or THEME_TYPE_RECAREA (1); pos is a plain int
     * that defaults to 0.
     */
    public static class ThemeInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public static final int THEME_TYPE_FINDHOTEL = 0;// 酒店专题
        public static final int THEME_TYPE_RECAREA = 1;// 带位置信息专题

        public int type;

        public String cityUrl;

        public String cityName;

        public String title;

        public List<Theme> themes;

        public String themeName;

        public String themeType;

        public int pos;

    }

    /**
     * Payload of the list page. The brand, type and condition lists start empty, so they can be
     * iterated without a null check; hasMore starts true and stays true until it is set to false.
     */
    public static class HotelListData implements BaseData {
        public static final String TAG = "HotelListData";
        public String titleBar;
        private static final long serialVersionUID = 1L;
        /**
         * 酒店品牌列表
         */
        public ArrayList<HotelBrand> brandlist = new ArrayList<HotelBrand>();
        /**
         * 酒店类型列表
         */
        public ArrayList<HotelType> hotelTypes = new ArrayList<HotelType>();
        /**
         * 条件列表
         */
        public ArrayList<HotelCondition> hotelConditions = new ArrayList<HotelCondition>();
        /**
         * 是否还有更多
         */
        public boolean hasMore = true;
        /**
         * 城市名称
         */
        public String cityName;
        /**
         * 城市url
         */
        public String cityUrl;
        /**
         * 是国内
         */
        public boolean iCity;
        /**
         * 是地标
         */
        public boolean landMark;
        /**
         * 酒店总数
         */
        public int tcount;
        /**
         * 中心点坐标
         */
        public String centerGPoint;
        /**
         * 中心点地址名称
         */
        public String centerAddress;
        /**
         * 距离列表
         */
        public ArrayList<Option> distanceList;
        /**
         * 商圈列表
         */
        public ArrayList<Option> tAreaList;
        /**
         * 排序列表
         */
        public ArrayList<Option> sortList;
        /**
         * 最低等级
         */
        public ArrayList<Option> levelList;
        /**
         * 价格筛选
         */
        public PriceFilter priceFilter;
        /**
         * 快速入住筛选
         */
        public QuickCheckInFilter quickCheckInFilter;
        /**
         * Unlike the three filter lists above, hotels, the Option lists, filterTags and citys are
         * null, not empty, until they are assigned.
         */
        public ArrayList<HotelListItem> hotels;

        public ListTopLabel listTopLabel;

        public LowPriceLabel lowPriceLabel;

        public HotelListParam requestParam;

        public HotelFilterInfo hotelFilterInfo;

        public ListTip listTip;

        /**
         * 地标名称，地标相关使用
         */
        public String cityTagName;

        public String cityTag;

        public List<FilterTag> filterTags; // 页面顶部筛选项

        public boolean keywordLandMark; // 传来的keyWord是否为地标词

        public HotKeyWord hotKeyword; // 热点词

        public ArrayList<SimpleCity> citys;

        public ThemeInfo themeInfo;

        /**
         * Sets only cityName; cityUrl, iCity and the other city fields keep whatever values they
         * already had.
         */
        public void setCity(String city) {
            this.cityName = city;
        }
    }

}
