/*
 * Models the identity-verification guide reply: string status fields plus Data. Data holds a guide
 * flag, prompt text, identity code, front tip, a user info list, a certify URL and an identity
 * type. Three checks decide whether the data is enough for each page. Where they test guideStatus,
 * they compare it with "true" case-sensitively.
 */
package com.lantalio.pay.inner.data.response;

import android.text.TextUtils;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class UserVerifyInfoResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	public static final String TAG = "UserVerifyInfoResult";

	/************************** 以下为跟服务器数据通信的数据定义 **************************/

	public boolean flag = false;

	public String status;

	public String statusmsg;

	public Data data;

	/************************** 以下为服务器返回的错误码 **************************/

	public static final String RESPONSE_OK = "0"; // 接口返回正确码

	/***************************** 业务数据定义 ***************************/
	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		public String guideStatus; // 引导状态 true:提示引导 false:不提示引导

		public String name; // 提示文案

		public String identityCode; // 身份证

		public FrontTip frontTip;
		public ArrayList<UserInfo> userInfo;

		public String certifyUrl; // 认证页面地址

		public IdentityType identityType;
	}

	public static class UserInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		public String name;
		public String identityCode;
		public IdentityType identityType;
		public String identityCodeShow;
		/**
		 * 是否默认勾选，支付宝使用
		 */
		public boolean cChecked = false;
		
	}

	public static class FrontTip implements Serializable {
		private static final long serialVersionUID = 1L;
		public String confirmButton; // 激活按钮描述
		public String cancelButton; // 取消按钮描述
		public String weakConfirmTip; // 弱防
		public String strongConfirmTip; // 强防
		public String imageUrl; // 支付宝icon
	}

	public static class IdentityType implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name; // 证件名称

        public String value;
	}

	/***************************** 服务端返回数据有有效性 ***************************/

	/**
	 * 检测支付宝页面数据的有效性
	 */
	public boolean isAlipayPageInfoValid() {
		// Needs only data and frontTip. It ignores guideStatus and certifyUrl, unlike the other
		// two checks.
		return (data != null && data.frontTip != null);
	}

	/**
	 * 检测微信页面数据的有效性
	 */
	public boolean isWechatPageInfoValid() {
		// Needs guideStatus exactly "true", a front tip and a non-empty certifyUrl; "TRUE" fails
		// because equals is case-sensitive.
		return (data != null) && "true".equals(data.guideStatus) && (data.frontTip != null)
				&& !TextUtils.isEmpty(data.certifyUrl);
	}

	/**
	 * 检测支付宝/微信验证信息的有效性
	 */
	public boolean isVerifyInfoValid() {
		// Needs either a name or at least one userInfo entry, plus guideStatus "true" and a
		// certifyUrl. frontTip is not required. An empty name with one userInfo entry passes.
		return data != null && (!TextUtils.isEmpty(data.name) || !ArrayUtils.isEmpty(data.userInfo))
				&& "true".equals(data.guideStatus) && !TextUtils.isEmpty(data.certifyUrl);
	}

}
