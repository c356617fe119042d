/*
 * Holds the fields that PacketCodec decodes from one server response. These are the protocol
 * version and body type from the six-byte header, the encoding, kind, tag, session and address
 * from the response head, and the error fields when the kind marks a fault.
 */
package ctrip.business.transport;

public class Packet {
	private int headerLength = 0;
	private int protocolVersion = 0; // 1:压缩 2:加密压缩
	private int bodyType = 0;
	private int encodingType = 0; // 1: UTF-8, 其他: GBK
	private int packetKind = 1; // 0：请求成功, 1：服务异常
	private String tag = "";
	private String uuid = "";
	private String sessionKey;
	private String serverAddress = "";
	private boolean compressed = false; //是否被压缩
	/**
	 * parseExtraFields reads this from the first ten positions of a fault body, and RequestSender
	 * maps it through ErrorCode.fromCode.
	 */
	private int compressFlag = 0;
	private String errorCode = ""; //ServerError错误代码
	private String errorMessage = ""; //接口Server端发生错误时所报的错误信息
	/**
	 * PacketCodec stores the response body here through setRequestBody, and RequestSender's
	 * deserialize reads the payload back through getRequestBody.
	 */
	private byte[] requestBody = null;
	/**
	 * After decoding, holds the six-byte packet header, set through setResponseBody.
	 */
	private byte[] responseBody = null;
	/**
	 * After decoding, holds the response head: either the fixed 73-byte block or the protobuf meta
	 * block.
	 */
	private byte[] rawPayload = null;
	private String gateway = ""; //网关

	public byte[] getRequestBody() {
		return requestBody;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public byte[] getResponseBody() {
		return responseBody;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setEncodingType(int encodingType) {
		this.encodingType = encodingType;
	}

	public void setProtocolVersion(int version) {
		protocolVersion = version;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	public void setRequestBody(byte[] body) {
		this.requestBody = body;
	}

	public int getBodyType() {
		return bodyType;
	}

	public void setBodyType(int bodyType) {
		this.bodyType = bodyType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setResponseBody(byte[] body) {
		responseBody = body;

	}

	public int getCompressFlag() {
		return compressFlag;
	}

	public void setCompressFlag(int compressFlag) {
		this.compressFlag = compressFlag;
	}

	public int getPacketKind() {
		return packetKind;

	}

	public void setPacketKind(int kind) {
		packetKind = kind;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public byte[] getRawPayload() {
		return rawPayload;
	}

	public void setRawPayload(byte[] payload) {
		this.rawPayload = payload;
	}

	public String getGateway() {
		return gateway;
	}

	/**
	 * Any encodingType other than 1 yields GBK, including the default 0. For example, 1 gives
	 * UTF-8 and 2 gives GBK.
	 */
	public String getCharset() {
		return encodingType == 1 ? "UTF-8" : "GBK";
	}
}
