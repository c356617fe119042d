package com.lantalio.pay.inner.data.response;

import java.io.Serializable;
import java.util.List;

/**
 * The bank-card discounts of an order: one for paying with a new card (commonPay) and one a bank
 * for the stored cards (commonFastPay).
 */
public class BankCardReduceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ljAmountName;
    public String reduceType;
    public ReduceInfo commonPay;
    public ReduceInfo commonFastPay;

    public static class ReduceInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String reduceTitle;
        public List<BankDiscountItem> bankLists;
    }

    public static class BankDiscountItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String pbankId;
        /** "Y" while the bank's discount may be used. */
        public String supportReduce;
        /** A title whose "@@@" stands for the reduce amount. */
        public String fuzzyTitle;
        public String accurateTitle;
        public String activityNo;
        public String payAmount;
        public String reduceAmount;
        public String subReduceType;

        /** The discount of a payment with a new card, which the cashier keeps as "OneBankPay". */
        public static BankDiscountItem createOneCardDiscountItem() {
            BankDiscountItem item = new BankDiscountItem();
            item.pbankId = "OneBankPay";
            item.supportReduce = "Y";
            return item;
        }

        public boolean isSubReduceType() {
            return "1".equals(subReduceType);
        }
    }
}
