/*
 * Drives one non-blocking TCP connection to a set host and port, which can be upgraded in place to
 * TLS through an SSLEngine, and hands received plain bytes to subclasses through abstract
 * callbacks. connect opens a fresh SocketChannel and Selector, starts a non-blocking connect and
 * then blocks the calling thread in runSelector. runSelector passes each ready key to handleKey in
 * plain mode, or to handleTlsKey once autoStartTLS is set. tryTls builds the engine and its four
 * buffers and handshakes synchronously on the same channel; after that, sendBuffer sends outgoing
 * bytes through sendTLSBuffer. Connection, login, binding and TLS flags are shared by the selector
 * thread and main-thread handler messages, and shutdown resets them all together. Most failures
 * end in a reConnection request to the delegate.
 */
package com.lantalio.qimsdk.base.protobuf.stream.tcp;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.lantalio.qimsdk.base.core.manager.IMNotificaitonCenter;
import com.lantalio.qimsdk.base.protobuf.stream.ProtobufParser;
import com.lantalio.qimsdk.base.protobuf.stream.ProtobufSocketMessageDelegate;
import com.lantalio.tools.log.QLog;

import java.io.IOException;
import java.math.BigInteger;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.acra.ACRA;

/**
 * Subclasses must call setHostName and setHostPort before connect or tryTls, since both read those
 * fields: one for the socket address, the other for the engine's peer identity and hostname check.
 */
public abstract class NioTcpSocket {

    /**
     * Message code for authHandler that abandons TLS: it clears the handshake and TLS flags, so
     * later keys go back to handleKey, and it calls onSocketTLSFailed.
     */
    protected static final int TRY_TLS = 0x02;

    // <editor-fold defaultstate="collapsed" desc="auth & binding">
    public static final int auth = 0x1;
    private boolean serverClose = false;//当前服务器是否被正常断开
    private boolean loginStatus = false;//是否已经登陆成功
    private boolean selfConnected = false;//当前通道是否已经连接成功
    private volatile boolean connecting = false;//当前是否处于连接中的状态
    /**
     * Only stored and reported here; connect clears it before each new attempt.
     */
    private boolean reconnecting = false;
    /**
     * Milliseconds that each select in runSelector and each wait in waitReadable may block, so the
     * loop rechecks serverClose, isForceConnect and stopped at least this often.
     */
    private int selectTimeout = 3 * 1000;//多久无返回代表非正常断开
    /**
     * When set, the first select that times out with no ready keys ends runSelector with a
     * teardown that posts nothing; shutdown clears it again.
     */
    protected boolean isForceConnect;
    /**
     * Wall-clock milliseconds at which the last connect began; only stored here.
     */
    protected long connectStartTime;
    /**
     * Copied from sslFailCount when a new SSLException arrives and the count has already reached
     * three; never reset here.
     */
    public int tlsFailedTimes;
    /**
     * Volatile because main-thread handler code and the selector thread both touch these flags;
     * shutdown resets it to false.
     */
    protected volatile boolean _isAuthenticated = false;
    // </editor-fold>
    protected volatile boolean _isBinding = false;
    /**
     * May be null; every call through it is guarded, so with no delegate a failure just ends and
     * no reconnect is requested.
     */
    protected ProtobufSocketMessageDelegate _delegate;
    /**
     * Created anew by each connect, and closed and nulled by shutdown.
     */
    protected Selector selector;
    /**
     * 默认为空
     * Base stream props
     */
    protected String _remoteKey;
    /**
     * Reset to 0 by shutdown.
     */
    protected long _serverTime;
    /**
     * Chooses the path in both directions: when true, runSelector hands keys to handleTlsKey and
     * sendBuffer encrypts through sendTLSBuffer. tryTls sets it; shutdown, setAutoStartTLS and the
     * TRY_TLS message clear it.
     */
    protected boolean autoStartTLS = false;
    private int soTimeout = 3 * 1000;//app层socket超时时间，3秒
    /**
     * Loop flag for runSelector; connect clears it, and shutdown or a failed finishConnect sets
     * it.
     */
    private volatile boolean stopped = false;
    /**
     * Created by tryTls and dropped by shutdown; sendTLSBuffer, handleTlsKey and doHandshake
     * assume it is set.
     */
    private SSLEngine sslEngine;
    private volatile SocketChannel socketChannel;
    /**
     * Keeps doHandshake looping; cleared when the handshake finishes, by shutdown, or by the
     * TRY_TLS message.
     */
    private volatile boolean handshaking = false;
    /**
     * Set only when the handshake reaches FINISHED; until then handleTlsKey does nothing with
     * ready keys.
     */
    private boolean tlsConnected = false;
    /**
     * Engine output waiting to go to the channel, sized to the session's packet buffer size.
     */
    private ByteBuffer netOutBuffer;
    /**
     * Source buffer passed to wrap while handshaking.
     */
    private ByteBuffer appOutBuffer;
    /**
     * Raw bytes read from the channel and not yet unwrapped; it can hold a partial record between
     * reads.
     */
    private ByteBuffer netInBuffer;
    /**
     * Output of unwrap; its backing array is handed to onSocketDataReceived and reused for the
     * next record.
     */
    private ByteBuffer appInBuffer;
    /**
     * Last results the engine reported; doHandshake switches on handshakeStatus.
     */
    private SSLEngineResult.HandshakeStatus handshakeStatus;
    private SSLEngineResult.Status sslStatus;
    /**
     * Largest slice of application data given to one sendTLSBuffer call; tryTls sets it to a
     * quarter of the session application buffer size, e.g. 4096 for a 16384-byte buffer.
     */
    private int tlsChunkSize = 5 * 1000;
    /**
     * Together these count SSLExceptions that follow one another within ten seconds; see the catch
     * in runSelector.
     */
    private long lastSslFailTime;
    private int sslFailCount;
    private String hostName;
    private int hostPort;

    protected NioTcpSocket() {

    }

    public boolean is_isBinding() {
        return _isBinding;
    }

    public void set_isBinding(boolean _isBinding) {
        this._isBinding = _isBinding;
    }

    /**
     * True only when the flag set after finishConnect and the channel's own state both say
     * connected; any exception is reported silently and reads as not connected.
     */
    public synchronized boolean isConnected() {
        try {
            boolean selfIsConnected = socketChannel != null && socketChannel.isConnected();
            QLog.i("TID:" + Process.myTid() + "连接状态:" + "自定义:" + selfConnected + ";通道:" + selfIsConnected);
            return selfConnected && selfIsConnected;
        } catch (Exception e) {
            ACRA.getErrorReporter().handleSilentException(e);
            return false;
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean isConnecting) {
        this.connecting = isConnecting;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    public void setReconnecting(boolean isReconnecting) {
        this.reconnecting = isReconnecting;
    }

    public boolean isServerClose() {
        return this.serverClose;
    }

    public void setServerClose(boolean serverClose) {
        this.serverClose = serverClose;
    }

    /**
     * Changes only the local flag; isConnected still checks the channel too.
     */
    public void setConnected(boolean isConnected) {
        this.selfConnected = isConnected;
    }

    public boolean isLoginStatus() {
        QLog.i("当前登录状态：" + this.loginStatus);
        return this.loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setHostName(String host) {
        hostName = host;
    }

    public void setHostPort(int port) {
        hostPort = port;
    }

    /**
     * Writes each byte as its unsigned decimal value followed by a comma, e.g. {-1, 5} becomes
     * "255,5,"; used to log raw TLS input.
     */
    public String test(byte[] byte_s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byte_s.length; i++) {
            sb.append(byte_s[i] & 0xff).append(",");
        }
        return sb.toString();
    }

    /**
     * Returns lowercase hex, two digits per byte, padding one-digit values with a zero, e.g. {10,
     * -1} gives "0aff"; null or empty input returns null, not an empty string.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Reads the bytes as one unsigned big-endian number, so leading zeros vanish, e.g. {0, 5} in
     * radix 2 gives "101".
     */
    public static String binary(byte[] bytes, int radix){
        return new BigInteger(1, bytes).toString(radix);
    }

    /**
     * The third argument is a count: the result holds end bytes copied from index start onward,
     * e.g. start 4 and end 3 copies indexes 4 to 6. Reading past the source throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] SubArray(byte[] byte_s, int start, int end) {
        byte[] rtnByte_s = new byte[end];
        for (int i = 0; i < end; i++) {
            rtnByte_s[i] = byte_s[start + i];
        }
        return rtnByte_s;
    }

    /**
     * Encrypts src with the engine and writes each record in full to the channel before wrapping
     * more; the final log shows only the count from the last write call.
     */
    public void sendTLSBuffer(ByteBuffer src) throws IOException {
        int written = 0;
        while (src.hasRemaining()) {
            // Each wrap starts on an empty netOutBuffer, so the record from the previous round
            // must already be on the wire.
            netOutBuffer.clear();// prepare buffer for accepting data.
            SSLEngineResult result = sslEngine.wrap(src, netOutBuffer);
            handshakeStatus = result.getHandshakeStatus();
            sslStatus = result.getStatus();
            QLog.i("加密消息目标:" + netOutBuffer.array().length);
            QLog.i("status: " + sslStatus);
            switch (sslStatus) {
                case OK:
                    netOutBuffer.flip();
                    // Spins on the non-blocking channel until the whole record is written, since
                    // one write may take only part of it.
                    while (netOutBuffer.hasRemaining()) {
                        written = socketChannel.write(netOutBuffer);
                    }
                    break;
                // No data is consumed on overflow, so the loop wraps the same input again into a
                // buffer grown to the application buffer size plus what it held.
                case BUFFER_OVERFLOW:
                    ByteBuffer tmp = ByteBuffer.allocate(sslEngine.getSession().getApplicationBufferSize() + netOutBuffer.position());
                    netOutBuffer.flip();
                    tmp.put(netOutBuffer);
                    netOutBuffer = tmp;
                    break;
            }
        }
        if (written <= 0) {
            QLog.i("No data is written.");
        } else {
            QLog.i("Written data: " + written);
        }
    }

    /**
     * Synchronized so that chunks from different callers do not interleave on the channel. Every
     * exception is handled by type and then rethrown: NotYetConnectedException only requests a
     * reconnect, SocketException shuts down and then requests one, and anything else shuts down,
     * posting Connect_Interrupt, with no reconnect.
     */
    public synchronized void sendBuffer(byte[] data) throws IOException {
        int writeCount;
        try {
            if (autoStartTLS) {
                QLog.i("发送加密消息");
                QLog.i("加密消息源:" + data.length);
                ByteBuffer src;
                int offset = 0;
                src = ByteBuffer.wrap(data);
                // Sends data in tlsChunkSize slices, e.g. 10000 bytes with a chunk size of 4096 go
                // out as 4096, 4096 and 1808, each encrypted and written before the next.
                do {
                    //按分块大小发送应用消息
                    if (src.limit() - offset >= tlsChunkSize) {
                        byte[] bytes = SubArray(data, offset, tlsChunkSize);
                        ByteBuffer chunk = ByteBuffer.wrap(bytes);
                        offset += tlsChunkSize;
                        sendTLSBuffer(chunk);
                    } else {
                        int temp = src.limit() - offset;
                        // Reached only for empty data, which returns before the log.
                        if (temp == 0) {
                            return;
                        }
                        byte[] bytes = SubArray(data, offset, temp);
                        ByteBuffer chunk = ByteBuffer.wrap(bytes);
                        offset += temp;
                        sendTLSBuffer(chunk);
                    }
                } while (offset < src.limit());
                // The TLS path does not count bytes, so it always logs zero.
                writeCount = 0;
            } else {
                ByteBuffer src = ByteBuffer.wrap(data);
                writeCount = 0;
                // Loops because a non-blocking write may accept only part of the buffer; with a
                // full send buffer this spins until space frees up.
                while (src.hasRemaining()) {
                    writeCount += socketChannel.write(src);
                }
            }
            QLog.i("TID:" + Process.myTid() + "写入时的返回值:" + writeCount);
        } catch (Exception ex) {
            QLog.i("TID:" + Process.myTid() + "写消息发生异常:" + ex);
            if (ex instanceof NotYetConnectedException) {
                reconnect();
            } else if (ex instanceof SocketException) {  //socket异常时先断开再重连
                shutdown();
                reconnect();
            } else {
                QLog.i("TID:" + Process.myTid() + "发送消息有异常:" + ex);
                shutdown();
            }
            throw ex;
        }
    }

    /**
     * Must run after the TCP connect has finished, on a thread that may block. It replaces the
     * engine and all four buffers and switches to TLS mode before the handshake, so later keys go
     * to handleTlsKey; then it handshakes on the current channel.
     */
    public void tryTls() throws Exception {
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        // 使用系统默认的证书校验
        sslContext.init(null, null, new SecureRandom());

        sslEngine = sslContext.createSSLEngine(hostName, hostPort);

        QLog.i("缺省安全套接字使用的协议: " + sslContext.getProtocol());
        QLog.i("支持的协议: " + Arrays.asList(sslEngine.getSupportedProtocols()));
        QLog.i("启用的协议: " + Arrays.asList(sslEngine.getEnabledProtocols()));
        QLog.i("支持的加密套件: " + Arrays.asList(sslEngine.getSupportedCipherSuites()));
        QLog.i("启用的加密套件: " + Arrays.asList(sslEngine.getEnabledCipherSuites()));

        sslEngine.setUseClientMode(true);
        // From API level 24 the engine itself checks the server name against the certificate;
        // earlier levels rely on the explicit check when doHandshake reaches FINISHED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SSLParameters sslParameters = sslEngine.getSSLParameters();
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslEngine.setSSLParameters(sslParameters);
        }

        SSLSession session = sslEngine.getSession();
        appOutBuffer = ByteBuffer.allocate(session.getApplicationBufferSize());
        netOutBuffer = ByteBuffer.allocate(session.getPacketBufferSize());
        tlsChunkSize = session.getApplicationBufferSize() / 4;
        appInBuffer = ByteBuffer.allocate(session.getApplicationBufferSize());
        netInBuffer = ByteBuffer.allocate(session.getPacketBufferSize());

        netInBuffer.clear();
        autoStartTLS = true;
        QLog.i("开始进行握手");

        sslEngine.beginHandshake();

        handshakeStatus = sslEngine.getHandshakeStatus();
        handshaking = true;
        doHandshake(socketChannel);
    }

    /**
     * Replaced by every shutdown, so parser state never carries over to the next connection.
     */
    public ProtobufParser _parser = new ProtobufParser();

    /**
     * Blocks the calling thread for the life of the connection, since it ends in runSelector. It
     * returns at once if already connected; otherwise it tears down any earlier channel without
     * posting Connect_Interrupt. Every exception clears connecting and requests a reconnect;
     * UnresolvedAddressException also shuts down first, and NoRouteToHostException first calls
     * initNavConfig(true) on the delegate.
     */
    public void connect() throws IOException {
        try {
            QLog.i("TID:" + Process.myTid() + "开启登陆异步线程,先进行shutdown");
            if (socketChannel != null) {
                boolean pending = socketChannel.isConnectionPending();
                boolean open = socketChannel.isOpen();
                boolean connected = socketChannel.isConnected();
                QLog.i("TID:" + Process.myTid() + "   0  isConnectionPending  " + pending + " isOpen " + open + " isConnected " + connected + " selfIsConnected " + selfConnected);
                //已经连接上了
                if (socketChannel.isConnected() && selfConnected) {
                    return;
                }
            }
            shutdown(false);
            reconnecting = false;
            connecting = true;
            QLog.i("TID:" + Process.myTid() + "这里准备socket连接基础数据设置: isReconnecting =" + reconnecting + "  isConnecting =" + connecting);
            stopped = false;
            socketChannel = SocketChannel.open();
            selector = Selector.open();
            socketChannel.socket().setSoTimeout(this.soTimeout);
            socketChannel.configureBlocking(false);
            // Only OP_CONNECT is registered at first; handleKey switches interest to OP_READ once
            // finishConnect succeeds.
            socketChannel.register(selector, SelectionKey.OP_CONNECT);
            InetSocketAddress address = new InetSocketAddress(hostName, hostPort);
            QLog.i("TID:" + Process.myTid() + "socket连接host:" + hostName + ",port:" + hostPort);
            // Static, so it counts attempts across all instances; posted with Try_To_Connect and
            // never reset here.
            connectCount++;
            QLog.i("TID:" + Process.myTid() + "通知界面更新UI:连接中...");
            IMNotificaitonCenter.getInstance().postMainThreadNotificationName("Try_To_Connect", connectCount);
            QLog.i("TID:" + Process.myTid() + "进行socket连接");
            connectStartTime = System.currentTimeMillis();
            // A non-blocking connect usually returns at once; completion comes back as a
            // connectable key in runSelector.
            socketChannel.connect(address);
            runSelector();
        } catch (Exception e) {
            connecting = false;
            QLog.i("TID:" + Process.myTid() + "连接发生异常c:" + e);
            QLog.e(e, "TID:" + Process.myTid() + "connect failed");
            if (e instanceof UnresolvedAddressException) {
                shutdown();
                reconnect();
            } else if (e instanceof SocketTimeoutException) {
                reconnect();
            } else if (e instanceof NullPointerException) {
                ACRA.getErrorReporter().handleSilentException(e);
                reconnect();
            } else if (e instanceof ConnectException) {
                reconnect();
            } else if (e instanceof NoRouteToHostException) {
                if (_delegate != null) {
                    _delegate.initNavConfig(true);
                }
                reconnect();
            } else {
                reconnect();
            }
        }
    }

    /**
     * Only signals the delegate; reconnecting itself is left to it.
     */
    private void reconnect() {
        if (_delegate != null) {
            _delegate.reConnection();
        }
    }

    private static int connectCount = 0;

    /**
     * Runs until stopped is set, serverClose is seen, or an exception escapes a key handler. Every
     * exception ends the loop and clears connecting; each kind then requests a reconnect, and the
     * catch-all also posts No_NetWrok.
     */
    private void runSelector() {
        Iterator<SelectionKey> iterator;
        SelectionKey selectionKey;
        try {
            QLog.i("TID:" + Process.myTid() + "begin to run...");
            while (!stopped) {
                int selectCount = selector.select(selectTimeout);

                if (serverClose) {
                    QLog.i("TID:" + Process.myTid() + "连接被服务器被掐断");
                    shutdown();
                    return;
                }
                // With a forced reconnect pending, one idle select interval ends the loop and
                // tears down without posting Connect_Interrupt.
                if (isForceConnect && selectCount == 0) {
                    QLog.i("强制重连,结束线程任务");
                    shutdown(false);
                    return;
                }

                if (selectCount == 0)
                    continue;

                Set<SelectionKey> selectedKeys = selector.selectedKeys();
                iterator = selectedKeys.iterator();
                while (iterator.hasNext()) {
                    selectionKey = iterator.next();
                    if (autoStartTLS) {
                        handleTlsKey(selectionKey);
                    } else {
                        handleKey(selectionKey);
                    }
                    // Keys must be removed from the selected set by hand, or the same key would be
                    // handled again after the next select.
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            connecting = false;
            QLog.i("TID:" + Process.myTid() + "循环发生异常:" + e);
            if (e instanceof SocketTimeoutException) {
                e.printStackTrace();
                QLog.i("SocketTimeoutException异常日志：" + e.getMessage());
                reconnect();
            } else if (e instanceof SSLHandshakeException) {
                reconnect();
                QLog.i("tls解密异常日志：" + test(netInBuffer.array()) + " + " + e.getMessage());
            } else if (e instanceof SSLException) {
                // Example: SSLExceptions at 0 s, 5 s and 12 s raise sslFailCount to 3, since each
                // follows the last within ten seconds; a fourth copies 3 into tlsFailedTimes
                // before counting itself. After a gap of ten seconds or more the count stays as it
                // is, but lastSslFailTime still moves.
                if (sslFailCount >= 3) {
                    tlsFailedTimes = sslFailCount;
                }
                reconnect();
                QLog.i("ssl异常日志：" + e.getMessage());
                long currentTime = System.currentTimeMillis();
                if (sslFailCount == 0 || (currentTime - lastSslFailTime) < 10000) {
                    sslFailCount++;
                }
                lastSslFailTime = currentTime;
            } else if (e instanceof IOException) {
                reconnect();
                QLog.i("io异常日志：" + e.getMessage());
            } else {
                QLog.i("TID:" + Process.myTid() + "其他连接异常:" + e.getMessage());
                IMNotificaitonCenter.getInstance().postMainThreadNotificationName("No_NetWrok", "");
                reconnect();
            }
        }
    }

    /**
     * Full teardown that also posts Connect_Interrupt to the main thread.
     */
    public void shutdown() {
        shutdown(true);
    }

    /**
     * Resets every connection, login, binding and TLS flag and closes the channel and selector, so
     * the next connect starts from scratch. Setting stopped ends runSelector after its current
     * select, and closing the selector wakes a blocked select. Every pending handler message is
     * dropped, so one queued for the old connection cannot act on the new one. Errors while
     * closing are only logged.
     */
    public synchronized void shutdown(boolean isPost) {
        try {
            _parser = new ProtobufParser();
            if (isPost) {
                IMNotificaitonCenter.getInstance().postMainThreadNotificationName("Connect_Interrupt", "");
            }
            authHandler.removeCallbacksAndMessages(null);
            QLog.i("TID:" + Process.myTid() + "进行了shutdown方法");
            this.stopped = true;
            this.serverClose = false;//当前服务器是否被正常断开
            this.selfConnected = false;//当前是否已经连接成功
            this.connecting = false;//当前是否处于连接中的状态
            this.loginStatus = false;//当前是否已经登录成功
            this.autoStartTLS = false;
            this.handshaking = false;
            this.tlsConnected = false;
            this._remoteKey = null;
            this._serverTime = 0;
            this._isBinding = false;
            this.sslEngine = null;
            this.isForceConnect = false;
            this._isAuthenticated = false;

            if (this.socketChannel != null) {
                this.socketChannel.close();
            }
            if (this.selector != null && this.selector.isOpen()) {
                this.selector.close();
            }
            this.socketChannel = null;
            this.selector = null;
        } catch (Exception e) {
            QLog.e(e, "TID:" + Process.myTid() + "shutdown failed");
        }
    }

    /**
     * Plain-mode handling: completes the connect, then reads up to 2048 bytes per readiness event
     * and passes them on.
     */
    private void handleKey(SelectionKey selectionKey) throws IOException {
        if (selectionKey.isValid() && selectionKey.isConnectable()) {
            SocketChannel clientChannel = (SocketChannel) selectionKey.channel();
            // The subclass is told before interest moves to OP_READ, so onSocketConnected runs
            // before any data is read.
            if (clientChannel.finishConnect()) {
                QLog.i("TID:" + Process.myTid() + "connection connected!");
                QLog.i("TID:" + Process.myTid() + "连接成功,开始和服务器进行数据初始化,功能确认等");
                selfConnected = true;
                onSocketConnected();
                selectionKey.interestOps(SelectionKey.OP_READ);
            } else {
                QLog.i("TID:" + Process.myTid() + "不知道什么时候会出现的失败,关注着");
                // A connect that cannot finish stops the loop and asks for a reconnect; the
                // channel is not closed here.
                stopped = true;
                connecting = false;
                reconnect();
            }
        }

        if (selectionKey.isReadable()) {
            SocketChannel channel = (SocketChannel) selectionKey.channel();
            // A fresh buffer for each event means nothing is kept between reads; joining messages
            // split across reads is up to onSocketDataReceived.
            ByteBuffer buffer = ByteBuffer.allocate(2048);
            int size = channel.read(buffer);
            // Zero bytes is a wakeup with nothing to read and is ignored; -1 means end of stream.
            if (size <= 0) {
                if (!stopped && serverClose) {
                    QLog.i("TID:" + Process.myTid() + "认为是服务器掐断连接,结束");
                    stopped = true;
                } else if (size < 0 && !stopped) {
                    // The server closed the connection: drop it, so that the reconnect which the
                    // loop's catch asks for can log in again.
                    shutdown();
                    throw new IOException("end of stream");
                }
            } else {
                buffer.flip();
                QLog.i("明文数据:" + buffer);
                // Passes the backing array with arrayOffset, which is 0 for an allocated buffer,
                // and the count read; bytes past size are unused.
                onSocketDataReceived(buffer.array(), buffer.arrayOffset(), size);
            }
        }
    }


    /**
     * TLS-mode handling: does nothing until tlsConnected is set, then reads into netInBuffer and
     * unwraps every record it holds, passing each decrypted block to onSocketDataReceived. Unlike
     * handleKey, end of stream stops the loop only when serverClose is set; otherwise the method
     * returns without action.
     */
    private synchronized void handleTlsKey(SelectionKey selectionKey) throws IOException {
        // Stores the key's channel in the shared field; it is the only channel registered with
        // this selector.
        socketChannel = (SocketChannel) selectionKey.channel();
        ByteBuffer tmp;
        if (tlsConnected) { // has connected
            SSLEngineResult result;
            int BytesRead = socketChannel.read(netInBuffer);

            if (BytesRead <= 0) { // the length of source data should be greater than zero.
                if (!stopped && serverClose) {
                    QLog.i("TID:" + Process.myTid() + "认为是服务器掐断连接,结束");
                    stopped = true;
                }
            } else {
                QLog.i("data read: " + BytesRead);
                netInBuffer.flip();
                while (netInBuffer.hasRemaining()) {
                    appInBuffer.clear();
                    result = sslEngine.unwrap(netInBuffer, appInBuffer);
                    switch (result.getStatus()) {
                        case OK:
                            appInBuffer.flip();
                            //这里通知
                            QLog.i("解密后的数据:" + appInBuffer);
                            QLog.i("进行数据准备 数据长度:" + appInBuffer.array().length + " offset: " + appInBuffer.arrayOffset() + " 解析后的长度: " + result.bytesProduced());
                            QLog.i("开始解析数据");
                            // Called once per unwrapped record, so one read can give several
                            // callbacks.
                            onSocketDataReceived(appInBuffer.array(), appInBuffer.arrayOffset(), result.bytesProduced());
                            break;
                        case BUFFER_OVERFLOW:
                            // Could attempt to drain the dst buffer of any already obtained
                            // data, but we'll just increase it to the size needed.
                            tmp = ByteBuffer.allocate(sslEngine.getSession().getApplicationBufferSize() + appInBuffer.position());
                            appInBuffer.flip();
                            tmp.put(appInBuffer);
                            appInBuffer = tmp;
                            break;
                        // A partial record is compacted to the front so the next read appends to
                        // it; returning skips the final clear, so those bytes survive.
                        case BUFFER_UNDERFLOW:
                            netInBuffer.compact();
                            int packetBufferSize = sslEngine.getSession().getPacketBufferSize();
                            // Compares the required packet size with appInBuffer's capacity and,
                            // when it is larger, moves the pending bytes into a new netInBuffer of
                            // that size.
                            if (packetBufferSize > appInBuffer.capacity()) {
                                tmp = ByteBuffer.allocate(packetBufferSize);
                                netInBuffer.flip();
                                tmp.put(netInBuffer);
                                netInBuffer = tmp;
                            }
                            return;

                    }// end of switch
                }
                // Everything read was consumed, so the buffer is emptied for the next read.
                netInBuffer.clear();
            }
        }
    }

    public boolean isAutoStartTLS() {
        return autoStartTLS;
    }

    public void setAutoStartTLS(boolean autoStartTLS) {
        this.autoStartTLS = autoStartTLS;
    }

    /**
     * Drives the engine's handshake state machine on the channel until FINISHED, writing wrap
     * output and feeding reads to unwrap. A read that finds nothing waits up to selectTimeout on a
     * private selector and then tries again.
     */
    private void doHandshake(SocketChannel socketChannel) throws IOException {
        int count;//bytes read or written
        SSLEngineResult result;//result of handshake
        while (handshaking) {
            switch (this.handshakeStatus) {
                case FINISHED:
                    QLog.i("结束");
                    // Below API level 24 the platform default hostname verifier checks the session
                    // against hostName, and a mismatch aborts with SSLPeerUnverifiedException.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                            && !HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, sslEngine.getSession())) {
                        throw new SSLPeerUnverifiedException("hostname mismatch");
                    }
                    // Drops pending handler messages, such as a queued TRY_TLS fallback, before
                    // announcing success.
                    authHandler.removeCallbacksAndMessages(null);
                    handshaking = false;
                    tlsConnected = true;
                    onSocketTLSConnected();
                    break;
                case NEED_TASK:
                    Runnable runnable;
                    // Delegated tasks run inline on this thread; then the engine is asked for its
                    // new status.
                    while ((runnable = sslEngine.getDelegatedTask()) != null) {
                        runnable.run();
                    }
                    handshakeStatus = sslEngine.getHandshakeStatus();
                    break;
                case NOT_HANDSHAKING:
                    QLog.i("不需要握手");
                    // Treated as already finished, so the FINISHED branch runs next and signals
                    // that TLS is connected.
                    handshakeStatus = SSLEngineResult.HandshakeStatus.FINISHED;
                    break;
                case NEED_WRAP:
                    netOutBuffer.clear();
                    // Sends whatever handshake data wrap produced with a single write call.
                    result = sslEngine.wrap(appOutBuffer, netOutBuffer);
                    handshakeStatus = result.getHandshakeStatus();
                    sslStatus = result.getStatus();
                    netOutBuffer.flip();
                    count = socketChannel.write(netOutBuffer); //bytes written
                    if (count <= 0) {// Nothing to write.
                        break;
                    }
                    QLog.i("Written data: " + count);
                    break;
                case NEED_UNWRAP:
                    // Appends to netInBuffer, which may still hold bytes left by the previous
                    // compact.
                    count = socketChannel.read(netInBuffer);
                    if (count < 0) {
                        throw new IOException("end of stream");
                    }
                    if (count == 0) {// Nothing to read.
                        // Waits up to selectTimeout for readability, then loops back with the
                        // status unchanged to read again.
                        waitReadable(socketChannel);
                        break;
                    }
                    QLog.i("data read: " + count);
                    netInBuffer.flip();
                    appInBuffer.clear();
                    // Keeps unwrapping while the engine consumes records that produce no data but
                    // still want input, e.g. several handshake messages arriving in one read.
                    while (true) {
                        result = sslEngine.unwrap(netInBuffer, appInBuffer);
                        if (result.getStatus() == SSLEngineResult.Status.OK && result.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_UNWRAP && result.bytesProduced() == 0) {
                            // continue rather than handle other conditions.
                        } else {
                            break;
                        }
                    }

                    // If nothing was decrypted and bytes remain, one more unwrap is tried before
                    // the status is recorded.
                    if (appInBuffer.position() == 0) {
                        if (result.getStatus() == SSLEngineResult.Status.OK && netInBuffer.hasRemaining()) {
                            result = sslEngine.unwrap(netInBuffer, appInBuffer);
                        }
                    }

                    handshakeStatus = result.getHandshakeStatus();
                    sslStatus = result.getStatus();
                    assert (sslStatus != SSLEngineResult.Status.BUFFER_OVERFLOW) : "buffer not overflow." + sslStatus.toString();

                    // Unconsumed bytes move to the front so the next read appends after them.
                    netInBuffer.compact();
                    appInBuffer.flip();

                    break;
            }
        }
    }

    /**
     * A temporary selector leaves the channel's registration with the main selector untouched;
     * closing it in finally cancels the extra registration.
     */
    private void waitReadable(SocketChannel channel) throws IOException {
        Selector readSelector = Selector.open();
        try {
            channel.register(readSelector, SelectionKey.OP_READ);
            readSelector.select(selectTimeout);
        } finally {
            readSelector.close();
        }
    }

    /**
     * Receives plain application bytes in both modes; only data[offset, offset + length) is valid,
     * and only during the call, since in TLS mode the array is reused.
     */
    protected abstract void onSocketDataReceived(byte[] data, int offset, int length);

    /**
     * Called on the selector thread right after finishConnect succeeds.
     */
    protected abstract void onSocketConnected();

    /**
     * Called from doHandshake, on the thread that ran tryTls, once the handshake has finished.
     */
    protected abstract void onSocketTLSConnected();

    /**
     * Called on the main thread when a TRY_TLS message is handled.
     */
    protected abstract void onSocketTLSFailed();


    /**
     * 主线程job
     */
    public Handler authHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper, not on the selector thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case auth:
                    QLog.i("TID:" + Process.myTid() + "验证:" + isLoginStatus());
                    if (!isLoginStatus()) {
                        QLog.i("TID:" + Process.myTid() + "连接超时了,所以重连了");
                        connecting = false;
                        reconnect();
                    }
                    break;
                case TRY_TLS:
                    handshaking = false;
                    NioTcpSocket.this.tlsConnected = false;
                    NioTcpSocket.this.autoStartTLS = false;
                    onSocketTLSFailed();
                    break;
            }
        }
    };
}
