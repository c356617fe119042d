/*
 * Carries the result of a reduction query: status fields and, in data, the amount to pay after
 * reduction, the reduced amount, its title and the activity number. All amounts are strings.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class GetReduceAmountResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final int RESPONSE_OK = 0;

    public boolean flag;
    public int status;
    public String statusMsg;
    public ReduceAmountData data;

    public static class ReduceAmountData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String payAmount; //优惠之后的支付金额
        //为0,或null，直接 --- 活动金额和兼容快钱折扣
        //为1,二级调起 --- 快钱折扣
        public String subReduceType;
        public String reduceAmount; //活动减免金额
        public String reduceTitle; //活动标题
        public String activityNo; //活动编号
        public String reduceTitleForCombineCard; //优惠卷信息展示标题

        /**
         * Only the string "1" gives true; "0", null and every other value return false and take
         * the direct path described above.
         */
        public boolean isSubReduceType() {
            return "1".equals(subReduceType);
        }
    }

}
