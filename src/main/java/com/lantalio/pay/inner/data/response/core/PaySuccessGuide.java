/*
 * Carries the guide data the cashier may show after payment: an activation guide, a pay-password
 * setup guide, a card-binding guide and a real-name guide, plus a string list and a token. Flags
 * arrive as strings, so the readiness checks compare against the literal "true" rather than
 * parsing a boolean. Only the activation and pay-password guides expose such checks; the other
 * nested types are plain data holders. Every nested type is Serializable, which the whole object
 * graph needs in order to be serialized together with the outer object.
 */
package com.lantalio.pay.inner.data.response.core;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收银台用户引导类
 */
public class PaySuccessGuide implements Serializable {
    /**
     * Each nested class declares its own serialVersionUID; changing any of them stops previously
     * serialized instances of that class from deserializing.
     */
    private static final long serialVersionUID = 1L;

    public List<String> guideSort;

    /**
     * 拿去花激活引导数据
     */
    public NaquhuaGuide naquhuaGuide;

    /**
     * 支付密码设置引导数据
     */
    public PayPwdSetGuide payPwdSetGuide;

    /**
     * 绑卡引导数据
     */
    public BindCardGuide bindcardGuide;

    /**
     * 实名认证引导数据
     */
    public RealNameGuide memberRealNameGuide;
    public String token;

    /**
     * 拿去花激活引导类
     */
    public static class NaquhuaGuide implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 是否需要激活引导：true-需要；false-不需要 */
        public String isNeedGuide;

        /** 免扰地址 */
        public String disturbUrl;

        /** 确定激活地址 */
        public String confirmUrl;

        /** 密码/验证码结果地址 */
        public String pwdResultUrl;

        /** 密码设置接口 */
        public String pwdCallUrl;

        /** 引导展示数据实体 */
        public GuideActivateData guideActivateData;

        /**
         * Usable only when isNeedGuide is exactly "true", confirmUrl is neither null nor empty,
         * and display data is present; disturbUrl, pwdResultUrl and pwdCallUrl are not checked, so
         * code that needs them must check them itself.
         */
        public boolean isNaquhuaGuideCanUse() {
            return "true".equals(isNeedGuide) && !TextUtils.isEmpty(confirmUrl)
                    && guideActivateData != null;
        }
    }

    /**
     * 绑卡引导类
     */
    public static class BindCardGuide implements Serializable {
        private static final long serialVersionUID = 1L;
        public String cardConfusion;		    //卡号
        public String cardDesc;					//卡描述
        public String bankImg;					//银行图标
        public String bankName;					//银行名称
        public String advantageText;		    //绑卡优势
        public String agreementText;		    //协议文案
        public ButtonContentBean confirmBindcard;	//绑卡按钮内容
        public ButtonContentBean cancelBindcard;	//绑卡取消内容
        public String agreementUrl;		        //协议路径
        public String agreementTextHighlight;   //协议高亮文字
    }

    /**
     * 实名认证类
     */
    public static class RealNameGuide implements Serializable {
        private static final long serialVersionUID = 1L;
        public String isNeedGuide;		//是否需要实名认证，值为true认证，false不认证
        public String realNameInfoQueryUrl;	//实名认证引导验证接口地址
    }

    /**
     * 激活引导展示数据类
     */
    public static class GuideActivateData implements Serializable {
        private static final long serialVersionUID = 1L;

        public String guideTitle;
        public String showInfo;
        public String confirmButton;
        public String cancelButton;

        /** 可用额度描述 */
        public String availableAmountDesc;

        /**
         * 协议描述
         */
        public String iousInstruction;

        /**
         * logo url
         */
        public String iousLogo;

        /**
         * 协议条款列表
         */
        public ArrayList<AgreeInfo> agreeInfo;
    }

    /**
     * 协议条款数据
     */
    public static class AgreeInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        /**
         * 协议名称
         */
        public String agreeName;
        /**
         * 协议url
         */
        public String agreeAddress;
    }

    /**
     * 支付密码设置引导类
     */
    public static class PayPwdSetGuide implements Serializable {
        private static final long serialVersionUID = 1L;
        public String isNeedGuide;		            //是否需要支付密码引导
        public String disturbUrl; 	                //支付密码免扰地址
        public String confirmUrl; 	                //支付密码确认地址
        public String callUrl;		                //要调用的密码设置服务
        public PayPwdDisplayData payPwdDisplayData;	//引导页面配置数据
        /**
         * Requires isNeedGuide to be exactly "true" and both callUrl and confirmUrl to be
         * non-empty; payPwdDisplayData and disturbUrl are not checked, so a guide can pass with no
         * display data at all.
         */
        public boolean shouldGuide(){
            return "true".equals(isNeedGuide) && !TextUtils.isEmpty(callUrl) && !TextUtils.isEmpty(confirmUrl);
        }
    }

    /**
     * Texts and logo for the pay-password guide page, held by PayPwdSetGuide.payPwdDisplayData and
     * not validated by shouldGuide.
     */
    public static class PayPwdDisplayData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String paypwdHeadLine;
        public String paypwdDesp;
        public String paypwdLogo;
        public String confirmBtn;
    }

    /**
     * Label and target URL of one button; BindCardGuide uses it for both its confirm and its
     * cancel actions.
     */
    public static class ButtonContentBean implements Serializable{
        private static final long serialVersionUID = 1L;
        public String titleText;
        public String url;
    }

}
