/*
 * Builds outgoing request frames and parses incoming response frames for the transport layer.
 * encodeRequest chooses between a plain frame and a binary frame. The plain frame has body type 5
 * and a fixed-width text header. The binary frame has body type 6 and length-prefixed serialized
 * meta that carries cookies. Both gzip the header together with the caller's body, and data
 * service codes or requests needing encryption also go through EncodeUtil.Encode and record
 * version 2 instead of 1. decodeResponse reverses this: it reads the 6-byte version/type header,
 * undoes encoding and gzip by version, then splits the payload by body type into a Packet, with
 * binary responses also feeding their cookies into the shared CookieManager.
 */
package ctrip.business.transport;

import ctrip.business.BusinessRequest;
import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.SerializationHelper;
import ctrip.business.protocol.DataFormat;
import ctrip.business.protocol.ProtoMessage;
import ctrip.business.protocol.ProtoResponseHead;
import ctrip.business.util.ByteArrayUtils;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.GzipUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

//网络协议

public class PacketCodec {

	/**
	 * The binary frame is chosen only when the request enables the proto head and CookieManager
	 * reports cookies enabled. Every other combination falls back to the plain frame, so turning
	 * cookies off switches the wire format for proto-head requests too.
	 */
	public static EncodedPacket encodeRequest(byte[] data, BusinessRequest r) throws IOException {
		if (r.isProtoHeadEnabled()) {

			Boolean isSupportCookie = CookieManager.getInstance().isEnabled();

			if (isSupportCookie) {
				return encodeBinary(data, r);
			} else {
				return encodePlain(data, r);
			}

		} else {
			return encodePlain(data, r);
		}
	}


	/**
	 * Plain responses carry a fixed 73-byte head followed by the body, so a 200-byte payload gives
	 * a 73-byte head and a 127-byte body. The 6-byte frame header is stored with setResponseBody,
	 * the head with setRawPayload and the body with setRequestBody, which is where
	 * RequestSender.deserialize reads the response body from.
	 */
	private static Packet parseResponse(Packet packet, byte[] header, byte[] payload) {
		byte[] responseHead = ByteArrayUtils.sliceBytes(payload, 0, 73);
		byte[] responseBody = ByteArrayUtils.skipBytes(payload, 73);
		packet.setResponseBody(header);
		packet.setRawPayload(responseHead);
		packet.setRequestBody(responseBody);
		parseResponseHeader(responseHead, packet);

		// Extra fields are parsed only for packet kind 1, which RequestSender.fillErrorResult
		// treats as a server exception; other kinds get no error code or message from here.
		if (packet.getPacketKind() == 1) { //fault
			parseExtraFields(packet, responseBody);
		}
		return packet;
	}


	public static Packet decodeResponse(byte[] bytes) throws IOException {
		// The input is read from the version field onward; no length field is expected at its
		// start.
		byte[] payload = ByteArrayUtils.skipBytes(bytes, 6);
		Packet packet = new Packet();
		byte[] header = ByteArrayUtils.sliceBytes(bytes, 0, 6);
		parseHeader(header, packet);

		// Decoding has to run before gunzip because on the way out the gzipped bytes were the ones
		// encoded. A version other than 1 or 2 leaves the payload as received.
		if (packet.getProtocolVersion() == 2) { // 2 加密压缩 1压缩
			payload = EncodeUtil.Decode(payload);
			payload = GzipUtils.gunzip(payload);
		} else if (packet.getProtocolVersion() == 1) {
			payload = GzipUtils.gunzip(payload);
		}

		// Body type 6 is the binary format with serialized meta; any other value, including 5, is
		// parsed as the fixed 73-byte head.
		if (packet.getBodyType() == 6) {
			return parsePlainResponse(packet, header, payload);
		} else {
			return parseResponse(packet, header, payload);
		}
	}

	/**
	 * The body starts with a 10-wide integer stored as compressFlag, which RequestSender maps
	 * through ErrorCode.fromCode. It is followed by two strings, the error code and the error
	 * message, each preceded by a 4-wide length and decoded with the packet's charset.
	 */
	private static void parseExtraFields(Packet packet, byte[] responseBody) {

		String charset = packet.getCharset();
		ByteStreamReader reader = new ByteStreamReader(responseBody, charset);
		int compressFlag = reader.readInt(10);
		String errorCode = reader.readString(reader.readInt(4));
		String errorMessage = reader.readString(reader.readInt(4));

		packet.setCompressFlag(compressFlag);
		packet.setErrorCode(errorCode);
		packet.setErrorMessage(errorMessage);

	}

	/**
	 * Read as ASCII regardless of the request charset, matching the ASCII writers in buildPrefix
	 * and buildBodyPrefix.
	 */
	private static void parseHeader(byte[] packetHeader, Packet packet) {
		ByteStreamReader reader = new ByteStreamReader(packetHeader, "ASCII");
		int protocolVersion = reader.readInt(4);
		int bodyType = reader.readInt(2);
		packet.setProtocolVersion(protocolVersion);
		packet.setBodyType(bodyType);
	}

	/**
	 * Writes the 14-byte prefix: an 8-wide total length, a 4-wide protocol version and body type
	 * 5. buildBodyPrefix is identical except that it writes body type 6.
	 */
	private static byte[] buildPrefix(int length, int protocolVersion) throws UnsupportedEncodingException {

		BytesWriter writer = new BytesWriter(14, "ASCII");
		writer.writeInt(length, 8);
		writer.writeInt(protocolVersion, 4);
		writer.writeInt(5, 2); // body类型 Plain
		return writer.toBytes();
	}

	/**
	 * Each value goes into a fixed-width ASCII slot in this order, so the layout is positional and
	 * changing any width or the order shifts every later field. The timestamp passed in is the
	 * same one encodePlain stores in the EncodedPacket.
	 */
	private static byte[] buildRequestHeader(BusinessRequest request, long timestamp) throws UnsupportedEncodingException {
		String serviceCode = request.getRequestBean().getRealServiceCode();

		BytesWriter writer = new BytesWriter(118, "ASCII");
		// The serialize type is sent as its enum ordinal minus one in a 2-wide slot;
		// buildRequestBody maps the same number through DataFormat.fromCode.
		writer.writeString(String.valueOf(request.getSerializeType().ordinal() - 1), 2);

		writer.writeString(ServiceConfig.getInstance().getProvider().getSystemCode(), 2);
		writer.writeString(ServiceConfig.getInstance().getProvider().getLanguageCode(), 2);

		writer.writeString(ServiceConfig.getInstance().getProvider().getUserId(), 20);
		writer.writeString(ServiceConfig.getInstance().getProvider().getClientId(), 20);
		writer.writeString(ServiceConfig.getInstance().getProvider().getAuthToken(), 20);

		writer.writeString(ServiceConfig.getInstance().getProvider().getSourceId(), 8);
		writer.writeString(ServiceConfig.getInstance().getProvider().getVersion(), 8);
		writer.writeString(ServiceConfig.getInstance().getProvider().getPlatformCode(), 8);

		writer.writeString(serviceCode, 8);
		writer.writeString(String.valueOf(timestamp), 20);

		// The "" + concatenation turns a null app key into the text "null" instead of passing null
		// to the writer.
		writer.writeString("" + ServiceConfig.getInstance().getProvider().getAppKey(), 64);

		return writer.toBytes();
	}

	private static EncodedPacket encodePlain(byte[] requestBody, BusinessRequest request) throws IOException {

		String serviceCode = request.getRequestBean().getRealServiceCode();

		byte[] encodeBody;
		int protocolVersion;
		long timestamp = System.currentTimeMillis();
		byte[] requestHeader = buildRequestHeader(request, timestamp);
		// Data service codes and requests flagged for encryption get version 2, which is gzip
		// followed by EncodeUtil.Encode; all others get version 1, gzip only. Header and body are
		// compressed together as one stream.
		if (ServiceConfig.isDataCode(serviceCode) || request.isNeedEncrypt()) {
			encodeBody = GzipUtils.gzip(requestHeader, requestBody);
			encodeBody = EncodeUtil.Encode(encodeBody);
			protocolVersion = 2; //加密压缩
		} else {
			encodeBody = GzipUtils.gzip(requestHeader, requestBody);
			protocolVersion = 1; //压缩
		}

		// The length counts the 6 bytes of version and body type plus the encoded body, but not
		// its own 8 bytes; a 500-byte encoded body gives length 506 and a 514-byte frame.
		byte[] requestPrefix = buildPrefix(encodeBody.length + 6, protocolVersion);
		byte[] packet = ByteArrayUtils.concatBytes(requestPrefix, encodeBody);
		String charset = ServiceConfig.getCharset(request);

		// Keeps the uncompressed header and body, the prefix, the encoded body and the full frame
		// alongside the timestamp and the request charset.
		EncodedPacket encodedPacket = new EncodedPacket();

		encodedPacket.timestamp = timestamp;
		encodedPacket.header = requestHeader;
		encodedPacket.body = requestBody;
		encodedPacket.protocolVersion = protocolVersion;
		encodedPacket.prefix = requestPrefix;
		encodedPacket.encodedBody = encodeBody;
		encodedPacket.data = packet;
		encodedPacket.charset = charset;
		return encodedPacket;
	}


	/**
	 * Binary payload layout is a 4-wide meta length, that many bytes of serialized
	 * ProtoResponseHead, then the body. For example, meta length 40 puts the meta at bytes 4 to 43
	 * and the body from byte 44. Results go into the same Packet setters as parseResponse, so
	 * later readers work the same for both formats.
	 */
	private static Packet parsePlainResponse(Packet packet, byte[] header, byte[] data) {
		ByteStreamReader reader = new ByteStreamReader(data, "ASCII");
		int metaLength = reader.readInt(4);

		byte[] meta = ByteArrayUtils.sliceBytes(data, 4, metaLength);
		byte[] body = ByteArrayUtils.skipBytes(data, metaLength + 4);

		packet.setResponseBody(header);
		packet.setRawPayload(meta);
		packet.setRequestBody(body);

		parseMetaHeader(meta, packet);

		if (packet.getPacketKind() == 1) {
			parseExtraFields(packet, body);
		}
		return packet;
	}

	/**
	 * The trailing numbers are cumulative offsets ending at 73. The last 1-wide field counts as
	 * compressed only when it reads exactly 1.
	 */
	private static void parseResponseHeader(byte[] responseHead, Packet packet) {

		ByteStreamReader reader = new ByteStreamReader(responseHead, "ASCII");
		int encodingType = reader.readInt(2); //2
		int packetKind = reader.readInt(2); //4
		String tag = reader.readString(20); //24
		String uuid = reader.readString(8); //32
		String sessionKey = reader.readString(20); //52
		String serverAddress = reader.readString(20); //72
		int compressed = reader.readInt(1);//73

		packet.setEncodingType(encodingType);
		packet.setPacketKind(packetKind);
		packet.setTag(tag);
		packet.setUuid(uuid);
		packet.setSessionKey(sessionKey);
		packet.setServerAddress(serverAddress);
		packet.setCompressed(compressed == 1);
	}

	private static byte[] buildBodyPrefix(int length, int protocolVersion) throws UnsupportedEncodingException {
		BytesWriter writer = new BytesWriter(14, "ASCII");
		writer.writeInt(length, 8);
		writer.writeInt(protocolVersion, 4);
		writer.writeInt(6, 2); // body类型 ProtoBuffer
		return writer.toBytes();
	}

	/**
	 * Builds the binary request meta as a 4-wide length followed by the serialized ProtoMessage. A
	 * serialize-type code that DataFormat does not know throws IOException before anything is
	 * serialized. Awake requests pass the cookie list to CookieManager.addAwakeData before
	 * serialization.
	 */
	private static byte[] buildRequestBody(BusinessRequest request, long timestamp) throws IOException {

		String serviceCode = request.getRequestBean().getRealServiceCode();
		int encodingValue = request.getSerializeType().ordinal() - 1;

		DataFormat encoding = DataFormat.fromCode(encodingValue);
		if (encoding == null) {
			throw new IOException("Encoding" + encodingValue + "编码方式不支持");
		}

		ProtoMessage protoMessage = new ProtoMessage();
		protoMessage.dataFormat = encoding;
		protoMessage.systemCode = ServiceConfig.getInstance().getProvider().getSystemCode();
		protoMessage.language = ServiceConfig.getInstance().getProvider().getLanguageCode();
		protoMessage.userId = ServiceConfig.getInstance().getProvider().getUserId();
		protoMessage.clientId = ServiceConfig.getInstance().getProvider().getClientId();
		protoMessage.authToken = ServiceConfig.getInstance().getProvider().getAuthToken();
		protoMessage.sourceId = ServiceConfig.getInstance().getProvider().getSourceId();
		protoMessage.version = ServiceConfig.getInstance().getProvider().getVersion();
		protoMessage.systemVersion = ServiceConfig.getInstance().getProvider().getPlatformCode();
		protoMessage.serviceCode = serviceCode;
		protoMessage.timestamp = String.valueOf(timestamp);
		protoMessage.extension = ServiceConfig.getInstance().getProvider().getAppKey();
		protoMessage.cookies = CookieManager.getInstance().getCookieList();
		protoMessage.appId = ServiceConfig.getInstance().getProvider().getAppId();

		if (request.isAwakeRequest()) {
			CookieManager.getInstance().addAwakeData(protoMessage.cookies);
		}

		byte[] serializedMeta = SerializationHelper.serializeProto(protoMessage);
		int metaLength = serializedMeta.length;

		BytesWriter writer = new BytesWriter(4, "ASCII");
		writer.writeInt(metaLength, 4);
		byte[] metaLengthByte = writer.toBytes();
		byte[] requestBody = ByteArrayUtils.concatBytes(metaLengthByte, serializedMeta);

		return requestBody;
	}

	/**
	 * Follows the same steps as encodePlain, but with the serialized meta in place of the text
	 * header and a body-type-6 prefix. The meta is gzipped together with the body and stored as
	 * EncodedPacket.header.
	 */
	private static EncodedPacket encodeBinary(byte[] requestBody, BusinessRequest r) throws IOException {
		String serviceCode = r.getRequestBean().getRealServiceCode();
		byte[] encodeBody;
		byte[] requestPrefix;
		int protocolVersion;

		long timestamp = System.currentTimeMillis();
		byte[] requestBodyItem = buildRequestBody(r, timestamp);


		if (ServiceConfig.isDataCode(serviceCode) || r.isNeedEncrypt()) {
			protocolVersion = 2;
			encodeBody = GzipUtils.gzip(requestBodyItem, requestBody);
			encodeBody = EncodeUtil.Encode(encodeBody);

		} else {
			protocolVersion = 1;
			encodeBody = GzipUtils.gzip(requestBodyItem, requestBody);
		}


		requestPrefix = buildBodyPrefix(encodeBody.length + 6, protocolVersion);
		byte[] packet = ByteArrayUtils.concatBytes(requestPrefix, encodeBody); //拼接所有的

		String charset = ServiceConfig.getCharset(r);

		EncodedPacket encodedPacket = new EncodedPacket();

		encodedPacket.timestamp = timestamp;
		encodedPacket.header = requestBodyItem;
		encodedPacket.body = requestBody;
		encodedPacket.protocolVersion = protocolVersion;
		encodedPacket.prefix = requestPrefix;
		encodedPacket.encodedBody = encodeBody;
		encodedPacket.data = packet;
		encodedPacket.charset = charset;

		return encodedPacket;
	}

	/**
	 * The gateway is read from the response cookies before they are stored in CookieManager, so
	 * decoding a response changes the cookies later requests send.
	 */
	private static void parseMetaHeader(byte[] meta, Packet packet) {
		ProtoResponseHead protoMessage = (ProtoResponseHead) SerializationHelper.parseProto(meta, ProtoResponseHead.class);

		packet.setEncodingType(protoMessage.encoding.getCode());
		packet.setPacketKind(protoMessage.packetKind);
		packet.setTag(protoMessage.tag);
		packet.setUuid(protoMessage.uuid);
		packet.setSessionKey(protoMessage.sessionKey);
		packet.setServerAddress(protoMessage.serverAddress);
		packet.setCompressed(protoMessage.compressed);

		packet.setGateway(CookieManager.getInstance().getServiceCallHeader(protoMessage.cookies));
		CookieManager.getInstance().storeCookies(protoMessage.cookies);

	}

}
