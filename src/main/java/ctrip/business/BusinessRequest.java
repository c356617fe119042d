package ctrip.business;

import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.transport.ServiceConfig;
import ctrip.business.util.ResponseFormat;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * One request for the socket transport: the bean to send, the token that tracks it in
 * CallbackRegistry, and how it is encoded.
 */
public class BusinessRequest implements Serializable {
    private BusinessBean requestBean;
    private String token = "";
    private ResponseFormat responseFormat = ResponseFormat.None;
    private boolean utf8Charset;
    private boolean retryAllowed = true;
    private boolean protoHeadEnabled;
    private boolean needEncrypt;
    private boolean awakeRequest;
    private int timeout = ServiceConfig.getReadTimeout();
    private String serialNumber = "";
    private String traceId = "";
    private boolean sotp;
    private boolean logEnabled;
    private boolean traceEnabled;

    public static BusinessRequest create() {
        return new BusinessRequest();
    }

    public BusinessBean getRequestBean() {
        return requestBean;
    }

    public void setRequestBean(BusinessBean requestBean) {
        this.requestBean = requestBean;
    }

    /**
     * The business code of the bean, which picks the server group and charset.
     */
    public String getServiceCode() {
        return requestBean == null ? "" : requestBean.getRealServiceCode();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ResponseFormat getResponseFormat() {
        return responseFormat;
    }

    public void setResponseFormat(ResponseFormat responseFormat) {
        this.responseFormat = responseFormat;
    }

    /**
     * The format the body is serialized in: the one resolved for the response.
     */
    public ResponseFormat getSerializeType() {
        return responseFormat;
    }

    public void setUtf8Charset(boolean utf8Charset) {
        this.utf8Charset = utf8Charset;
    }

    public boolean isUTF8() {
        return utf8Charset;
    }

    public boolean isJson() {
        return requestBean != null && requestBean.getJsonBody() != null && requestBean.getJsonBody().length() > 0;
    }

    /**
     * A bean whose fields carry protobuf tags goes out as protobuf.
     */
    public boolean isPB() {
        if (requestBean == null) {
            return false;
        }
        for (Field field : requestBean.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(ProtoBufferField.class)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRetryable() {
        return retryAllowed;
    }

    public void setRetryAllowed(boolean retryAllowed) {
        this.retryAllowed = retryAllowed;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isProtoHeadEnabled() {
        return protoHeadEnabled;
    }

    public boolean isNeedEncrypt() {
        return needEncrypt;
    }

    public boolean isAwakeRequest() {
        return awakeRequest;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getTraceId() {
        return traceId;
    }

    /**
     * Marks a request that carries an HTTP call tunnelled through SOTP.
     */
    public void setSotp(boolean sotp) {
        this.sotp = sotp;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
    }
}
