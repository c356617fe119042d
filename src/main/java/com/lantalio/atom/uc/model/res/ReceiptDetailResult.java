/*
 * Receipt detail answer: data, typed RecepitDetailData, holds order, recipient, delivery and
 * tracking strings, together with receiptStatus and two flags.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;

public class ReceiptDetailResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public RecepitDetailData data;

    public static class RecepitDetailData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public String orderNo;
        public String linkman;
        public String receiptDetail;
        public String consignee;
        public String sendType;
        public String sendAdress;
        public String contactTel;
        public String expressName;
        public String trackingNo;
        public String spText;
        public String askTel;
        /**
         * receiptStatus is an int and showCheck and subscribe are booleans, so values that are
         * never set read 0 and false.
         */
        public int receiptStatus;
        public boolean showCheck;
        public boolean subscribe;
    }
}
