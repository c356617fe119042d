/*
 * Stand-in for the chat SDK's chat server (the socket that qimsdk's IMLogicManager speaks to, and
 * its HTTP history API). The real server can't be had; this one listens on this machine, and
 * start() points the chat SDK at it through the settings that QtalkNavicationService reads (the
 * system properties "lantalio.chat.server" and "lantalio.chat.http").
 *
 * On the socket (length-delimited ProtoMessages): a login with a user and a token is accepted, one
 * without either is refused; a bind (t 1) is answered with a bind ack (t 2); a message (t 5, or a
 * chat message) is kept, acknowledged (t 6, with its uuid) and handed to its addressee as t 7 when
 * that user is connected; other frames go to their addressee as they are; heartbeats come back.
 * Over HTTP, /qim/customize/history?sid= and /qim/chat/history?jid= give a session's kept messages,
 * /qim/anony/token?gid= makes an anonymous account for a device (refused without a gid), and
 * /qim/file/upload keeps the file of a multipart form, whose address (/qim/file/download/…) it answers.
 */
package com.lantalio.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.qimsdk.base.core.service.QtalkNavicationService;
import com.lantalio.qimsdk.base.protobuf.common.ProtoMessageOuterClass;
import com.lantalio.qimsdk.base.protobuf.stream.ProtobufParser;
import com.lantalio.qimsdk.utils.PbAssemblyUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatServerStandIn {

    private final ServerSocket serverSocket;
    private final HttpServer httpServer;
    private final Map<String, Connection> users = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> history = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private ChatServerStandIn(ServerSocket serverSocket, HttpServer httpServer) {
        this.serverSocket = serverSocket;
        this.httpServer = httpServer;
    }

    /** Starts the server on free ports of this machine and points the chat SDK at it. */
    public static ChatServerStandIn start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket socket = new ServerSocket(0, 50, loopback);
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        final ChatServerStandIn standIn = new ChatServerStandIn(socket, http);
        http.createContext("/qim/", standIn::handleHttp);
        http.start();
        Thread acceptor = new Thread(standIn::accept, "chat-standin");
        acceptor.setDaemon(true);
        acceptor.start();
        System.setProperty(QtalkNavicationService.SERVER_PROPERTY, "127.0.0.1:" + socket.getLocalPort());
        System.setProperty(QtalkNavicationService.HTTP_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort());
        return standIn;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        System.clearProperty(QtalkNavicationService.SERVER_PROPERTY);
        System.clearProperty(QtalkNavicationService.HTTP_PROPERTY);
        httpServer.stop(0);
        serverSocket.close();
        for (Connection connection : users.values()) {
            connection.close();
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Connection connection = new Connection(serverSocket.accept());
                Thread reader = new Thread(connection::read, "chat-standin-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Connection {
        private final Socket socket;
        private String user;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void read() {
            ProtobufParser parser = new ProtobufParser();
            byte[] buffer = new byte[4096];
            try (InputStream in = socket.getInputStream()) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    for (ProtoMessageOuterClass.ProtoMessage frame : parser.parse(buffer, 0, n)) {
                        handle(frame);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                if (user != null) {
                    users.remove(user, this);
                }
                close();
            }
        }

        synchronized void send(int signal, String to, String body) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(new ProtoMessageOuterClass.ProtoMessage(signal, "", to, body).toDelimitedByteArray());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        private void handle(ProtoMessageOuterClass.ProtoMessage frame) {
            switch (frame.getSignalType()) {
                case ProtoMessageOuterClass.SIGNAL_AUTH:
                    if (frame.getFrom().isEmpty() || frame.getMessage().isEmpty()) {
                        send(ProtoMessageOuterClass.SIGNAL_AUTH_FAILED, frame.getFrom(), "");
                    } else {
                        user = frame.getFrom();
                        users.put(user, this);
                        send(ProtoMessageOuterClass.SIGNAL_AUTH_OK, user, "");
                    }
                    break;
                case ProtoMessageOuterClass.SIGNAL_HEARTBEAT:
                    send(ProtoMessageOuterClass.SIGNAL_HEARTBEAT, user, "");
                    break;
                case ProtoMessageOuterClass.SIGNAL_MESSAGE:
                    if (user != null) {
                        handleMessage(frame.getTo(), JSON.parseObject(frame.getMessage()));
                    }
                    break;
                default:
                    break;
            }
        }

        private void handleMessage(String to, JSONObject body) {
            int t = body.getIntValue("t");
            if (t == PbAssemblyUtil.T_BIND) {
                JSONObject ack = new JSONObject();
                ack.put("t", PbAssemblyUtil.T_BIND_ACK);
                ack.put("ret", 0);
                ack.put("uId", body.getString("uId"));
                ack.put("imuserid", user);
                send(ProtoMessageOuterClass.SIGNAL_MESSAGE, user, ack.toJSONString());
            } else if (t == PbAssemblyUtil.T_MESSAGE || t == PbAssemblyUtil.T_CHAT) {
                long now = System.currentTimeMillis();
                String sid = body.getString("conversationID") != null ? body.getString("conversationID") : to;
                body.put("frm", user);
                history.computeIfAbsent(sid, k -> new ArrayList<>()).add(body);
                JSONObject ack = new JSONObject();
                ack.put("t", PbAssemblyUtil.T_MESSAGE_ACK);
                ack.put("uuid", body.getString("uuid"));
                ack.put("sid", sid);
                ack.put("to", to);
                ack.put("ret", 0);
                ack.put("tm", now);
                send(ProtoMessageOuterClass.SIGNAL_MESSAGE, user, ack.toJSONString());
                Connection addressee = to == null ? null : users.get(to);
                if (addressee != null) {
                    JSONObject delivered = body.clone();
                    delivered.put("t", PbAssemblyUtil.T_MESSAGE_RECEIVED);
                    // the addressee's session is the sender: its id is the message's conversation and "to",
                    // as the chat page (ConsultSessionPresenter) matches it
                    delivered.put("conversationID", user);
                    delivered.put("to", user);
                    delivered.put("time", String.valueOf(now));
                    addressee.send(ProtoMessageOuterClass.SIGNAL_MESSAGE, to, delivered.toJSONString());
                }
            } else {
                Connection addressee = to == null ? null : users.get(to);
                if (addressee != null) {
                    addressee.send(ProtoMessageOuterClass.SIGNAL_MESSAGE, to, body.toJSONString());
                }
            }
        }
    }

    private void handleHttp(HttpExchange exchange) throws IOException {
        Map<String, String> query = new ConcurrentHashMap<>();
        URI uri = exchange.getRequestURI();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String path = uri.getPath();
        if (path.contains("/file/")) {
            handleFile(exchange, path);
            return;
        }
        JSONArray data = new JSONArray();
        int status = 200;
        JSONObject answer = new JSONObject().fluentPut("data", data);
        if (path.endsWith("/anony/token")) {
            String gid = query.get("gid");
            boolean ok = gid != null && !gid.isEmpty();
            answer = new JSONObject().fluentPut("ret", ok);
            if (ok) {
                answer.put("data", new JSONObject().fluentPut("username", "anony-" + gid)
                        .fluentPut("token", java.util.UUID.randomUUID().toString()).fluentPut("switchOn", true));
            }
        } else if (path.endsWith("/customize/history") && query.containsKey("sid")) {
            data.addAll(history.getOrDefault(query.get("sid"), new ArrayList<>()));
        } else if (path.endsWith("/chat/history") && query.containsKey("jid")) {
            for (JSONObject m : history.getOrDefault(query.get("jid"), new ArrayList<>())) {
                JSONObject item = new JSONObject();
                item.put("body", new JSONObject().fluentPut("id", m.getString("uuid")).fluentPut("content", m.getString("ctnt"))
                        .fluentPut("msgType", String.valueOf(m.getIntValue("tp"))));
                item.put("message", new JSONObject().fluentPut("from", m.getString("frm")).fluentPut("to", query.get("jid"))
                        .fluentPut("msec_times", m.getString("time")));
                item.put("time", new JSONObject());
                data.add(item);
            }
        } else {
            status = 404;
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void handleFile(HttpExchange exchange, String path) throws IOException {
        byte[] body;
        int status = 200;
        if (path.endsWith("/file/upload")) {
            byte[] file = fileOfForm(exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
            if (file == null) {
                status = 400;
                body = new byte[0];
            } else {
                String key = java.util.UUID.randomUUID().toString();
                files.put(key, file);
                String url = "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/qim/file/download/" + key;
                body = new JSONObject().fluentPut("httpUrl", url).toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        } else {
            byte[] file = files.get(path.substring(path.lastIndexOf('/') + 1));
            status = file == null ? 404 : 200;
            body = file == null ? new byte[0] : file;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The content of the form's part that carries a file name; null when there is none. */
    private static byte[] fileOfForm(String contentType, byte[] form) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(form, StandardCharsets.ISO_8859_1);
        String marker = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(marker))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("filename=")) {
                String content = part.substring(headerEnd + 4, part.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
