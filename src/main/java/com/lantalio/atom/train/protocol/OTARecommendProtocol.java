/*
 * Declares the request and response shapes for the OTA recommendation call, which BaseProtocol
 * drives through three hooks: getProtocolMap names the call, and initParam and initResult hand it
 * a fresh Param and an empty Result. Param carries the trip being looked at (trainNo, dpt, arr,
 * date, dptHm and an int source). Result.data receives two suggestion blocks, a direct flight and
 * a change-of-station train, each with a schemaLocation. The nested SearchChangeStationTrain and
 * ResultTicketInfo models are declared alongside, but no field of OTARecommendData holds them.
 */
package com.lantalio.atom.train.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OTA推荐协议
 */
public class OTARecommendProtocol extends BaseProtocol<OTARecommendProtocol.Param, OTARecommendProtocol.Result> {

    /**
     * Returns the ProtocolMap entry that identifies this call; each protocol class shown here
     * returns its own constant from this hook.
     */
    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.TRAIN_OTA_RECOMMEND;
    }

    /**
     * Returns a new Param on every call with all string fields set to empty rather than null, so
     * callers fill in only the fields they need.
     */
    @Override
    protected Param initParam() {
        return new Param();
    }

    /**
     * Returns a Result whose data, flightDirect and trainChangeStation are already constructed, so
     * code that reads it before a response fills it sees empty strings rather than null.
     */
    @Override
    protected Result initResult() {
        return new Result();
    }

    public static class Param extends BaseTrainParam {

        private static final long serialVersionUID = 1L;

        public static final String TAG = "RailwayParam";

        /**
         * source is the only numeric field and stays 0 when the caller leaves it unset; the string
         * fields stay empty.
         */
        public int source;
        public String trainNo = "";
        public String dpt = "";
        public String arr = "";
        public String date = "";
        public String dptHm = "";
    }

    public static class Result extends BaseTrainResult {

        private static final long serialVersionUID = 1L;
        public static final String TAG = "RailwayResult";
        /**
         * Created up front so data is never null on a fresh Result.
         */
        public OTARecommendData data = new OTARecommendData();

        public static class OTARecommendData extends TrainBaseModel {

            private static final long serialVersionUID = 1L;
            /**
             * Both suggestion blocks share dpt, arr, date and schemaLocation; FlightDirect adds
             * interval and lowest-price descriptions, while TrainChangeStation adds a seatName.
             */
            public FlightDirect flightDirect = new FlightDirect();
            public TrainChangeStation trainChangeStation = new TrainChangeStation();

            public static class FlightDirect extends TrainBaseModel {
                private static final long serialVersionUID = 1L;
                public String arr = "";
                public String date = "";
                public String dpt = "";
                public String intervalTimeDesc = "";
                public String lowestPriceDesc = "";
                public String schemaLocation = "";
            }

            public static class TrainChangeStation extends TrainBaseModel {
                private static final long serialVersionUID = 1L;
                public String arr = "";
                public String date = "";
                public String dpt = "";
                public String schemaLocation = "";
                public String seatName = "";
            }

            /**
             * One row in a remaining-ticket or connecting-ticket list. The train fields hold
             * server data, while the fields marked JSONField(serialize = false) are list-display
             * flags that fastjson leaves out when it writes the object to JSON.
             */
            public static class SearchChangeStationTrain extends TrainBaseModel {

                private static final long serialVersionUID = 1L;

                /**
                 * These are the allowed values for type; a new instance starts as BUY_NEXT_MORE.
                 */
                public static final int BUY_LITTLE = 1;
                public static final int BUY_PREV_MORE = 2;
                public static final int BUY_NEXT_MORE = 3;
                public static final int BUY_PREV_MORE_NEXT_MORE = 4;
                public static final int BUY_SYNTHESIS = 5;

                //余票查询的类别，取值见 BUY_* 常量
                public int type = BUY_NEXT_MORE;
                public String title = "";

                //只用于列表中的联程票item
                @JSONField(serialize = false)
                public boolean isExtend = false;
                //只用于列表中的主票item
                @JSONField(serialize = false)
                public boolean willExtend = false;
                //用于联程票item展示不同的扩线文案
                @JSONField(serialize = false)
                public boolean isLast = false;

                //只用于全国代购列表中的主票item
                @JSONField(serialize = false)
                public boolean entryMergedIntoDaigou = false;

                //只用于全国代购列表中的（辅票合并主票时）入口item
                @JSONField(serialize = false)
                public boolean isMergeEntrance = false;
                //只用于全国代购列表中的辅票item点击
                @JSONField(serialize = false)
                public boolean isSelected;

                //主票扩展 是否展开
                public boolean extend_isOpen;

                //是否来自于余票查询的列表添加的联程票的最后一个item
                @JSONField(serialize = false)
                public boolean hasTurnPage;

                //是否是学生价
                @JSONField(serialize = false)
                public boolean isStudentPrice;

                //主票扩展-发车车次、发车时间
                public String extend_ticketId = "";

                //主票扩展 二等座、一等座、上铺等
                public String extend_type = "";

                //主票扩展 价格
                public String extend_price = "";

                //主票扩展 代购状态：可购买、可预约、已无票等
                public String extend_ticketStatus = "";

                /**
                 * Vendor, Action, BizModeEntry and TrainStoppedInfo come from
                 * OTAPriceListProtocol.Result, so a row can carry the same extended price-list
                 * models that protocol defines.
                 */
                public List<OTAPriceListProtocol.Result.Vendor> extend_verdors = new ArrayList<OTAPriceListProtocol.Result.Vendor>();
                //主票扩展 剩余票数
                public String extend_remainTicket = "";
                //主票扩展 剩余票数颜色
                public int extend_remainTicketColor;
                //主票扩展 剩余票数背景色
                public int extend_remainTicketBackgroundColor = 0;
                //主票扩展 是否可用
                public boolean extend_enable = true;
                //主票扩展 跳转动作
                public OTAPriceListProtocol.Result.Action extend_action = new OTAPriceListProtocol.Result.Action();
                //主票扩展 当前票产品标签信息
                public List<OTAPriceListProtocol.Result.BizModeEntry> extend_bizModeEntries = new ArrayList<OTAPriceListProtocol.Result.BizModeEntry>();
                //主票扩展 经停信息
                public OTAPriceListProtocol.Result.TrainStoppedInfo trainStoppedInfo = new OTAPriceListProtocol.Result.TrainStoppedInfo();
                //主票扩展 是否支持线上选座的标签
                public boolean canOnlinePickingTrain;
                //车次KEY
                public String trainKey = "";
                //车次号 如：K309
                public String trainNumber = "";
                //车次类型
                public String trainType = "";
                //出发城市
                public String uFromCity = "";
                //到达城市
                public String uToCity = "";
                //日期
                public String date = "";
                //真正的开车站
                public String reBeginStation = "";
                //真正的到站
                public String reArrStation = "";
                //是否是始发车次
                public String isBeginStation = "";
                //是否是终点站
                public String isEndStation = "";
                //上车时间
                public String upTime = "";
                //上车时间-13:59
                public String upTimeHM = "";
                //下车时间
                public String offTime = "";
                //下车时间-15:32
                public String offTimeHM = "";
                //发车时间 2016-01-06 19:37:00
                public String depTime = "";
                //到站时间 2016-01-07 10:59:00
                public String arrTime = "";
                /**
                 * The split date and time strings take part in equals and hashCode, so two rows
                 * with the same depTime but different depTimeHM strings are unequal.
                 */
                public String depTimeYMD = "";
                public String depTimeHM = "";
                public String arrTimeYMD = "";
                public String minPrice = "";
                public String arrTimeHM = "";
                public OTAPriceListProtocol.Result.Action action = new OTAPriceListProtocol.Result.Action();

                public String trainMsg = "";
                /**
                 * Holds the price and remaining count for each seat class; getPrice searches this
                 * list by ticketType.
                 */
                public ArrayList<ResultTicketInfo> ticketInfos = new ArrayList<ResultTicketInfo>();

                public int ticketGroup;

                //第几天 +1/-1 或者+2/-2 也有可能为当天 0
                public String dayAfter = "";
                //例如：1时57分到达
                public String timeInterval = "";
                //无座时间
                public String noSeatTimeDesc = "";
                //二等座、一等座、无座、高级软卧等
                public String seatType = "";
                public int noSeatMinutes;
                public Map<String, String> dayAfterMap = new HashMap<String, String>();
                //抢票 车次抢票成功率
                public double robSuccRate = 0;

                //联程票第一站到站价格
                public double prevMorePrice;
                //联程票第二站到站价格
                public double nextMorePrice;

                public boolean behindTo = false;

                /**
                 * Returns the ticketPrice of the ResultTicketInfo whose ticketType matches. It
                 * returns -1 when ticketType is null or empty, the list is empty, or nothing
                 * matches. For example, with entries 二等座 at 100.0 and 一等座 at 200.0,
                 * getPrice("一等座") gives 200.0 and getPrice("无座") gives -1. A stored price of 0
                 * comes back as 0, so only -1 means not found.
                 */
                public double getPrice(String ticketType) {
                    if (TextUtils.isEmpty(ticketType)) {
                        return -1;
                    }
                    double price = -1;
                    if (!ArrayUtil.isEmpty(ticketInfos)) {
                        for (ResultTicketInfo ticketInfo : ticketInfos) {
                            // The loop does not stop at the first hit, so when several entries
                            // share a ticketType the last one's price wins. Calling equals on the
                            // argument keeps a null ticketInfo.ticketType from throwing.
                            if (ticketType.equals(ticketInfo.ticketType)) {
                                price = ticketInfo.ticketPrice;
                            }
                        }
                    }
                    return price;
                }

                /**
                 * Identity is type, ticketGroup, title and the train and schedule strings. Display
                 * flags, extend_* fields, ticketInfos, actions, dayAfterMap and the price doubles
                 * are ignored, so a row whose UI flags change still equals its earlier copy. Each
                 * String is compared null-safely, and the getClass check means a subclass instance
                 * never equals a base instance.
                 */
                @Override
                public boolean equals(Object o) {
                    if (this == o) return true;
                    if (o == null || getClass() != o.getClass()) return false;

                    SearchChangeStationTrain that = (SearchChangeStationTrain) o;

                    if (type != that.type) return false;
                    if (ticketGroup != that.ticketGroup) return false;
                    if (title != null ? !title.equals(that.title) : that.title != null) return false;
                    if (trainNumber != null ? !trainNumber.equals(that.trainNumber) : that.trainNumber != null)
                        return false;
                    if (trainType != null ? !trainType.equals(that.trainType) : that.trainType != null)
                        return false;
                    if (uFromCity != null ? !uFromCity.equals(that.uFromCity) : that.uFromCity != null)
                        return false;
                    if (uToCity != null ? !uToCity.equals(that.uToCity) : that.uToCity != null)
                        return false;
                    if (date != null ? !date.equals(that.date) : that.date != null) return false;
                    if (reBeginStation != null ? !reBeginStation.equals(that.reBeginStation) : that.reBeginStation != null)
                        return false;
                    if (reArrStation != null ? !reArrStation.equals(that.reArrStation) : that.reArrStation != null)
                        return false;
                    if (isBeginStation != null ? !isBeginStation.equals(that.isBeginStation) : that.isBeginStation != null)
                        return false;
                    if (isEndStation != null ? !isEndStation.equals(that.isEndStation) : that.isEndStation != null)
                        return false;
                    if (upTime != null ? !upTime.equals(that.upTime) : that.upTime != null) return false;
                    if (offTime != null ? !offTime.equals(that.offTime) : that.offTime != null)
                        return false;
                    if (depTime != null ? !depTime.equals(that.depTime) : that.depTime != null)
                        return false;
                    if (arrTime != null ? !arrTime.equals(that.arrTime) : that.arrTime != null)
                        return false;
                    if (depTimeYMD != null ? !depTimeYMD.equals(that.depTimeYMD) : that.depTimeYMD != null)
                        return false;
                    if (depTimeHM != null ? !depTimeHM.equals(that.depTimeHM) : that.depTimeHM != null)
                        return false;
                    if (arrTimeYMD != null ? !arrTimeYMD.equals(that.arrTimeYMD) : that.arrTimeYMD != null)
                        return false;
                    if (minPrice != null ? !minPrice.equals(that.minPrice) : that.minPrice != null)
                        return false;
                    if (arrTimeHM != null ? !arrTimeHM.equals(that.arrTimeHM) : that.arrTimeHM != null)
                        return false;
                    // This is the last field check, written as a negated mismatch, so equals
                    // returns true only when trainMsg matches as well.
                    return !(trainMsg != null ? !trainMsg.equals(that.trainMsg) : that.trainMsg != null);

                }

                /**
                 * Hashes exactly the fields that equals compares, so equal rows always produce the
                 * same hash. Null strings count as 0, and each step multiplies by 31, so the order
                 * of the fields changes the result.
                 */
                @Override
                public int hashCode() {
                    int result = type;
                    result = 31 * result + (title != null ? title.hashCode() : 0);
                    result = 31 * result + (trainNumber != null ? trainNumber.hashCode() : 0);
                    result = 31 * result + (trainType != null ? trainType.hashCode() : 0);
                    result = 31 * result + (uFromCity != null ? uFromCity.hashCode() : 0);
                    result = 31 * result + (uToCity != null ? uToCity.hashCode() : 0);
                    result = 31 * result + (date != null ? date.hashCode() : 0);
                    result = 31 * result + (reBeginStation != null ? reBeginStation.hashCode() : 0);
                    result = 31 * result + (reArrStation != null ? reArrStation.hashCode() : 0);
                    result = 31 * result + (isBeginStation != null ? isBeginStation.hashCode() : 0);
                    result = 31 * result + (isEndStation != null ? isEndStation.hashCode() : 0);
                    result = 31 * result + (upTime != null ? upTime.hashCode() : 0);
                    result = 31 * result + (offTime != null ? offTime.hashCode() : 0);
                    result = 31 * result + (depTime != null ? depTime.hashCode() : 0);
                    result = 31 * result + (arrTime != null ? arrTime.hashCode() : 0);
                    // ticketGroup is mixed in partway through the sequence; its position differs
                    // from equals, but the set of fields is the same, which is all that
                    // consistency with equals requires.
                    result = 31 * result + ticketGroup;
                    result = 31 * result + (depTimeYMD != null ? depTimeYMD.hashCode() : 0);
                    result = 31 * result + (depTimeHM != null ? depTimeHM.hashCode() : 0);
                    result = 31 * result + (arrTimeYMD != null ? arrTimeYMD.hashCode() : 0);
                    result = 31 * result + (minPrice != null ? minPrice.hashCode() : 0);
                    result = 31 * result + (arrTimeHM != null ? arrTimeHM.hashCode() : 0);
                    result = 31 * result + (trainMsg != null ? trainMsg.hashCode() : 0);
                    return result;
                }
            }

            /**
             * One seat class for a train row; remainTicket, ticketPrice and markColor stay 0 when
             * they are left unset.
             */
            public static class ResultTicketInfo extends TrainBaseModel {
                private static final long serialVersionUID = 1L;

                //座位类型，如二等座
                public String ticketType = "";
                //票价
                public double ticketPrice;
                //余票数量
                public int remainTicket;
                //余票状态描述
                public String remainTicketDesc = "";
                //标记颜色
                public int markColor = 0;
            }
        }


    }


}
