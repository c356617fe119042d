/*
 * Builds a flat log record of one network exchange and renders it as JSON. The two static
 * factories decode a packet's three byte sections with the packet's own charset and hand the
 * strings to buildLog. buildLog adds values from the RequestContext, the calling thread, the call
 * site, the current time and the ServiceConfig provider. Both factories return null for a null
 * packet or an unsupported charset name. Callers read the finished record through toJson, whose
 * fixed key strings are what any consumer of the output depends on.
 */
package ctrip.business.transport;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEntry {

    /**
     * Both client id fields start as empty strings, but buildLog overwrites them with whatever the
     * provider returns, including null.
     */
    private String clientId = ""; 
	private String clientIdCreatedByClient = "";
    private Integer platformCode;
    private String ip;
    private String port;
    private String token;
    private String serviceCode;
    private String threadId;
    private String callerInfo;
    private Integer logType;
    private String dataHeadPrefix;
    private String dataHead;
    private String dataBody;
    /**
     * Seconds rather than milliseconds; see buildLog.
     */
    private long occurTime;

	
    /**
     * Handles a request-side packet: prefix, header and body fill the head-prefix, head and body
     * fields in that order, and the record is tagged with log type 1.
     */
    public static LogEntry createFromRawLog(RequestContext ctx, EncodedPacket rawLog) {
        if (rawLog == null)
            return null;
        byte[] data_body = rawLog.body;
        byte[] data_head = rawLog.header;
        byte[] data_headPrefix = rawLog.prefix;
        String charset = rawLog.charset;
        LogEntry model = null;
        try {
            // All three sections are decoded with one charset; an unknown name raises
            // UnsupportedEncodingException, which is logged and leaves model null.
            model = buildLog(ctx, new String(data_headPrefix,charset),new String(data_head, charset), new String(data_body,charset), 1);
        } catch (UnsupportedEncodingException e) {
        	NetLog.debugLog("data_log", "UnsupportedEncodingException:" + e);
        }
        return model;
    }

    /**
     * Tagged with log type 2; the packet's response body, raw payload and request body fill the
     * head-prefix, head and body fields, in that order.
     */
    public static LogEntry createFromLog(RequestContext ctx, Packet packet) {
        if (packet == null)
            return null;
        byte[] data_headPrefix = packet.getResponseBody();
        byte[] data_head = packet.getRawPayload();
        byte[] data_body = packet.getRequestBody();
        String charset = packet.getCharset();
        LogEntry model = null;
        try {
            model = buildLog(ctx, new String(data_headPrefix,charset), new String(data_head,charset), new String(data_body,charset), 2);
        } catch (UnsupportedEncodingException e) {
        	NetLog.debugLog("data_log", "UnsupportedEncodingException:" + e);
        }
        return model;
    }

    /**
     * ctx must be non-null because its getters are called directly, and ServiceConfig must already
     * hold a provider.
     */
    private static LogEntry buildLog(RequestContext ctx, String data_headPrefix, String data_head,
            String data_body, int logtype) {
        LogEntry entry = new LogEntry();
        entry.setPlatformCode(1);
        entry.setToken(ctx.getToken());
        entry.setServiceCode(ctx.getServiceCode());
        entry.setThreadId("" + Thread.currentThread().getId());
        // Depth 2 skips callerTrace (index 0) and buildLog (index 1), so the recorded frame is the
        // factory that called buildLog, such as createFromRawLog.
        entry.setCallerInfo(callerTrace(2));
        entry.setLogType(logtype);
        entry.setDataHeadPrefix(data_headPrefix);
        entry.setDataHead(data_head);
        entry.setDataBody(data_body);

        // Integer division drops the milliseconds, so 12,345 ms becomes 12.
        long now = System.currentTimeMillis() / 1000;
        entry.setOccurTime(now);

        String requestUrl = ctx.getRequestUrl();
        String statusCode = ctx.getStatusCodeText(); 
        
        // The ip field receives the request URL and the port field the status-code text, and
        // toJson writes them under the keys ip and port.
        entry.setIp(requestUrl);
        entry.setPort(statusCode);
        
        // Both ids are read from the provider on each call, so a changed provider shows up in
        // later records.
        String clientId = ServiceConfig.getInstance().getProvider().getPlatformCode();
        String clientIdCreatedByClient = ServiceConfig.getInstance().getProvider().getClientId();
        entry.setClientId(clientId);
        entry.setClientIdCreatedByClient(clientIdCreatedByClient);

        return entry;
    }

    /**
     * Formats one stack frame as "#class.method()|:line", where level counts from this method
     * itself at index 0.
     */
    private static String callerTrace(int level) {
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.fillInStackTrace()
                .getStackTrace();
        StackTraceElement caller = stackElements[level];
        String callType = "#" + caller.getClassName() + "."
                + caller.getMethodName() + "()|:" + caller.getLineNumber();
        return callType;
    }

    public Integer getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(Integer platformCode) {
        this.platformCode = platformCode;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public void setLogType(Integer logType) {
        this.logType = logType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPort() {
        return port;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setCallerInfo(String callerInfo) {
        this.callerInfo = callerInfo;
    }

    public String getCallerInfo() {
        return callerInfo;
    }

    public void setDataHeadPrefix(String dataHeadPrefix) {
        this.dataHeadPrefix = dataHeadPrefix;
    }

    public Integer getLogType() {
        return logType;
    }

    public void setDataHead(String dataHead) {
        this.dataHead = dataHead;
    }

    public String getDataHeadPrefix() {
        return dataHeadPrefix;
    }

    public void setDataBody(String dataBody) {
        this.dataBody = dataBody;
    }

    public String getDataHead() {
        return dataHead;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
    
    public String getDataBody() {
        return dataBody;
    }

    public void setClientIdCreatedByClient(String clientIdCreatedByClient) {
        this.clientIdCreatedByClient = clientIdCreatedByClient;
    }
    
    public long getOccurTime() {
        return occurTime;
    }

    public String getClientId() {
       return clientId;
    }
    
	public String getClientIdCreatedByClient() {
		return clientIdCreatedByClient;
	}

	/**
	 * org.json drops a key whose value is null, so unset fields such as a missing token are left
	 * out rather than written as null. A JSONException is printed, and the partly filled object is
	 * still returned.
	 */
	public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
        	
            json.put("client_id", this.getClientId()); 
            json.put("client_id_createByClient", this.getClientIdCreatedByClient());
        	
            json.put("platform_code", this.getPlatformCode());
            json.put("ip", this.getIp());
            json.put("port", this.getPort());
            json.put("token", this.getToken());
            json.put("service_code", this.getServiceCode());
            json.put("thread_id", this.getThreadId());
            json.put("caller_info", this.getCallerInfo());
            json.put("log_type", this.getLogType());
            json.put("data_headPrefix", this.getDataHeadPrefix());
            json.put("data_head", this.getDataHead());
            json.put("data_body", this.getDataBody());
            json.put("occur_time", this.getOccurTime());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // any other failure still yields the fields collected so far
        }
        return json;
    }

}
