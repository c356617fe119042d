/*
 * Parameter object for a reduction-amount query, covering the card, activity, user, total payment
 * amount, bank id, order and coin-deduction fields.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * Output follows this list and not the declaration order, so activityNo is written before
 * cardIndex.
 */
@JSONType(orders = {"activityNo", "cardIndex", "cardNo", "userId", "payAmount", "pbankId", "orderNo", "ctripGold"})
public class GetReduceAmountParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    /**
     * 卡编号
     */
    public String cardIndex;
    /**
     * 活动no
     */
    public String activityNo;
    /**
     * 绑卡时获取，传给支付时再回传
     */
    public String cardNo;
    /**
     * 用户id
     */
    public String userId;
    /**
     * 支付金额总和
     */
    public String payAmount;
    /**
     * 银行卡ID
     */
    public String pbankId;
    /**
     * 支付单号
     */
    public String orderNo;
    /**
     * 金币抵扣信息
     */
    public String ctripGold;
}
