/*
 * Models a receipt list response whose receipts array is kept as raw JSON and converted on demand.
 * parseReceiptList reads each element's line value and maps it to the flight, car or hotel
 * subclass of BaseReceiptData. Null elements and elements with any other line value are dropped.
 * The parsed list is stored in the private list field and also returned.
 */
package com.lantalio.atom.uc.model.res;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

public class ReceiptListResult extends BaseResult {

    private static final long serialVersionUID = 191716108420868075L;

    public ReceiptListData data;

    public static class ReceiptListData implements BaseResult.BaseData {

        private static final long serialVersionUID = -6969476170824868360L;

        public JSONArray receipts;

        public int count;

        public String emptyText;

        /**
         * Assigned only by parseReceiptList, so it stays null until that method has run on a
         * non-empty array.
         */
        private ArrayList<BaseReceiptData> list;

        public ArrayList<BaseReceiptData> getList() {
            return null;
        }

        /**
         * Returns null rather than an empty list when ArrayUtils reports receipts as empty, so
         * callers must check for null. Each call builds a new list and replaces the stored one.
         */
        public ArrayList<BaseReceiptData> parseReceiptList() {
            if (ArrayUtils.isEmpty(receipts)) {
                return null;
            }
            list = new ArrayList<>();
            for (int i = 0; i < receipts.size(); i++) {
                JSONObject object = receipts.getJSONObject(i);
                if (object != null) {
                    BaseReceiptData receiptData = null;
                    // fastjson's getIntValue gives 0 when "line" is absent; 0 matches no receipt
                    // type, so such entries are skipped.
                    int line = object.getIntValue("line");
                    if (line == FLIGHT_RECEIPT_LINE) {
                        receiptData = JSON.toJavaObject(object, FlightReceiptData.class);
                    } else if (line == CAR_RECEIPT_LINE) {
                        receiptData = JSON.toJavaObject(object, CarReceiptData.class);
                    } else if (line == HOTEL_RECEIPT_LINE) {
                        receiptData = JSON.toJavaObject(object, HotelReceiptData.class);
                    }
                    if (receiptData != null) {
                        list.add(receiptData);
                    }
                }
            }
            return list;
        }

    }

    /**
     * Fields that every receipt type shares; line is the value parseReceiptList uses to choose the
     * subclass.
     */
    public static class BaseReceiptData implements BaseResult.BaseData {

        private static final long serialVersionUID = -1185014873450081060L;

        public int line;

        public String orderNo;

        public int status;

        public String depDate;
    }

    public static class FlightReceiptData extends BaseReceiptData {

        private static final long serialVersionUID = 3293175242458704679L;

        public String depCity;

        public String arrCity;

        public String company;
        // 机票订单的域
        public String domain;
        // 机票订单的类型
        public String flightType;
        public String otaType;
    }

    public static class CarReceiptData extends BaseReceiptData {

        private static final long serialVersionUID = 2697599161325121076L;

        public int serviceType;

        public String serviceTypeName;

        public int resourceType;

        public String resourceTypeName;

        public String carTypeName;
    }

    public static class HotelReceiptData extends BaseReceiptData {

        private static final long serialVersionUID = -6460875854509160638L;

        public String hotelName;

        public String hotelCity;

        public String payType;
    }

    /**
     * These three values of "line" select the receipt subclass in parseReceiptList.
     */
    private static final int FLIGHT_RECEIPT_LINE = 1;

    private static final int CAR_RECEIPT_LINE = 2;

    private static final int HOTEL_RECEIPT_LINE = 3;
}
