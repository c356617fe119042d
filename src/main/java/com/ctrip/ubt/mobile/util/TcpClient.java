/*
 * Makes one request per socket: connect() reads TCP_SERVER and opens the socket, then send()
 * writes the package, reads until the collector ends the stream, and closes the socket. connect
 * must run before each send.
 */
package com.ctrip.ubt.mobile.util;

import com.ctrip.ubt.mobile.common.AgentConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection to the collector (setting TCP_SERVER, host:port): a package out, the
 * answer back, then closed.
 */
public class TcpClient {
    private Socket socket;

    public boolean connect() {
        String server = AgentConfig.getInstance().getString("TCP_SERVER", "");
        int colon = server.lastIndexOf(':');
        if (colon <= 0) {
            return false;
        }
        try {
            socket = new Socket();
            // A non-numeric port throws NumberFormatException, which is caught below as a failed
            // connect; the connect waits at most 10 s.
            socket.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))), 10000);
            // The 15 s read timeout makes the read loop in send fail instead of waiting forever on
            // a silent collector.
            socket.setSoTimeout(15000);
            return true;
        } catch (Exception e) {
            Logger.warn("UBTMobileAgent-TcpClient", "connect failed: " + e);
            return false;
        }
    }

    /**
     * The bytes the collector answers before it closes or stops sending; null on a failure.
     */
    public byte[] send(byte[] payload) {
        try {
            socket.getOutputStream().write(payload);
            socket.getOutputStream().flush();
            // Half-closing the output marks the end of the package, so a collector that reads to
            // end of stream can answer and close.
            socket.shutdownOutput();
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            return answer.toByteArray();
        } catch (Exception e) {
            Logger.warn("UBTMobileAgent-TcpClient", "send failed: " + e);
            return null;
        } finally {
            // Closing in finally spends the socket after one send, whether or not it succeeded.
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
