/*
 * Lists the backend services this module can call. Each constant pairs a descriptor string with
 * the result class for that call and the conductor class that runs it. Callers read these through
 * the IServiceMap methods: getDesc returns the string, getClazz the result type and getTaskType
 * the conductor type. Every constant here uses the two-argument constructor, so all of them get
 * PatchHotdogConductor as their task type. Several services share one result class, such as the
 * four traveller operations.
 */
package com.lantalio.atom.uc.access.constants;

import com.lantalio.atom.uc.access.model.response.ContactsResult;
import com.lantalio.atom.uc.access.model.response.UCAddressResult;
import com.lantalio.atom.uc.access.model.response.UCCheckMobileStatusResult;
import com.lantalio.atom.uc.access.model.response.UCFrequentInfoEncryptResult;
import com.lantalio.atom.uc.access.model.response.UCGetPKResult;
import com.lantalio.atom.uc.access.model.response.UCInvoiceResult;
import com.lantalio.atom.uc.access.model.response.UCLoginByPwdResult;
import com.lantalio.atom.uc.access.model.response.UCMineLoginResult;
import com.lantalio.atom.uc.access.model.response.UCMyMainCardResult;
import com.lantalio.atom.uc.access.model.response.UCMyTaskResult;
import com.lantalio.atom.uc.access.model.response.UCOcrIDCardResult;
import com.lantalio.atom.uc.access.model.response.UCOcrPassportResult;
import com.lantalio.atom.uc.access.model.response.UCQuickLoginResult;
import com.lantalio.atom.uc.access.model.response.UCRedPointHideResult;
import com.lantalio.atom.uc.access.model.response.UCRedPointShowResult;
import com.lantalio.atom.uc.access.model.response.UCSdkAuthorizeResult;
import com.lantalio.atom.uc.access.model.response.UCSdkBindUserResult;
import com.lantalio.atom.uc.access.model.response.UCSensitiveModifyResult;
import com.lantalio.atom.uc.access.model.response.UCSensitiveVerifyInputResult;
import com.lantalio.atom.uc.access.model.response.UCSensitiveVerifyResult;
import com.lantalio.atom.uc.access.model.response.UCSetComplexPwdResult;
import com.lantalio.atom.uc.access.model.response.UCShareTokenResult;
import com.lantalio.atom.uc.access.model.response.UCSourcePageResult;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;
import com.lantalio.atom.uc.model.res.AliPayLoginInfoResult;
import com.lantalio.atom.uc.model.res.InvoiceSuggestionResult;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;

/**
 * SERVICE ENUM
 */
public enum UCCommonServiceMap implements IServiceMap {
    /**
     * In each constant, the first argument is what getDesc returns and the second is the
     * BaseResult subclass that getClazz returns for that service.
     */
    UC_SOURCEPAGE("p_sourcePageV2", UCSourcePageResult.class),
    CMCC_QUICK_LOGIN("", UCQuickLoginResult.class),
    GET_PK("", UCGetPKResult.class),
    SET_COMPLEX_PWD("", UCSetComplexPwdResult.class),
    SENSITIVE_VERIFY_INPUT("p_ucSensitiveVerifyInput", UCSensitiveVerifyInputResult.class),
    SENSITIVE_VERIFY("p_ucSensitiveVerify", UCSensitiveVerifyResult.class),
    SENSITIVE_MODIFY("p_ucSensitiveModify", UCSensitiveModifyResult.class),
    LOGIN_WITH_PWD("", UCLoginByPwdResult.class),
    UC_ALIPAY_AUTH_CONTENT("p_ucGetThirdLoginParam", AliPayLoginInfoResult.class),
    CHECK_MOBILE_STATUS("p_ucCheckMobileStatusV2", UCCheckMobileStatusResult.class),
    UC_SDK_CHECK_AUTHORIZE("p_ucUnionLoginV2", UCSdkAuthorizeResult.class),
    UC_SDK_BIND_USER("p_ucBindUserV2", UCSdkBindUserResult.class),
    /**
     * The list, add, delete and update traveller calls all map to UCTravellerResult, so one result
     * model covers the whole group. Invoices, addresses and contacts follow the same pattern with
     * their own result classes.
     */
    UC_TRAVELLER_LIST("p_omTravellers", UCTravellerResult.class),
    UC_TRAVELLER_ADD("p_omAddTraveller", UCTravellerResult.class),
    UC_TRAVELLER_DEL("p_omDelTraveller", UCTravellerResult.class),
    UC_TRAVELLER_UPD("p_omUpdTraveller", UCTravellerResult.class),
    UC_INVOICE_LIST("p_omInvoices", UCInvoiceResult.class),
    UC_INVOICE_ADD("p_omAddInvoice", UCInvoiceResult.class),
    UC_INVOICE_DEL("p_omDeleteInvoice", UCInvoiceResult.class),
    UC_INVOICE_UPD("p_omUpdateInvoice", UCInvoiceResult.class),
    UC_OCR_IDCARD("p_ucIdCardParse", UCOcrIDCardResult.class),
    UC_OCR_PASSPORT("p_ucPassportParse", UCOcrPassportResult.class),
    UC_INVOICE_SUGGESTION("p_invoiceSuggestion", InvoiceSuggestionResult.class),

    UC_ADDRESS_LIST("p_omAddresses", UCAddressResult.class),
    UC_ADDRESS_ADD("p_omAddAddress", UCAddressResult.class),
    UC_ADDRESS_DEL("p_omDeleteAddress", UCAddressResult.class),
    UC_ADDRESS_UDP("p_omUpdateAddress", UCAddressResult.class),
    UC_CONTACTS_LIST("p_listContact", ContactsResult.class),
    UC_CONTACTS_UPDATE_ITEM("p_updateContact", ContactsResult.class),
    UC_CONTACTS_ADD_ITEM("p_addContact", ContactsResult.class),
    UC_CONTACTS_DELETE_ITEM("p_delContact", ContactsResult.class),
    /**
     * Uses BaseResult itself rather than a subclass as its result class.
     */
    UC_LOGIN_STATUS_V2("p_ucLoginStatusV2", BaseResult.class),
    UC_MY_MAIN_CARD("p_ucMyMainCard", UCMyMainCardResult.class),
    UC_MY_INDEX_RECOMMEND("p_ucMyIndexRecommend", UCMyTaskResult.class),
    UC_MY_INDEX_REDPOINT("p_ucMyIndexRedPoint", UCRedPointShowResult.class),
    UC_CLICK_REDPOINT("p_ucClickredpoint", UCRedPointHideResult.class),
    UC_MINE_INDEX("", UCMineLoginResult.class),

    UC_CONTACT_SHARE_TOKEN("p_ucContactShareToken", UCShareTokenResult.class),
    UC_FREQUENT_INFO_ENCRYPT("p_ucFrequentInfoEncrypt", UCFrequentInfoEncryptResult.class),

    /**
     * The semicolon closes the constant list; the trailing comma before it lets new constants be
     * appended without editing the previous line.
     */
    ;

    /**
     * Descriptor string for the service, returned as-is by getDesc.
     */
    private final String mType;

    /**
     * Result class bound to each constant and read through getClazz.
     */
    private final Class<? extends BaseResult> mClazz;
    /**
     * Conductor class returned by getTaskType. Like the other two fields, it is set once at
     * construction and never changes.
     */
    private final Class<? extends AbsConductor> mTaskType;

    /**
     * Constructor used by every constant: it delegates to the full constructor with
     * PatchHotdogConductor as the task type.
     */
    UCCommonServiceMap(String type, Class<? extends BaseResult> clazz) {
        this(type, clazz, PatchHotdogConductor.class);
    }

    /**
     * Full constructor; a constant that needs a different conductor would pass it as the third
     * argument.
     */
    UCCommonServiceMap(String type, Class<? extends BaseResult> clazz,
                       Class<? extends AbsConductor> taskType) {
        this.mType = type;
        this.mClazz = clazz;
        this.mTaskType = taskType;
    }

    @Override
    public final String getDesc() {
        return this.mType;
    }

    @Override
    public final Class<? extends BaseResult> getClazz() {
        return this.mClazz;
    }

    @Override
    public final Class<? extends AbsConductor> getTaskType() {
        return this.mTaskType;
    }
}
