/*
 * Models the reply that fills an authorization page: a list of accounts that can be authorized,
 * display texts, order info lines and a credit-mode flag. Most flags arrive as strings. Small
 * helpers turn them into booleans by comparing against "true" or "1", so null and any other value
 * read as false. getAuthInfoByType scans data.authChannels for the account with a given type. The
 * AuthAccount helpers read the nested ExtInfo and FinanceDisplayInfo and return false or null when
 * any level is missing.
 */
package com.lantalio.pay.inner.data.response;

import android.text.TextUtils;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取授权页面信息接口返回数据结构
 */
public class AuthPageInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ResultData data;

    public static class ResultData implements Serializable {

        private static final long serialVersionUID = 1L;

        public ArrayList<AuthAccount> authChannels;

        public String creditMode;

        public DisplayInfo displayInfo;

        public OrderInfo orderInfo;

        /**
         * Case-insensitive, so "TRUE" also counts; a null creditMode gives false because the
         * literal is the receiver.
         */
        public boolean isCreditMode() {
            return "true".equalsIgnoreCase(creditMode);
        }
    }

    public static class OrderInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public ArrayList<Info> infos;
    }

    public static class Info implements Serializable {

        private static final long serialVersionUID = 1L;

        public String name; // Name

        public String value; // Value
    }

    public static class DisplayInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String payText; // 头部文字

        public String title; // 大标题

        public String markedText; // 特色标题

        public String protocolUrl; // 协议链接

        public String protocolText; // 协议描述文字

        public String activeTypeText;

        public String payPriority; // "1" 渠道优先级可调节 "0"：渠道优先级不可调节
    }

    /**
     * 授权类型
     */
    public static class AuthAccount implements Serializable {

        private static final long serialVersionUID = 1L;

        public String type; // 授权级别

        public String tips;

        public String name; // 授权账号

        public String isDefault; // 是否为默认授权级别

        public String authDetailTips; // 当前授权的描述文字

        public String authTips;

        public String authStatus; // 账号级别的认证状态 0不需要授权/1未授权/2已授权/3授权中/4已过期

        public String authStatusCN; // 账号级别的认证状态中文

        public String canSelect; // 是否能选择此账号进行支付

        public String errmsg; // 不能选择的时候展示的信息

        public String creditAuthType; // 信用住类型

        public ExtInfo extInfo;

        public String payPriorityText;

        public String payPriorityUrl;
     
        /**
         * Same rule as isCreditMode: "true" in any case means selectable, and null or any other
         * text means not selectable.
         */
        public boolean canSelect() {
            return "true".equalsIgnoreCase(canSelect);
        }

        /**
         * Marks the account as not selectable and stores the reason. A null or empty message is
         * stored as "", so this path never leaves errmsg null.
         */
        public void setDontCanSelect(String errorMsg) {
            this.canSelect = "false";
            this.errmsg = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
        }

        public void setCanAuth(String canAuth) {
            this.canAuth = canAuth;
        }

        public String canAuth;

        /**
         * Only "1" yields true. "0", null and every other value all return false, so the last two
         * branches give the same result.
         */
        public boolean isCanAuth() {
        	if("1".equals(canAuth)) {
        		return true;
        	}
            else if("0".equals(canAuth)) {
        		return false;
        	} else {
        		return false;
        	}
        }

        /**
         * Unlike canSelect, this comparison is case-sensitive, so only the exact "true" counts; a
         * missing extInfo reads as false.
         */
        public boolean haveQunarProperty() {
            return extInfo != null && "true".equals(extInfo.haveQunarProperty);
        }

        public boolean hasCertificated() {
            return extInfo != null && "true".equals(extInfo.certificated);
        }

        /**
         * 获取拿去花活动金额展示的文字
         */
        public String getNaquhuaActivityTip() {
            String tip = null;
            if (extInfo != null && extInfo.financeDisplayInfo != null &&
                    !TextUtils.isEmpty(extInfo.financeDisplayInfo.autoCashierActivityDesc)) {
                tip = extInfo.financeDisplayInfo.autoCashierActivityDesc;
            }
            return tip;
        }

        /**
         * 获取拿去花h5页面激活的数据
         */
        public String getNaquhuaH5Data() {
            String data = null;
            if (extInfo != null && extInfo.financeDisplayInfo != null &&
                    !TextUtils.isEmpty(extInfo.financeDisplayInfo.authCashierActivateData)) {
                data = extInfo.financeDisplayInfo.authCashierActivateData;
            }
            return data;
        }
    }

    public static class ExtInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public AccountInfo accountInfo;

        public FinanceDisplayInfo financeDisplayInfo;

        public String haveQunarProperty;

        public String accountName;

        public String certificated;

        public String bindCardUrl;

        public String certificateUrl;

    }

    public static class AccountInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public ArrayList<AccountInfoItem> infos;

        public String checkText;

        public String defaultSelect;
    }

    public static class AccountInfoItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public AccountInfoItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public AccountInfoItem() {

        }

        public String name; // Name

        public String value; // Value
    }

    public static class FinanceDisplayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * 是否被锁定的选中状态 true被锁定
         */
        public boolean isSelectLocked;

        public String displayText;

        public String confirmButtonText;

        public String unSelectButtonText;

        /**
         * 是否默认选择进行授权，true：跳登入; false:普通流程
         */
        public boolean selectActNQH;

        public String marketTextId;

        public String fullMarketText;

        public String specMarketText;

        public String protocolURL;

        public ArrayList<String> needHandleTextList;

        /**
         * H5页面激活请求的数据
         */
        public String authCashierActivateData;

        /**
         * 激活拿去花的活动金额描述
         */
        public String autoCashierActivityDesc;
    }

    /**
     * Returns the first account whose type equals the given type, skipping null entries. For
     * channels typed "1", "2", "2" and type "2", it returns the first "2" entry. It returns null
     * for an empty type, a missing data or an empty channel list.
     */
    public AuthAccount getAuthInfoByType(String type) {

        AuthAccount authAccounts = null;

        if (TextUtils.isEmpty(type) || data == null || ArrayUtils.isEmpty(data.authChannels)) {
            return authAccounts;
        }

        for (int i = 0; i < data.authChannels.size(); i++) {
            AuthAccount acc = data.authChannels.get(i);
            if (acc == null)
                continue;
            if (type.equals(acc.type)) {
                authAccounts = acc;
                break;
            }
        }
        return authAccounts;
    }
}
