/*
 * Stand-in for the business gateway that the socket transport (ctrip.business.transport) talks to.
 * The real gateway can't be had; this one listens on this machine and speaks the same framing:
 * it decodes each request (length prefix, version, body type, gzip, fixed or protobuf head) and
 * answers with a success packet that echoes the request body back, in the charset the client used.
 * Encrypted requests (version 2) get a fault packet, since the cipher is not available here.
 */
package ctrip.business.standin;

import ctrip.business.handle.ByteStreamReader;
import ctrip.business.handle.BytesWriter;
import ctrip.business.handle.SerializationHelper;
import ctrip.business.protocol.DataFormat;
import ctrip.business.protocol.ProtoMessage;
import ctrip.business.protocol.ProtoResponseHead;
import ctrip.business.transport.ServiceConfig;
import ctrip.business.util.ByteArrayUtils;
import ctrip.foundation.util.GzipUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Binds a loopback server socket and starts a daemon thread that accepts connections, giving each
 * connection its own daemon worker. A worker reads an 8-byte length field and then that many
 * packet bytes. It bumps the request count, writes back what answer builds, and repeats until the
 * client closes. answer picks the reply's head from the request's version and body type. frame
 * gzips that head with the body behind a new 14-byte prefix whose length counts the payload plus
 * 6. Closing the server socket makes accept fail, which ends the accept loop.
 */
public class SocketGatewayStandIn implements Runnable {
    private static final int FIXED_HEAD_LENGTH = 182;
    private static final int SERVICE_CODE_OFFSET = 90;

    private final ServerSocket serverSocket;
    private volatile int requestCount;

    /**
     * Listens on the loopback address; port 0 picks a free one.
     */
    public SocketGatewayStandIn(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "socket-gateway-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(new Runnable() {
                    public void run() {
                        serve(socket);
                    }
                });
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] lengthField = new byte[8];
            while (readFully(in, lengthField)) {
                byte[] packet = new byte[new ByteStreamReader(lengthField, "ASCII").readInt(8)];
                in.readFully(packet);
                requestCount++;
                out.write(answer(packet));
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static boolean readFully(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                return false;
            }
            read += n;
        }
        return true;
    }

    private static byte[] answer(byte[] packet) throws IOException {
        ByteStreamReader reader = new ByteStreamReader(packet, "ASCII");
        int version = reader.readInt(4);
        int bodyType = reader.readInt(2);
        byte[] payload = ByteArrayUtils.skipBytes(packet, 6);
        if (version == 2) {
            return frame(bodyType, fixedHead(false, 1), fault("unsupported encryption"));
        }
        if (version == 1) {
            payload = GzipUtils.gunzip(payload);
        }
        if (bodyType == 6) {
            int metaLength = new ByteStreamReader(payload, "ASCII").readInt(4);
            ProtoMessage meta = (ProtoMessage) SerializationHelper.parseProto(ByteArrayUtils.sliceBytes(payload, 4, metaLength), ProtoMessage.class);
            byte[] body = ByteArrayUtils.skipBytes(payload, 4 + metaLength);
            return frame(6, protoHead(ServiceConfig.isTrustedCode(meta.serviceCode)), body);
        }
        String serviceCode = new ByteStreamReader(ByteArrayUtils.sliceBytes(payload, SERVICE_CODE_OFFSET, 8), "ASCII").readString(8);
        byte[] body = ByteArrayUtils.skipBytes(payload, FIXED_HEAD_LENGTH);
        return frame(bodyType, fixedHead(ServiceConfig.isTrustedCode(serviceCode), 0), body);
    }

    // encoding, packet kind, tag, uuid, session key, server address, compressed: 73 bytes
    private static byte[] fixedHead(boolean utf8, int packetKind) throws IOException {
        BytesWriter writer = new BytesWriter(73, "ASCII");
        writer.writeInt(utf8 ? 1 : 0, 2);
        writer.writeInt(packetKind, 2);
        writer.writeString("", 20);
        writer.writeString("", 8);
        writer.writeString("", 20);
        writer.writeString("stand-in", 20);
        writer.writeInt(0, 1);
        return writer.toBytes();
    }

    private static byte[] protoHead(boolean utf8) throws IOException {
        ProtoResponseHead head = new ProtoResponseHead();
        head.encoding = utf8 ? DataFormat.UTF8 : DataFormat.Normal;
        head.packetKind = 0;
        head.serverAddress = "stand-in";
        byte[] meta = SerializationHelper.serializeProto(head);
        BytesWriter writer = new BytesWriter(4, "ASCII");
        writer.writeInt(meta.length, 4);
        return ByteArrayUtils.concatBytes(writer.toBytes(), meta);
    }

    // flag (10), error code (4 + text), message (4 + text), as PacketCodec reads a fault body
    private static byte[] fault(String message) throws IOException {
        BytesWriter writer = new BytesWriter(64, "ASCII");
        writer.writeInt(0, 10);
        writer.writeInt(1, 4);
        writer.writeString("1", 1);
        writer.writeInt(message.length(), 4);
        writer.writeString(message, message.length());
        return writer.toBytes();
    }

    private static byte[] frame(int bodyType, byte[] head, byte[] body) throws IOException {
        byte[] payload = GzipUtils.gzip(head, body);
        BytesWriter writer = new BytesWriter(14, "ASCII");
        writer.writeInt(payload.length + 6, 8);
        writer.writeInt(1, 4);
        writer.writeInt(bodyType, 2);
        return ByteArrayUtils.concatBytes(writer.toBytes(), payload);
    }
}
