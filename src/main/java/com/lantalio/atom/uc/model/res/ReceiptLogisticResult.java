/*
 * Models a receipt logistics response whose list array stays as raw JSON.
 * parseReceiptLogisticItems converts each object element into a ReceiptLogisticItem with context,
 * time and status text. It stores the result in the private items field and also returns it.
 */
package com.lantalio.atom.uc.model.res;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

public class ReceiptLogisticResult extends BaseResult {

    private static final long serialVersionUID = -3108728731157281407L;

    public ReceiptLogisticData data;

    public static class ReceiptLogisticData implements BaseResult.BaseData {

        private static final long serialVersionUID = -7746452243567427881L;

        public JSONArray list;

        public int count;

        public int buttonId;

        private ArrayList<ReceiptLogisticItem> items;

        public ArrayList<ReceiptLogisticItem> getItems() {
            return null;
        }

        /**
         * Returns null instead of an empty list when ArrayUtils reports list as empty. Null
         * elements and conversions that yield null are skipped, so the result can be shorter than
         * list. Each call rebuilds items from scratch.
         */
        public ArrayList<ReceiptLogisticItem> parseReceiptLogisticItems() {
            if (ArrayUtils.isEmpty(list)) {
                return null;
            }
            items = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                JSONObject object = list.getJSONObject(i);
                if (object != null) {
                    ReceiptLogisticItem logisticItem = JSON.toJavaObject(object, ReceiptLogisticItem.class);
                    if (logisticItem != null) {
                        items.add(logisticItem);
                    }
                }
            }
            return items;
        }
    }

    /**
     * One logistics entry, with all three fields kept as strings, time included.
     */
    public static class ReceiptLogisticItem implements BaseResult.BaseData {

        private static final long serialVersionUID = 4686632500692710640L;

        public String context;

        public String time;

        public String status;
    }
}
