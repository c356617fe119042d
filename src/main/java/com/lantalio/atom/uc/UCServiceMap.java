/*
 * An enum of user-center network services, each constant binding a desc string, a result class and
 * the conductor class that runs it, read back through the three IServiceMap getters. Constants
 * that give only a desc and a result class go through the two-argument constructor, which supplies
 * PatchHotdogConductor. The rest name PatchNetHttpConductor with an empty desc, and one of them
 * also has no result class. Descs are not unique, so a constant cannot be recovered from its desc
 * alone.
 */
package com.lantalio.atom.uc;

import com.lantalio.atom.uc.model.res.AddOrModifyPassengerResult;
import com.lantalio.atom.uc.model.res.AddSpwdResult;
import com.lantalio.atom.uc.model.res.AliPayLoginInfoResult;
import com.lantalio.atom.uc.model.res.CheckMobileAssociationResult;
import com.lantalio.atom.uc.model.res.CheckSdkBindUserResult;
import com.lantalio.atom.uc.model.res.CheckStudentResult;
import com.lantalio.atom.uc.model.res.CommonAddressListResult;
import com.lantalio.atom.uc.model.res.ConfirmInviteFriendResult;
import com.lantalio.atom.uc.model.res.ContactListResult;
import com.lantalio.atom.uc.model.res.CountryPrenumResult;
import com.lantalio.atom.uc.model.res.CountryResult;
import com.lantalio.atom.uc.model.res.DeliveryAddressResult;
import com.lantalio.atom.uc.model.res.FeedClassifyResult;
import com.lantalio.atom.uc.model.res.FingerprintSwitchResult;
import com.lantalio.atom.uc.model.res.GetUrlFromServerResult;
import com.lantalio.atom.uc.model.res.GetVcodeResult;
import com.lantalio.atom.uc.model.res.InVoicesResult;
import com.lantalio.atom.uc.model.res.InviteFriendListResult;
import com.lantalio.atom.uc.model.res.InvoiceSuggestionResult;
import com.lantalio.atom.uc.model.res.MultiDeviceListResult;
import com.lantalio.atom.uc.model.res.OAuthBindResult;
import com.lantalio.atom.uc.model.res.OAuthRebindResult;
import com.lantalio.atom.uc.model.res.PassengerListResult;
import com.lantalio.atom.uc.model.res.QAuthVersionControlResult;
import com.lantalio.atom.uc.model.res.QunarRecommendResult;
import com.lantalio.atom.uc.model.res.RecCashResult;
import com.lantalio.atom.uc.model.res.ReceiptCheckResult;
import com.lantalio.atom.uc.model.res.ReceiptDetailResult;
import com.lantalio.atom.uc.model.res.ReceiptListResult;
import com.lantalio.atom.uc.model.res.ReceiptLogisticResult;
import com.lantalio.atom.uc.model.res.SdkAuthorizeResult;
import com.lantalio.atom.uc.model.res.SpwdCheckInfoResult;
import com.lantalio.atom.uc.model.res.SpwdCheckPhoneResult;
import com.lantalio.atom.uc.model.res.SpwdVerifySpwdResult;
import com.lantalio.atom.uc.model.res.TravelResult;
import com.lantalio.atom.uc.model.res.UCBindUnionIdResult;
import com.lantalio.atom.uc.model.res.UCGetShadowCodeResult;
import com.lantalio.atom.uc.model.res.UCLogoutResult;
import com.lantalio.atom.uc.model.res.UCRobAndBindResult;
import com.lantalio.atom.uc.model.res.UCStarTicketResult;
import com.lantalio.atom.uc.model.res.UserGuideResult;
import com.lantalio.atom.uc.model.res.VerifyNameQueryResult;
import com.lantalio.atom.uc.model.res.VerifyWayResult;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;
import com.lantalio.patch.task.PatchNetHttpConductor;

/**
 * Implementing IServiceMap lets any constant be passed wherever that interface is accepted,
 * exposing desc, result class and conductor.
 */
public enum UCServiceMap implements IServiceMap {

    /**
     * Two-argument form, so it runs with PatchHotdogConductor.
     */
    FINGERPRINT_SWITCH("p_fingerPrintPay",FingerprintSwitchResult.class),

    /**
     * Uses BaseResult itself, the bound every result class here must satisfy, where no subtype is
     * named.
     */
    USER_OPERATION_COLLECT("p_ucOperateCollect", BaseResult.class),

    VERIFY_NAME_QUERY("p_ucPostAction", VerifyNameQueryResult.class),

    SDK_CHECK_AUTHORIZE("p_ucUnionLogin", SdkAuthorizeResult.class),

    SDK_MOBILE_ASSOCIATION("p_ucCheckMobileAssociation", CheckMobileAssociationResult.class),

    SDK_BIND_USER("p_ucBindUser", CheckSdkBindUserResult.class),

    /**
     * Empty desc with PatchNetHttpConductor; these three and UC_GET_PIC_VERIFY_CODE are the only
     * constants not run by the default conductor.
     */
    UC_OAUTH_BIND("", OAuthBindResult.class, PatchNetHttpConductor.class),

    UC_OAUTH_REBIND("", OAuthRebindResult.class, PatchNetHttpConductor.class),

    UC_OAUTH_VERSIONCONTROL("", QAuthVersionControlResult.class, PatchNetHttpConductor.class),

    // 发票列表
    UC_INVOICES_LIST("p_omInvoices", InVoicesResult.class),
    // 添加发票
    UC_INVOICES_ADD("p_omAddInvoice", InVoicesResult.class),
    // 编辑发票
    UC_INVOICES_EDIT("p_omUpdateInvoice", InVoicesResult.class),
    // 删除发票
    UC_INVOICES_DEL("p_omDeleteInvoice", InVoicesResult.class),
    // 发票推荐词
    UC_INVOICES_SUGGESTION("p_invoiceSuggestion", InvoiceSuggestionResult.class),

    APP_RECOM("p_appRecom", QunarRecommendResult.class),

    USER_GUIDE("h_faqs", UserGuideResult.class),

    FEEDBACK("p_advice", BaseResult.class),

    FEED_CLASSIFY("advice_interface", FeedClassifyResult.class),

    UC_LOGIN("p_ucLogin", UserResult.class),

    UPDATE_COUNTRY_PRENUM("p_prenumList", CountryPrenumResult.class),

    UC_MODIFY_OR_PHONE_INPUT_CODE("p_ucAddOrUpdatePhoneInputVC", UserResult.class),

    UC_MODIFY_OR_ADD_PHONE("p_ucAddOrUpdatePhone", UserResult.class),

    UC_ADD_OR_UPDATE_PHONE_CHECK("p_ucAddOrUpdatePhoneCheck", BaseResult.class),

    UC_VERIFYCODE_AGAIN("p_ucGetVerifyCodeAgain", UserResult.class),

    UC_VERIFY("p_ucVerify", UserResult.class),

    /**
     * These three constants share one desc and one result class and differ only as constants, so
     * the desc cannot map back to a single one.
     */
    DELIVERY_ADDRESS("p_getAddressCode", DeliveryAddressResult.class),

    DELIVERY_ADDRESS_CITY("p_getAddressCode", DeliveryAddressResult.class),

    DELIVERY_ADDRESS_AREA("p_getAddressCode", DeliveryAddressResult.class),

    UC_ADD_CONTACT("p_addContacts", ContactListResult.class),

    UC_CONTACT_LIST("p_omContacts", ContactListResult.class),

    UC_MODIFY_CONTACT("p_updateContacts", ContactListResult.class),

    UC_DEL_CONTACT("p_delContacts", ContactListResult.class),

    PUSH_RLASTMIN("h_rpushlm", BaseResult.class),

    PUSH_CLASTMIN("h_cancelpushlm", BaseResult.class),

    FLIGHT_PASSENGER_INTER_COUNTRY("f_interCountry", CountryResult.class),


    //数字密码相关
    UC_SPWD_GET_VCODE("p_ucSpwdGetVcode", GetVcodeResult.class),

    UC_SPWD_VERIFY_VCODE("p_ucSpwdVerifyVcode", BaseResult.class),

    UC_SPWD_REGISTER("p_ucSpwdRegister", UserResult.class),

    UC_SPWD_CHECK_INFO("p_ucSpwdCheckInfo", SpwdCheckInfoResult.class),

    /**
     * Shares GetVcodeResult with UC_SPWD_GET_VCODE, so the result class alone does not identify
     * the service.
     */
    UC_SPWD_GET_PKEY("p_ucSpwdGetPK", GetVcodeResult.class),

    UC_SPWD_LOGIN_BY_MOBILE("p_ucSpwdLoginByMobile", UserResult.class),

    UC_SPWD_FIND_PWD("p_ucSpwdResetPwd", UserResult.class),

    UC_SPWD_CHECK_GRAB_PHONE("p_ucSpwdCheckGrabPhone", SpwdCheckPhoneResult.class),

    /**
     * Shares SpwdVerifySpwdResult with UC_SPWD_VERIFY_COMPLEX_PWD; only the desc tells the two
     * apart.
     */
    UC_SPWD_VERIFY_SPWD("p_ucSpwdVerifySimplePwd", SpwdVerifySpwdResult.class),

    UC_SPWD_UPDATE_SPWD("p_ucSpwdUpdatePwd", BaseResult.class),

    UC_SPWD_ADD_SPWD("p_ucSpwdAddSpwd", AddSpwdResult.class),

    UC_SPWD_ADD_PHONE("p_ucSpwdAddPhone", UserResult.class),

    UC_SPWD_VERIFY_COMPLEX_PWD("p_ucSpwdVerifyComplexPwd", SpwdVerifySpwdResult.class),

    UC_SPWD_UPDATE_PHONE("p_ucSpwdUpdatePhone", UserResult.class),

    UC_SPWD_CHECK_VCODE("p_ucSpwdCheckVcode", BaseResult.class),

    UC_SPWD_LOGIN_BY_VCODE("p_ucSpwdLoginByVcode", UserResult.class),

    UC_SPWD_LOGIN_MODIFY_PHONE("p_ucSpwdUpdatePhoneByCP", UserResult.class),

    UC_SPWD_REGISTER_NOMOBILEBIND("p_ucSpwdRegisterNoMobileBind", UserResult.class),

    //常用地址
    UC_COMMON_ADDRESS_LIST("p_omAddresses", CommonAddressListResult.class),

    /**
     * The list, add, delete and update address constants all use CommonAddressListResult.
     */
    UC_COMMON_ADDRESS_ADD("p_omAddAddress", CommonAddressListResult.class),

    UC_COMMON_ADDRESS_DELETE("p_omDeleteAddress", CommonAddressListResult.class),

    UC_COMMON_ADDRESS_UPDATE("p_omUpdateAddress", CommonAddressListResult.class),

    //常用旅客
    UC_TRAVEL_EDIT("p_omUpdTraveller", TravelResult.class),

    /**
     * All four traveler constants use TravelResult and differ only in desc.
     */
    UC_TRAVEL_DEL("p_omDelTraveller", TravelResult.class),

    UC_TRAVEL_ADD("p_omAddTraveller",TravelResult.class),

    UC_TRAVEL_LIST("p_omTravellers", TravelResult.class),


    //多设备管理
    UC_MULTI_DEVICE_MANAGE_LIST("p_omDevices", MultiDeviceListResult.class),

    UC_MULTI_DEVICE_MANAGE_DELETE("p_omDelDevice", BaseResult.class),


    //侠侣同游
    UC_INVITE_FRIEND_CONFIRM("p_confirmInvite", ConfirmInviteFriendResult.class),

    UC_INVITE_FRIEND_LIST("p_inviteFriendsList", InviteFriendListResult.class),

    UC_TOKEN_UNSAFE("p_cooper", BaseResult.class),

    //领取返现
    UC_REC_CASH("p_recCashPoint", RecCashResult.class),

    UC_SYN_LOGIN_FOR_TOUCH("p_ucGetUserByCookie", UserResult.class),

    UC_GET_URL_FROM_SERVER("p_ucGetAskUrl", GetUrlFromServerResult.class),

    /**
     * getClazz returns null only for this constant, so anything reading its result class must
     * handle null.
     */
    UC_GET_PIC_VERIFY_CODE("", null, PatchNetHttpConductor.class),


    UC_GET_SHADOW_CODE("p_ucGetShadowCode", UCGetShadowCodeResult.class),
    // 刷新用户信息
    UC_REFRESH_USERINFO_FOR_TOUCH("p_ucRefreshUserInfo", UserResult.class),

    //支付宝授权
    ALIPAY_AUTH_CONTENT("p_ucGetThirdLoginParam", AliPayLoginInfoResult.class),

    UC_VERIFY_WAY_QUERY("p_ucVerifyWayQuery", VerifyWayResult.class),

    UC_GET_STAT_TICKET("p_ucAskStarTicket", UCStarTicketResult.class),
    /**
     * A desc with no p_ prefix, unlike its neighbours; getDesc returns it unchanged.
     */
    UC_STAT_TICKET_LOGOUT("ucLogout",UCLogoutResult.class),

    UC_BIND_UNION_ID("p_ucBindUnionId",UCBindUnionIdResult.class),

    UC_ROB_AND_BIND("p_ucRobAndBind",UCRobAndBindResult.class),

    // 发票
    RECEIPT_LIST("p_receiptList", ReceiptListResult.class),

    RECEIPT_DETAIL("p_receiptDetail", ReceiptDetailResult.class),

    RECEIPT_LOGISTIC("p_receiptLogistic", ReceiptLogisticResult.class),

    RECEIPT_CHECK("p_receiptCheck", ReceiptCheckResult.class),

    // 乘机人
    UC_PASSENGER_LIST("p_omPassengers", PassengerListResult.class),

    UC_ADD_PASSENGER("p_omAddPassenger", AddOrModifyPassengerResult.class),

    UC_MODIFY_PASSENGER("p_omUpdatePassenger", AddOrModifyPassengerResult.class),

    UC_DEL_PAEENEGER("p_omDelPassenger", PassengerListResult.class),

    UC_MODIFY_PWD("p_ucModifyPwd", UserResult.class),

    UC_QUICKLOGINWITHTOKEN("p_ucQuickLoginWithToken", UserResult.class),

    /**
     * The semicolon ends the constant list; each constant above is built through one of the two
     * constructors below.
     */
    UC_CHECK_STUDENT("p_checkStudent", CheckStudentResult.class);

    /**
     * Set once in the constructor and final, so each constant's mapping is fixed for the life of
     * the enum.
     */
    private final Class<? extends BaseResult> mClazz;
    private final Class<? extends AbsConductor> mTaskType;
    /**
     * Holds the desc argument; named mType but returned by getDesc.
     */
    private final String mType;

    /**
     * Delegates to the three-argument constructor with PatchHotdogConductor, so every two-argument
     * constant shares that conductor.
     */
    private UCServiceMap(String desc, Class<? extends BaseResult> clazz) {
        this(desc, clazz, PatchHotdogConductor.class);
    }

    /**
     * No checks are made: an empty desc and a null clazz are stored as given.
     */
    private UCServiceMap(String desc, Class<? extends BaseResult> clazz,
            Class<? extends AbsConductor> taskType) {
        mClazz = clazz;
        mType = desc;
        mTaskType = taskType;
    }

    /**
     * All three getters are final, so no constant body can override them.
     */
    @Override
    public final String getDesc() {
        return mType;
    }

    @Override
    public final Class<? extends BaseResult> getClazz() {
        // Null only for UC_GET_PIC_VERIFY_CODE.
        return mClazz;
    }

    @Override
    public final Class<? extends AbsConductor> getTaskType() {
        // PatchHotdogConductor unless the constant named another conductor.
        return mTaskType;
    }
}
