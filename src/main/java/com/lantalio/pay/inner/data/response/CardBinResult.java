/*
 * Holds the reply to a CardBin request. It carries a status code and message both at the top level
 * and inside CardBinData. The data holds a list of supported banks, wap pay info and a
 * NoCardPayItem. That item describes the matched bank and vendor, agreement links,
 * verification-code settings, fields to back-fill or require, reduction info and tips. The types
 * hold no logic. The int constants are the status values the reply is classified by.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayInputItems;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.SendVcode;
import com.lantalio.pay.inner.data.response.core.WarmTip;

import java.io.Serializable;
import java.util.List;

public class CardBinResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static final String TAG = "CardBinResult";
    public boolean flag;// true/false
    public int status;// 0 无错误
    public static final int STATUS_CARDBIN_OK  = 0;    // 不带无卡/绑卡未认证的状态码 (不管成功失败))
    public static final int STATUS_ARLJ_UNSUPPORT = 502;
    @Deprecated
    public static final int STATUS_DISCOUNT_UNSUPPORT = 503;
    public static final int STATUS_CARD_UNSUPPORT = 841;
    public String statusmsg;
    /**
     * CardBinData carries its own status and statusmsg, separate from the top-level pair, so
     * reading code must pick which one it checks.
     */
    public CardBinData data;

    /**
     * Most flags here are strings, such as credit ("0" or "1"), isAppSupportBind and
     * isForeignCard. isSupportBind, however, is a real boolean that is set independently of
     * isAppSupportBind.
     */
    public static class NoCardPayItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String bankId;
        public String name;
        public String venderId;
        public String venderName;
        public String credit; // 0 储蓄卡 1 信用卡
        public String quota;
        public String payType;
        public String cardType;
        public String cardIndex;
        public String appHttpsPayURL;
        public String wapHttpsPayURL;
        public String isAppSupportBind;
        public String isForeignCard;

        public String agreementUrl;
        public String pcBankAgreementTitle;
        public String pcBankAgreementUrl;
        public String bandcardRule;
        public String bandcardActivities;
        public SendVcode sendVcodeInfo;
        
        /**
         * backFillInputItems and backFillKey arrive together as the bank's back-fill data for the
         * input form.
         */
        public PayInputItems backFillInputItems;
        public String backFillKey;
        
        public String bankLogoUrl;
        
        public PayNeedItems bankNeedFields;
        
        //是否支持快捷支付
        public boolean isSupportBind;
        public CardBinBankReduceInfo bankCardReduceInfo;
        
        public String randomReduceTitle;
        public WarmTip warmTip;
        public PayInfo.CurrencyAmountInfo currencyAmountInfo;
        
        public CardBinTipInfo cardbinTipInfo;
        
    }

    public static class SupportBank implements Serializable {
        private static final long serialVersionUID = 1L;

        public String bankId;
        public String bankName;
    }

    public static class WapPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String bankId;
        public String venderId;
    }

    /**
     * payType selects between the no-card path and the second step, per its field comment. The
     * fields below the divider serve that second step.
     */
    public static class CardBinData implements Serializable {
        private static final long serialVersionUID = 1L;

        public int status;// 0 无错误
        public String statusmsg;
        public List<SupportBank> supportBankList;
        public NoCardPayItem nocardPayItem;
        public WapPayInfo wapPayInfo;
        public String payType;// 支付方式类型 (0:无卡支付 1:跳到第二步)

        public String cCurCredentialName; //用户当前选取的证件类型
        
        //================================================================
        // 以下为第二步需要的字段
        public String cardTip;//银行卡限制提示
        //大额支付提示阀值
        public String largeAmountThreshold;
        //大额支付默认提示语
        public String largeAmountTips;
        //大额支付需要登陆用户提示语
        public String largeAmountNeedLoginTips;
    }
}
