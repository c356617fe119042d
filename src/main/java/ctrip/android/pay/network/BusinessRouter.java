/*
 * Routes business requests to a transport chosen by response format and by the two-digit prefix of
 * a mapped service code, and turns failures into error responses. executeSafely wraps
 * executeRequest, which checks the request token with CallbackRegistry before and after sending.
 * It then picks a JSON sender, the payment handler, the legacy path or an immediate error, and
 * marks the token finished. mapServiceCode lazily fills a static lookup that getBusinessType also
 * relies on, and a separate static map hands error info over by key through registerCallback and
 * takeCallback.
 */
package ctrip.android.pay.network;

import ctrip.android.basebusiness.env.EnvConfig;
import ctrip.android.basebusiness.sotp.SotpHttpSender;
import ctrip.android.basebusiness.sotp.model.ErrorInfo;
import ctrip.android.pay.businessflow.PayBusinessHandler;
import ctrip.business.BusinessBean;
import ctrip.business.BusinessRequest;
import ctrip.business.BusinessResponse;
import ctrip.business.CallbackRegistry;
import ctrip.business.CallbackState;
import ctrip.business.ErrorMessages;
import ctrip.business.handle.ObjectDumpLogger;
import ctrip.business.transport.RequestSender;
import ctrip.business.util.ResponseFormat;
import ctrip.foundation.util.Logger2;

import java.util.HashMap;

public class BusinessRouter {
    /**
     * Error info keyed by string; each entry is removed by its first takeCallback.
     */
    private static HashMap<String, ErrorInfo> callbackMap = new HashMap<>();
    /**
     * Raw service code to prefixed code. It stays empty until the first mapServiceCode call fills
     * it.
     */
    public static HashMap<String, String> serviceCodeMap = new HashMap<>();

    public enum BusinessType {
        BusinessType_None,
        BusinessType_Common,
        BusinessType_Hotel,
        BusinessType_Flight,
        BusinessType_Payment,
        BusinessType_Train,
        BusinessType_Destination,
        BusinessType_Schedule
    }

    /**
     * Only real service code 95000000 is forwarded to SotpHttpSender. Any other number is logged
     * as a metric with the code and request bean class, then answered with state "1" and error
     * 91002. A non-numeric code throws NumberFormatException, which becomes error 90004 when it
     * reaches executeSafely.
     */
    public static BusinessResponse sendLegacyRequest(BusinessRequest businessRequest) {
        int parseInt = Integer.parseInt(businessRequest.getRequestBean().getRealServiceCode());
        if (parseInt != 95000000) {
            HashMap hashMap = new HashMap();
            hashMap.put("realServiceCode", Integer.valueOf(parseInt));
            hashMap.put("requestBean", businessRequest.getRequestBean().getClass());
            hashMap.put("realServiceCodeStr", businessRequest.getRequestBean().getRealServiceCode());
            Logger2.logMetricError("o_common_execcommand_default", 0, hashMap);
            BusinessResponse response = BusinessResponse.create();
            response.setResponseState("1");
            response.setErrorCode(91002);
            response.setErrorInfo(ErrorMessages.getErrorMessage(91002));
            return response;
        }
        return SotpHttpSender.createResponse(businessRequest);
    }

    public static BusinessResponse sendRequest(BusinessRequest businessRequest, Class<?> cls) {
        return RequestSender.send(businessRequest, cls);
    }

    /**
     * Synchronized so the one-time fill and the lookups don't interleave. Codes absent from the
     * table come back unchanged, e.g. "95001234" stays "95001234", while "95000000" becomes
     * "80_95000000".
     */
    public static synchronized String mapServiceCode(String str) {
        if (serviceCodeMap.isEmpty()) {
            serviceCodeMap.put("90200401", "31_90200401");
            serviceCodeMap.put("30100101", "25_30100101");
            serviceCodeMap.put("95000000", "80_95000000");
            serviceCodeMap.put("95000501", "80_95000501");
            serviceCodeMap.put("95002001", "80_95002001");
            serviceCodeMap.put("95004301", "80_95004301");
            serviceCodeMap.put("95100304", "80_95100304");
            serviceCodeMap.put("95100307", "80_95100307");
            serviceCodeMap.put("90100001", "80_90100001");
            serviceCodeMap.put("95007701", "80_95007701");
            serviceCodeMap.put("30200101", "81_30200101");
            serviceCodeMap.put("95001201", "16_95001201");
            serviceCodeMap.put("95001301", "16_95001301");
            serviceCodeMap.put("95001401", "16_95001401");
            serviceCodeMap.put("95001701", "16_95001701");
            serviceCodeMap.put("95002101", "16_95002101");
            serviceCodeMap.put("95007101", "55_95007101");
            serviceCodeMap.put("95007301", "55_95007301");
            serviceCodeMap.put("95007401", "55_95007401");
            serviceCodeMap.put("95007404", "55_95007404");
            serviceCodeMap.put("95007405", "55_95007405");
            serviceCodeMap.put("95003201", "55_95003201");
            serviceCodeMap.put("95003301", "55_95003301");
            serviceCodeMap.put("95004501", "56_95004501");
            serviceCodeMap.put("95004601", "56_95004601");
            serviceCodeMap.put("90000201", "56_90000201");
            serviceCodeMap.put("90000301", "56_90000301");
            serviceCodeMap.put("90000401", "56_90000401");
            serviceCodeMap.put("90000501", "56_90000501");
            serviceCodeMap.put("90000601", "56_90000601");
            serviceCodeMap.put("90000701", "56_90000701");
            serviceCodeMap.put("90000801", "56_90000801");
        }
        String str2 = serviceCodeMap.get(str);
        return str2 != null ? str2 : str;
    }

    public static void registerCallback(String str, ErrorInfo errorInfo) {
        callbackMap.put(str, errorInfo);
    }

    /**
     * Returns only Payment, Common or None. "90200401" maps to "31_90200401" and gives Payment;
     * "95000000" maps to "80_…" and an unmapped "95001234" keeps prefix 95, so both give Common;
     * "95001201" maps to "16_…" and gives None. A code shorter than two characters throws from
     * substring.
     */
    public static BusinessType getBusinessType(String str) {
        BusinessType businessType = BusinessType.BusinessType_None;
        // The two-digit prefix of the mapped service code selects the business type
        int parseInt = Integer.parseInt(mapServiceCode(str).substring(0, 2));
        if (parseInt == 31) {
            return BusinessType.BusinessType_Payment;
        }
        return (parseInt == 80 || parseInt == 90 || parseInt == 95) ? BusinessType.BusinessType_Common : businessType;
    }

    public static BusinessResponse executeRequest(BusinessRequest businessRequest) {
        BusinessResponse response;
        String serviceCode = businessRequest.getRequestBean().getRealServiceCode();
        // The request goes ahead only while canRequest reports false for the token; otherwise the
        // cancellation exception at the end is thrown without sending.
        if (!CallbackRegistry.canRequest(businessRequest.getToken())) {
            ResponseFormat format = businessRequest.getResponseFormat();
            boolean isJson = true;
            // Any of the three JSON formats goes through RequestSender with BusinessBean as the
            // response class, whatever the service code.
            if (!(format == ResponseFormat.PBJson || format == ResponseFormat.SotpJson || format == ResponseFormat.Json)) {
                isJson = false;
            }
            if (isJson) {
                response = sendRequest(businessRequest, BusinessBean.class);
            } else {
                // Non-JSON requests are split by the prefix of the mapped code. "90200401" becomes
                // "31_…" and goes to PayBusinessHandler; "95000000" becomes "80_…" and goes to
                // sendLegacyRequest; "95001201" becomes "16_…" and gets error 91002 with no send.
                int parseInt = Integer.parseInt(mapServiceCode(serviceCode).substring(0, 2));
                if (parseInt == 31) {
                    response = PayBusinessHandler.INSTANCE.sendRequest(businessRequest);
                } else if (parseInt != 80) {
                    response = BusinessResponse.create();
                    response.setResponseState("1");
                    response.setErrorCode(91002);
                    response.setErrorInfo(ErrorMessages.getErrorMessage(91002));
                } else {
                    response = sendLegacyRequest(businessRequest);
                }
            }
            String token = businessRequest.getToken();
            // The token is checked again after the send, so a response that arrives after its
            // state changed is dropped and the cancellation exception is thrown instead.
            if (!CallbackRegistry.canRequest(token)) {
                CallbackRegistry.register(token, CallbackState.finish);
                // Outside production the request bean and response are dumped to the transaction
                // log.
                if (!EnvConfig.isPrd()) {
                    ObjectDumpLogger.logTransaction(businessRequest.getRequestBean(), response);
                }
                return response;
            }
            throw new PayException(1, "Thread of token:" + token + " has canceled");
        }
        throw new PayException(1, "Thread of token:" + businessRequest.getToken() + " has canceled");
    }

    /**
     * Reads and removes in one call, so a second call for the same key returns null.
     */
    public static ErrorInfo takeCallback(String str) {
        ErrorInfo errorInfo = callbackMap.get(str);
        callbackMap.remove(str);
        return errorInfo;
    }

    /**
     * Never throws: any exception from routing or sending becomes a response.
     */
    public static BusinessResponse executeSafely(BusinessRequest businessRequest) {
        BusinessResponse businessResponse;
        try {
            return executeRequest(businessRequest);
        } catch (PayException e) {
            Logger2.exception("CtripException", e);
            BusinessResponse response = BusinessResponse.create();
            // Error code 1, the value executeRequest passes with its cancellation, unregisters the
            // token and returns state "2" with no error code. Any other PayException code, like
            // any other exception below, gives state "1" with error 90004.
            if (e.getErrorCode() == 1) {
                CallbackRegistry.unregister(businessRequest.getToken());
                response.setResponseState("2");
                businessResponse = response;
            } else {
                response.setResponseState("1");
                response.setErrorCode(90004);
                response.setErrorInfo(ErrorMessages.getErrorMessage(90004));
                businessResponse = response;
            }
        } catch (Exception e2) {
            Logger2.exception("Exception", e2);
            BusinessResponse errorResponse = BusinessResponse.create();
            errorResponse.setResponseState("1");
            errorResponse.setErrorCode(90004);
            errorResponse.setErrorInfo(ErrorMessages.getErrorMessage(90004));
            businessResponse = errorResponse;
        }
        return businessResponse;
    }
}
