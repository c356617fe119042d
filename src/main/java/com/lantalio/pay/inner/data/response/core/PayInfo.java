/*
 * Holds a payment cashier response as plain public fields, with nested types for each payment
 * method and for layout, tip, instalment and verification data, all of which can be
 * Java-serialized along with the outer object. setPayTypeList turns a JSON array into typed
 * PayTypeInfo subclasses by switching on each element's integer type, and removePayType deletes
 * one entry by type; both work on the shared payTypeList. PayThrough gathers further settings,
 * including FrontCashier and ZoneCashier, whose containPayType methods scan DefaultPayType lists
 * by type code. Small predicate methods turn string flags such as "Y", "N" or "true" into
 * booleans, and CtripCoinTypeInfo builds a display string from its gold rule.
 */
package com.lantalio.pay.inner.data.response.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.BankCardReduceInfo;
import com.lantalio.pay.inner.skeleton.logic.logicdata.PwdType;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Data fields are public with no accessors, so callers read and write them directly;
 * setPayTypeList is the only code in this class that builds payTypeList.
 */
public class PayInfo implements Serializable {

	public static final String TAG = "PayInfo";

	private static final long serialVersionUID = 1L;
	public String payToken;
	public String biz;
	public String orderNo;
	public String payAmount;
	/**
	 * Null until setPayTypeList gets a non-empty array; afterwards holds only the elements whose
	 * type matched a case there, kept in array order.
	 */
	public ArrayList<PayTypeInfo> payTypeList;
	public ArrayList<PayTypeInfo> cPayTypeList;
	public int validTime;
	public String contactPhone;
	public String payDomain;
	public String payWrapperId;
	public String domain;
	public String validPic;
	public String transOrderNo;
	public String payInfoExtra;
	public String cvv2Pic;
	public String fKey;
	public SendVcodeInfo sendVcodeInfo;
	public CardBin cardBin;
	public PayThrough payThrough;
	public String hbToken;
	public String hbExt;
	public Text text;
	public boolean insurance;
	public Bizorderinfo bizorderinfo;

	/**
	 * 去除对应的支付方式
	 * @param type 支付方式类型
	 */
	public void removePayType(int type){
		// A null or empty list has nothing to remove, so the method returns without doing
		// anything.
		if(!ArrayUtils.isEmpty(payTypeList)){
			for(PayTypeInfo payTypeInfo: payTypeList){
				if(payTypeInfo.type == type){
					// Removes only the first entry whose type matches, and later entries with the
					// same type stay. The break must follow straight after, because removing from
					// an ArrayList inside a for-each can make the iterator throw
					// ConcurrentModificationException on its next step.
					payTypeList.remove(payTypeInfo);
					break;
				}
			}
		}
	}
	
	public void setPayTypeList(JSONArray array) {
		// A null or empty array returns before payTypeList is touched, so a list built by an
		// earlier call stays in place; a non-empty array replaces it with a fresh list.
		if (array == null || array.size() == 0) {
			return;
		}
		payTypeList = new ArrayList<PayTypeInfo>();
		for (int i = 0; i < array.size(); i++) {
			// Each element must be a JSON object. Any other element makes this cast throw, which
			// ends the method and leaves payTypeList holding only the entries added before it.
			JSONObject obj = (JSONObject) array.get(i);
			// getIntValue gives 0 when the key is missing, and 0 matches no case below, so such an
			// element is skipped.
			int type = obj.getIntValue("type");
			PayTypeInfo info = null;
			switch (type) {
			case PayTypeInfo.TYPE_PAY_BANK_CARD:
			case PayTypeInfo.TYPE_GUARANTEE_CREDIT:
				// Each case writes the element back to a JSON string and parses it into the
				// subclass chosen by type, so the subclass fields are filled from keys of the same
				// name. For example, type 6 becomes a BankCardPayTypeInfo just as type 1 does.
				info = JSON.parseObject(obj.toJSONString(), BankCardPayTypeInfo.class);
				break;
			case PayTypeInfo.TYPE_PAY_COMMON_CARD:
			case PayTypeInfo.TYPE_GUARANTEE_COMMON_CARD:
				info = JSON.parseObject(obj.toJSONString(), CommonCardPayTypeInfo.class);
				break;
			case PayTypeInfo.TYPE_PAY_ALIPAY:
			case PayTypeInfo.TYPE_GUARANTEE_ALIPAY:
			case PayTypeInfo.TYPE_GUARANTEE_PRE_AUTH_ALIPAY:
				info = JSON.parseObject(obj.toJSONString(), AlipayPayTypeInfo.class);
				break;
			case PayTypeInfo.TYPE_PAY_WEIXIN:
			case PayTypeInfo.TYPE_GUARANTEE_WEIXIN:
				info = JSON.parseObject(obj.toJSONString(), WeiXinPayTypeInfo.class);
				break;
			case PayTypeInfo.TYPE_PAY_PAYPAL:
				info = JSON.parseObject(obj.toJSONString(), PayPalPayTypeInfo.class);
				break;
			case PayTypeInfo.TYPE_PAY_CAMEL_CARD:
				info = JSON.parseObject(obj.toJSONString(), AccountCamelCardPayTypeInfo.class);
				break;
			case PayTypeInfo.TYPE_PAY_AUTH_ALIPAY:
				info = JSON.parseObject(obj.toJSONString(), AuthAlipayPayTypeInfo.class);
				break;
			case PayTypeInfo.TYPE_PAY_ACCOUNT_BALANCE:
				info = JSON.parseObject(obj.toJSONString(), AccountBalancePayTypeInfo.class);
				break;
			case PayTypeInfo.TYPE_PAY_LOAN:
			case PayTypeInfo.TYPE_GUARANTEE_LOAN:
				info = JSON.parseObject(obj.toJSONString(), LoanPayTypeInfo.class);
				break;
			case PayTypeInfo.TYPE_PAY_ANDROIDPAY:
				info = JSON.parseObject(obj.toJSONString(), AndroidpayPayTypeInfo.class);
				break;
			case PayTypeInfo.TYPE_PAY_CTRIP_CARD:
				info = JSON.parseObject(obj.toJSONString(), CtripCardTypeInfo.class);
				break;
			case PayTypeInfo.TYPE_PAY_CTRIP_COIN:
				info = JSON.parseObject(obj.toJSONString(), CtripCoinTypeInfo.class);
				break;
			case PayTypeInfo.TYPE_PAY_UNPAYCFP:
				info = JSON.parseObject(obj.toJSONString(), UnpaycfpPayTypeInfo.class);
				break;
			// Any type with no case, such as 0 or an unlisted number, leaves info null, and the
			// element is dropped.
			default:
				break;
			}
			if (info != null) {
				// Entries with the same type are all added, even though equals treats them as
				// equal.
				payTypeList.add(info);
			}
		}

	}

	/**
	 * Base of every payment-method entry. Its type field picks the subclass in setPayTypeList and
	 * is the only field used for equality.
	 */
	public static abstract class PayTypeInfo implements Serializable {
		/**
		 * These codes are compared with the JSON type field in setPayTypeList. Several pay and
		 * guarantee codes share one subclass: for example, 5, 12 and 33 all parse to
		 * AlipayPayTypeInfo, while 29 parses to AuthAlipayPayTypeInfo.
		 */
		public static final int TYPE_PAY_BANK_CARD = 1; // 借记卡
		public static final int TYPE_PAY_COMMON_CARD = 3; // 便捷卡
		public static final int TYPE_PAY_ACCOUNT_BALANCE = 4; // 去哪儿账户余额
		public static final int TYPE_PAY_ALIPAY = 5; // 支付宝
		public static final int TYPE_GUARANTEE_ALIPAY = 12; // 支付宝担保,划无线钱包的模式，支持极简快捷支付
		public static final int TYPE_GUARANTEE_WEIXIN = 13; // 微信担保独立支付
		public static final int TYPE_GUARANTEE_CREDIT = 6; // 信用卡担保
		public static final int TYPE_GUARANTEE_COMMON_CARD = 7; // 便捷卡
		public static final int TYPE_PAY_WEIXIN = 8; // 微信
		public static final int TYPE_PAY_CAMEL_CARD = 15; // 骆驼卡
		public static final int TYPE_PAY_PAYPAL = 9; // paypal
		public static final int TYPE_PAY_AUTH_ALIPAY = 29;// 支付宝预授权支付
		public static final int TYPE_GUARANTEE_PRE_AUTH_ALIPAY = 33; // 支付宝预授权支付
		public static final int TYPE_PAY_LOAN = 16; // 去哪花
		public static final int TYPE_PAY_ANDROIDPAY = 35;// android pay
		public static final int TYPE_GUARANTEE_LOAN = 17; // 去哪花担保
		public static final int TYPE_PAY_CTRIP_CARD = 28;// 携程预授权支付
		public static final int TYPE_PAY_CTRIP_COIN = 34;// 携程金币预授权支付
		public static final int TYPE_PAY_UNPAYCFP = 31;// 先度后付

		private static final long serialVersionUID = 1L;
		public int type;
		public String usable;
		public String payType;
		public String menu;
		public String payCombineType;
		public String venderId;
		public String activityTitle;
		public String activityUrl;
		public String payUrl;
		public String isShowed;
		public String cAmount;
		public CombineInfo cCombineInfo;
		public boolean cIsChecked;

		public boolean isUseAble() {
			// Only the exact string "N" marks an entry unusable; null, an empty string or
			// lowercase "n" all count as usable.
			return !"N".equals(usable);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The hash depends on type alone, which matches equals: with prime 31 and start 1,
			// type 5 gives 31 * 1 + 5 = 36.
			result = prime * result + type;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Requires the same runtime class, so an AuthAlipayPayTypeInfo and an
			// AlipayPayTypeInfo with equal type are unequal. Two entries of one class and type are
			// equal whatever their other fields hold, so List.contains or remove(Object) matches
			// the first such entry.
			if (getClass() != obj.getClass())
				return false;
			PayTypeInfo other = (PayTypeInfo) obj;
			if (type != other.type)
				return false;
			return true;
		}
	}

	public static class CardBin implements Serializable {
		private static final long serialVersionUID = 1L;
		public String appUrl;
	}

	/**
	 * Built by setPayTypeList for types 3 and 7. It keeps the card list in bankCards next to the
	 * single BankCard held in cBankCard.
	 */
	public static class CommonCardPayTypeInfo extends PayTypeInfo {

		private static final long serialVersionUID = 1L;
		public ArrayList<BankCard> bankCards;
		public BankCard cBankCard;
		public String activeEditFillBackItems;
		public String cUniqueViewId;
		public String cPbankId;
		public String cCvv2;
		public String cCardNo;
		public String cValidateDate;
		public String cCardHolderId;
		public String cCertType;
		public String cCardHolderName;
		public String cPhone;
		public String cVerifyCode;
		public String cFfirstName;
		public String cMiddleName;
		public String cLastName;
		public String cEmail;
		public String cBillingAddr;
		public String cCardIndex;
		public String cPwdActiveType;
		public String cVcodeBusiType;
		public String cCardLogo;
		public String cAreaCode;

		// for major pay
		public String cCommonPayBankCard;
		public String cCommonPayCredit;
		public String cCommonPayPbinkId;
		public String cCommonPayBankId;
	}

	/**
	 * Built for types 1 and 6. Most string fields start as "" rather than null, so they read as
	 * empty when the parsed JSON lacks their key; cCardNo, cActiveEditFillBackItems and the last
	 * four fields start as null.
	 */
	public static class BankCardPayTypeInfo extends PayTypeInfo {
		public static final String TAG = "BankCardPayTypeInfo";

		private static final long serialVersionUID = 1L;
		public String cCardNo;
		public String cCvv2 = "";

		public String cExpiredDate = "";
		public String cExpiredYear = "";
		public String cExpiredMonth = "";
		public String cIdType = "";
		public String cCardHolderId = "";
		public String cCardHolderName = "";
		public String cPhone = "";

		public String cVcodeBusiType = "";

		// 下发短信需要
		public String cTelCode = "";

		public String cBindCard = "";
		public String cAreaCode = "";

		public String cFirstName = "";
		public String cMiddleName = "";
		public String cLastName = "";
		public String cEmail = "";
		public String cBillingAddr = "";
		public String cActiveEditFillBackItems = null;
		public CommonPayInfo cCommonPayInfo;
		public String warmTip;
		public ArrayList<WarmTip> payLimitTips;
		public String backFillTitle;
	}

	/**
	 * Built for type 31 and carries only the base-class fields.
	 */
	public static class UnpaycfpPayTypeInfo extends PayTypeInfo {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Built for types 8 and 13, with no fields beyond the base class.
	 */
	public static class WeiXinPayTypeInfo extends PayTypeInfo {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Built for types 5, 12 and 33.
	 */
	public static class AlipayPayTypeInfo extends PayTypeInfo {
		private static final long serialVersionUID = 1L;
		public String pluginId;
		public String extra;
	}

	/**
	 * Built for type 29. It extends AlipayPayTypeInfo, so it also carries pluginId and extra.
	 */
	public static class AuthAlipayPayTypeInfo extends AlipayPayTypeInfo {

		private static final long serialVersionUID = 1L;
		public String payImage;
		public FrontTip frontTips;
	}

	/**
	 * Built for type 34; its tip text comes from ctripGoldRule through getTipString.
	 */
	public static class CtripCoinTypeInfo extends PayTypeInfo {
		private static final long serialVersionUID = 1L;
		public CtripGoldRule ctripGoldRule;
		public String ctripGoldUsageUrl;

		public String getTipString() {
			String tipString = null;
			try {
				if (ctripGoldRule != null) {
					// goldUnit is a string parsed here, so a null or non-numeric value throws
					// NumberFormatException, which is caught below. Example: cDeductEntity 2 and
					// goldUnit "100" give 2 * 100 = 200 coins.
					int mMinGolds = ctripGoldRule.cDeductEntity * Integer.valueOf(ctripGoldRule.goldUnit);
					// Fills validBalance as text, the computed count as an integer and
					// cDeductAmount after BusinessUtils.formatDouble2String, using the device's
					// default locale for the format.
					tipString = String.format(Locale.getDefault(), "共%s个，可用%d个抵扣%s元", ctripGoldRule.validBalance, mMinGolds,
							BusinessUtils.formatDouble2String(ctripGoldRule.cDeductAmount));
				}
			} catch (Exception e) {
				// A failure is only logged, and the method then returns null, the same result as a
				// missing ctripGoldRule, so callers must accept null.
				ExceptionUtils.printLog(e);
			}
			return tipString;
		}
	}

	/**
	 * Built for type 28. It keeps the list of cards in ctripCardList next to the one held in
	 * cCtripCard.
	 */
	public static class CtripCardTypeInfo extends PayTypeInfo {
		public static final String TAG = "CtripCardPayTypeInfo";
		private static final long serialVersionUID = 1L;
		public ArrayList<CtripCard> ctripCardList;
		public CtripCard cCtripCard;
		public String openIdentity;
	}

	public static class CtripCard implements Serializable {
		public String type;
		public String avaliableBalance;
		public String avaliableBalanceDesc;
		public String usable;
		public String name;
		public String unUsableDesc;

		/**
		 * Uses the same rule as PayTypeInfo.isUseAble: only the exact string "N" makes a card
		 * unusable.
		 */
		public boolean isUseAble() {
			return !"N".equals(usable);
		}
	}

	public static class CtripGoldRule implements Serializable {
		private static final long serialVersionUID = 1L;
		public String goldUnit;
		public String maxDeduct;
		public String minPay;
		public String validBalance;
		public String worthPerUnit;
		// 类型，1-元/个，2-角/个，3-毛/个；
		public int cDeductEntity;
		/**
		 * getTipString shows this amount after formatting it with
		 * BusinessUtils.formatDouble2String.
		 */
		public double cDeductAmount;
	}

	public static class LoanPayItemInstalmentSch implements Serializable {

		private static final long serialVersionUID = 1L;
		public List<InstalmentSchItem> terms;// 期/金额;
		public double amount;// 订单支付金额（前端不用处理）;
		public String noSupportInsDesc;
	}

	/**
	 * Same shape as LoanPayItemInstalmentSch, except that terms holds InstalmentSchItemConvert
	 * entries. LoanPayTypeInfo keeps both kinds side by side, in instalmentSch and
	 * cInstalmentSchConvert.
	 */
	public static class LoanPayItemInstalmentSchConvert implements Serializable {

		private static final long serialVersionUID = 1L;
		public List<InstalmentSchItemConvert> terms;// 期/金额;
		public double amount;// 订单支付金额（前端不用处理）;
		public String noSupportInsDesc;
	}

	/**
	 * 分期转化显示
	 */
	public static class InstalmentSchItemConvert implements Serializable {

		private static final long serialVersionUID = 1L;
		public int termNo;// 期数，6期为6
		public double termDetailAmt;// 分期明细金额
		public String monthRepayAmt;// 月偿还金额，如：￥42.23/月
		public String totalAmt;// 账单总金额
		public String termText;// 分期文案，如：6期
		public String termDetailText;// 分期明细，如：账单总金额
		public String feeDesc;// 费率说明文字
		// 活动租凭
		public String activityShowInfo;
		// 本期账单还款日
		public String recentRepayDate;
		// 若无论如何都需要显示，则直接取这字段，老逻辑则假如“1000.45/期”
		public String repayDesc;
		// 支付选项卡下面显示的文字，目前老逻辑为手续费xxxx
		public String installmentFee;
		// 支付按钮显示文字，目前老逻辑为确认支付
		public String payButtonText;
		public boolean isDefault;// 是否是默认选项
		public String showInfo;// 分期显示信息
		// 拼接显示，tppCode
		public String tppCode;
		// 替换老dataInfo
		public String dataInfo;
	}

	public static class InstalmentSchItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String selectText;// 未被选中设置、“￥123.00 x 6期”
		public int termNo;// 期数，6期为6
		public String termDetailText;// 分期明细，如：账单总金额
		public List<TermDetailItem> termDetailList;// 分期明细文字说明
		public String termText;// 分期文案，如：6期
		public String feeDesc;// 费率说明文字
		// 活动租凭
		public String activityShowInfo;
		// 若无论如何都需要显示，则直接取这字段，老逻辑则假如“1000.45/期”
		public String repayDesc;
		// 支付按钮显示文字，目前老逻辑为确认支付
		public String payButtonText;
		// 拼接显示，tppCode
		public String tppCode;
		// 替换老dataInfo
		public String dataInfo;
		// 是否默认选中
		public boolean isDefault;
		// 分期显示信息
		public String showInfo;
	}

	/**
	 * Each item is one row of InstalmentSchItem.termDetailList.
	 */
	public static class TermDetailItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String textLeft;// 分期明细的左侧文字描述
		public String textRight;// 分期明细的右侧文字描述

	}

	/**
	 * Held by LoanPayTypeInfo.faceCheckInfo.
	 */
	public static class FaceCheckInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String url; // 人脸识别url
		public String realSource; // 真实请求渠道

	}

	/**
	 * Items of LoanPayTypeInfo.agreeList, each a name paired with its target address.
	 */
	public static class LoanPayItemAgree implements Serializable {
		private static final long serialVersionUID = 1L;
		// 协议名称
		public String agreeName;
		// 协议跳转地址
		public String agreeUrl;
	}

	/**
	 * 「立即支付」下面的front tip属性
	 */
	public static class FrontTip implements Serializable {
		/**
		 * Instances are held in AuthAlipayPayTypeInfo.frontTips.
		 */
		private static final long serialVersionUID = 1L;
		public String agreementTitle;
		public String agreementUrl;
		public String confirmButton;
		public String subMenu;
	}

	/**
	 * Built for types 16 and 17. Besides the single default term in cInstalmentSchItem and
	 * cInstalmentSchItemConvert, it holds full term lists in both raw and converted form.
	 */
	public static class LoanPayTypeInfo extends PayTypeInfo {
		private static final long serialVersionUID = 1L;
		// 去哪花额度
		public double loanAmount;
		// 是否签约
		public int contractStatus;
		// 是否需要展示分期列表
		public String isShowTermDetail;
		// 不支持分期付款文案
		public String noSupportInsDesc;
		// 单期默认选项
		public InstalmentSchItem cInstalmentSchItem;
		// 单期默认选项，转化显示字段
		public InstalmentSchItemConvert cInstalmentSchItemConvert;

		// 单期
		public List<LoanPayItemInstalmentSch> instalmentSch;
		// 单期，转化显示字段
		public List<LoanPayItemInstalmentSchConvert> cInstalmentSchConvert;

		// 去哪花未签约展示内容
		public String introduceTitle;
		public String introduceURL;
		// 分期费率说明
		public String termRule;
		public String pageStyle;
		public String unUsableDesc;
		public String pwdActiveType;
		public String availableAmountDesc;
		// 去哪花担保直接支付输入手机验证码字段
		public String cPhone;
		public String cVerifyCode;
		public SendVcode sendVcodeInfo;
		public String cVcodeBusiType;
		// 锁定额度接口下发字段
		public PayNeedItems payNeedItems;
		public String appointFlag;
		public List<LoanPayItemAgree> agreeList;
		public String payButtonText;

		// 呐去花pk收银台新属性
		public String naquhuaTipInfo;
		public String cashierInfo;
		public String naquhuaH5Url;// 跳转URL
		public String naquhuaH5Data;// 跳转到URL时候的参数
		public String naquhuaExplainText;// h5支付弹窗文案，如果这个字段值为空则不转H5页面

		// 人脸识别信息
		public FaceCheckInfo faceCheckInfo;

		// 判断是否是人脸或短信验证支付
		public boolean isFaceOrSmsVerify() {
			// The comparison ignores case and is called on each constant's code, so a null
			// pwdActiveType gives false rather than an exception.
			return PwdType.PWD_FACE.getCode().equalsIgnoreCase(pwdActiveType)
					|| PwdType.PWD_SMSFIELD.getCode().equalsIgnoreCase(pwdActiveType);
		}
	}

	/*骆驼卡支付*/
	public static class AccountCamelCardPayNeedItems implements Serializable {

		private static final long serialVersionUID = 1L;
		public PayNeedItem password;
	}

	/**
	 * Built for type 35. It keeps the list of firms next to the single firm held in
	 * cAndroidpayFirm.
	 */
	public static class AndroidpayPayTypeInfo extends PayTypeInfo {
		private static final long serialVersionUID = 1L;
		public List<AndroidpayFirm> firms;
		public AndroidpayFirm cAndroidpayFirm;
	}

	public static class AndroidpayFirm implements Serializable {
		private static final long serialVersionUID = 1L;
		public String seName;
		public String seType;
		public String seImage;
	}

	/**
	 * Built for type 9; its amount details are nested in amountcaclInfo.
	 */
	public static class PayPalPayTypeInfo extends PayTypeInfo {
		private static final long serialVersionUID = 1L;
		public String supportNotice;
		public String serviceChargeNoticeNew;
		public AmountCaclInfo amountcaclInfo;
	}

	public static class AmountCaclInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String serviceCharge;
		public String foreignRate;
	}

	/**
	 * Entries of CommonCardPayTypeInfo.bankCards, and the type of its cBankCard field.
	 */
	public static class BankCard implements Serializable {

		private static final long serialVersionUID = 1L;
		public String bankCard;
		public String activityCardTip;
		public String credit;
		public String identityCode;
		public String venderId;

		public String icon;
		public String status;
		public String midlleName;
		public String isForeignCard;
		public SendVcode sendVcodeInfo;
		public String bankName;
		public String cardHolder;
		public String cardType;
		public String largeAmountThreshold;
		public String lastName;
		public String validate;
		public String bankId;
		public String largeAmountTips;
		public String firstName;
		public String bankCardTail;
		public String hiddenCardHolder;
		public PayNeedItems payNeedItems;
		public String pbankId;
		public String isAsh;
		public String appHttpsPayURL;
		public String mobile;
		public PayInputItems backFillInputItems;
		public String bandCardType;// 卡类型
		public String cardTypeDesc;
		public String pwdActiveType;
		public String cardIndex;
		public String cardTip;
		public String pureBankName;
		public String backFillKey;
		public String payType;
		public CurrencyAmountInfo currencyAmountInfo;
		public String openTime;
		public String lastUseTime;

		public boolean isAsh() {
			// Compares with "Y" ignoring case, so "y" also counts and null gives false.
			return "Y".equalsIgnoreCase(isAsh);
		}

		public boolean isSmsVerify() {
			// Each link of the chain is checked for null before the next is read, so a missing
			// payNeedItems or phone gives false; valid must equal "true", ignoring case.
			return payNeedItems != null && payNeedItems.phone != null
					&& "true".equalsIgnoreCase(payNeedItems.phone.valid);
		}
	}

	/**
	 * Held by BankCard.currencyAmountInfo.
	 */
	public static class CurrencyAmountInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String serviceCharge;
		public String foreignRate;
		public String CurrencySymbol;
		public String currency;
	}

	/**
	 * The type of the top-level PayInfo.sendVcodeInfo field; BankCard and LoanPayTypeInfo use a
	 * different type, SendVcode, for fields of the same name.
	 */
	public static class SendVcodeInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		public String url;
	}

	/**
	 * Items of the PayThrough.command list.
	 */
	public static class Command implements Serializable {
		private static final long serialVersionUID = 1L;
		public String name;
		public String params;
		public String msg;
	}

	/**
	 * Held by PayThrough.danbaoContent.
	 */
	public static class GuaranteeContent implements Serializable {
		private static final long serialVersionUID = 1L;
		public String plugin;
		public String nocard;
		public String naquhuapre;
	}

	/**
	 * Used both for BankCardPayTypeInfo.cCommonPayInfo and for the list in CardZone.commonPayInfo.
	 */
	public static class CommonPayInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String menu;
		public String activityTitle;
		public String payImage;
		public String payLimitTip;

	}

	/**
	 * Held by ZoneCashier.notCardZone; showCount and foldText sit next to its list of
	 * DefaultPayType entries.
	 */
	public static class NonCardZone implements Serializable {

		private static final long serialVersionUID = 1L;
		public ArrayList<DefaultPayType> selectPayTypeList;
		public int showCount;
		public String foldText;
	}

	public static class ZoneCashier implements Serializable {
		private static final long serialVersionUID = 1L;
		public ArrayList<DefaultPayType> cSelectPayTypeList;
		public DefaultPayType defaultPayType;
		public CardZone cardZone;
		public NonCardZone notCardZone;
		public String commonPayReduceText;
		public String showOrderDetail;
		public String cashierType;

		public boolean isValid() {
			// Valid as soon as cSelectPayTypeList has an entry; unlike FrontCashier, no
			// defaultPayType is required.
			return !ArrayUtils.isEmpty(cSelectPayTypeList);
		}

		public boolean isShowOrderDetail() {
			return "Y".equalsIgnoreCase(showOrderDetail);
		}

		public boolean containPayType(int payType) {
			// A linear scan comparing int codes; a null or empty list gives false, and the first
			// match returns true at once.
			if (!ArrayUtils.isEmpty(cSelectPayTypeList)) {
				for (DefaultPayType type : cSelectPayTypeList) {
					if (type.type == payType) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Held by ZoneCashier.cardZone. It splits DefaultPayType entries into outer and inner lists.
	 */
	public static class CardZone implements Serializable {

		private static final long serialVersionUID = 1L;
		public ArrayList<DefaultPayType> outerPayTypeList;
		public ArrayList<DefaultPayType> innerPayTypeList;
		public String foldReduceText;
		public String foldText;
		public ArrayList<CommonPayInfo> commonPayInfo;

	}

	public static class FrontCashier implements Serializable {
		private static final long serialVersionUID = 1L;
		public ArrayList<DefaultPayType> selectPayTypeList;
		public DefaultPayType defaultPayType;
		public String showSelectPayTypeList;
		public String directPay;
		public String cashierType;

		public boolean isDirect2SelectPayFrame() {
			// Only "Y", in any case, gives true; null or any other value gives false.
			return "Y".equalsIgnoreCase(showSelectPayTypeList);
		}

		public boolean isValid() {
			// Needs both a defaultPayType and a non-empty selectPayTypeList; either one missing
			// makes the cashier invalid.
			return defaultPayType != null && !ArrayUtils.isEmpty(selectPayTypeList);
		}

		public boolean containPayType(int payType) {
			// The same scan as ZoneCashier.containPayType, but over selectPayTypeList.
			if (!ArrayUtils.isEmpty(selectPayTypeList)) {
				for (DefaultPayType type : selectPayTypeList) {
					if (type.type == payType) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * 前置收银台接口，没有实付金额等内容，接口请求后端组装即可
	 */
	public static class DefaultPayType implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Compared with the PayTypeInfo type codes by the containPayType methods of FrontCashier
		 * and ZoneCashier.
		 */
		public int type;
		public String cardIndex;
		/**
		 * Starts at -1 so that an unset index can be told apart from a real index 0.
		 */
		public int commonPayIndex = -1;

		/**
		 * Leaves every field at its declared default, so commonPayIndex begins at -1.
		 */
		public DefaultPayType() {

		}
	}

	/**
	 * Reached through PayInfo.payThrough. It gathers page settings and several nested holders,
	 * from the frontCashier and zoneCashier layouts to order details and jump rules.
	 */
	public static class PayThrough implements Serializable {

		private static final long serialVersionUID = 1L;
		public String adSpace;
		public String pwdActiveType;
		public String reqHttpFlag;// 对于特殊处理卡信息逻辑
		public boolean cTopTipDisplayDone;// 顶部提示已成功展现
		public String cRemainTimeDescription;// 解析之后的订单剩余时间描述
		/**
		 * A final template with positional placeholders %1$s and %2$s for String.format; the font
		 * tag colours whatever fills the first placeholder.
		 */
		public final String getcRemainTimeTemplateForBankPay = "请在 <font color='#FF3300'>%1$s</font> 内完善信息并%2$s";// 公共支付卡信息订单保留时间相关文案
		/**
		 * A second template with the same two positional placeholders, where the first is again
		 * wrapped in the coloured font tag.
		 */
		public final String cRemainTimeTemplate = "为免订单失效，建议您在<font color='#FF3300'>%1$s</font>内完成%2$s";// 公共支付卡信息订单保留时间相关文案
		public GuaranteeContent danbaoContent;
		public String postPayVerifyUrl;
		public String qmpExtraInfo;
		public String largeAmountPayRefundUrl;
		public CombineMode combineMode;
		public SlideInfo slideInfo;
		public SimplePwdHolder cSimplePwdHolder;
		public ArrayList<Command> command;
		// 新流程的点评分享支付时间
		public long orderCountdown;
		// 新流程的点评分享支付时间Attribute
		public String orderCountdownAttribute;
		// 新的选择支付框
		public FrontCashier frontCashier;
		// 新的卡信息页面
		public ZoneCashier zoneCashier;
		public long cStopTimeMills;
		public String frontSupportCombine;
		public TransferQbaoInfo transferQbaoInfo;
		// 支付方式切换信息
		public PayWaySwitchInfo payWaySwitchInfo;
		// 订单超时处理
		public DeadLineJumpInfo deadLineJumpInfo;
		// 前置透传
		public PrePost prepost;
		// 各种泛业务混合支付逻辑
		public HybridInfo hybridInfo;
		public ShowContent showContent;
		public String topTip;
		// 风控二期指纹
		public FingerprintInfo fingerprintInfo;
		// 是否自动刷新收银台
		public RefreshCashierInfo refreshCashierInfo;
		// 订单详情
		public OrderDetail orderDetail;
		public BankCardReduceInfo bankCardReduceInfo;
		public String successPageStayTime;

		//大额支付规则
		public LjPayModeInfo ljPayModeInfo;

	}

	/**
	 * 刷新收银台信息
	 */
	public static class RefreshCashierInfo implements Serializable {

		/**
		 * 原始无卡收银台字段是否人脸失败后刷新收银台
		 */
		public boolean payFailUseRefreshCashier;
		/**
		 * Held by PayThrough.refreshCashierInfo.
		 */
		private static final long serialVersionUID = 1L;
		public String refreshCashierUrl; //重新获取收银台信息地址

	}

	/**
	 * 风控二期指纹
	 */
	public static class FingerprintInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String isSupport; // 是否使用新指纹能力
		public String isGuide; // 是否强制引导
		public String protocolUrl; // 系统弹框用url
	}

	/**
	 * 支付方式切换信息
	 */
	public static class PayWaySwitchInfo implements Serializable{
		public int type; // 支付方式 0||null：不展示 18：卧龙帮切换海航订单;
		public String title; // 支付方式名称
		public String logoUrl; // 支付方式logo地址
		public ArrayList<String> tags; // 支付方式标签
		public String content; // 切换弹窗内容
		public String subContent; // 内容底部文字
		public String marketingInfo;
		public String showVersion;

		private static final long serialVersionUID = 1L;
	}
	/**
	 * 超时后跳转实体类
	 */
	public static class DeadLineJumpInfo implements Serializable{

		//跳转方式；1:URL跳转 2：scheme跳转
		public static final String TYPE_JUMP_URL = "1";
		/**
		 * Values of jumpWay: "1" and "2" stand for a URL jump and a scheme jump, as the comment
		 * above says.
		 */
		public static final String TYPE_JUMP_SCHEME = "2";
		private static final long serialVersionUID = 1L;
		/**
		 * A String, so it matches the constants above through equals, not as a number.
		 */
		public String jumpWay;
		// 跳转地址
		public String jumpAddress;
	}
	/**
	 * 卧龙帮切海航
	 */
	public static class TransferQbaoInfo implements Serializable {

		public String titleUrl; //切换按钮跳转URL
		public String titleText; //切换按钮文案

		private static final long serialVersionUID = 1L;
	}

	public static class ShowContent implements Serializable{

		/**
		 * ShowContent is held by PayThrough.showContent and pairs this text with the card style in
		 * selectedPayType.
		 */
		public Content content; // 文案
		public SelectedPayType selectedPayType; // 选中支付方式

		private static final long serialVersionUID = 1L;
	}

	public static class Content implements Serializable {

		public String combineContent; // 混合支付文案: 额度 + 银行卡
		public String unCombineContent; // 非混合支付文案：银行卡

		private static final long serialVersionUID = 1L;
	}

	public static class SelectedPayType implements Serializable {

		public String mode; // 使用支付卡样式

		private static final long serialVersionUID = 1L;
	}

	public static class PrePost implements Serializable {

		public String venderId; // 支付方式id
		public String type; // 支付方式类型
		public String directPay; // 是否自动选中未知

		private static final long serialVersionUID = 1L;
	}

	public static class SlideInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String slideShowTitle;
	}

	public static class HybridInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		public String hybirdQueryUrl;
		public String hybirdPayUrl;
	}

	public static class CombineMode implements Serializable {
		private static final long serialVersionUID = 1L;
		public String combinePayURL;
		public SpecialCombine specialCombine;

		public boolean containPayType(String payType) {
			// Needs specialCombine, a non-empty combineCtripGold list and a non-empty payType all
			// present; the final contains uses String.equals, so case and spacing must match
			// exactly.
			return specialCombine != null && !ArrayUtils.isEmpty(specialCombine.combineCtripGold) && !TextUtils.isEmpty(payType)
					&& specialCombine.combineCtripGold.contains(payType);
		}

		public String getCtripCoinTip() {
			// Returns null when specialCombine or its combineTip is missing, and otherwise
			// whatever ctripGoldTip holds, which may also be null.
			return specialCombine != null && specialCombine.combineTip != null ? specialCombine.combineTip.ctripGoldTip
					: null;
		}
	}

	public static class SpecialCombine implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The pay-type strings that CombineMode.containPayType looks up.
		 */
		public ArrayList<String> combineCtripGold;
		public CombineTip combineTip;
	}

	public static class CombineTip implements Serializable {
		private static final long serialVersionUID = 1L;
		public String ctripGoldTip;
	}

	public static class SimplePwdHolder implements Serializable {
		private static final long serialVersionUID = 1L;
		public String pwdToken;
		public String userId;
		public long simplePwdValidTime;

		public boolean cIsFingerprintPay;
	}

	public static class OrderDetail implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * OrderDetail is held by PayThrough.orderDetail.
		 */
		public ArrayList<Passenger> passengers;
	}

	public static class Passenger implements Serializable {
		private static final long serialVersionUID = 1L;
		public String iDCard;
		public String iDType;
		public String customerName;
		public boolean isChild;
	}

	/**
	 * Held by PayInfo.bizorderinfo.
	 */
	public static class Bizorderinfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String cashierTitle;
		public String cashierSubTitle;
		public String detailUrl;
		public String cashierDesc;
	}

	public static class Text implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Text is held by PayInfo.text and only wraps this dialog-text holder.
		 */
		public HbDlgLeaveCashier hbDlgLeaveCashier;
	}

	public static class HbDlgLeaveCashier implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Text fields of the object held in Text.hbDlgLeaveCashier.
		 */
		public String leftBtnText;
		public String msg;
	}

}
