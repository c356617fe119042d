/*
 * Mutable result of a business request. It holds a response state string, a numeric error code, a
 * server ErrorCode, error text, the response BusinessBean, a transport FailType and a trace id.
 * The constructor is private, so instances come only from create(). Every instance starts as a
 * non-failed, empty response. Callers fill it through setters.
 */
package ctrip.business;

import ctrip.business.transport.FailType;

public class BusinessResponse {
    private String responseState;
    private int errorCode;
    /**
     * Public field with no setter. ErrorCode.fromCode can turn a numeric code into a value to
     * store here.
     */
    public ErrorCode serverErrorCode;
    private String errorInfo;
    private String addInfo;
    private BusinessBean responseBean;
    private FailType failType;
    private String traceId;

    /**
     * Defaults: serverErrorCode NULL (code 0), failType NO_FAIL, state "0", empty error and extra
     * text and no bean. errorCode stays 0 and traceId stays null until set.
     */
    private BusinessResponse() {
        this.serverErrorCode = ErrorCode.NULL;
        this.failType = FailType.NO_FAIL;
        this.responseBean = null;
        this.responseState = "0";
        this.errorInfo = "";
        this.addInfo = "";
    }

    public static BusinessResponse create() {
        return new BusinessResponse();
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFailType(FailType failType) {
        this.failType = failType;
    }

    public void setResponseBean(BusinessBean responseBean) {
        this.responseBean = responseBean;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setResponseState(String responseState) {
        this.responseState = responseState;
    }

    public String getErrorInfo() {
        return this.errorInfo;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public BusinessBean getResponseBean() {
        return this.responseBean;
    }

    public String getResponseState() {
        return this.responseState;
    }

    public FailType getFailType() {
        return this.failType;
    }

    @Override
    public String toString() {
        // Prints every field, including the bean's own toString and so its full JSON body, and the
        // server code in ErrorCode's joined form, such as "0NULL".
        return "BusinessResponseEntity{responseState='" + this.responseState + '\'' + ", errorCode=" + this.errorCode + ", errorCodeFromServer=" + this.serverErrorCode + ", errorInfo='" + this.errorInfo + '\'' + ", addInfo='" + this.addInfo + '\'' + ", responseBean=" + this.responseBean + ", failType=" + this.failType + ", traceId='" + this.traceId + '\'' + '}';
    }
}
