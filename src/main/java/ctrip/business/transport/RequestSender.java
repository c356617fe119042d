/*
 * Runs one business request end to end and turns the outcome into a BusinessResponse. send
 * serializes the request bean by its serialize type and has RequestContext build the frame. It
 * then sends the frame over a pooled long connection or a new short connection, with at most one
 * short retry when the context asks for it. On success it deserializes the body, then reports
 * timings and outcome to NetLog and the optional listener. The RequestContext carries the fail
 * type, timings and response Packet between these steps, and while the exchange runs it is
 * registered in TaskRegistry so it can be cancelled by token.
 */
package ctrip.business.transport;

import ctrip.business.BusinessBean;
import ctrip.business.BusinessRequest;
import ctrip.business.BusinessResponse;
import ctrip.business.ErrorCode;
import ctrip.business.ErrorMessages;
import ctrip.business.handle.SerializationHelper;
import ctrip.foundation.util.NetworkUtils;
import ctrip.foundation.util.StringUtils2;
import ctrip.foundation.util.ThrowableUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

public class RequestSender {

	private static boolean enabled;
	/**
	 * Static and shared by all requests; when null, no completion callbacks are made.
	 */
	private static RequestListener requestListener;

	/**
	 * Transport and serialization failures are recorded on the context rather than thrown, and
	 * become error codes in the returned response.
	 */
	public static BusinessResponse send(BusinessRequest request, Class<?> responseBeanClass) {

		long startTime = System.currentTimeMillis();

		BusinessResponse businessResponse = BusinessResponse.create();

		final RequestContext context = new RequestContext(request);

		long serializeRequest = System.currentTimeMillis();
		byte[] requestData = serializeRequest(context);
		context.buildPacket(requestData);
		// Serialization and frame-building time is kept as endTime, reported later as serialTime.
		context.setEndTime(System.currentTimeMillis() - serializeRequest);

		// The exchange runs only if serialization and frame building recorded no failure and the
		// context is not cancelled (isCompressed, reported as isCancelled).
		if (context.isNoFail() && !context.isCompressed()) { //build packet successes
			handleConnection(context);
		}

		String clientId = ServiceConfig.getInstance().getProvider().getClientId();
		String serialNumber = clientId + "|" + context.getServerTime();
		request.setSerialNumber(serialNumber);

		businessResponse.setTraceId(request.getTraceId());   //set setTraceId
		businessResponse.setFailType(context.getFailType());  //set FailType

		long deserializeRequestBegin = System.currentTimeMillis();
		if (context.isNoFail() && !context.isCompressed()) {

			// Only packet kind 0 is deserialized. The listener's flag is true whenever
			// deserialization ran, even if it then failed and recorded SERIALIZE_RESPONSE_FAIL.
			if (context.getResponseData().getPacketKind() == 0) {
				businessResponse.setResponseBean(deserialize(responseBeanClass, context));
				if (requestListener != null) {
					requestListener.onComplete(context, true);
				}
			}
			else {
				if (requestListener != null) {
					requestListener.onComplete(context, false);
				}
			}
		}
		else {
			if (requestListener != null) {
				requestListener.onComplete(context, false);
			}
		}

		context.setTotalTime(System.currentTimeMillis() - deserializeRequestBegin); //deserializeTime

		long endTime = System.currentTimeMillis();
		// Subtracts serialization time, startTime (reported as connTime) and deserialization time
		// from the total and stores the rest as sendTime, reported as serviceTime. For example,
		// 900 ms total minus 50, 100 and 30 gives 720.
		context.setSendTime(endTime - startTime - context.getEndTime() - context.getStartTime() - context.getTotalTime()); //realSendTime

		reportResult(request, context, startTime);

		NetLog.logExchange(context);

		// A cancelled request and both special codes end with response state "2": 90005 resets the
		// provider, and 886886 hands the server's error message to storeValue. Only the remaining
		// cases go through fillErrorResult and return early.
		if (!context.isCompressed()) {// 没取消

			if (context.hasCode90005()) {
				ServiceConfig.getInstance().getProvider().reset();
			}
			else {
				if (context.hasCode886886()) {
					ServiceConfig.getInstance().getProvider().storeValue(context.getResponseData().getErrorMessage()); //处理886886
				}
				else {
					fillErrorResult(businessResponse, context);

					return businessResponse;
				}
			}

		}

		businessResponse.setResponseState("2");

		return businessResponse;
	}

	/**
	 * Picks the decoder by serialize type. Normal, UTF8 and unlisted types use the text serializer
	 * with the packet charset, and JsonSotp uses it with UTF-8. The PB family uses protobuf
	 * parsing. Any exception is stored on the context as SERIALIZE_RESPONSE_FAIL, and null is
	 * returned.
	 */
	private static BusinessBean deserialize(Class<?> responseBeanClass, RequestContext context) {

		BusinessBean responseBean = null;
		try {
			BusinessRequest request = context.getRequest();
			Packet responseData = context.getResponseData();

			 switch (request.getSerializeType()) {
				case Normal:
				case UTF8:
				{
					String charset = responseData.getCharset();
					responseBean = (BusinessBean) SerializationHelper.deserialize(responseData.getRequestBody(), responseBeanClass, charset);
					break;
				}
				case SotpPB:
				case PB:
				case JsonPB:
				{
					responseBean = SerializationHelper.parseProto(responseData.getRequestBody(), responseBeanClass);
					break;
				}
				case PBJson:
				case Json:
				case SotpJson:
				{
					// No field-level parsing happens for these types: the bean only carries the
					// request's real service code, the charset name UTF-8 and the raw body decoded
					// as UTF-8 text.
					responseBean = new BusinessBean();
					responseBean.setRealServiceCode(request.getRequestBean().getRealServiceCode());
					responseBean.setCharsetName("UTF-8");
					byte[] body = responseData.getRequestBody();
					String json = new String(body, "UTF-8");
					responseBean.setJsonBody(json);
					break;
				}
				case JsonSotp:
				{
					responseBean = (BusinessBean) SerializationHelper.deserialize(responseData.getRequestBody(), responseBeanClass, "UTF-8");
					break;
				}
				default:
				{
					String charset = responseData.getCharset();
					responseBean = (BusinessBean) SerializationHelper.deserialize(responseData.getRequestBody(), responseBeanClass, charset);
					break;
				}
			}

		} catch (Exception e) {
			context.setFailType(FailType.SERIALIZE_RESPONSE_FAIL);
			context.setException(e);
		}

		return responseBean;
	}

	/**
	 * Registers the context in TaskRegistry for the exchange so cancelByBusinessCode can reach it.
	 * It tries a pooled long connection and falls back to a short one, then retries once over a
	 * new short connection if the context asks. parseResponseData runs after each attempt, so the
	 * context holds the response of the last one.
	 */
	private static void handleConnection(RequestContext context) {
		if (!context.isNoFail()) {
			return;
		}

		TaskRegistry.getInstance().addTask(context);
		final ConnectionPool pool = TaskRegistry.getInstance().getPool();

		LongConnection connection = pool.acquire(context);
		if (null != connection
				&& connection.isConnected()) {

			String host = connection.getHost();
			ArrayList<String> ips = ServiceConfig.getInstance().getProvider().getHosts(context.getServiceCode());
			// A pooled connection whose host is missing from the server list for this service code
			// goes back to the pool as idle. It is not used, so the request falls through to a short
			// connection.
			if (null != host && !host.equalsIgnoreCase("") && !ips.contains(host)) {
				pool.updateState(connection, ConnectionState.idle);
				connection = null;
			}
		}
		if (connection != null) { //use long connection
			connection.execute(context);
			context.parseResponseData();
			// The connection goes back to the pool as idle only after an exchange with no failure
			// and no cancel; otherwise it is marked remove.
			pool.updateState(connection, context.isNoFail() && !context.isCompressed() ? ConnectionState.idle :
					ConnectionState.remove);
			NetLog.debugLog("task_long_connect", context.getRequestUrl() + ":" + String.valueOf(context.getStatusCode()));
		}
		else { //use short connection
			ShortConnection shortConnector = new ShortConnection();
			shortConnector.execute(context);
			context.setSucceeded(true); // the short connection will be closed inside its "execute" method
			context.parseResponseData();
			NetLog.debugLog("task_short_connect", context.getRequestUrl() + ":" + String.valueOf(context.getStatusCode()));
		}


		// retry short connection if needed
		if (context.shouldRetry()) {
			context.setRetried(true);
			retryShortConnect(context);
			context.parseResponseData();

			NetLog.debugLog("task_short_connect_retry", context.getRequestUrl() + ":" + String.valueOf(context.getStatusCode()));
		}

		TaskRegistry.getInstance().removeTask(context);
	}

	/**
	 * Builds one event map from the context and sends it to the debug log, which is skipped in
	 * production. It also sends the map as a metric whose name is checked in order: cancel, then
	 * success, then fail. Times are milliseconds divided by 1000, so 1250 ms becomes "1.25".
	 */
	private static void reportResult(BusinessRequest request, RequestContext context, long startTime) {
		long endTime = System.currentTimeMillis();
		long processTime = endTime - startTime;

		String networkInfo = NetworkUtils.getNetworkTypeName();
		String message = context.getException() != null ?
				ThrowableUtils.getStackTraceText(context.getException()) : "";
		String isUTF8 = ServiceConfig.getCharset(request).equalsIgnoreCase("UTF-8") ? "1" : "0";
		String gateway = context.getResponseData() != null ? context.getResponseData().getGateway() : "";

		HashMap<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("businessCode", context.getServiceCode());
		eventMap.put("failTypeCode", context.getFailCodeText());
		eventMap.put("exception", message);
		eventMap.put("serverIP", context.getRequestUrl());
		eventMap.put("serverPort", context.getStatusCodeText());
		eventMap.put("serialNumber", context.getServerTime());
		eventMap.put("networkInfo", networkInfo);
		eventMap.put("taskRequestCount", String.valueOf(context.getErrorCode()));
		eventMap.put("connRequestCount", context.getCallback() == null ? "0" : String.valueOf(context.getCallback().getRequestCount()));
		eventMap.put("totalTime", String.valueOf(processTime / 1000f));
		eventMap.put("connTime", String.valueOf(context.getStartTime() / 1000f));
		eventMap.put("serialTime", String.valueOf(context.getEndTime() / 1000f));
		eventMap.put("serviceTime", String.valueOf(context.getSendTime() / 1000f));
		eventMap.put("sendTime", String.valueOf(context.getReceiveTime() / 1000f));
		eventMap.put("receiveTime", String.valueOf(context.getParseTime() / 1000f));
		eventMap.put("deserialTime", String.valueOf(context.getTotalTime() / 1000f));
		eventMap.put("gatewayTime", gateway);
		eventMap.put("requestSize", String.valueOf(context.getResponseBytes() == null ? 0 : context.getResponseBytes().length));
		eventMap.put("responseSize", String.valueOf(context.getRequestBytes() == null ? 0 : context.getRequestBytes().length));
		// isShortConn reflects isSucceeded, which every short-connection path sets; retried
		// reflects isCached, which only retryShortConnect sets.
		eventMap.put("isShortConn", context.isSucceeded() ? "1" : "0");
		eventMap.put("isUTF8", isUTF8);
		eventMap.put("retried", context.isCached() ? "1" : "0");
		eventMap.put("oversea", context.isFinished() ? "1" : "0");
		eventMap.put("isCancelled", context.isCompressed() ? "1" : "0");
		eventMap.put("antiBot", context.hasCode90005() ? "1" : "0");
		eventMap.put("traceID", request.getTraceId());
		eventMap.put("log", context.getDetailMessage());
		eventMap.put("extention",CookieManager.getInstance().toJsonString());

		logEvent("task_finish_tag", eventMap);

		String type = context.isCompressed() ? "o_task_cancel" : context.isNoFail() ? "o_task_success" : "o_task_fail";
		NetLog.logMetric(type, processTime / 1000f, eventMap);
	}

	/**
	 * Maps the context to state, code and message. On client failure the order matters: a socket
	 * timeout gives 90003 even if a build or serialize failure was also recorded, that failure
	 * gives 90004, and anything else gives 90002.
	 */
	private static void fillErrorResult(BusinessResponse businessResponse,
										RequestContext context) {
		if (context.isNoFail()) {
			Packet response = context.getResponseData();

			switch (response.getPacketKind()) {
				case 0: //success
					businessResponse.setResponseState("0");
					businessResponse.setErrorCode(0);
					businessResponse.setErrorInfo("");
					break;
				case 1: //serve exception
					businessResponse.setResponseState("1");
					// The server's numeric code comes from the 10-wide compressFlag field read by
					// PacketCodec.parseExtraFields. An empty message falls back to 90004 with the
					// standard text, while a non-empty one is passed through under 10001.
					businessResponse.serverErrorCode = ErrorCode.fromCode(response.getCompressFlag());
					String businessErrorMsg = response.getErrorMessage();
					if (StringUtils2.isEmptyString(businessErrorMsg)){
						businessResponse.setErrorCode(90004);
						businessResponse.setErrorInfo(ErrorMessages.getErrorMessageWithSuffix(90004,context));
					}else{
						businessResponse.setErrorCode(10001);
						businessResponse.setErrorInfo(businessErrorMsg);
					}
					break;
				default:
					businessResponse.setResponseState("1");
					businessResponse.setErrorCode(90004);
					businessResponse.setErrorInfo(ErrorMessages.getErrorMessageWithSuffix(90004, context));
					break;
			}

		}
		else { //request_fail client exception
			businessResponse.setResponseState("1");
			if (context.getException() instanceof SocketTimeoutException){
				businessResponse.setErrorCode(90003);
				businessResponse.setErrorInfo(ErrorMessages.getErrorMessageWithSuffix(90003,context));
			}else{
				if (context.isBuildOrSerializeFail()){
					businessResponse.setErrorCode(90004);
					businessResponse.setErrorInfo(ErrorMessages.getErrorMessageWithSuffix(90004,context));
				}else{
					businessResponse.setErrorCode(90002);
					businessResponse.setErrorInfo(ErrorMessages.getErrorMessageWithSuffix(90002,context));
				}
			}
		}
	}

	/**
	 * Writes each entry as "key:value | " in HashMap order, which is unspecified, then appends a
	 * success or fail word. Only a fail-type text equal to "(-200)", ignoring case, counts as
	 * success.
	 */
	private static void logEvent(String eventName, HashMap<String, String> eventMap) {

		if (NetLog.isProduction()) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		for (String key : eventMap.keySet()) {
			sb.append(key);
			sb.append(":");
			sb.append(eventMap.get(key));
			sb.append(" | ");
		}
		sb.append(eventMap.get("failTypeCode").equalsIgnoreCase("(-200)") ? "success" : "fail");
		NetLog.debugLog(eventName, sb.toString());
	}

	/**
	 * Records the attempt, then runs a new short connection. isSucceeded and isCached are set
	 * afterwards unconditionally, so the report shows them as true whether or not the retry
	 * worked.
	 */
	private static void retryShortConnect(RequestContext context) {
		context.recordAttempt();
		ShortConnection shortConnector = new ShortConnection();
		shortConnector.execute(context);
		context.setSucceeded(true);

		context.setCached(true);
	}

	/**
	 * Picks the serializer by serialize type. Normal, UTF8, SotpPB and unlisted types use the text
	 * serializer with the request charset. PB, PBJson and PBSotp use protobuf. The Json family
	 * sends the bean's JSON body as UTF-8 bytes, so a null body throws. On any exception the
	 * context records SERIALIZE_REQUEST_FAIL and null is returned, which send still passes to
	 * buildPacket.
	 */
	private static byte[] serializeRequest(RequestContext context) {

		byte[] serializeResult = null;

		try {
			BusinessRequest request = context.getRequest();

			switch (request.getSerializeType()) {
				case Normal:
				case UTF8:
				case SotpPB:
				{
					String charset = ServiceConfig.getCharset(request);
					BusinessBean businessBean = request.getRequestBean();
					serializeResult = SerializationHelper.serialize(businessBean, charset);
					break;
				}
				case PB:
				case PBJson:
				case PBSotp:
				{
					BusinessBean businessBean = request.getRequestBean();
					serializeResult = SerializationHelper.serializeProto(businessBean);
					break;
				}
				case JsonSotp:
				case JsonPB:
				case Json:
				{
					BusinessBean businessBean = request.getRequestBean();
					String json = businessBean.getJsonBody();
					serializeResult = json.getBytes("UTF-8");
					break;
				}
				default:
				{
					String charset = ServiceConfig.getCharset(request);
					BusinessBean businessBean = request.getRequestBean();
					serializeResult = SerializationHelper.serialize(businessBean, charset);
					break;
				}
			}


		} catch (Exception e) {
			context.setFailType(FailType.SERIALIZE_REQUEST_FAIL);
			context.setException(e);
		}

		return serializeResult;
	}

	/**
	 * Called once per send; the flag is true only when packet kind 0 led to deserialization.
	 */
	public interface RequestListener {
		void onComplete(RequestContext context, boolean responseBeanDeserialize);
	}

}
