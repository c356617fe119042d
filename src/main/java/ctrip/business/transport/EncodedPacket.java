package ctrip.business.transport;

/**
 * A framed request as PacketCodec built it: data is what goes on the wire (prefix + encoded body).
 */
public class EncodedPacket {
    public long timestamp;
    public byte[] header;
    public byte[] body;
    public int protocolVersion;
    public byte[] prefix;
    public byte[] encodedBody;
    public byte[] data;
    public String charset;
}
