/*
 * Holds the state of one business request as it moves through the socket transport: the request
 * and its resolved response format, the bytes built and received, the timings, and the outcome as
 * a FailType. The constructor resolves the response format and copies the service code and token.
 * Transport code then fills the setters, calls buildPacket and later parseResponseData, and reads
 * shouldRetry to decide whether to try again. Before a retry, recordAttempt saves the attempt's
 * failure code, exception, url and status into the attempts list and clears the per-attempt
 * fields, so one context lives across all attempts of a request.
 */
package ctrip.business.transport;

import ctrip.business.BusinessRequest;
import ctrip.business.CallbackRegistry;
import ctrip.business.util.ResponseFormat;
import ctrip.foundation.util.StringUtils2;
import java.util.ArrayList;

public class RequestContext
{

	/**
	 * One finished attempt as saved by recordAttempt; failCode is the "(-2xx)" text from
	 * toErrorCode or an empty string, and statusCode is the decimal text of the status.
	 */
	public static class Attempt {
        public String url = "";
        public String statusCode = "";
        public String failCode = "";
        public Exception exception = null;
	}
	
	
    /**
     * Grows by one entry per recordAttempt call and is never cleared in this class; getAttempts
     * hands out this same list, not a copy.
     */
    private ArrayList<Attempt> attempts = new ArrayList<Attempt>();
    private String host = "";
    private String ip = "";
    private long startTime = 0;
    private long endTime = 0;
    private long sendTime = 0;
    private long receiveTime = 0;
    private long parseTime = 0;
    private long totalTime = 0;
    private String requestUrl = "";
    private int statusCode = 0;
    private String serviceCode = "";
    private String token = "";
    private BusinessRequest request;
    private byte responseBytes[] = null;
    private int retryCount = 0;
    private byte requestBytes[] = null;
    private Packet responseData = null;
    private Exception exception = null;
    private SocketConnection callback = null;
    private boolean succeeded = false;
    private long serverTime = 0;
    private boolean retried = false;
    private int errorCode = 0;
    /**
     * Starts as NO_FAIL, so a new context reports isNoFail as true and shouldRetry as false until
     * a failure is set.
     */
    private FailType failType = FailType.NO_FAIL;
    private boolean cached = false;
    private boolean finished = false;
    private String detailMessage = "";
    private EncodedPacket parsedPacket;

	/**
	 * An explicit format on the request wins. Only when it is None is the format derived, in the
	 * order Json, then PB, then UTF8, with Normal as the last fallback, so this branch never
	 * leaves the format at None. The charset check runs first and sets the UTF-8 flag from the
	 * configured charset, compared case-insensitively.
	 */
	private void resolveFormat(BusinessRequest businessRequest)
    {
        ResponseFormat format = businessRequest.getResponseFormat();
        if(format != ResponseFormat.None)
        {
            // Called from the constructor, request and businessRequest are the same object, so
            // this writes back the value just read.
            request.setResponseFormat(format);
        } else
        {
            businessRequest.setUtf8Charset(ServiceConfig.getCharset(businessRequest).equalsIgnoreCase("UTF-8"));
            if(businessRequest.isJson())
                request.setResponseFormat(ResponseFormat.Json);
            else
            if(businessRequest.isPB())
                request.setResponseFormat(ResponseFormat.PB);
            else
            if(businessRequest.isUTF8())
                request.setResponseFormat(ResponseFormat.UTF8);
            if(request.getResponseFormat() == ResponseFormat.None)
                request.setResponseFormat(ResponseFormat.Normal);
        }
    }

    public RequestContext(BusinessRequest request)
    {
        // Must be assigned before resolveFormat, which writes through the request field and would
        // otherwise hit null.
        this.request = request;
        resolveFormat(request);
        serviceCode = request.getServiceCode();
        token = request.getToken();
    }

    /**
     * Maps a failure type to its text form; for example, SEND_DATA_FAIL gives "(-204)" and NO_FAIL
     * gives "(-200)". A type with no case here falls to default and yields an empty string, which
     * is returned without the brackets.
     */
    public static String toErrorCode(FailType failType)
    {
        String ec = "";
        switch (failType)
        {
        default:
            break;

        case NO_FAIL:
            ec = "200";
            break;

        case GET_CONNECTION_FAIL:
            ec = "201";
            break;

        case GET_IP_FAIL:
            ec = "202";
            break;
        case CONNECTION_FAIL:
            ec = "203";
            break;
        case SEND_DATA_FAIL:
            ec = "204";
            break;
        case RECEIVE_LENGTH_FAIL:
            ec = "205";
            break;
        case RECEIVE_BODY_FAIL:
            ec = "206";
            break;
        case BUILD_REQUEST_DATA_FAIL:
            ec = "207";
            break;
        case BUILD_RESPONSE_DATA_FAIL:
            ec = "208";
            break;
        case SERIALIZE_REQUEST_FAIL:
            ec = "209";
            break;
        case SERIALIZE_RESPONSE_FAIL:
            ec = "210";
            break;
        case RESPONSE_REPEAT_FAIL:
            ec = "211";
            break;
        }
        if (!StringUtils2.isEmptyString(ec))
            ec = (new StringBuilder("(-")).append(ec).append(")").toString();
        return ec;
    }

    public SocketConnection getCallback()
    {
        return callback;
    }

    public boolean isSucceeded()
    {
        return succeeded;
    }

    /**
     * Returns "0" until buildPacket has stored a packet timestamp.
     */
    public String getServerTime()
    {
        return String.valueOf(serverTime);
    }

    public boolean isRetried()
    {
        return retried;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public FailType getFailType()
    {
        return failType;
    }

    public boolean isCached()
    {
        return cached;
    }

    public boolean isFinished()
    {
        return finished;
    }

    /**
     * A null set through setDetailMessage reads back as an empty string.
     */
    public String getDetailMessage()
    {
        if(detailMessage != null)
            return detailMessage;
        else
            return "";
    }

    public boolean isNoFail()
    {
        return failType == FailType.NO_FAIL;
    }

    /**
     * Allows a retry only when some failure is recorded, that failure is none of
     * RECEIVE_BODY_FAIL, BUILD_RESPONSE_DATA_FAIL or SERIALIZE_RESPONSE_FAIL, and the request
     * itself allows retrying.
     */
    public boolean shouldRetry()
    {
        return failType != FailType.NO_FAIL && failType != FailType.RECEIVE_BODY_FAIL && failType != FailType.BUILD_RESPONSE_DATA_FAIL && failType != FailType.SERIALIZE_RESPONSE_FAIL && request.isRetryable();
    }

    /**
     * True only when response data exists, its packet kind is 1, and its compress flag equals the
     * fixed value compared here; hasCode886886 makes the same check against a different value.
     */
    public boolean hasCode90005()
    {
        return getResponseData() != null && getResponseData().getPacketKind() == 1 && getResponseData().getCompressFlag() == 0x15f95;
    }

    public boolean hasCode886886()
    {
        return getResponseData() != null && getResponseData().getPacketKind() == 1 && getResponseData().getCompressFlag() == 0xd8866;
    }

    public String getFailCodeText()
    {
        return toErrorCode(failType);
    }

    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void setCallback(SocketConnection callback)
    {
        this.callback = callback;
    }

    public void setFailType(FailType failType)
    {
        this.failType = failType;
    }

    public void setException(Exception exception)
    {
        this.exception = exception;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public void setSucceeded(boolean succeeded)
    {
        this.succeeded = succeeded;
    }

    /**
     * On success, stores the encoded bytes and the packet timestamp as serverTime. If encoding
     * throws, it marks BUILD_REQUEST_DATA_FAIL and keeps the exception, leaving the earlier field
     * values in place.
     */
    public void buildPacket(byte raw[])
    {
        try
        {
            parsedPacket = PacketCodec.encodeRequest(raw, request);
            responseBytes = parsedPacket.data;
            serverTime = parsedPacket.timestamp;
        }
        catch(Exception e)
        {
            // This type is not among those shouldRetry excludes, so it can lead to a retry when
            // the request allows one.
            setFailType(FailType.BUILD_REQUEST_DATA_FAIL);
            exception = e;
        }
    }

    public boolean isCompressed()
    {
        return CallbackRegistry.canRequest(token);
    }

    /**
     * Synchronized, so concurrent cancels on one context run one at a time. A long connection is
     * handed to the pool with the remove state instead of being closed here, any other connection
     * is closed directly, and errors are only printed.
     */
    public synchronized void cancel()
    {
        try
        {
            if(callback != null)
                if(callback instanceof LongConnection)
                    TaskRegistry.getInstance().getPool().updateState((LongConnection)callback, ConnectionState.remove);
                else
                    callback.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setRetryCount(int retryCount)
    {
        this.retryCount = retryCount;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public void setRetried(boolean retried)
    {
        this.retried = retried;
    }

    public void setRequestBytes(byte requestBytes[])
    {
        this.requestBytes = requestBytes;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setSendTime(long sendTime)
    {
        this.sendTime = sendTime;
    }

    public void setRequestUrl(String requestUrl)
    {
        this.requestUrl = requestUrl;
    }

    public void setCached(boolean cached)
    {
        this.cached = cached;
    }

    /**
     * True for the two build failures, both serialize failures and RESPONSE_REPEAT_FAIL; network
     * failures such as CONNECTION_FAIL give false.
     */
    public boolean isBuildOrSerializeFail()
    {
        FailType failType = getFailType();
        return failType == FailType.BUILD_REQUEST_DATA_FAIL || failType == FailType.BUILD_RESPONSE_DATA_FAIL || failType == FailType.RESPONSE_REPEAT_FAIL || failType == FailType.SERIALIZE_REQUEST_FAIL || failType == FailType.SERIALIZE_RESPONSE_FAIL;
    }

    /**
     * Runs only when no failure is recorded yet and isCompressed is false. A decoding exception
     * becomes BUILD_RESPONSE_DATA_FAIL, for which shouldRetry then returns false.
     */
    public void parseResponseData()
    {
        if(isNoFail() && !isCompressed())
            try
            {
                responseData = PacketCodec.decodeResponse(getRequestBytes());
            }
            catch(Exception e)
            {
                failType = FailType.BUILD_RESPONSE_DATA_FAIL;
                exception = e;
            }
    }

    public void setReceiveTime(long receiveTime)
    {
        this.receiveTime = receiveTime;
    }

    public void setDetailMessage(String detailMessage)
    {
        this.detailMessage = detailMessage;
    }
    
    // Stores the current attempt and resets the per-attempt state for a retry
    public void recordAttempt()
    {
        // The snapshot must be taken before the resets below, because it reads the fail type and
        // exception that are about to be cleared.
        Attempt attempt = new Attempt();
        attempt.failCode = getFailCodeText();
        attempt.exception = getException();
        attempt.url = getRequestUrl();
        attempt.statusCode = getStatusCodeText();
        attempts.add(attempt);
        // Only the failure, exception, retry count, request bytes, response data and success flag
        // are cleared. Host, ip, url, status code, timings and the retried flag keep their values
        // until the next attempt sets them.
        failType = FailType.NO_FAIL;
        exception = null;
        retryCount = 0;
        requestBytes = null;
        responseData = null;
        succeeded = false;
    }

    public void setParseTime(long parseTime)
    {
        this.parseTime = parseTime;
    }

    public String getHost()
    {
        return host;
    }

    public void setTotalTime(long totalTime)
    {
        this.totalTime = totalTime;
    }

    public String getIp()
    {
        return ip;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public long getSendTime()
    {
        return sendTime;
    }

    public long getReceiveTime()
    {
        return receiveTime;
    }

    public long getParseTime()
    {
        return parseTime;
    }

    public long getTotalTime()
    {
        return totalTime;
    }

    public ArrayList<Attempt> getAttempts()
    {
        return attempts;
    }

    public String getRequestUrl()
    {
        if(requestUrl != null)
            return requestUrl;
        else
            return "";
    }

    public String getStatusCodeText()
    {
        return String.valueOf(statusCode);
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public String getServiceCode()
    {
        return serviceCode;
    }

    public String getToken()
    {
        return token;
    }

    public BusinessRequest getRequest()
    {
        return request;
    }

    public byte[] getResponseBytes()
    {
        return responseBytes;
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public byte[] getRequestBytes()
    {
        return requestBytes;
    }

    public EncodedPacket getParsedPacket()
    {
        return parsedPacket;
    }

    public Packet getResponseData()
    {
        return responseData;
    }

    public Exception getException()
    {
        return exception;
    }


}
