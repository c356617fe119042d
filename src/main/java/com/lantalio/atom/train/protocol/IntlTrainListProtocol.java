/*
 * Describes the request and response bodies for the endpoint bound to
 * ProtocolMap.INTER_TRAIN_LIST, with the overrides returning that entry and new empty Param and
 * Result objects. The request carries city codes and names, departure date and time limits,
 * passenger counts by type and a transaction id. The response holds passenger age ranges, a list
 * of P2PProduct journeys, a last-response flag and a transaction id. Each P2PProduct groups its
 * Segments with package prices, which in turn hold fare rules, per-passenger prices and an action.
 * P2PProduct also carries client-side fields kept out of JSON output, which equals and compareTo
 * fill lazily to cache a segment key and a parsed departure time.
 */
package com.lantalio.atom.train.protocol;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lantalio.atom.train.common.model.BaseTrainParam;
import com.lantalio.atom.train.common.model.BaseTrainResult;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.StringUtil;
import com.lantalio.atom.train.protocol.base.BaseProtocol;
import com.lantalio.atom.train.protocol.base.ProtocolMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IntlTrainListProtocol extends BaseProtocol<IntlTrainListProtocol.Param, IntlTrainListProtocol.Result> {

    @Override
    protected ProtocolMap getProtocolMap() {
        return ProtocolMap.INTER_TRAIN_LIST;
    }

    @Override
    protected Param initParam() {
        return new Param();
    }

    @Override
    protected Result initResult() {
        return new Result();
    }

    public static class Param extends BaseTrainParam {
        private static final long  serialVersionUID     = 1L;
        public String  fromCityCode         = "";
        public String  toCityCode           = "";
        public String  departureDate        = "";
        public String  departureTimeLow     = "";
        public String  timestamp            = "";
        /**
         * Passenger counts per type start at 0 when not set.
         */
        public int     adults;
        public int     children;
        public int     seniors;
        public int     youth;
        public String fromCityName="";
        public String toCityName="";
        public boolean         firstReq;
        public String departureFirstTime="";
        public String source="";
        public String arrivalDatetimeHigh="";
        public String  transactionId      = "";
        public boolean         noPrice;
    }

    public static class Result extends BaseTrainResult {
        private static final long serialVersionUID = 1L;

        public IntlTrainListData data = new IntlTrainListData();

        public static class IntlTrainListData extends TrainBaseModel{
            private static final long serialVersionUID = 1L;
            /**
             * Both lists start empty, so a Result built locally never exposes null lists.
             */
            public List<P2PAgeRange> p2PAgeRanges       = new ArrayList<>();
            public List<P2PProduct>  p2pProductList     = new ArrayList<>();
            public boolean                     lastRsp;
            public String                      imUrl            = "";
            public String                      transactionId    = "";
            public String tips            = "";
        }

        public static class P2PAgeRange extends TrainBaseModel{
            private static final long serialVersionUID = 1L;
            public int    ageLow;
            public int    ageHigh;
            public int    passengerTypeCode;
            public String passengerType = "";
        }



        /**
         * Implements raw Comparable, so compareTo accepts any Object and has to check the type
         * itself.
         */
        public static class P2PProduct extends TrainBaseModel implements Comparable{
            private static final long serialVersionUID = 1L;
            public List<Segment>               segments          = new ArrayList<>();   //车次信息
            public List<P2PProductPackagePrice> packagePrices     = new ArrayList<>();    //产品信息
            public String                      durationTimeDesc  = "";
            public String                      minPrice          = "";
            public String                      transferDesc      = "";
            public String                      searchId          = "";
            public List<String>                railwayLogoList   = new ArrayList<>();
            public String dataSource = "";

            /**
             * Cache of the segment key built by equals; excluded from fastjson serialization, and
             * an empty value means it has not been built yet.
             */
            @JSONField(serialize = false)
            public String key="";
            /**
             * isExpand and willExpand are carried across by copy and, like key, are left out of
             * serialized JSON.
             */
            @JSONField(serialize = false)
            public boolean isExpand=false;
            @JSONField(serialize = false)
            public boolean willExpand=false;
            @JSONField(serialize = false)
            public Calendar depTime= null;

            @Override
            public boolean equals(Object o) {
                if(this == o){
                    return true;
                }
                P2PProduct other = (P2PProduct) o;

                // Checks run cheapest first: data source, then segment count, and only then the
                // segment keys, so products from different sources never match even with identical
                // segments.
                if (!StringUtil.isEquals(dataSource,other.dataSource)){
                    return false;
                }
                if (other.segments.size()!=segments.size()){
                    return false;
                }


                // Builds this product's key once and stores it in key by concatenating, for each
                // segment, the train number, departure and arrival times and the two station
                // names; e.g. one segment with values T1, D1, A1, S1, S2 gives "T1D1A1S1S2". The
                // key is not rebuilt when segments later change, including through copy.
                if (TextUtils.isEmpty(key)){
                    StringBuilder sb = new StringBuilder("");
                    for (Segment segment:segments){
                        sb.append(segment.train.number)
                        .append(segment.departureDateTime)
                        .append(segment.arrivalDateTime)
                        .append(segment.departureStationName)
                        .append(segment.arrivalStationName);
                    }
                    key=sb.toString();
                }

                // Builds the other product's key the same way and writes it into that object, so
                // equals changes the argument as well as this.
                if (TextUtils.isEmpty(other.key)){
                    StringBuilder sb = new StringBuilder("");
                    for (Segment segment:other.segments){
                        sb.append(segment.train.number)
                                .append(segment.departureDateTime)
                                .append(segment.arrivalDateTime)
                                .append(segment.departureStationName)
                                .append(segment.arrivalStationName);
                    }
                    other.key=sb.toString();
                }

                // With source and segment count already equal, the products match exactly when
                // their concatenated keys match.
                if (StringUtil.isEquals(key,other.key)){
                    return true;
                }

                return false;
            }

            /**
             * Takes list references rather than copying the lists, so both products then share the
             * same segments, prices and logo lists; dataSource, key and depTime are not copied.
             */
            public void copy(P2PProduct other){
                segments          = other.segments;
                packagePrices=other.packagePrices;
                durationTimeDesc  = other.durationTimeDesc;
                minPrice          = other.minPrice;
                transferDesc      = other.transferDesc;
                searchId          = other.searchId;
                railwayLogoList   = other.railwayLogoList;
                isExpand=other.isExpand;
                willExpand=other.willExpand;
            }


            @Override
            public int compareTo(@NonNull Object o) {
                // A null or non-P2PProduct argument gives 1, placing this after it.
                if (o==null || !(o instanceof P2PProduct)){
                    return 1;
                }

                P2PProduct other = (P2PProduct) o;
                // The argument's segments are checked first, so when both lists are empty the
                // result is 1; otherwise a product without segments sorts before any product with
                // segments.
                if (ArrayUtil.isEmpty(other.segments)){
                    return 1;
                }
                if (ArrayUtil.isEmpty(segments)){
                    return -1;
                }
                // Both departure times are parsed from the first segment with the pattern
                // yyyy-MM-dd HH:mm and cached, so repeated comparisons during a sort parse each
                // product once; the argument's cache is written too.
                if (other.depTime == null) {
                    other.depTime = CalendarUtil.stringToCalendar(other.segments.get(0).departureDateTime, "yyyy-MM-dd HH:mm");
                }
                if (depTime == null) {
                    depTime = CalendarUtil.stringToCalendar(segments.get(0).departureDateTime, "yyyy-MM-dd HH:mm");
                }

                // Orders by first departure time; e.g. a product leaving at 08:30 compared with
                // one leaving at 09:15 on the same day gives a negative result.
                return depTime.compareTo(other.depTime);
            }
        }

        public static class Segment extends TrainBaseModel{
            private static final long serialVersionUID = 1L;
            /**
             * The same segmentId field appears on P2PFareRule and P2PProductPrice.
             */
            public int         segmentId;
            public InterTrain  train              = new InterTrain();
            /**
             * The first segment's value must follow yyyy-MM-dd HH:mm for compareTo to parse it,
             * while equals puts the raw string into the key.
             */
            public String      departureDateTime  = "";
            public String      arrivalDateTime    = "";
            public String      departureStationName  = "";
            public String      arrivalStationName    = "";
            public String      departureCityName  = "";
            public String      arrivalCityName    = "";

        }

        public static class InterTrain extends TrainBaseModel{
            private static final long serialVersionUID = 1L;
            public String number        = "";
            public String equipmentCode = "";

        }

        public static class P2PProductPackagePrice extends TrainBaseModel{
            public String   classServiceName = "";
            public String   packageTypeDesc  = "";
            private static final long serialVersionUID = 1L;
            public String       accommodationCode  = "";
            public String       packageType        = "";
            public String       packageFareId      = "";
            /**
             * Price is a String here, while P2PProductPrice holds an int price.
             */
            public String       price              = "";
            public List<P2PFareRule>        rules              = new ArrayList<>();
            public List<P2PProductPrice> p2pProductPriceList = new ArrayList<>();
            public String               reservationStatus  = "";
            public String               jumpUrl            = "";
            public InterTrainAction  action             = new InterTrainAction();
        }

        public static class P2PFareRule extends TrainBaseModel{
            private static final long serialVersionUID = 1L;
            public int      segmentId;
            public String  afterSaleRules = "";
            public String  change         = "";
            public String  extraFee       = "";
            public String  useCondition   = "";
            public String  remark         = "";
        }

        public static class P2PProductPrice extends TrainBaseModel{
            private static final long serialVersionUID = 1L;
            public String passengerType      = "";
            /**
             * numberOfPassengers and price are ints that read 0 when absent from the response.
             */
            public int    numberOfPassengers;
            public int    price;
            public int    segmentId;
        }

        public static class InterTrainAction extends TrainBaseModel{
            private static final long serialVersionUID = 1L;
            public int id;
            public String menu            = "";
            public String msg             = "";
            public boolean clickable;
            public int     menuBackColor;
            public int     menuColor;
            public int     frameColor;
        }

    }
}
