/*
 * Lists each cashier service as an enum constant with three fixed values: the key string that
 * getDesc returns, the BaseResult subclass its answer parses into (getClazz), and the AbsConductor
 * subclass that runs the request (getTaskType). Constants built with two arguments go through the
 * shorter constructor, which fills in PatchNetHttpConductor. Only GET_PAYINFO and
 * USER_OPERATION_COLLECT name PatchHotdogConductor themselves. All three values are final and set
 * once when the enum loads, so a constant always answers the same way.
 */
package com.lantalio.pay.inner.net;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;
import com.lantalio.patch.task.PatchNetHttpConductor;
import com.lantalio.pay.inner.data.response.AuthContractResult;
import com.lantalio.pay.inner.data.response.AuthPageInfoResult;
import com.lantalio.pay.inner.data.response.AuthVerifyTokenResult;
import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.FindPasswordCardBinResult;
import com.lantalio.pay.inner.data.response.GetPayInfoResult;
import com.lantalio.pay.inner.data.response.GetReduceAmountResult;
import com.lantalio.pay.inner.data.response.GetThirdAuthInfoResult;
import com.lantalio.pay.inner.data.response.GetThirdAuthStatusResult;
import com.lantalio.pay.inner.data.response.LoanGuideConfirmResult;
import com.lantalio.pay.inner.data.response.PostPayVerifyResult;
import com.lantalio.pay.inner.data.response.QrCodeSchemaResult;
import com.lantalio.pay.inner.data.response.RealNameConfirmResult;
import com.lantalio.pay.inner.data.response.RedEnvelopeExchangeResult;
import com.lantalio.pay.inner.data.response.RefreshPayInfoResult;
import com.lantalio.pay.inner.data.response.SameWithUserPhoneResult;
import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.data.response.WechatDaifuResult;
import com.lantalio.pay.inner.debug.simulation.SimulatePayInfoResult;
import com.lantalio.pay.inner.hybrid.HybridOrderQueryResult;
import com.lantalio.pay.inner.hybrid.HybridPayInfoResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.response.TTSPrePayResult;

/**
 * The cashier's services: each one's key, the class its answer parses into, and its conductor.
 * Most go as a signed form to the url their PayDataBuilder names (the HTTP conductor); those sent
 * without a data builder go through the gateway under their key.
 */
public enum PayServiceMap implements IServiceMap {

    /**
     * Only these two constants pass a conductor explicitly, and their keys alone start with p_.
     * Changing the third argument changes which conductor carries the request.
     */
    GET_PAYINFO("p_getPayInfo", GetPayInfoResult.class, PatchHotdogConductor.class),
    USER_OPERATION_COLLECT("p_userOperationCollect", BasePayResult.class, PatchHotdogConductor.class),
    /**
     * From here on every constant uses the two-argument constructor, so its task type is
     * PatchNetHttpConductor.
     */
    REFRESH_PAYINFO("refreshCashierInfo", RefreshPayInfoResult.class),
    /**
     * Five constants from here (pay, guarantee, combinePay, balancePay, ctripCardPay) share
     * TTSPayResult, so getClazz alone cannot tell them apart; callers need the constant itself.
     */
    TTS_PAY("pay", TTSPayResult.class),
    TTS_GUARANTEE("guarantee", TTSPayResult.class),
    COMBINE_PAY("combinePay", TTSPayResult.class),
    TTS_BALANCE_PAY("balancePay", TTSPayResult.class),
    TTS_CTRIP_CARD_PAY("ctripCardPay", TTSPayResult.class),
    TTS_CARD_BIN("cardBin", CardBinResult.class),
    THIRD_PRE_PAY("thirdPrePay", ThirdPrePayResult.class),
    GET_REDUCE_AMOUNT("getReduceAmount", GetReduceAmountResult.class),
    GET_SAME_WITH_USERPHONE("sameWithUserPhone", SameWithUserPhoneResult.class),
    /**
     * Like several others below, this service parses into the plain BasePayResult.
     */
    SEND_VCODE("sendVcode", BasePayResult.class),
    GET_USER_VERIFY_INFO("userVerifyInfo", UserVerifyInfoResult.class),
    REAL_NAME_CONFIRM("realNameConfirm", RealNameConfirmResult.class),
    LOAN_GUIDE_CONFIRM("loanGuideConfirm", LoanGuideConfirmResult.class),
    LOAN_GUIDE_DISTURB("loanGuideDisturb", BasePayResult.class),
    COMMON_CARD_BIND_GUIDE_CONFIRM("commonCardBindGuideConfirm", BasePayResult.class),
    COMMON_CARD_BIND_GUIDE_CANCEL("commonCardBindGuideCancel", BasePayResult.class),
    PWD_SET_GUIDE_DISTURB("pwdSetGuideDisturb", BasePayResult.class),
    LARGE_PAY_REFUND("largePayRefund", BasePayResult.class),
    RECORD_KEY_LOG("busiTrack", BasePayResult.class),
    WECHAT_DAIFU_URL("wechatDaifu", WechatDaifuResult.class),
    QUERY_ORDER_RESULT("queryorderstatus", BasePayResult.class),
    VERIFY_POST_PAY("postPayVerify", PostPayVerifyResult.class),
    FIND_PASSWORD_CARDBIN("cardbinforfindsixpwd", FindPasswordCardBinResult.class),
    REDENVELOPE_EXCHANGE("redEnvelopeExchange", RedEnvelopeExchangeResult.class),
    QR_CODE_SCHEMA("qrCodeSchema", QrCodeSchemaResult.class),
    AUTH_VERIFY_TOKEN("getAuthPwdVerifyToken", AuthVerifyTokenResult.class),
    AUTH_PAGE("getAuthPage", AuthPageInfoResult.class),
    AUTH_GET_THIRD_INFO("getOuterAuthUrl", GetThirdAuthInfoResult.class),
    AUTH_GET_THIRD_STATUS("getAuthContractResult", GetThirdAuthStatusResult.class),
    AUTH_CONTRACT("authContract", AuthContractResult.class),
    HYBRID_PAYINFO("hybridPayInfo", HybridPayInfoResult.class),
    /**
     * The result class here is a nested data type, not a top-level result; the bound on the
     * constructor parameter means it must itself extend BaseResult.
     */
    HYBRID_PRE_PAY("hybridPrePay", TTSPrePayResult.TTSPrePayData.class),
    HYBRID_POST_PAY("hybridPostPay", HybridOrderQueryResult.class),
    SIMULATE_PAY_INFO("simulatePayInfo", SimulatePayInfoResult.class),
    NAQUHUA_QUERY("naquhuaQuery", BasePayResult.class),
    GET_FACE_TOKEN("getFaceToken", BasePayResult.class);

    /**
     * The service key as written in the constant; getDesc returns it unchanged, so despite the
     * getter's name it is the key and not a description.
     */
    private final String mType;
    /**
     * Class the response is parsed into; the bound limits it to BaseResult subclasses.
     */
    private final Class<? extends BaseResult> mClazz;
    /**
     * Conductor class that runs the request; PatchNetHttpConductor unless the constant names
     * another.
     */
    private final Class<? extends AbsConductor> mTaskType;

    /**
     * Delegates to the full constructor so that the fields are assigned in one place only.
     */
    PayServiceMap(String type, Class<? extends BaseResult> clazz) {
        this(type, clazz, PatchNetHttpConductor.class);
    }

    PayServiceMap(String type, Class<? extends BaseResult> clazz, Class<? extends AbsConductor> taskType) {
        mType = type;
        mClazz = clazz;
        mTaskType = taskType;
    }

    /**
     * Returns the key, for example "cardBin" for TTS_CARD_BIN.
     */
    public final String getDesc() {
        return mType;
    }

    public final Class<? extends BaseResult> getClazz() {
        return mClazz;
    }

    public final Class<? extends AbsConductor> getTaskType() {
        return mTaskType;
    }
}
